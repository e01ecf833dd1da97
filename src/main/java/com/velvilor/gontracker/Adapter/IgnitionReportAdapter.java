/*
 * Feeds a ListView from a shared list of ignition records, inflating a row layout only when no
 * recycled row is offered and otherwise rebinding the text views cached in the row's tag. Count,
 * items and ids come from the list by index, and the time shown is the record's real date-time
 * passed through DateFormatter.utcToLocal.
 */
package com.velvilor.gontracker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.IgnitionReport;
import com.velvilor.gontracker.utils.DateFormatter;

import java.util.ArrayList;

/**
 * One row per ignition event: serial number, vehicle name, event time, ignition status and place.
 * The list is the caller's own; it clears and fills it, then calls notifyDataSetChanged.
 */
public class IgnitionReportAdapter extends BaseAdapter {
    /**
     * The caller's list itself, read on every getCount and getView call, so changes appear after
     * notifyDataSetChanged.
     */
    public ArrayList<IgnitionReport> DataList;
    private Context context;
    private LayoutInflater inflater;

    public IgnitionReportAdapter(Context context, ArrayList<IgnitionReport> DataList) {
        this.context = context;
        this.DataList = DataList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return DataList.size();
    }

    @Override
    public Object getItem(int position) {
        return DataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position as id, so ids follow the current order of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // First use of a row: inflate once, look up the five text views once and keep them in a
        // holder stored as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.set_ignition_list_design, null);
            holder = new ViewHolder();
            holder.txtSerialNumber = (TextView) convertView.findViewById(R.id.tvSerialNumber);
            holder.txtMachineName = (TextView) convertView.findViewById(R.id.tvVehicleName);
            holder.txtDateTime = (TextView) convertView.findViewById(R.id.tvDateTime);
            holder.txtIgnitionStatus = (TextView) convertView.findViewById(R.id.ignition_status);
            holder.txtLocation = (TextView) convertView.findViewById(R.id.tvlocation);
            convertView.setTag(holder);
        } else {
            // A reused row already holds its views; all five are overwritten below so nothing from
            // the previous record remains.
            holder = (ViewHolder) convertView.getTag();
        }

        IgnitionReport ignitionReport = DataList.get(position);
        // Numbered by position, one-based: position 0 shows "1.", position 4 shows "5.".
        holder.txtSerialNumber.setText((position + 1) + ".");
        holder.txtMachineName.setText(ignitionReport.getAssetsName());
        holder.txtDateTime.setText(DateFormatter.utcToLocal(ignitionReport.getDateTimeReal()));
        holder.txtIgnitionStatus.setText(ignitionReport.getIgnitionStatus());
        holder.txtLocation.setText(ignitionReport.getAddresLoc());

        return convertView;
    }

    private static class ViewHolder {
        TextView txtSerialNumber, txtMachineName, txtDateTime, txtIgnitionStatus, txtLocation;
    }
}

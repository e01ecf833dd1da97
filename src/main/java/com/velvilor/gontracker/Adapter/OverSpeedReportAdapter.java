/*
 * Feeds a ListView from a shared list of overspeed events, recycling rows through a holder that
 * caches four text views in each row's tag. Each bind writes the asset name, the real event time
 * converted by DateFormatter.utcToLocal, the speed with its unit, and the address.
 */
package com.velvilor.gontracker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.OverSpeedRepports;
import com.velvilor.gontracker.utils.DateFormatter;

import java.util.ArrayList;

/**
 * One row per overspeed event: vehicle name, time, speed and place.
 * The list is the caller's own; it clears and fills it, then calls notifyDataSetChanged.
 */
public class OverSpeedReportAdapter extends BaseAdapter {
    /**
     * The caller's list itself, read on each getCount and getView call, so refills show after
     * notifyDataSetChanged.
     */
    public ArrayList<OverSpeedRepports> DataList;
    private Context context;
    private LayoutInflater inflater;

    public OverSpeedReportAdapter(Context context, ArrayList<OverSpeedRepports> DataList) {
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
        // Position doubles as id, so ids are tied to the current order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when no recycled row is passed; the holder built next spares later
            // binds the findViewById calls.
            convertView = inflater.inflate(R.layout.set_overspeed_report_design, null);
            holder = new ViewHolder();
            holder.txtMachineName = (TextView) convertView.findViewById(R.id.tvVehicleName);
            holder.txtDateTime = (TextView) convertView.findViewById(R.id.tvDateTime);
            holder.txtSpeed = (TextView) convertView.findViewById(R.id.tvSpeed);
            holder.txtLocation = (TextView) convertView.findViewById(R.id.tvlocation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OverSpeedRepports overSpeedReport = DataList.get(position);
        holder.txtMachineName.setText(overSpeedReport.getAssetsName());
        holder.txtDateTime.setText(DateFormatter.utcToLocal(overSpeedReport.getDateTimeReal()));
        // Speed is concatenated between a label and a unit: 95 shows as "Speed :  95    K.M/h".
        holder.txtSpeed.setText("Speed :  " + overSpeedReport.getSpeed() + "    K.M/h");
        holder.txtLocation.setText(overSpeedReport.getAddresLoc());

        return convertView;
    }

    private static class ViewHolder {
        TextView txtMachineName, txtDateTime, txtSpeed, txtLocation;
    }
}

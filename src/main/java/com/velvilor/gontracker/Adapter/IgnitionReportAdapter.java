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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * One row per ignition event: serial number, vehicle name, event time, ignition status and place.
 * The list is the caller's own; it clears and fills it, then calls notifyDataSetChanged.
 */
public class IgnitionReportAdapter extends BaseAdapter {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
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
            holder = (ViewHolder) convertView.getTag();
        }

        IgnitionReport ignitionReport = DataList.get(position);
        holder.txtSerialNumber.setText((position + 1) + ".");
        holder.txtMachineName.setText(ignitionReport.getAssetsName());
        holder.txtDateTime.setText(utcToLocal(ignitionReport.getDateTimeReal()));
        holder.txtIgnitionStatus.setText(ignitionReport.getIgnitionStatus());

        String address = ignitionReport.getAddresLoc();
        if (address == null || address.isEmpty()) {
            holder.txtLocation.setText("Lat : " + ignitionReport.getLatitude() + ", Lng : " + ignitionReport.getLongitude());
        } else {
            holder.txtLocation.setText(address);
        }

        return convertView;
    }

    // The server sends UTC "yyyy-MM-dd HH:mm:ss"; shown in the device's zone. Text that does not
    // parse is shown as received.
    private String utcToLocal(String utcDateTime) {
        if (utcDateTime == null)
            return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date dt = sdf.parse(utcDateTime);
            return DateFormatter.getCurrentDateTime("yyyy-MM-dd hh:mm a", dt.getTime(), null, -1);
        } catch (ParseException e) {
            e.printStackTrace();
            return utcDateTime;
        }
    }

    private static class ViewHolder {
        TextView txtSerialNumber, txtMachineName, txtDateTime, txtIgnitionStatus, txtLocation;
    }
}

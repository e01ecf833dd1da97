/*
 * Feeds a ListView from a shared list of overspeed settings, recycling rows through a holder of
 * three text views stored in each row's tag. Each bind writes the vehicle name and builds labelled
 * text for the speed limit and the device id.
 */
package com.velvilor.gontracker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.OverSpeedList;

import java.util.ArrayList;

/**
 * One row per vehicle: name, maximum speed limit and device id.
 * The list is the caller's own; it clears and fills it, then calls notifyDataSetChanged.
 */
public class OverSpeedAdapter extends BaseAdapter {
    /**
     * The caller's list, not a copy; getCount and getView read it each time they run.
     */
    public ArrayList<OverSpeedList> DataList;
    private Context context;
    private LayoutInflater inflater;

    public OverSpeedAdapter(Context context, ArrayList<OverSpeedList> DataList) {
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
            // Only for a row that has no view to reuse; the lookups below run once per inflated
            // row.
            convertView = inflater.inflate(R.layout.set_overspeed_list_design, null);
            holder = new ViewHolder();
            holder.txtVehicleName = (TextView) convertView.findViewById(R.id.tvVehicleName);
            holder.txtMaxSpeed = (TextView) convertView.findViewById(R.id.tvMaxSpeed);
            holder.txtDeviceId = (TextView) convertView.findViewById(R.id.device_id);
            convertView.setTag(holder);
        } else {
            // A reused row keeps its holder, and all three texts are set again below.
            holder = (ViewHolder) convertView.getTag();
        }

        OverSpeedList overSpeed = DataList.get(position);
        holder.txtVehicleName.setText(overSpeed.getVehicleName());
        // The limit is concatenated between a label and a unit: a limit of 80 shows as "Max Speed
        // Limit :  80    K.M/h".
        holder.txtMaxSpeed.setText("Max Speed Limit :  " + overSpeed.getMaxSpeed() + "    K.M/h");
        // Shows the record's vehicle id under the device label, so an id of 1001 gives "Device ID
        // :  1001".
        holder.txtDeviceId.setText("Device ID :  " + overSpeed.getVehicleID());

        return convertView;
    }

    private static class ViewHolder {
        TextView txtVehicleName, txtMaxSpeed, txtDeviceId;
    }
}

/*
 * Feeds a ListView from a shared list of engine records, building each row in getView and
 * rebinding recycled rows through a cached holder of their text views. Row count, items and ids
 * all come straight from the list by position, so a row's id is only its current index. Event
 * times and the on/off engine times pass through formatTime, which parses the server's text and
 * hands the millisecond value to DateFormatter for display.
 */
package com.velvilor.gontracker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.EngineReports;
import com.velvilor.gontracker.utils.DateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One row per engine event: serial number, machine name and serial, event time, status, trigger
 * type, on/off duration, on/off engine time and location. The engine twin of
 * ThreasherReportAdapter. The list is the caller's own; it clears and fills it, then calls
 * notifyDataSetChanged.
 */
public class EngineReportAdapter extends BaseAdapter {
    /**
     * Public and never copied, so the caller's additions and removals show up after the next
     * notifyDataSetChanged; getCount and getView read it on every call.
     */
    public ArrayList<EngineReports> DataList;
    private Context context;
    private LayoutInflater inflater;

    public EngineReportAdapter(Context context, ArrayList<EngineReports> DataList) {
        this.context = context;
        this.DataList = DataList;
        // Fetched once here; getView fetches it again only if it is null.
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
        // The index doubles as the id, so ids are not stable across a refill of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // A null convertView means no row is available for reuse: inflate the layout once and look
        // up its views once, storing them in a holder attached as the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.set_engine_report_design, null);
            holder = new ViewHolder();
            holder.txtSerialNumber = (TextView) convertView.findViewById(R.id.tvSerialNumber);
            holder.txtMachineName = (TextView) convertView.findViewById(R.id.tvVehicleName);
            holder.txtMachineSerialNumber = (TextView) convertView.findViewById(R.id.txtMachineSerialNumber);
            holder.txtDateTime = (TextView) convertView.findViewById(R.id.tvDateTime);
            holder.txtMachineStatus = (TextView) convertView.findViewById(R.id.ignition_status);
            holder.txtTriggerType = (TextView) convertView.findViewById(R.id.txtTriggerType);
            holder.txtDuration = (TextView) convertView.findViewById(R.id.duration);
            holder.txtOnDurationTime = (TextView) convertView.findViewById(R.id.txtOnDurationTime);
            holder.txtOffDurationTime = (TextView) convertView.findViewById(R.id.txtOffDurationTime);
            holder.txtLocation = (TextView) convertView.findViewById(R.id.tvlocation);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so no lookups are repeated; every field
            // below is set again because the row still shows its previous record.
            holder = (ViewHolder) convertView.getTag();
        }

        EngineReports msg = DataList.get(position);
        // The serial number comes from the record, not the position, followed by a dot: a value of
        // 3 shows as "3.".
        holder.txtSerialNumber.setText(msg.getSerialNumber() + ".");
        holder.txtMachineName.setText(msg.getMachineName());
        holder.txtMachineSerialNumber.setText(msg.getMachineSrNumber());
        holder.txtDateTime.setText(formatTime(msg.getMachDateTime()));
        holder.txtMachineStatus.setText(msg.getStatus());
        holder.txtTriggerType.setText(msg.getTriggerType());

        // Status is matched ignoring case, so "on" and "On" both pick the on duration; any other
        // status, including null, clears the field so a recycled row does not keep an earlier
        // record's duration.
        if ("ON".equalsIgnoreCase(msg.getStatus()))
            holder.txtDuration.setText("On Duration :   " + msg.getOnEnggDuration());
        else if ("OFF".equalsIgnoreCase(msg.getStatus()))
            holder.txtDuration.setText("Off Duration :   " + msg.getOffEnggDuration());
        else
            holder.txtDuration.setText("");

        holder.txtOnDurationTime.setText("On Engine Time  :  " + formatTime(msg.getOnDuration()));
        holder.txtOffDurationTime.setText("Off Engine Time  :  " + formatTime(msg.getOffDuration()));
        holder.txtLocation.setText(msg.getLocation());

        return convertView;
    }

    // The server sends "yyyy-MM-dd'T'HH:mm:ss" in the device's zone. Text that does not parse is
    // shown as received.
    private String formatTime(String dateTime) {
        if (dateTime == null)
            return "";
        // A new formatter per call keeps rows from sharing one SimpleDateFormat's parse state.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date date = formatter.parse(dateTime);
            // DateFormatter receives the parsed time in milliseconds together with the display
            // pattern; the null and -1 arguments are passed as they stand.
            return DateFormatter.getCurrentDateTime("MMM dd yyyy, hh:mm a", date.getTime(), null, -1);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateTime;
        }
    }

    /**
     * Caches the ten text views of one row so rebinding a recycled row skips the lookups.
     */
    private static class ViewHolder {
        TextView txtSerialNumber, txtMachineName, txtMachineSerialNumber, txtDateTime, txtMachineStatus;
        TextView txtTriggerType, txtDuration, txtOnDurationTime, txtOffDurationTime, txtLocation;
    }
}

/*
 * Feeds a ListView with DailyReports entries, each row showing the asset name, a report time, the
 * total duration, the ignition status text and the location. The report time is picked by status:
 * "Ignition Off" uses the ignition-off timestamp and "Ignition On" uses the ignition-on one. Each
 * is parsed as UTC and reformatted through DateFormatter. Rows are recycled when the list passes
 * back an old view.
 */
package com.velvilor.gontracker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.DailyReports;
import com.velvilor.gontracker.utils.DateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class DailyReportAdapter extends BaseAdapter {
    TextView txtMachineName, txtReportDate,txtTotalDurationTime,txtIgnitionStatus,txtLocation;
    public ArrayList<DailyReports> DataList;
    public boolean isFirstTime = true;
    public boolean isCompactView;
    private Context context;
    private LayoutInflater inflater;
    public DailyReportAdapter(Context context, ArrayList<DailyReports> DataList) {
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
        if (convertView == null)
            convertView = inflater.inflate(R.layout.set_daily_report_design, null);
        txtMachineName= (TextView) convertView.findViewById(R.id.tvVehicleName);
        txtReportDate= (TextView) convertView.findViewById(R.id.tvDateTime);
        txtTotalDurationTime= (TextView) convertView.findViewById(R.id.total_duration_time);
        txtIgnitionStatus= (TextView) convertView.findViewById(R.id.ignition_status);
        txtLocation= (TextView) convertView.findViewById(R.id.tvlocation);
        // Reads the entry straight from the shared DataList, so position must be below getCount().
        DailyReports dailyReports = DataList.get(position);

        txtMachineName.setText(dailyReports.getAssetsName());
        // Status matching ignores case; a status that is neither string skips both branches and
        // leaves the date view with whatever text it already had.
        if(dailyReports.getIgnitionStatus().equalsIgnoreCase("Ignition Off")){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Server timestamps are read as UTC text on a 24-hour clock, so the parsed millisecond
            // value does not depend on the device's zone.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Starts at the current time, so a timestamp that fails to parse shows the moment of
            // rendering instead of crashing the row.
            Date dt = new Date();
            try {
                dt = sdf.parse(dailyReports.getIgnitionOff());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Re-renders the instant on a 12-hour clock with an AM/PM marker through
            // DateFormatter, so an hour of 14 prints as 02 followed by PM.
            String datetime= DateFormatter.getCurrentDateTime("yyyy-MM-dd hh:mm a", dt.getTime(), null, -1);
            txtReportDate.setText(datetime);

        }else if(dailyReports.getIgnitionStatus().equalsIgnoreCase("Ignition On")){
            // Same parse-and-format steps as the off branch, but taken from the ignition-on
            // timestamp.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dt = new Date();
            try {
                dt = sdf.parse(dailyReports.getIgnitionOn());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String datetime= DateFormatter.getCurrentDateTime("yyyy-MM-dd hh:mm a", dt.getTime(), null, -1);
            txtReportDate.setText(datetime);

        }

        txtTotalDurationTime.setText(dailyReports.getDurationTime());
        txtIgnitionStatus.setText(dailyReports.getIgnitionStatus());
        txtLocation.setText(dailyReports.getAddresLoc());

        return convertView;
    }
}

/*
 * Renders thresher machine reports as list rows showing serial number, machine name and serial,
 * trigger type, status, location, a duration line that depends on status, and three timestamps.
 * Each timestamp arrives as a "yyyy-MM-dd'T'HH:mm:ss" string and is parsed with its own
 * SimpleDateFormat. Its millisecond value is then passed to DateFormatter with the display pattern
 * "MMM dd yyyy, hh:mm a" to produce the shown text. getView reuses a recycled row when one is
 * given, and the list is the caller's own instance.
 */
package com.velvilor.gontracker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.ThreasherReports;
import com.velvilor.gontracker.utils.DateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ThreasherReportAdapter extends BaseAdapter {

    /**
     * Held as fields, these references are reassigned from the current row on every getView call.
     */
    TextView txtSerialNumber,txtDateTime;
    TextView txtMachineName,txtMachineSerialNumber,txtDuration;
    TextView txtMachineStatus;
    TextView txtOnDurationTime;
    TextView txtOffDurationTime;
    TextView txtTriggerType,txtLocation;

    // Activity context
    private Context context;

    public boolean isCompactView;
    public boolean isFirstTime = true;

    // Arraylist for listview
    public ArrayList<ThreasherReports> DataList;

    // Layout inflator
    private LayoutInflater inflater;

    public ThreasherReportAdapter(Context context, ArrayList<ThreasherReports> resultFB) {
        this.context = context;
        this.DataList = resultFB;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Item ids are simply list positions.
        return position;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            if (this.isCompactView) {
                convertView = inflater.inflate(R.layout.set_ignition_report_design,
                        null);
            } else {
                convertView = inflater.inflate(R.layout.set_ignition_report_design,
                        null);
            }
        }

        txtSerialNumber = (TextView) convertView.findViewById(R.id.tvSerialNumber);
        txtMachineName = (TextView) convertView.findViewById(R.id.tvVehicleName);
        txtDateTime = (TextView) convertView.findViewById(R.id.tvDateTime);
        txtMachineStatus = (TextView) convertView.findViewById(R.id.ignition_status);
        txtLocation = (TextView) convertView.findViewById(R.id.tvlocation);
        txtDuration = (TextView) convertView.findViewById(R.id.duration);
        txtMachineSerialNumber = (TextView) convertView.findViewById(R.id.txtMachineSerialNumber);
        txtTriggerType = (TextView) convertView.findViewById(R.id.txtTriggerType);
        txtOnDurationTime = (TextView) convertView.findViewById(R.id.txtOnDurationTime);
        txtOffDurationTime = (TextView) convertView.findViewById(R.id.txtOffDurationTime);


        ThreasherReports msg = DataList.get(position);
        // A period is appended, so serial number 3 is shown as "3.".
        txtSerialNumber.setText(msg.getSerialNumber() + ".");
        txtMachineName.setText(msg.getMachineName());
        // Status is compared ignoring case, so "on" or "On" also selects the on-duration text. A
        // status other than ON or OFF leaves txtDuration untouched, so a recycled row keeps
        // whatever it showed before.
        if(msg.getStatus().equalsIgnoreCase("ON"))
            txtDuration.setText("On Duration :   "+msg.getOnThreDuration());
        else if(msg.getStatus().equalsIgnoreCase("OFF"))
            txtDuration.setText("Off Duration :   "+msg.getOffThreDuration());

        // The pattern has no zone field, so SimpleDateFormat reads the string in the device's
        // default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // Starting from the current time means a string that fails to parse is shown as "now"
        // rather than stopping the row; the ParseException is only printed.
        Date date = new Date();
        try {
            date = formatter.parse(msg.getMachDateTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        String newFormat = DateFormatter.getCurrentDateTime("MMM dd yyyy, hh:mm a", date.getTime(), null, -1);
        txtDateTime.setText(newFormat);
        txtMachineSerialNumber.setText(msg.getMachineSrNumber());
        txtTriggerType.setText(msg.getTriggerType());
        txtMachineStatus.setText(msg.getStatus());

        SimpleDateFormat onFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // As above, a value that fails to parse leaves onDate at the current time.
        Date onDate = new Date();
        try {
            onDate = onFormatter.parse(msg.getOnDuration());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // getOnDuration is parsed here as a timestamp, not as a length of time, and is shown as
        // the on time.
        String onTime = DateFormatter.getCurrentDateTime("MMM dd yyyy, hh:mm a", onDate.getTime(), null, -1);
        txtOnDurationTime.setText("On Thresher Time  :  "+onTime);

        SimpleDateFormat offFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // A value that fails to parse leaves offDate at the current time.
        Date offDate = new Date();
        try {
            offDate = offFormatter.parse(msg.getOffDuration());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // getOffDuration is likewise treated as a timestamp and shown as the off time.
        String offTime = DateFormatter.getCurrentDateTime("MMM dd yyyy, hh:mm a", offDate.getTime(), null, -1);
        txtOffDurationTime.setText("Off Thresher Time  :  "+offTime);

        txtLocation.setText(msg.getLocation());
        return convertView;
    }

}

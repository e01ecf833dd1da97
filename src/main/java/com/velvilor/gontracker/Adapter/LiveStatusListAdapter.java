/*
 * Binds a list of LiveStatus records to list rows and wires per-row buttons for live location,
 * location sharing and ignition cut commands. Each row shows the vehicle's name, reported time,
 * time elapsed since its status changed, speed, address and colour-coded status icons. Rows are
 * read from DataList, which updateList replaces and the name filter narrows, while arryList keeps
 * the unfiltered copy that the filter searches. getView reads the user id and user name from
 * default shared preferences on every call and keeps them in fields, and the ignition click keeps
 * its chosen command strings in fields too; later click handlers read both. Ignition commands go
 * out either as an SMS composed in the messaging app or as a form request through ServerConnector,
 * whose JSON reply is shown as a toast.
 */
package com.velvilor.gontracker.Adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.VehicleFilter.CurrentLocationActivity;
import com.velvilor.gontracker.model.LiveStatus;
import com.velvilor.gontracker.server.ServerConnector;
import com.velvilor.gontracker.utils.Constants;
import com.velvilor.gontracker.utils.DateFormatter;

import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class LiveStatusListAdapter extends BaseAdapter {
    /**
     * Unfiltered snapshot that getFilter searches. updateList fills it with a copy, and the first
     * filtering may instead set it to the same list object as DataList.
     */
    public ArrayList<LiveStatus> arryList;
    public boolean isCompactView;
    public boolean isFirstTime = true;
    /**
     * List currently shown; getCount, getItem and getView index into it, and both updateList and
     * publishResults replace it.
     */
    public ArrayList<LiveStatus> DataList;
    String Active_sim_number;
    /**
     * Row view fields are reassigned on each getView call, so after binding they point at the
     * views of the row bound most recently; click handlers use the captured LiveStatus rather than
     * these fields.
     */
    TextView mTxtVehicleName, mTxtDateTime, mTxtLiveLocation,mTxtParkingMode,mTxtIgnitionAction;
    TextView CurrentVehicleStatusDateTime;
    TextView mSpeedResult;
    TextView mCurrentStatus;
    TextView mTxtLocationAddress;
    private ImageView mTxtVehiclePosition, ShareLocation, mVehicleStatus,mTxtCurrentLoc;
    private ImageView GPSSignal, GSMSignal, MainBattery, DeviceBattery;
    private LayoutInflater inflater;
    private Context context;
    private ProgressDialog pDialog;
    TextView DeviceID;
    /**
     * Filled from default shared preferences in getView, with an empty string when the key is
     * absent, and passed to MessageAntitheftAPI when a server command is sent.
     */
    String mUserID;
    SharedPreferences prefs;

    //command variable
    String ignition_cut_on ,ignition_cut_off,ignition_cut_on_sms,ignition_cut_off_sms;
    /**
     * Command strings and the vehicle and SIM numbers are shared by every row: the ignition click
     * sets the command strings, and each dialog button overwrites the numbers from its own row
     * just before use.
     */
    String VehicleMobileNumber,API_SEND_MSG;
    String username;
    Socket S;
    PrintWriter writer;

    /**
     * Keeps the passed list as DataList directly, without a copy, and leaves arryList null until
     * updateList or the first filtering sets it.
     */
    public LiveStatusListAdapter(Context context, ArrayList<LiveStatus> tracker_model) {
        this.context = context;
        DataList = tracker_model;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * DataList takes the given list itself while arryList gets a fresh copy, so later filtering
     * starts from the full set passed here even after DataList has been narrowed.
     */
    public void updateList(ArrayList<LiveStatus> Data) {
        DataList = Data;
        arryList = new ArrayList<>();
        arryList.addAll(Data);
        notifyDataSetChanged();
    }

    /**
     * Builds a new Filter on each call; Android's Filter runs performFiltering on a worker thread
     * and publishResults on the UI thread.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<LiveStatus> filteredData = new ArrayList<>();
                // Before updateList has run, the filter falls back to the list given to the
                // constructor, and that list object then serves as the unfiltered source.
                if (arryList == null) arryList = DataList;
                if (constraint != null) {
                    if (arryList != null && arryList.size() > 0) {
                        for (final LiveStatus LS : arryList) {
                            // Vehicle names and the constraint are lowercased before the match. A
                            // row matches when its lowered name contains the lowered constraint
                            // anywhere.
                            if (LS.getVehicleName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                filteredData.add(LS);
                        }
                    }
                    // Example: for names "Truck 7" and "Bus 2" and the constraint "TRU", only
                    // "Truck 7" is kept.
                    results.values = filteredData;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list with the filtered one; arryList is left as it was, so a
                // later, wider constraint can bring rows back.
                DataList = (ArrayList<LiveStatus>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Only forwards to BaseAdapter, which tells registered observers to redraw.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts the current list, which may be the filtered one.
        return DataList.size();
    }

    @Override
    public Object getItem(int position) {
        return DataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row position doubles as the id, so a given record's id changes when filtering drops
        // the rows before it.
        return position;
    }

    /**
     * Binds one row: reuses convertView when given, looks up every child view again, derives the
     * status colours from report age, speed and ignition text, formats the reported and elapsed
     * times, and attaches fresh click listeners that capture this row's LiveStatus.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recreates the inflater from the stored context if the field is null.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ parameters of the row layout's root are
            // not applied against the list.
            convertView = inflater.inflate(R.layout.set_livestatuslistview, null);

        }

        // Preferences are read on each bind and stored in fields, so a later server command sends
        // the values read by the latest bind.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        mUserID = prefs.getString("customer_id", "");
        username = prefs.getString("user_name", "");

        // Views are looked up with findViewById on every bind rather than cached per row.
        mTxtVehicleName = (TextView) convertView.findViewById(R.id.tvVehicleName);
        mTxtDateTime = (TextView) convertView.findViewById(R.id.tvDateTime);
        mTxtLocationAddress = convertView.findViewById(R.id.tvlocation);
        mTxtVehiclePosition = convertView.findViewById(R.id.vehicle_position);
        mTxtLiveLocation = (TextView) convertView.findViewById(R.id.live_map);
        mTxtParkingMode = (TextView) convertView.findViewById(R.id.parking_mode);
        mTxtIgnitionAction = (TextView) convertView.findViewById(R.id.ignition_alert);
        mCurrentStatus = (TextView) convertView.findViewById(R.id.tvstatus);
        mSpeedResult = (TextView) convertView.findViewById(R.id.tvSpeed);
        CurrentVehicleStatusDateTime = (TextView) convertView.findViewById(R.id.tvcurrent_reported);
        DeviceID = (TextView) convertView.findViewById(R.id.device_id);
        mVehicleStatus = convertView.findViewById(R.id.vehicle_status);
        GPSSignal = convertView.findViewById(R.id.gps_signal);
        GSMSignal = convertView.findViewById(R.id.gsm_signal);
        MainBattery = convertView.findViewById(R.id.main_battery);
        DeviceBattery = convertView.findViewById(R.id.device_battery);
        ShareLocation = convertView.findViewById(R.id.share_location);

        // Throws if position is past the end of DataList; callers rely on getCount for the valid
        // range.
        final LiveStatus list = DataList.get(position);

        // getBeforeTime and getSpeed must hold integer text, since Integer.parseInt throws
        // NumberFormatException otherwise. Integer division floors here: 119 seconds gives 1
        // minute.
        int minutes = Integer.parseInt(list.getBeforeTime()) / 60;
        int currentSpeed = Integer.parseInt(list.getSpeed());

        // Dot colour: green up to 1200 of these minutes with speed above 5; yellow or red by the
        // exact ignition text at speed 5 or less; blue from 1201 to 86399; the default icon from
        // 86400 on. Example: 3000 seconds at speed 12 gives 50 minutes and a green dot. If the
        // ignition text matches neither value, no image is set and a recycled row keeps its
        // earlier dot.
        if (minutes <= 1200 && currentSpeed > 5) {
            mTxtVehiclePosition.setImageResource(R.drawable.green_dot);
        } else if (minutes <= 1200 && currentSpeed <= 5) {
            if (list.getIgnitionOn().equals("Ignition On")) {
                mTxtVehiclePosition.setImageResource(R.drawable.yellow_dot);
            } else if (list.getIgnitionOn().equals("Ignition Off")) {
                mTxtVehiclePosition.setImageResource(R.drawable.red_dot);
            }
        } else if (minutes >= 1201 && minutes <= 86399) {
            mTxtVehiclePosition.setImageResource(R.drawable.blue_dot);

        } else if (minutes >= 86400) {
            mTxtVehiclePosition.setImageResource(R.drawable.default_icons);
        }

        mTxtVehicleName.setText(list.getVehicleName());

        // set date
        SimpleDateFormat spf_g = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The server time text is read as UTC, so gmt_date holds the absolute instant of the
        // report.
        spf_g.setTimeZone(TimeZone.getTimeZone("UTC"));
        // If parsing fails, this current time stays as the fallback, so the row then shows the
        // present moment as the reported time.
        Date gmt_date = new Date();
        try {
            gmt_date = spf_g.parse(list.getDateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        final long reportedMillis = gmt_date.getTime();
        // DateFormatter renders the instant with a 12-hour clock pattern; the same string also
        // ends the elapsed-time line below.
        final String reportedTime = DateFormatter.getCurrentDateTime("yyyy-MM-dd hh:mm a", reportedMillis, null, -1);
        mTxtDateTime.setText(reportedTime);


        // The current time is formatted and parsed back in the default time zone, which drops its
        // milliseconds; the resulting millis are compared with the UTC-parsed status time below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        String currentdate = dateFormat.format(cal.getTime());

        //  difference in date and time

        SimpleDateFormat spf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date gmt_date1 = new Date();
        try {
            gmt_date1 = spf1.parse(currentdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long current_date = gmt_date1.getTime();

        long start_date1 = 0;
        // getStausTime is the start of the current status and is also read as UTC; a parse failure
        // leaves it at the present time, giving a difference near zero.
        String stop_date_1 = list.getStausTime();
        SimpleDateFormat spf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        spf2.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date gmt_date_1 = new Date();
        try {
            gmt_date_1 = spf2.parse(stop_date_1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        start_date1 = gmt_date_1.getTime();

        // Milliseconds from the status change to now; the lines below split it into days, hours,
        // minutes and seconds.
        long difference = current_date - start_date1;
        System.out.println("different : " + difference);
        String elapsed;
        String current_off_status;
        // Worked split for a difference of 93,784,000 ms: days 1; hours 2 from 7,384,000 /
        // 3,600,000; minutes 3 from 184,000 / 60,000; seconds 4 from the 4,000 left.
        long days = difference / (24 * 60 * 60 * 1000);
        long hours = (difference % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long min = (difference % (60 * 60 * 1000)) / (60 * 1000);
        long sec = ((difference % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
        // With at least one day, seconds are dropped; otherwise hours, minutes and seconds are
        // shown. The example above reads "Reported  1 days 2 hours 3 minutes" followed by the
        // reported time.
        if (days > 0) {
            elapsed = "" + days + " days " + hours + " hours " + min + " minutes  ";
            current_off_status = "Reported  " + elapsed + reportedTime;
            CurrentVehicleStatusDateTime.setText(current_off_status);
        } else {
            elapsed = "" + hours + " hours " + min + " minutes  " + sec + " seconds  ";
            current_off_status = "Reported  " + elapsed + reportedTime;
            CurrentVehicleStatusDateTime.setText(current_off_status);
        }

        // The status text is the raw ignition string, and speed is shown as received with the unit
        // appended.
        mCurrentStatus.setText("Status :  " + list.getIgnitionOn());
        mSpeedResult.setText("Speed :  " + list.getSpeed() + "    K.M/h");
        mTxtLocationAddress.setText(list.getLocAddress());

        // An empty address replaces the text set just above with a placeholder; getLocAddress must
        // return non-null for equalsIgnoreCase to be called.
        if (list.getLocAddress().equalsIgnoreCase("")) {
            mTxtLocationAddress.setText("Location info Not Received ");
        } else {
            mTxtLocationAddress.setText(list.getLocAddress());
        }

        // Shows the vehicle id in the device id view.
        DeviceID.setText(list.getVehicleId());

        String assets_type_id = list.getVehicleTypeId();
        int speed = Integer.parseInt(list.getSpeed());
        int time = Integer.parseInt(list.getBeforeTime());
        String current_status = list.getIgnitionOn();
        // Adding 59 before dividing rounds seconds up: 61 gives 2 and 60 gives 1, unlike the
        // floored minutes used for the dot.
        int beforeMinutes = (time + 59) / 60;

        // The icon bands mirror the dot above: at a speed of 5 or below the stopped branch picks by
        // ignition. Minutes are rounded up, so only a quotient of 0 (getBeforeTime of 0, no
        // report) skips the first three branches and lands in the last.
        if ((beforeMinutes <= 1200) && (speed > 5) && (beforeMinutes != 0)) {
            // Within each colour band the asset type id, compared case-insensitively, picks the
            // icon shape; any id not listed falls back to the truck drawable of that band's
            // colour.
            if (assets_type_id.equalsIgnoreCase("118")) {
                mVehicleStatus.setImageResource(R.drawable.green_bike);
            } else if (assets_type_id.equalsIgnoreCase("117")) {
                mVehicleStatus.setImageResource(R.drawable.green_bus);
            } else if (assets_type_id.equalsIgnoreCase("146")) {
                mVehicleStatus.setImageResource(R.drawable.tractor);
            } else if (assets_type_id.equalsIgnoreCase("7")) {
                mVehicleStatus.setImageResource(R.drawable.car_green);
            } else if (assets_type_id.equalsIgnoreCase("36")) {
                mVehicleStatus.setImageResource(R.drawable.car_green);
            } else if (assets_type_id.equalsIgnoreCase("125")) {
                mVehicleStatus.setImageResource(R.drawable.truck_green);
            } else if (assets_type_id.equalsIgnoreCase("106")) {
                mVehicleStatus.setImageResource(R.drawable.man);
            } else {
                mVehicleStatus.setImageResource(R.drawable.truck_green);
            }
        } else if ((beforeMinutes <= 1200) && (speed <= 5) && (beforeMinutes != 0)) {

            // As with the dot, an ignition text other than the two exact values sets no vehicle
            // icon, so a recycled row keeps its earlier one.
            if (current_status.equals("Ignition On")) {
                if (assets_type_id.equalsIgnoreCase("118")) {
                    mVehicleStatus.setImageResource(R.drawable.bike_yellow);
                } else if (assets_type_id.equalsIgnoreCase("117")) {
                    mVehicleStatus.setImageResource(R.drawable.yellow_bus);
                } else if (assets_type_id.equalsIgnoreCase("146")) {
                    mVehicleStatus.setImageResource(R.drawable.tractor);
                } else if (assets_type_id.equalsIgnoreCase("7")) {
                    mVehicleStatus.setImageResource(R.drawable.car_yellow);
                } else if (assets_type_id.equalsIgnoreCase("36")) {
                    mVehicleStatus.setImageResource(R.drawable.car_yellow);
                } else if (assets_type_id.equalsIgnoreCase("125")) {
                    mVehicleStatus.setImageResource(R.drawable.truck_yellow);
                } else if (assets_type_id.equalsIgnoreCase("106")) {
                    mVehicleStatus.setImageResource(R.drawable.man);
                } else {
                    mVehicleStatus.setImageResource(R.drawable.truck_yellow);
                }
            } else if (current_status.equals("Ignition Off")) {
                if (assets_type_id.equalsIgnoreCase("118")) {
                    mVehicleStatus.setImageResource(R.drawable.red_color_bike);
                } else if (assets_type_id.equalsIgnoreCase("117")) {
                    mVehicleStatus.setImageResource(R.drawable.red_bus);
                } else if (assets_type_id.equalsIgnoreCase("146")) {
                    mVehicleStatus.setImageResource(R.drawable.tractor);
                } else if (assets_type_id.equalsIgnoreCase("7")) {
                    mVehicleStatus.setImageResource(R.drawable.car_red);
                } else if (assets_type_id.equalsIgnoreCase("36")) {
                    mVehicleStatus.setImageResource(R.drawable.car_red);
                } else if (assets_type_id.equalsIgnoreCase("125")) {
                    mVehicleStatus.setImageResource(R.drawable.truck_red);
                } else if (assets_type_id.equalsIgnoreCase("106")) {
                    mVehicleStatus.setImageResource(R.drawable.man);
                } else {
                    mVehicleStatus.setImageResource(R.drawable.truck_red);
                }
            }
        } else if (beforeMinutes >= 1201 && beforeMinutes <= 86399 && beforeMinutes != 0) {
            if (assets_type_id.equalsIgnoreCase("118")) {
                mVehicleStatus.setImageResource(R.drawable.blue_bike);
            } else if (assets_type_id.equalsIgnoreCase("117")) {
                mVehicleStatus.setImageResource(R.drawable.blue_bus);
            } else if (assets_type_id.equalsIgnoreCase("146")) {
                mVehicleStatus.setImageResource(R.drawable.tractor);
            } else if (assets_type_id.equalsIgnoreCase("7")) {
                mVehicleStatus.setImageResource(R.drawable.car_blue);
            } else if (assets_type_id.equalsIgnoreCase("36")) {
                mVehicleStatus.setImageResource(R.drawable.car_blue);
            } else if (assets_type_id.equalsIgnoreCase("125")) {
                mVehicleStatus.setImageResource(R.drawable.truck_blue);
            } else if (assets_type_id.equalsIgnoreCase("106")) {
                mVehicleStatus.setImageResource(R.drawable.man);
            } else {
                mVehicleStatus.setImageResource(R.drawable.truck_blue);

            }
        } else if (beforeMinutes >= 86400 || beforeMinutes == 0) {
            // Reports 86400 or more minutes old, or with no report age, reuse the same icons as
            // the previous band.
            if (assets_type_id.equalsIgnoreCase("118")) {
                mVehicleStatus.setImageResource(R.drawable.blue_bike);
            } else if (assets_type_id.equalsIgnoreCase("117")) {
                mVehicleStatus.setImageResource(R.drawable.blue_bus);
            } else if (assets_type_id.equalsIgnoreCase("146")) {
                mVehicleStatus.setImageResource(R.drawable.tractor);
            } else if (assets_type_id.equalsIgnoreCase("7")) {
                mVehicleStatus.setImageResource(R.drawable.car_blue);
            } else if (assets_type_id.equalsIgnoreCase("36")) {
                mVehicleStatus.setImageResource(R.drawable.car_blue);
            } else if (assets_type_id.equalsIgnoreCase("125")) {
                mVehicleStatus.setImageResource(R.drawable.truck_blue);
            } else if (assets_type_id.equalsIgnoreCase("106")) {
                mVehicleStatus.setImageResource(R.drawable.man);
            } else {
                mVehicleStatus.setImageResource(R.drawable.truck_blue);
            }

        }

        // The parking mode listener does nothing on click.
        mTxtParkingMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Ignition control: the row's permission flag must read true, in any letter case, before
        // any command dialog appears; any other value opens an alert that asks the user to contact
        // support.
        mTxtIgnitionAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(list.getIgnitionPermision().equalsIgnoreCase("true")){

                // Each device description sets both the server-style and SMS-style command
                // strings. These are fields, so the values set by the latest click are the ones
                // the dialog buttons below send; a device with none known here gets no dialog.
                if(list.getDeviceDescription().equalsIgnoreCase("G19")){
                    ignition_cut_on = "RELAY615";
                    ignition_cut_off = "RELAY605";
                    ignition_cut_on_sms = "RELAY,1#";
                    ignition_cut_off_sms = "RELAY,0#";
                }else if(list.getDeviceDescription().equalsIgnoreCase("EV02")){
                    ignition_cut_on = "RELAY615";
                    ignition_cut_off = "RELAY605";
                    ignition_cut_on_sms = "RELAY,1#";
                    ignition_cut_off_sms = "RELAY,0#";
                }else if(list.getDeviceDescription().equalsIgnoreCase("CONCOX")){
                    ignition_cut_on = "RELAY615";
                    ignition_cut_off = "RELAY605";
                    ignition_cut_on_sms = "RELAY,1#";
                    ignition_cut_off_sms = "RELAY,0#";
                }else if(list.getDeviceDescription().equalsIgnoreCase("TK003")){
                    ignition_cut_on = "2225";
                    ignition_cut_off = "3335";
                    ignition_cut_on_sms = "222#";
                    ignition_cut_off_sms = "333#";
                }else if(list.getDeviceDescription().equalsIgnoreCase("FMB910")){
                    // For this description the server-style and SMS-style strings are identical.
                    ignition_cut_on = "setdigout 1";
                    ignition_cut_off = "setdigout 0";
                    ignition_cut_on_sms = "setdigout 1";
                    ignition_cut_off_sms = "setdigout 0";
                }else{
                    Toast.makeText(context, "Ignition cut is not available for this device", Toast.LENGTH_LONG).show();
                    return;
                }

                        // This first dialog only chooses the channel; each choice shows its own
                        // on/off dialog and then dismisses this one.
                        final Dialog dialog_option = new Dialog(context);
                        dialog_option.setContentView(R.layout.custom_antitheft_ui_design);

                        Button btnSms = (Button) dialog_option.findViewById(R.id.btn_sms);
                        Button btnServer = (Button)dialog_option.findViewById(R.id.btn_server);

                        // Send the sms from mobile
                        btnSms.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The SMS dialog is built anew on each click, so its buttons
                                // capture this row's record.
                                final Dialog dialog = new Dialog(context);
                                dialog.setContentView(R.layout.custom_antitheft_sms_ui_design);

                                Button btn_on_sms = (Button) dialog.findViewById(R.id.btn_antitheft_on_sms);
                                Button btn_off_sms = (Button) dialog.findViewById(R.id.btn_antitheft_off_sms);

                                btn_on_sms.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The numbers are read from this row's record at click
                                        // time into the shared fields. The messaging app opens
                                        // with the SIM number as the recipient and the SMS-style
                                        // command prefilled, so the user still has to send it
                                        // there.
                                        VehicleMobileNumber = list.getVehNumber();
                                        Active_sim_number = list.getSimNumber();
                                        Uri sms_uri = Uri.parse("smsto:" + Active_sim_number);
                                        Intent sms_i = new Intent(Intent.ACTION_SENDTO, sms_uri);
                                        sms_i.putExtra("sms_body", ignition_cut_on_sms);
                                        context.startActivity(sms_i);
                                        // Dismisses only the on/off dialog; the channel dialog was
                                        // already dismissed once this one was shown.
                                        dialog.dismiss();

                                    }
                                });
                                btn_off_sms.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        VehicleMobileNumber = list.getVehNumber();
                                        Active_sim_number = list.getSimNumber();
                                        Uri sms_uri = Uri.parse("smsto:" + Active_sim_number);
                                        Intent sms_i = new Intent(Intent.ACTION_SENDTO, sms_uri);
                                        sms_i.putExtra("sms_body", ignition_cut_off_sms);
                                        context.startActivity(sms_i);
                                        dialog.dismiss();

                                    }
                                });
                                dialog.show();
                                dialog_option.dismiss();
                            }
                        });

                        // Send the sms from Server
                        btnServer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The server dialog likewise gets its own on and off buttons on
                                // each click.
                                final Dialog dialog = new Dialog(context);
                                dialog.setContentView(R.layout.custome_dialog_alert_view);

                                Button btn_on = (Button) dialog.findViewById(R.id.btn_antitheft_on);
                                Button btn_off = (Button) dialog.findViewById(R.id.btn_antitheft_off);

                                btn_off.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The message joins fixed labels with the SMS-style
                                        // command, SIM number and vehicle number with no
                                        // separators; with command C, SIM 111 and vehicle AB12 it
                                        // reads Ignition_OFF_Cdevice_number_111Mob_no_AB12.
                                        VehicleMobileNumber = list.getVehNumber();
                                        Active_sim_number = list.getSimNumber();
                                        String ignition = "Ignition_OFF_";
                                        String device = "device_number_";
                                        String Mob = "Mob_no_";
                                        String ignt_Mob = ignition + ignition_cut_off_sms + device + Active_sim_number + Mob + VehicleMobileNumber;
                                        // mUserID and username are the field values set by the
                                        // latest getView, not values read at click time.
                                        MessageAntitheftAPI(mUserID, username, ignt_Mob);
                                        dialog.dismiss();

                                    }
                                });
                                btn_on.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Same layout as the off message, labelled Ignition_ON_
                                        // and carrying the on command.
                                        VehicleMobileNumber = list.getVehNumber();
                                        Active_sim_number = list.getSimNumber();
                                        String ignition = "Ignition_ON_";
                                        String device = "device_number_";
                                        String Mob = "Mob_no_";
                                        String ignt_Mob = ignition + ignition_cut_on_sms + device + Active_sim_number + Mob + VehicleMobileNumber;
                                        MessageAntitheftAPI(mUserID, username, ignt_Mob);
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                dialog_option.dismiss();
                            }
                        });






                        // Only this channel dialog is shown directly by the ignition click; the
                        // other dialogs appear from its buttons.
                        dialog_option.show();
                    }else{
                        // The negative button gets an empty label and no listener, and OK only
                        // dismisses the alert.
                        new AlertDialog.Builder(context)
                                .setTitle("Antitheft Permision").setMessage("Please Contact Support Take permission First ?")
                                .setNegativeButton("", null)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
            }
        });

        // Live location hands the vehicle id to the next screen through default shared preferences
        // under assets_id; commit writes synchronously, so the value is stored before the activity
        // starts.
        mTxtLiveLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String assets_id = list.getVehicleId();

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                // Removing and then putting the key in the same editor leaves assets_id holding
                // the new id.
                editor.remove("assets_id");
                editor.putString("assets_id", assets_id);
                editor.commit();
                Intent i = new Intent(context, CurrentLocationActivity.class);
                context.startActivity(i);
            }
        });

        ShareLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a map link whose start point is the row's latitude and longitude joined
                // by a comma, then offers it as plain text through the system share chooser.
                String vehicle_location="http://maps.google.com/maps?saddr=" + list.getLat() + "," + list.getLng();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Vehicle location");
                intent.putExtra(Intent.EXTRA_TEXT, vehicle_location);
                context.startActivity(Intent.createChooser(intent, "Share via"));

            }
        });
        // The same view, possibly recycled, is returned with its content and listeners replaced
        // for this row.
        return convertView;
    }

    // for send the message
    public void MessageAntitheftAPI(String mUserID, String username,String ignt_Mob) {
        // Sends a command message to the server. The user id, user name and message are
        // URL-encoded as UTF-8 into a form body, handed to ServerConnector and executed against
        // Constants.ANTITHEFT_MESSAGE_API, and the reply reaches the listener as a string.
        try {
            // URLEncoder.encode throws on a null argument; the outer catch then prints the error
            // and no request is sent.
            String data = "user_id=" + URLEncoder.encode(mUserID, "UTF-8") + "&username="
                    + URLEncoder.encode(username, "UTF-8") + "&message=" + URLEncoder.encode(ignt_Mob, "UTF-8");

            ServerConnector connector = new ServerConnector(data);
            // The listener expects a JSON object with a success field; the text true, in any case,
            // shows the in-process toast, and any other value asks the user to try again.
            connector.setDataDownloadListner(result -> {

                    Log.e("Response", "Response : "+result);
                    try {
                        JSONObject object = new JSONObject(result);

                        if (object.getString("success").equalsIgnoreCase("true")) {

                            Toast.makeText(context, "ANTITHEFT Activation in Process to take 1 to 3 Minutes" , Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(context, "Please Try again Later", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // An unparseable reply or a missing success field only prints a stack
                        // trace, so the user sees no toast.
                        e.printStackTrace();
                    }
            });
            connector.execute(Constants.ANTITHEFT_MESSAGE_API);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Binds a list of vehicle live-status records to list rows and lets the user act on each vehicle.
 * getView reads one LiveStatus, fills the row's texts, works out how long ago the vehicle last
 * reported, and picks a coloured dot and a vehicle icon from the age of the report, the speed, the
 * ignition text and the vehicle type id. Each row's buttons capture that row's record: one sends
 * ignition relay commands by SMS intent or through MessageAntitheftAPI, one stores the vehicle id
 * in preferences and opens CurrentLocationFragment, and one shares a maps link. The name filter
 * searches a snapshot list, arryList, and replaces DataList with its results, so updateList should
 * be called whenever new data arrives so the snapshot matches it.
 */
package com.velvilor.gontracker.Adapter;

import android.app.Activity;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velvilor.gontracker.Fragment.CurrentLocationFragment;
import com.velvilor.gontracker.R;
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

/**
 * A plain BaseAdapter with no view holder: every getView call looks up all child views again and
 * rewires every listener on the row it returns.
 */
public class LiveStatusAdapter extends BaseAdapter {
    /**
     * The Context.
     */
   private Context context;
    /**
     * Set in the constructor and fetched again in getView if it is ever null.
     */
    private LayoutInflater inflater;
    /**
     * These view fields hold only the views of the row that getView bound most recently; the click
     * listeners rely on the final status they capture, not on these fields.
     */
    TextView mTxtVehicleName, mTxtDateTime, mTxtLocationAddress;
    private ImageView mTxtVehiclePosition,GPSSignal,GSMSignal,MainBattery,DeviceBattery,ShareLocation;
    TextView mTxtLiveLocation, mTxtParkingMode, mTxtIgnitionAction;
    TextView mCurrentStatus, mSpeedResult, CurrentVehicleStatusDateTime, DeviceID;
    private ImageView mVehicleStatus;
    Socket S;
    PrintWriter writer;
    /**
     * Overwritten from the clicked row's record just before each ignition command is built.
     */
    String  VehicleMobileNumber;
    String Active_sim_number;
    String API_SEND_MSG;
    /**
     * Loaded again on every getView call, so a change to customer_id or user_name shows up at the
     * next row bind.
     */
    SharedPreferences prefs;
    public boolean isFirstTime=true;
    public boolean isCompactView;

    private ProgressDialog pDialog;
    /**
     * Command texts chosen by the last ignition click. In the shown code only the two _sms strings
     * are read, by both the SMS intent and the server message.
     */
    String ignition_cut_on;
    String ignition_cut_off;
    String ignition_cut_on_sms;
    String ignition_cut_off_sms;
    /**
     * DataList is what the list shows and is replaced by filter results; arryList is the
     * unfiltered snapshot that each filter pass searches.
     */
    public ArrayList<LiveStatus> DataList, arryList;

    /**
     * Read from default preferences in getView, with "" when a key is absent, and passed to
     * MessageAntitheftAPI.
     */
    String mUserID,username;

    /**
     * Keeps the caller's list as DataList and leaves arryList null until updateList runs or the
     * first filter pass fills it.
     */
    public LiveStatusAdapter(Context context, ArrayList<LiveStatus> listDataArray) {
        this.context = context;
        this.DataList = listDataArray;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * DataList becomes the caller's list, and arryList a separate copy of it, so later filter
     * passes still search every vehicle after DataList has been swapped for a shorter result list.
     */
    public void updateList(ArrayList<LiveStatus> listDataArray) {
        this.DataList = listDataArray;
        this.arryList = new ArrayList<LiveStatus>(DataList);
        notifyDataSetChanged();
    }
    /**
     * Builds a new Filter on each call; under the Filter contract performFiltering runs on a
     * worker thread and publishResults on the UI thread, which is why only publishResults touches
     * DataList.
     */
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults oReturn = new FilterResults();
                ArrayList<LiveStatus> results = new ArrayList<LiveStatus>();
                // Without a snapshot the list being shown is used as the source. Example: built
                // with list L, then filtered by "ab": arryList becomes L and DataList the matches,
                // so a later filter by "a" still searches all of L.
                if (arryList == null)
                    arryList = DataList;

                // An empty constraint matches every name, because contains("") is true, so
                // clearing the search text brings back the whole snapshot.
                if (constraint != null) {
                    if (arryList != null && arryList.size() > 0) {
                        for (final LiveStatus g : arryList) {
                            // Both the vehicle name and the constraint are lowercased, so the
                            // match ignores case.
                            if (g.getVehicleName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }
                    }
                    // When nothing matches, this is an empty list, and the list view shows no
                    // rows.
                    oReturn.values = results;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list is replaced; arryList keeps the full set for the next pass.
                DataList = (ArrayList<LiveStatus>) results.values;
                notifyDataSetChanged();
            }



        };
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

    /**
     * Counts the current list, which after filtering holds only the matching vehicles.
     */
    @Override
    public int getCount() {

        return DataList.size();
    }

    @Override
    public Object getItem(int location) {
        return DataList.get(location);
    }

    /**
     * The id is just the position, so the same vehicle gets a different id when a filter changes
     * which rows come before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as it is; every view on it is reset below, except the images
        // that a branch leaves unset.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.set_livestatuslistview, null);
        }
        // The preferences are read again here so that the ignition handlers send the current
        // customer id and user name.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        mUserID = prefs.getString("customer_id", "");
         username = prefs.getString("user_name", "");
        mTxtVehicleName = (TextView) convertView.findViewById(R.id.tvVehicleName);
        mTxtDateTime = (TextView) convertView.findViewById(R.id.tvDateTime);
        mTxtLocationAddress = (TextView) convertView.findViewById(R.id.tvlocation);
        mTxtVehiclePosition = (ImageView) convertView.findViewById(R.id.vehicle_position);
        mTxtLiveLocation = (TextView) convertView.findViewById(R.id.live_map);
        mTxtParkingMode = (TextView) convertView.findViewById(R.id.parking_mode);
        mTxtIgnitionAction = (TextView) convertView.findViewById(R.id.ignition_alert);

        mCurrentStatus = (TextView) convertView.findViewById(R.id.tvstatus);
        mSpeedResult = (TextView) convertView.findViewById(R.id.tvSpeed);
        CurrentVehicleStatusDateTime = (TextView) convertView.findViewById(R.id.tvcurrent_reported);
        DeviceID = (TextView) convertView.findViewById(R.id.device_id);

        mVehicleStatus = (ImageView) convertView.findViewById(R.id.vehicle_status);
        GPSSignal=(ImageView)convertView.findViewById(R.id.gps_signal);
        GSMSignal=(ImageView)convertView.findViewById(R.id.gsm_signal);
        MainBattery=(ImageView)convertView.findViewById(R.id.main_battery);
        DeviceBattery=(ImageView)convertView.findViewById(R.id.device_battery);
        ShareLocation=(ImageView)convertView.findViewById(R.id.share_location);


        // Final so that every listener created below acts on this row's record even after the row
        // view is recycled for another position.
        final LiveStatus status = DataList.get(position);


          // Integer.parseInt throws NumberFormatException for anything but a whole number, so
          // before-time and speed must be integer strings such as "40", not "40.5". time is
          // before-time divided by 60, rounded down.
          int  time=(Integer.parseInt(status.getBeforeTime())/60);
        int speed=(Integer.parseInt(status.getSpeed()));

        // Dot colour: within 1200, green when speed is above 5, yellow or red when stopped, by
        // ignition text; blue from 1201 to 86399; the default icon from 86400. Example:
        // before-time 600 and speed 40 give time 10 and a green dot. A stopped vehicle whose
        // ignition text is neither value gets no new image, so the row keeps whatever image it had
        // before.
        if((time<=1200)&&(speed>5)){
            mTxtVehiclePosition.setImageResource(R.drawable.green_dot);
        }else if((time<=1200)&&(speed<=5)) {
           if(status.getIgnitionOn().equals("Ignition On")){
            mTxtVehiclePosition.setImageResource(R.drawable.yellow_dot);
            }
            else if(status.getIgnitionOn().equals("Ignition Off")){
               mTxtVehiclePosition.setImageResource(R.drawable.red_dot);
           }
       }else if((time>=1201)&&(time<=86399)){
            mTxtVehiclePosition.setImageResource(R.drawable.blue_dot);
        }else if((time>=86400)){
            mTxtVehiclePosition.setImageResource(R.drawable.default_icons);

        }

        mTxtVehicleName.setText(status.getVehicleName());
        // The report time is read as UTC. If parsing fails, date2 keeps the current time from new
        // Date(), so the row shows the present moment.
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format2.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date2 = new Date();
        try {
            date2 = format2.parse(status.getDateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The 12-hour "hh:mm a" pattern yields text such as 2:05 PM; the same string is also
        // appended to the "Reported" line below.
        final String datetime2= DateFormatter.getCurrentDateTime("yyyy-MM-dd hh:mm a", date2.getTime(), null, -1);
        mTxtDateTime.setText(datetime2);

        //******************current time***************
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is printed and parsed back in the device's default zone. This round
        // trip only drops the milliseconds, so currentMillis is now rounded down to a whole
        // second.
        Calendar calobj = Calendar.getInstance();
        String currenttime= dateFormat.format(calobj.getTime());

        SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        Date date1 = new Date();
        try {
            date1 = format.parse(currenttime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentMillis= date1.getTime();


        // The status time is also read as UTC. If parsing fails, date5 is the current time and the
        // elapsed time comes out close to zero.
        SimpleDateFormat format5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format5.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date5 = new Date();
        try {
            date5 = format5.parse(status.getStausTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long datetime=date5.getTime();
        // Milliseconds since the status time. Example: 90061000 ms splits below into 1 day, 1
        // hour, 1 minute and 1 second.
        long different=currentMillis - datetime;
        System.out.println("different : "+different);

        //********************************
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        //****************************
        long elapsedDays = different / daysInMilli;
        // Each remainder step removes the whole units already counted, so hours stay within 0–23,
        // minutes within 0–59 and seconds within 0–59.
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        // Past one day the seconds are dropped and days are shown instead. A status time in the
        // future makes the difference negative, so every part is zero or negative and the else
        // form is used.
        if(elapsedDays>0){
            CurrentVehicleStatusDateTime.setText("Reported  " + (elapsedDays) + " days "+ (elapsedHours) + " hours " + (elapsedMinutes) +" minutes "+  " " + datetime2);
        }else {
            CurrentVehicleStatusDateTime.setText("Reported  " + (elapsedHours) + " hours " + (elapsedMinutes) +" minutes "+ (elapsedSeconds)+" seconds "+ " " + datetime2);
        }



        mCurrentStatus.setText("Status :  " + status.getIgnitionOn() );
        mSpeedResult.setText("Speed :  " + status.getSpeed() +"    K.M/h");
        mTxtLocationAddress.setText(status.getLocAddress());
        // An empty address is replaced by a placeholder text; otherwise the address is shown as
        // received.
        if(status.getLocAddress().equalsIgnoreCase("")){
            mTxtLocationAddress.setText("Location info Not Received ");
        }else {
            mTxtLocationAddress.setText(status.getLocAddress());
        }


        // The device id view shows the vehicle id that the live-location click also stores as
        // assets_id.
        DeviceID.setText(status.getVehicleId());

        //************vehicle status marker change depanding upon the speed, ignition based  ******************
        String vehicle_type_id=status.getVehicleTypeId();

            // This time before-time is kept in its raw units and rounded up to minutes, while the
            // dot above rounded down. Example: 72001 gives a dot time of 1200 (green, yellow or
            // red) but beforeMinutes 1201, so the icon is blue.
            int currentSpeed=Integer.parseInt(status.getSpeed());
        int beforeTime=Integer.parseInt(status.getBeforeTime());
        String ignition=status.getIgnitionOn();

        // Minutes rounded up, so only a value of 0 (no report) stays 0 and falls into the last
        // branch.
        int beforeMinutes =(beforeTime+59)/60;

        // Moving marker: speed above 5 within 1200. At 5 or below the stopped branch next picks the
        // marker by ignition, as the dot above does.
        if((beforeMinutes<=1200)&&(currentSpeed>5)&&(beforeMinutes!=0)){
            // Type ids 7 and 36 both use the car image, 146 always uses the tractor and 106 always
            // the man icon whatever the state, and any id not listed falls back to the truck
            // image. Example: before-time 600, speed 40 and type 118 give beforeMinutes 10 and the
            // green bike.
            if(vehicle_type_id.equalsIgnoreCase("118")){
                mVehicleStatus.setImageResource(R.drawable.green_bike);
            }else if(vehicle_type_id.equalsIgnoreCase("117")){
                mVehicleStatus.setImageResource(R.drawable.green_bus);
            }else if(vehicle_type_id.equalsIgnoreCase("146")){
                mVehicleStatus.setImageResource(R.drawable.tractor);
            }else if(vehicle_type_id.equalsIgnoreCase("7")){
                mVehicleStatus.setImageResource(R.drawable.car_green);
            }else if(vehicle_type_id.equalsIgnoreCase("36")){
                mVehicleStatus.setImageResource(R.drawable.car_green);
            }else if(vehicle_type_id.equalsIgnoreCase("125")){
                mVehicleStatus.setImageResource(R.drawable.truck_green);
            }else if(vehicle_type_id.equalsIgnoreCase("106")){
                mVehicleStatus.setImageResource(R.drawable.man);
            } else{
                mVehicleStatus.setImageResource(R.drawable.truck_green);
            }

        }else if((beforeMinutes<=1200)&&(currentSpeed<=5)&&(beforeMinutes!=0)){
            // Ignition text is compared exactly, with case; a value other than these two sets no
            // icon, so a recycled row keeps its old one.
            if(ignition.equals("Ignition On")){
                if(vehicle_type_id.equalsIgnoreCase("118")){
                    mVehicleStatus.setImageResource(R.drawable.bike_yellow);
                }else if(vehicle_type_id.equalsIgnoreCase("117")){
                    mVehicleStatus.setImageResource(R.drawable.yellow_bus);
                }else if(vehicle_type_id.equalsIgnoreCase("146")){
                    mVehicleStatus.setImageResource(R.drawable.tractor);
                }else if(vehicle_type_id.equalsIgnoreCase("7")){
                    mVehicleStatus.setImageResource(R.drawable.car_yellow);
                }else if(vehicle_type_id.equalsIgnoreCase("36")){
                    mVehicleStatus.setImageResource(R.drawable.car_yellow);
                }else if(vehicle_type_id.equalsIgnoreCase("125")){
                    mVehicleStatus.setImageResource(R.drawable.truck_yellow);
                }else if(vehicle_type_id.equalsIgnoreCase("106")){
                    mVehicleStatus.setImageResource(R.drawable.man);
                } else{
                    mVehicleStatus.setImageResource(R.drawable.truck_yellow);
                }

            }else if(ignition.equals("Ignition Off")){
                if(vehicle_type_id.equalsIgnoreCase("118")){
                    mVehicleStatus.setImageResource(R.drawable.red_color_bike);
                }else if(vehicle_type_id.equalsIgnoreCase("117")){
                    mVehicleStatus.setImageResource(R.drawable.red_bus);
                }else if(vehicle_type_id.equalsIgnoreCase("146")){
                    mVehicleStatus.setImageResource(R.drawable.tractor);
                }else if(vehicle_type_id.equalsIgnoreCase("7")){
                    mVehicleStatus.setImageResource(R.drawable.car_red);
                }else if(vehicle_type_id.equalsIgnoreCase("36")){
                    mVehicleStatus.setImageResource(R.drawable.car_red);
                }else if(vehicle_type_id.equalsIgnoreCase("125")){
                    mVehicleStatus.setImageResource(R.drawable.truck_red);
                }else if(vehicle_type_id.equalsIgnoreCase("106")){
                    mVehicleStatus.setImageResource(R.drawable.man);
                } else{
                    mVehicleStatus.setImageResource(R.drawable.truck_red);
                }

            }


        }else if((beforeMinutes>=1201)&&(beforeMinutes<=86399)&&(beforeMinutes!=0)){
            if(vehicle_type_id.equalsIgnoreCase("118")){
                mVehicleStatus.setImageResource(R.drawable.blue_bike);
            }else if(vehicle_type_id.equalsIgnoreCase("117")){
                mVehicleStatus.setImageResource(R.drawable.blue_bus);
            }else if(vehicle_type_id.equalsIgnoreCase("146")){
                mVehicleStatus.setImageResource(R.drawable.tractor);
            }else if(vehicle_type_id.equalsIgnoreCase("7")){
                mVehicleStatus.setImageResource(R.drawable.car_blue);
            }else if(vehicle_type_id.equalsIgnoreCase("36")){
                mVehicleStatus.setImageResource(R.drawable.car_blue);
            }else if(vehicle_type_id.equalsIgnoreCase("125")){
                mVehicleStatus.setImageResource(R.drawable.truck_blue);
            }else if(vehicle_type_id.equalsIgnoreCase("106")){
                mVehicleStatus.setImageResource(R.drawable.man);
            } else{
                mVehicleStatus.setImageResource(R.drawable.truck_blue);
            }

        }else if((beforeMinutes>=86400)||(beforeMinutes==0)){
            if(vehicle_type_id.equalsIgnoreCase("118")){
                mVehicleStatus.setImageResource(R.drawable.blue_bike);
            }else if(vehicle_type_id.equalsIgnoreCase("117")){
                mVehicleStatus.setImageResource(R.drawable.blue_bus);
            }else if(vehicle_type_id.equalsIgnoreCase("146")){
               mVehicleStatus.setImageResource(R.drawable.tractor);
            }else if(vehicle_type_id.equalsIgnoreCase("7")){
                mVehicleStatus.setImageResource(R.drawable.car_blue);
            }else if(vehicle_type_id.equalsIgnoreCase("36")){
                mVehicleStatus.setImageResource(R.drawable.car_blue);
            }else if(vehicle_type_id.equalsIgnoreCase("125")){
                mVehicleStatus.setImageResource(R.drawable.truck_blue);
            }else if(vehicle_type_id.equalsIgnoreCase("106")){
                mVehicleStatus.setImageResource(R.drawable.man);
            } else{
                mVehicleStatus.setImageResource(R.drawable.truck_blue);
            }

        }


        mTxtParkingMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        // Each click first checks the row's permission flag, then the device type, and only then
        // opens the chooser between sending by SMS and by server.
        mTxtIgnitionAction.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // The flag must equal "true" in any case; any other value only shows the
                // permission alert.
                if(status.getIgnitionPermision().equalsIgnoreCase("true")){
                // Picks the command texts by device description. They are adapter fields, so every
                // row shares them: a device with none known here gets no dialog and no command.
                if (status.getDeviceDescription().equalsIgnoreCase("G19")){

                    // G19, EV02 and CONCOX share one set of relay texts; TK003 and FMB910 have
                    // their own, and FMB910 uses the same text for SMS and server.
                    ignition_cut_on="RELAY615";
                    ignition_cut_off="RELAY605";
                    ignition_cut_on_sms="RELAY,1#";
                    ignition_cut_off_sms="RELAY,0#";

                }else if (status.getDeviceDescription().equalsIgnoreCase("EV02")){

                    ignition_cut_on="RELAY615";
                    ignition_cut_off="RELAY605";
                    ignition_cut_on_sms="RELAY,1#";
                    ignition_cut_off_sms="RELAY,0#";

                }else if (status.getDeviceDescription().equalsIgnoreCase("CONCOX")){

                    ignition_cut_on="RELAY615";
                    ignition_cut_off="RELAY605";
                    ignition_cut_on_sms="RELAY,1#";
                    ignition_cut_off_sms="RELAY,0#";

                }else if (status.getDeviceDescription().equalsIgnoreCase("TK003")){

                    ignition_cut_on="2225";
                    ignition_cut_off="3335";
                    ignition_cut_on_sms="222#";
                    ignition_cut_off_sms="333#";

                }else if (status.getDeviceDescription().equalsIgnoreCase("FMB910")){

                    ignition_cut_on="setdigout 1";
                    ignition_cut_off="setdigout 0";
                    ignition_cut_on_sms="setdigout 1";
                    ignition_cut_off_sms="setdigout 0";

                }else{
                    Toast.makeText(context,"Ignition cut is not available for this device",Toast.LENGTH_LONG).show();
                    return;
                }

                // The chooser dialog is dismissed as soon as one of its two buttons opens its
                // follow-up dialog.
                final  Dialog dialog_option=new Dialog(context);
                dialog_option.setContentView(R.layout.custom_antitheft_ui_design);


                Button button_engine_cut_off_sms=(Button)dialog_option. findViewById(R.id.btn_sms);
                Button button_engine_cut_off_server=(Button)dialog_option. findViewById(R.id.btn_server);
                button_engine_cut_off_sms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final  Dialog dialog=new Dialog(context);
                        dialog.setContentView(R.layout.custom_antitheft_sms_ui_design);


                        Button button_on_engine=(Button)dialog. findViewById(R.id.btn_antitheft_on_sms);
                        Button button_off_engine=(Button)dialog. findViewById(R.id.btn_antitheft_off_sms);

                        button_on_engine.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {


                                VehicleMobileNumber=status.getVehNumber();
                                Active_sim_number=status.getSimNumber();
                                // ACTION_SENDTO with an smsto: URI opens a messaging app addressed
                                // to the device SIM with the command in the body; the user still
                                // has to send it. The command is read from the shared field when
                                // the button is pressed.
                                Uri smsUri=Uri.parse("smsto:"+Active_sim_number);
                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                                sendIntent.putExtra("sms_body", ignition_cut_on_sms);
                                context.startActivity(sendIntent);
                                dialog.dismiss();
                            }
                        });

                        button_off_engine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                VehicleMobileNumber=status.getVehNumber();
                                Active_sim_number=status.getSimNumber();
                                Uri smsUri=Uri.parse("smsto:"+Active_sim_number);
                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                                sendIntent.putExtra("sms_body", ignition_cut_off_sms);
                                context.startActivity(sendIntent);
                                dialog.dismiss();


                            }
                        });
                        // The follow-up dialog is shown before the chooser is dismissed, so the
                        // user always has one of the two dialogs open.
                        dialog.show();
                        dialog_option.dismiss();
                    }
                });
                // The server path sends the same SMS command text, wrapped with the SIM and
                // vehicle numbers, to the antitheft message API.
                button_engine_cut_off_server.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final  Dialog dialog=new Dialog(context);
                        dialog.setContentView(R.layout.custome_dialog_alert_view);

                        Button button_on_engine=(Button)dialog. findViewById(R.id.btn_antitheft_on);
                        Button button_off_engine=(Button)dialog. findViewById(R.id.btn_antitheft_off);
                        button_off_engine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                VehicleMobileNumber=status.getVehNumber();
                                Active_sim_number=status.getSimNumber();
                                // Example with a TK003 device: "Ignition_OFF_333#device_number_"
                                // followed by the SIM number, then "Mob_no_" and the vehicle
                                // number, with no separators in between.
                                String  antitheft_message = "Ignition_OFF_"+ ignition_cut_off_sms+"device_number_"+Active_sim_number+"Mob_no_"+VehicleMobileNumber;
                                MessageAntitheftAPI(mUserID,username,antitheft_message);
                                dialog.dismiss();




                            }
                        });
                        button_on_engine.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {


                                VehicleMobileNumber=status.getVehNumber();
                                Active_sim_number=status.getSimNumber();
                                String antitheft_message= "Ignition_ON_"+ignition_cut_on_sms+"device_number_"+Active_sim_number+"Mob_no_"+VehicleMobileNumber;
                                MessageAntitheftAPI(mUserID,username,antitheft_message);
                                dialog.dismiss();

                            }
                        });
                        dialog.show();
                        dialog_option.dismiss();
                    }
                });
                // The chooser is shown only after both buttons have listeners.
                dialog_option.show();



            }else{

                    // The negative button has an empty label, so only OK shows.
                    new AlertDialog.Builder(context)

                            .setTitle("Antitheft Permision")
                            .setMessage("Please Contact Support Take permission First ?")
                            .setNegativeButton("", null)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                 dialog.dismiss();

                                }
                            }).create().show();
                }
            }
        });


        // Open the live location screen for this vehicle
        mTxtLiveLocation.setOnClickListener(


                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                             // The vehicle id is saved under assets_id with commit(), which writes
                             // synchronously, so the value is stored before the fragment below is
                             // created.
                             String assets_id = status.getVehicleId();
                        //****************set preference singleton************************

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("assets_id");
                        editor.putString("assets_id", assets_id);
                        editor.commit();
                        //***************** preference set ************************************
                        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                        // The list is a framework fragment, which this support transaction cannot
                        // replace: its view is hidden while the tracking screen is on the back stack.
                        final View listScreen = ((Activity) context).getFragmentManager().findFragmentById(R.id.frame_container).getView();
                        listScreen.setVisibility(View.GONE);
                        // A new listener is added on every click, and each one shows the list
                        // again whenever the back stack becomes empty.
                        fragmentManager.addOnBackStackChangedListener(() -> listScreen.setVisibility(fragmentManager.getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE));
                        Fragment fragment = new CurrentLocationFragment();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // addToBackStack makes Back pop this transaction, which empties the stack
                        // and lets the listener show the list view again.
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();


                    }
                }
        );
        // Shares a plain-text maps link with the vehicle's coordinates as the saddr value, through
        // the system chooser.
        ShareLocation.setOnClickListener(

                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        String latitude = status.getLat();
                        String longitude = status.getLng();
                        String uri = "http://maps.google.com/maps?saddr=" + latitude + "," + longitude ;
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Vehicle location");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, uri);
                        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                    }
                }
        );


        return convertView;
    }



    /**
     * Builds a URL-encoded form string from the three values, gives it to a ServerConnector and
     * runs it against the antitheft endpoint; the reply is handled in the listener.
     * URLEncoder.encode throws for a null value, and the outer catch then just prints the error,
     * so nothing is sent.
     */
    public void MessageAntitheftAPI(String user_id, String userName, String message){

        try {

            String data = null;
            data = "user_id=" + URLEncoder.encode(user_id, "UTF-8")+
            "&"+"username=" + URLEncoder.encode(userName, "UTF-8")+
            "&" +"message=" + URLEncoder.encode(message, "UTF-8");

            ServerConnector sConnect = new ServerConnector(data);
            sConnect.setDataDownloadListner(s -> {

                    // The reply must be JSON with a "success" field. "true" in any case shows the
                    // in-process toast and any other value the retry toast; bad JSON or a missing
                    // field is caught and shows no toast.
                    Log.e("Response", "Response : " + s);
                    try {
                        JSONObject jsonData = new JSONObject(s);
                        String message_success = jsonData.getString("success");
                        if (message_success.equalsIgnoreCase("true")){

                            Toast.makeText(context,"ANTITHEFT Activation in Process to take 1 to 3 Minutes",Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(context,"Please Try again Later",Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            });
            // The listener is registered before execute, so it is already in place when the reply
            // comes in.
            sConnect.execute(Constants.ANTITHEFT_MESSAGE_API);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

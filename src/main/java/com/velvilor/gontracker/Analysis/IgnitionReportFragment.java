/*
 * Shows a vehicle's ignition on/off records for a date range picked in a filter dialog. When the
 * view is created, the fragment fetches the user's vehicle list over HTTP on a background task. On
 * success it builds and opens the filter dialog and fills its spinner with a "Choose Vehicle"
 * entry followed by the vehicles. Submitting turns the dialog's dates into whole-day bounds,
 * stores the report URL in a field, and starts a second task that parses the JSON rows into the
 * list behind the list view. Each task copies its URL field when it is constructed, so that field
 * must be set first; both tasks also share one progress-dialog field.
 */
package com.velvilor.gontracker.Analysis;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker1.date.DatePickerDialog;
import com.velvilor.gontracker.Adapter.IgnitionReportAdapter;
import com.velvilor.gontracker.Fragment.HomeNewFragment;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.IgnitionReportSpinner;
import com.velvilor.gontracker.model.IgnitionReport;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Constants;
import com.velvilor.gontracker.utils.DateFormatter;
import com.velvilor.gontracker.utils.Network;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so the filter icon and every dialog control go through
 * the single onClick switch on view id.
 */
public class IgnitionReportFragment extends Fragment implements View.OnClickListener {

    private ImageView FilterCalender;
    /**
     * Starts at the current time and keeps the last day chosen in the picker, which is also the
     * date the next picker opens on.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    AlertClass alert;
    String IgnitionReportPostURL;
    /**
     * Replaced by the "data" array of each successful vehicle-list response.
     */
    JSONArray mArrResponse = new JSONArray();
    /**
     * The adapter holds this same list instance, so adding to it or clearing it and then calling
     * notifyDataSetChanged updates the screen; report rows are appended, not replaced.
     */
    public ArrayList<IgnitionReport> mArrReportList = new ArrayList<>();
    private ListView IgnitionListView;
    public IgnitionReportAdapter mAdapter;
    SharedPreferences prefs;
    /**
     * bbid and vehicleName are written only by the spinner's selection listener and read when the
     * dialog is submitted.
     */
    String mUserID,mBbID,endTime,beginTime,selectEndDate,selectBeginDate,bbid,mVehicleName,vehicleName;
    /**
     * ArryReturn stays "2" until a report load finishes its success branch and sets it to "1";
     * newURL is read by VehicleNameList when that task is constructed.
     */
    String newURL,ArryReturn = "2";
    /**
     * Each task's onPreExecute replaces this with a new dialog, so hide() always acts on the most
     * recent one.
     */
    private ProgressDialog pDialog;
    boolean isALertShow;
    /**
     * Stays null until a non-empty vehicle list has loaded, which is why the filter-icon handler
     * checks it.
     */
    Dialog dialog;
    TextView mTxtBeginDate,mTxtEndDate,mTxtBeginTime,mTxtEndTime;
    Spinner navVehicleSpinner;
    ArrayList<String> spinnerList;
    ArrayList<IgnitionReportSpinner> mIgnitionSpinner;
    IgnitionPlayBack mIgnitionReports;

    public IgnitionReportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_ignition_report, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // With no stored id the value is empty, and the vehicle-list request is still sent with
        // it.
        mUserID = prefs.getString("customer_id","");

        IgnitionListView = (ListView)rootView.findViewById(R.id.lvIgnitionreport);
        // The adapter is built over the field list itself, so later changes made through
        // mArrReportList reach the ListView.
        mAdapter = new IgnitionReportAdapter(getActivity(),mArrReportList);
        IgnitionListView.setAdapter(mAdapter);

        FilterCalender = (ImageView)rootView.findViewById(R.id.filter_search);
        FilterCalender.setOnClickListener(this);
        // The filter dialog only exists after this request succeeds, so the filter icon does
        // nothing until then.
        serviceForGetData();

        return rootView;
    }

    /**
     * Called from VehicleNameList.onPostExecute before the spinner is filled; it must assign
     * navVehicleSpinner because that caller sets the spinner's adapter right afterwards.
     */
    public void Filteralert() {
        dialog = new Dialog(getActivity(), R.style.dialog_style);
        Log.e("error","error in method");
        dialog.setContentView(R.layout.dialog_alert_filter);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTxtBeginDate = (TextView) dialog.findViewById(R.id.tvroutebegindate);
        mTxtEndDate = (TextView) dialog.findViewById(R.id.tvrouteenddate);
        navVehicleSpinner = (Spinner) dialog.findViewById(R.id.spinnerrouteplay);
        Button btnroutesubmit = (Button) dialog.findViewById(R.id.btnroutesubmit);
        Button btnroutecancel = (Button) dialog.findViewById(R.id.btnCancel);

        mTxtBeginDate.setOnClickListener(this);
        mTxtEndDate.setOnClickListener(this);
        btnroutecancel.setOnClickListener(this);
        btnroutesubmit.setOnClickListener(this);

        // Both date fields start at today's date in the "MMM dd, yyyy" form, the same form that
        // showDateDialog writes and the submit handler parses.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
        String FinalDate = df.format(c.getTime());
        mTxtBeginDate.setText(FinalDate);
        mTxtEndDate.setText(FinalDate);

        // Back and outside taps cannot close it, so only submit or Cancel dismiss it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The tag decides which field gets the picked date: "FromDate" sets the begin field and
     * "ToDate" sets the end field.
     */
    private void showDateDialog(final String tag) {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Any earlier picker under the same tag is removed in the same transaction, so only one
        // picker is on screen.
        Fragment prev = getFragmentManager().findFragmentByTag("date_dialog");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // mCalendar takes the picked day before the future check, so a rejected future day
                // is still where the next picker opens.
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Formatting to "MMM dd, yyyy" and parsing back drops the time of day, so pickedDay
                // is midnight of the chosen day.
                String pickedDate = DateFormatter.getCurrentDateTime("MMM dd, yyyy", mCalendar.getTimeInMillis(), null, -1);
                Date now = new Date();
                SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
                Date pickedDay = null;
                try {
                    pickedDay = format.parse(pickedDate);
                    // now is the current instant, so today passes (its midnight is not after now)
                    // and any later day is rejected.
                    if(now.compareTo(pickedDay) < 0){
                        alert = new AlertClass(getActivity(), "You are not allowed to select future date");
                    }
                    else{
                        // A tag that is neither value leaves both fields unchanged.
                        if (tag.equalsIgnoreCase("FromDate")) {
                            mTxtBeginDate.setText(pickedDate);
                        }

                        if (tag.equalsIgnoreCase("ToDate")) {
                            mTxtEndDate.setText(pickedDate);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        // The picker is shown under "date_dialog", the tag that the lookup above removes on the
        // next call.
        datePickerDialog.show(transaction, "date_dialog");
    }

    private void serviceForGetData() {
        newURL = Constants.API_ONE_URL+"vts/mo_test_old/mobapi/vehicle_list.php?user_id="+mUserID;

        if (Network.isNetworkAvailable(getActivity())) {
            VehicleNameList task = new VehicleNameList();
            // The task copies newURL in its field initialiser, so the URL has to be assigned
            // before this constructor runs, as it is above.
            task.execute();
        } else {
            alert = new AlertClass(getActivity(), "No Network Connection");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.filter_search:
                // Shows the dialog created by Filteralert once the vehicle list has loaded.
                if (dialog != null) {
                    dialog.show();
                }
                break;

            case R.id.btnroutesubmit:
                // vehicleName comes from the spinner listener, and the placeholder entry at
                // position 0 carries the text "Choose Vehicle", so the report is requested only
                // for a real vehicle entry.
                if (!vehicleName.equalsIgnoreCase("Choose Vehicle")) {
                if (Network.isNetworkAvailable(getActivity())) {
                    selectBeginDate = mTxtBeginDate.getText().toString();
                    selectEndDate = mTxtEndDate.getText().toString();
                    // Parse Date in Date here
                    SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
                    Date setSelectBeginDate = new Date();
                    Date setEndDate = new Date();

                    long selectStartMilli = 0L;
                    long selectEndMilli = 0L;

                    try {
                        setSelectBeginDate = format.parse(selectBeginDate);
                        setEndDate = format.parse(selectEndDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    selectStartMilli = setSelectBeginDate.getTime();
                    selectEndMilli = setEndDate.getTime();

                    // Each day is reformatted to "yyyy-MM-dd" to match the date part the report
                    // URL expects.
                    selectBeginDate = DateFormatter.getCurrentDateTime("yyyy-MM-dd", selectStartMilli, null, -1);
                    selectEndDate = DateFormatter.getCurrentDateTime("yyyy-MM-dd", selectEndMilli, null, -1);

                    dialog.dismiss();
                    // After a load has set ArryReturn to "1", the old rows are cleared first, so a
                    // new range replaces the list instead of adding to it.
                    if (ArryReturn == "1") {
                        mArrReportList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // The start time 00:00:00 on the begin day and 23:59:59 on the end day make
                    // both days fully included; the spaces before the times are encoded by the
                    // task.
                    IgnitionReportPostURL = Constants.API_ONE_URL
                            + "vts/mo_test_old/mobapi/ignition_report.php?assets_id="
                            + bbid + "&start_date=" + selectBeginDate + " 00:00:00" + "&end_date=" + selectEndDate+" 23:59:59";

                    // This must come after IgnitionReportPostURL is set, because the task copies
                    // that field when it is constructed.
                    ShowIgnitionReportList taskIgnitionReportList = new ShowIgnitionReportList();
                    taskIgnitionReportList.execute();

                } else {
                    alert = new AlertClass(getActivity(), "No Network Connection");
                    dialog.dismiss();
                } // else for network check
                } else {
                    pDialog.hide();
                    alert = new AlertClass(getActivity(), "Please select a vehicle first");
                }
                break;

            case R.id.btnCancel:
                // Cancel closes the dialog and swaps HomeNewFragment into frame_container, adding
                // the change to the back stack so Back returns here.
                dialog.cancel();
                Fragment fragment = new HomeNewFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                break;
            case R.id.tvroutebegindate:
                showDateDialog("FromDate");
                break;
            case R.id.tvrouteenddate:
                showDateDialog("ToDate");
                break;
        }
    }

    /**
     * Fetches one report for the URL that is current at construction time and appends its rows to
     * mArrReportList on the UI thread.
     */
    private class ShowIgnitionReportList extends AsyncTask<Void, Void, String> {
        private final String LOG_TAG = "ExampleApp";
        private final String IgNISAPI = IgnitionReportPostURL;
        /**
         * Replacing each space with %20 is the only encoding done, so a URL part ending in "
         * 00:00:00" is sent as "%2000:00:00".
         */
        private final String IgnitionURL = IgNISAPI.replaceAll(" ", "%20");

        @Override
        protected String doInBackground(Void... voids) {
            StringBuilder output = new StringBuilder();
            HttpURLConnection connection = null;

            try {
                URL url = new URL(IgnitionURL);
                connection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(
                        connection.getInputStream());

                // Load the results into a StringBuilder
                int read;
                // The body is read in 1024-char chunks until read returns -1, and only the chars
                // actually read are appended each time.
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    output.append(buff, 0, read);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                // Runs on success and on failure, so the connection is released either way.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // On a connection error this is empty or partial text; the JSONObject constructor in
            // onPostExecute then throws and the user is asked to try again.
            return output.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Stored in the shared field, so onPostExecute and the submit handler hide this
            // dialog.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // The response must be an object with a "success" string, and for "true" also a
                // "data" array; any other shape throws and reaches the catch.
                JSONObject response = new JSONObject(result);
                String status = response.getString("success");

                // The status is compared as text, ignoring case; a value other than true or false
                // enters neither branch.
                if (status.equalsIgnoreCase("true")) {
                    JSONArray responseArrayData = response.getJSONArray("data");
                    if (responseArrayData.length() > 0) {
                        for (int i = 0; i < responseArrayData.length(); i++) {
                            JSONObject jobj = responseArrayData.getJSONObject(i);
                            IgnitionReport ignitionReport = new IgnitionReport();
                            // Each field is read with getString, so one row without a key throws
                            // JSONException and the catch clears every row already added.
                            ignitionReport.setAssetsName(jobj.getString("assets_name"));
                            ignitionReport.setDeviceId(jobj.getString("device_id"));
                            ignitionReport.setLatitude(jobj.getString("lat"));
                            ignitionReport.setLongitude(jobj.getString("lng"));
                            ignitionReport.setDateTimeReal(jobj.getString("date_time"));
                            ignitionReport.setAddresLoc(jobj.getString("address"));
                            ignitionReport.setIgnitionStatus(jobj.getString("ignition_status"));
                            mArrReportList.add(ignitionReport);
                            pDialog.hide();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Reocrd Found", Toast.LENGTH_LONG).show();
                    }
                    // Runs whether or not rows came back, and ArryReturn becomes "1" even for an
                    // empty "data" array, so the next submit clears the list.
                    mAdapter.notifyDataSetChanged();
                    ArryReturn = "1";
                    pDialog.hide();
                } else if (status.equalsIgnoreCase("false")) {
                    pDialog.hide();
                    Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                // Clearing keeps the list from showing a partly parsed report.
                mArrReportList.clear();
                mAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the user's vehicles, then builds the filter dialog and its spinner from them.
     */
    private class VehicleNameList extends AsyncTask<Void, Void, String> {
        private final String LOG_TAG = "ExampleApp";
        /**
         * Copied from newURL at construction, so serviceForGetData sets newURL before it creates
         * the task.
         */
        private final String MachineURL = newURL;

        @Override
        protected String doInBackground(Void... voids) {
            StringBuilder output = new StringBuilder();
            HttpURLConnection connection = null;

            try {
                URL url = new URL(MachineURL);
                connection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(
                        connection.getInputStream());

                // Load the results into a StringBuilder
                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    output.append(buff, 0, read);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // As with the report task, a failed connection returns empty or partial text, and the
            // JSON parse in onPostExecute then goes to the catch.
            return output.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONObject response = new JSONObject(result);
                String status = response.getString("success");

                if (status.equalsIgnoreCase("true")) {
                    JSONArray responseArrayData = response.getJSONArray("data");
                    if (responseArrayData.length() > 0) {
                        pDialog.hide();
                        // The dialog is built and shown right away, so a successful vehicle load
                        // opens the filter without a tap on the icon.
                        Filteralert();

                        mArrResponse = responseArrayData;
                        if (mArrResponse.length() > 0) {
                            spinnerList = new ArrayList<String>();
                            mIgnitionSpinner = new ArrayList<IgnitionReportSpinner>();
                            // This entry at position 0 has an empty id and the text that the
                            // submit handler rejects.
                            mIgnitionSpinner.add(new IgnitionReportSpinner("Choose Vehicle",""));
                            for(int i = 0; i < mArrResponse.length(); i++) {

                                JSONObject json = mArrResponse.getJSONObject(i);

                                // mVehicleName and mBbID are fields that survive between rows, so
                                // they are emptied first: a row with an empty or "null" name or id
                                // must not reuse the value from the row before it.
                                mVehicleName = "";
                                mBbID = "";
                                // A JSON null comes back from getString as the text "null", so
                                // both that text and an empty string leave the name or id empty.
                                if (!TextUtils.isEmpty(json.getString("assets_name")) && !json.getString("assets_name").equalsIgnoreCase("null")) {
                                    mVehicleName = json.get("assets_name").toString();
                                }
                                if (!TextUtils.isEmpty(json.getString("id")) && !json.getString("id").equalsIgnoreCase("null")) {
                                    mBbID = json.get("id").toString();
                                }

                                mIgnitionSpinner.add(new IgnitionReportSpinner(mVehicleName,mBbID));
                                // A new adapter is built on every row, holding all entries so far,
                                // so after the last row the spinner shows the placeholder and
                                // every vehicle.
                                mIgnitionReports = new IgnitionPlayBack(getActivity(), android.R.layout.simple_spinner_item);
                                mIgnitionReports.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                mIgnitionReports.addAll(mIgnitionSpinner);
                                mIgnitionReports.notifyDataSetChanged();

                                navVehicleSpinner.setAdapter(mIgnitionReports);
                                navVehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // The selected entry's id and name go into the fragment
                                        // fields that the submit handler reads to build the report
                                        // URL.
                                        IgnitionReportSpinner selected = (IgnitionReportSpinner) parent.getItemAtPosition(position);
                                        bbid = selected.getBoxID();
                                        vehicleName = selected.getVehicleName();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }

                        } else {
                            pDialog.hide();
                            Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // With an empty vehicle list the dialog is never built, so the filter icon
                        // stays inactive.
                        isALertShow = false;
                    }
                        pDialog.hide();
                } else {
                    pDialog.hide();
                }

            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }

    // class for playback spinner
    class IgnitionPlayBack extends ArrayAdapter<IgnitionReportSpinner> {

        public IgnitionPlayBack(Context context, int resource) {
            super(context, resource);
        }

        /**
         * Kept in the row view's tag so a recycled view reuses its TextView without another
         * findViewById.
         */
        private class ViewHolder {
            TextView mSpinnerText;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A new view is inflated only when the spinner has no recycled view to give.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
                holder.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String vehicleName = getItem(position).getVehicleName();
            // getResources here belongs to the outer fragment, so it needs the fragment to be
            // attached when rows are drawn.
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(vehicleName);

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                // The drop-down rows use the platform drop-down layout, while getView uses the
                // plain spinner item layout.
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                holder.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String vehicleName = getItem(position).getVehicleName();
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(vehicleName);

            return convertView;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity title is set each time this view is created, so it shows the ignition
        // report heading while this fragment is on screen.
        getActivity().setTitle(R.string.ignition_on_off_menu);
    }
}

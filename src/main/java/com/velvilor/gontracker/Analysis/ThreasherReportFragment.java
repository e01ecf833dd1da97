/*
 * Shows thresher on/off report rows for one vehicle over a chosen date and time range. When the
 * view is created it reads the user id from default preferences and fetches that user's vehicles
 * in a background task. When the vehicles arrive, the task builds the filter dialog and fills its
 * spinner with a "Choose Vehicle" placeholder plus each vehicle; the spinner's listener records
 * the picked vehicle's id and name. Submitting turns the dialog's date and time text into request
 * strings, builds the report URL and starts a second task, which parses the rows into the list
 * behind the list view. Both tasks share the one progress dialog field.
 */
package com.velvilor.gontracker.Analysis;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.android.datetimepicker1.time.RadialPickerLayout;
import com.android.datetimepicker1.time.TimePickerDialog;
import com.velvilor.gontracker.Adapter.ThreasherReportAdapter;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.IgnitionReportSpinner;
import com.velvilor.gontracker.model.ThreasherReports;
import com.velvilor.gontracker.utils.AlertClass;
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

public class ThreasherReportFragment extends Fragment implements View.OnClickListener {
    private ListView ThreasherListView;
    public ThreasherReportAdapter mAdapter;
    private ProgressDialog pDialog;
    private ImageView FilterCalender;
    AlertClass alert;
    SharedPreferences prefs;
    Dialog dialog;
    String IgnitionReportPostURL, newURL;
    /**
     * Both pickers open at this calendar's current value and write into it, so a picked date stays
     * set while a time is formatted and the reverse.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    TextView mTxtBeginDate, mTxtBeginTime, mTxtEndDate, mTxtEndTime;
    String selectBeginDate, selectEndDate;
    Spinner navVehicleSpinner;
    String beginTime, endTime, bbid, vehicleName;
    String mUserID, mBbID, mVehicleName;
    IgnitionPlayBack mIgnitionReports;
    ArrayList<IgnitionReportSpinner> mIgnitionSpinner;
    ArrayList<String> spinnerList;
    JSONArray mArrResponse = new JSONArray();
    /**
     * Passed to the adapter once in onCreateView and only cleared or appended in place, never
     * replaced, so notifyDataSetChanged is enough to refresh the list.
     */
    public ArrayList<ThreasherReports> mArrReportList = new ArrayList<>();
    boolean isALertShow;
    /**
     * Starts at "2" and becomes "1" after the first report response is handled; submit clears the
     * previous rows only once it is "1".
     */
    String ArryReturn = "2";

    public ThreasherReportFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_ignition_report, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to an empty string when no id is stored; the value goes into the vehicle-list
        // request.
        mUserID = prefs.getString("customer_id", "");
        ThreasherListView = (ListView) rootView.findViewById(R.id.lvIgnitionreport);
        // The adapter is bound to mArrReportList, the same list the report task fills.
        mAdapter = new ThreasherReportAdapter(getActivity(), mArrReportList);
        ThreasherListView.setAdapter(mAdapter);
        FilterCalender = (ImageView) rootView.findViewById(R.id.filter_search);
        // The filter icon reopens the dialog through onClick, but that dialog exists only after
        // the vehicle list has loaded.
        FilterCalender.setOnClickListener(this);
        // The vehicle request starts as soon as the view is built.
        serviceForGetData();
        return rootView;
    }

    // This function is for selecting time and date
    public void Filteralert() {
        // Each call builds a fresh dialog and rebinds every text view and the spinner field to it;
        // the vehicle task calls it before filling the spinner, because the spinner lives in this
        // dialog.
        dialog = new Dialog(getActivity(), R.style.dialog_style);
        Log.e("error", "error in method");
        dialog.setContentView(R.layout.dialog_alert_filter);
        // Full-screen window with a transparent background, so the layout controls all visible
        // framing.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mTxtBeginDate = (TextView) dialog.findViewById(R.id.tvroutebegindate);
        mTxtBeginTime = (TextView) dialog.findViewById(R.id.tvroutebegintime);
        mTxtEndDate = (TextView) dialog.findViewById(R.id.tvrouteenddate);
        mTxtEndTime = (TextView) dialog.findViewById(R.id.tvrouteendtime);
        navVehicleSpinner = (Spinner) dialog.findViewById(R.id.spinnerrouteplay);
        Button btnDateSubmit = (Button) dialog.findViewById(R.id.btnroutesubmit);
        Button btnCanal = (Button) dialog.findViewById(R.id.btnCancel);
        mTxtBeginDate.setOnClickListener(this);
        mTxtBeginTime.setOnClickListener(this);
        mTxtEndDate.setOnClickListener(this);
        mTxtEndTime.setOnClickListener(this);
        btnCanal.setOnClickListener(this);
        btnDateSubmit.setOnClickListener(this);

        Calendar c = Calendar.getInstance();
        // This "MMM dd, yyyy" pattern must match the one submit uses to parse the date fields
        // back.
        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
        String formattedDate = df.format(c.getTime());
        mTxtBeginDate.setText(formattedDate);
        mTxtEndDate.setText(formattedDate);
        // The default range is the whole current day: submit strips spaces, parses with "hh:mmaa"
        // and reformats as "HH:mm", giving "00:00" and "23:59".
        mTxtBeginTime.setText("12:00AM");
        mTxtEndTime.setText("11:59PM");
        // Back presses do not close it, so only Cancel or a submit can dismiss it.
        dialog.setCancelable(false);
        dialog.show();

}

    // Date Time Picker to display dated and time;
    private void showDateDialog(final String whichDate) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // Any earlier picker tagged "date_dialog" is removed in the same transaction, so repeated
        // taps do not stack pickers; addToBackStack lets Back pop the new one.
        Fragment prev = getFragmentManager().findFragmentByTag("date_dialog");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // The picker opens at mCalendar's year, month and day, that is, the last date picked or
        // the current date.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year,
                                          int month, int day) {
                        // update calendar
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        c.set(Calendar.DAY_OF_MONTH, day);

                        mCalendar.set(Calendar.YEAR, year);
                        mCalendar.set(Calendar.MONTH, month);
                        mCalendar.set(Calendar.DAY_OF_MONTH, day);

                        // The picked day is formatted and parsed back, which yields midnight of
                        // that day, and is then compared with the current moment. Picking today
                        // gives midnight earlier than now, so it is accepted; picking tomorrow
                        // gives midnight later than now, so it is rejected.
                        String dateString = DateFormatter.getCurrentDateTime("MMM dd, yyyy", mCalendar.getTimeInMillis(), null, -1);
                        Date date = new Date();
                        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
                        Date pickedDay = null;
                        try {
                            pickedDay = df.parse(dateString);
                            if (date.compareTo(pickedDay) < 0) {
                                // A rejected date leaves both text fields unchanged, but mCalendar
                                // keeps the picked date, so the next picker opens on it.
                                alert = new AlertClass(getActivity(), "You are not allowed to select future date");

                            } else {
                                // whichDate is "FromDate" or "ToDate", as passed from onClick, and
                                // chooses which field receives the text.
                                if (whichDate.equalsIgnoreCase("FromDate")) {
                                    mTxtBeginDate.setText(dateString);
                                }
                                if (whichDate.equalsIgnoreCase("ToDate")) {
                                    mTxtEndDate.setText(dateString);
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();

                        }

                    }
                },
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH)
        );

        datePickerDialog.show(ft, "date_dialog");
    }

    // Time Picker

    private void showTimeDialog(final String whichTime) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // Same remove-then-show pattern as the date picker, keyed on "time_dialog".
        Fragment prev = getFragmentManager().findFragmentByTag("time_dialog");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);


        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
                        // update calendar
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);

                        // update calendar
                        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mCalendar.set(Calendar.MINUTE, minute);
                        // "h:mm a" gives text such as "9:05 PM"; submit strips the space to
                        // "9:05PM", parses it with "hh:mmaa" and reformats it as "21:05". Times
                        // have no future check.
                        String timeString = DateFormatter.getCurrentDateTime("h:mm a", mCalendar.getTimeInMillis(), null, -1);

                        if (whichTime.equalsIgnoreCase("FromTime")) {
                            mTxtBeginTime.setText(timeString);
                        }
                        if (whichTime.equalsIgnoreCase("ToTime")) {
                            mTxtEndTime.setText(timeString);
                        }
                    }
                },
                mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE),
                false,
                1
        );

        timePickerDialog.show(ft, "time_dialog");


    }

    private void serviceForGetData() {
        // Here we call the service to get the vehical name
        newURL = "http://api1.fleet-reports.example/api/claasapi/Live-status?userId=" + mUserID;
        if (Network.isNetworkAvailable(getActivity())) {
            new VehicleNameList().execute();
        } else {
            // Without a network no dialog is ever built, so later taps on the filter icon do
            // nothing.
            alert = new AlertClass(getActivity(), "No Network Connection");
        }
    }

    /**
     * Handles the filter icon and every control in the dialog, switching on the view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvroutebegindate:
                showDateDialog("FromDate");
                break;
            case R.id.tvroutebegintime:

                showTimeDialog("FromTime");
                break;
            case R.id.tvrouteenddate:
                showDateDialog("ToDate");
                break;
            case R.id.tvrouteendtime:
                showTimeDialog("ToTime");
                break;
            case R.id.btnCancel:
                // Cancel only hides the dialog; the same instance, with its earlier entries, is
                // shown again on the next filter tap.
                dialog.cancel();
                break;
            case R.id.filter_search:
                // dialog stays null until the vehicle list has loaded and Filteralert has run.
                if (dialog != null) {
                    dialog.show();
                }
                break;
            case R.id.btnroutesubmit:

                // "Choose Vehicle" is the placeholder entry at position 0; vehicleName and bbid
                // come from the spinner's selection listener.
                if (!(vehicleName.equalsIgnoreCase("Choose Vehicle"))) {
                    if (Network.isNetworkAvailable(getActivity())) {
                        selectBeginDate = mTxtBeginDate.getText().toString();
                        selectEndDate = mTxtEndDate.getText().toString();

                        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
                        // If parsing fails, the current time is used for that end of the range.
                        Date beginDay = new Date();
                        Date endDay = new Date();
                        try {
                            beginDay = format.parse(selectBeginDate);
                            endDay = format.parse(selectEndDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        long begDate = beginDay.getTime();
                        long endDate = endDay.getTime();


                        // The query expects dates as "MM-dd-yyyy", so the display text is parsed
                        // and reformatted.
                        selectBeginDate = DateFormatter.getCurrentDateTime("MM-dd-yyyy", begDate, null, -1);
                        selectEndDate = DateFormatter.getCurrentDateTime("MM-dd-yyyy", endDate, null, -1);

                        // Removing spaces gives the picker's "h:mm a" text and the "12:00AM"
                        // default one shape, so "hh:mmaa" parses both.
                        beginTime = mTxtBeginTime.getText().toString().replace(" ", "");
                        endTime = mTxtEndTime.getText().toString().replace(" ", "");

                        SimpleDateFormat df = new SimpleDateFormat("hh:mmaa");
                        Date beginClock = null;
                        try {
                            beginClock = df.parse(beginTime);
                            Date endClock = df.parse(endTime);
                            SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
                            beginTime = hourFormat.format(beginClock);
                            endTime = hourFormat.format(endClock);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // dismiss, unlike cancel above, closes the dialog before the report
                        // request starts.
                        dialog.dismiss();

                        // Once a report has been shown, its rows are cleared so the new response
                        // replaces them instead of adding to them.
                        if (ArryReturn == "1") {
                            mArrReportList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // Each date and its time are joined by an encoded space, and the vehicle
                        // is sent as bbid from the spinner selection.
                        IgnitionReportPostURL = "http://api1.fleet-reports.example/api/ClaasAPI/Thresher-report?begindate=" + selectBeginDate
                                + "%20" + beginTime + "&enddate=" + selectEndDate + "%20" + endTime + "&vehicleid=" + bbid;
                        new ShowThreasherReportList().execute();
                    } else {
                        alert = new AlertClass(getActivity(), "No Network Connection");
                        dialog.dismiss();
                    }
                } else {
                    // With only the placeholder selected, the filter dialog stays open so a
                    // vehicle can be picked, and the progress dialog from an earlier task is
                    // hidden.
                    pDialog.hide();
                    alert = new AlertClass(getActivity(), "Please select a vehicle first");
                }

                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set on the host activity each time this view is created.
        getActivity().setTitle("Thresher Report");
    }

    // Service Class to fill the list View with the data in JSON String;

    private class ShowThreasherReportList extends AsyncTask<Void, Void, String> {
        private final String LOG_TAG = "ExampleApp";
        /**
         * The URL is copied when the task is constructed, so later submits do not change a running
         * request; any remaining spaces are encoded as "%20".
         */
        private final String IgNISAPI = IgnitionReportPostURL;
        private final String IgnitionURL = IgNISAPI.replaceAll(" ", "%20");

        @Override
        protected String doInBackground(Void... params) {
            // Reads the whole body in 1024-character chunks. After an IOException the text read so
            // far is returned, possibly empty, and its parse then fails in onPostExecute.
            StringBuilder responseString = new StringBuilder();

            HttpURLConnection urlConnection = null;
            try {

                URL url = new URL(IgnitionURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

                // Load the input stream into a string
                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    responseString.append(buff, 0, read);
                }

            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    // Disconnecting in finally releases the connection on both success and
                    // failure.
                    urlConnection.disconnect();
                }
            }

            return responseString.toString();
        }

        protected void onPreExecute() {
            super.onPreExecute();

            // Each run creates a new progress dialog and stores it in the shared field, replacing
            // any earlier one.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);

            pDialog.show();


        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // The response must be an object holding the array "objACReport"; each element
                // needs every key read below, because getString throws when a key is missing.
                JSONObject responseArr = new JSONObject(result);
                JSONArray response = responseArr.getJSONArray("objACReport");


                if (response.length() > 0) {


                    for (int i = 0; i < response.length(); i++) {
                        JSONObject reportObject = response.getJSONObject(i);
                        ThreasherReports threasherReport = new ThreasherReports();
                        threasherReport.setSerialNumber(reportObject.getString("SNO"));
                        threasherReport.setMachineName(reportObject.getString("VehicleName"));
                        threasherReport.setMachineSrNumber(reportObject.getString("MachineSrNo"));
                        threasherReport.setMachDateTime(reportObject.getString("ThresherTime"));
                        threasherReport.setTriggerType(reportObject.getString("TriggerType"));
                        threasherReport.setStatus(reportObject.getString("ThresherStatus"));
                        threasherReport.setOnDuration(reportObject.getString("OnTime"));
                        threasherReport.setOffDuration(reportObject.getString("OffTime"));
                        threasherReport.setLocation(reportObject.getString("Location"));
                        threasherReport.setOnThreDuration(reportObject.getString("OnDuration"));
                        threasherReport.setOffThreDuration(reportObject.getString("OffDuration"));


                        // Rows are appended to mArrReportList, so earlier rows remain unless
                        // submit cleared them first.
                        mArrReportList.add(threasherReport);
                        pDialog.hide();
                    }
                } else {
                    // An empty array shows a toast, but the adapter is still notified and
                    // ArryReturn is still set to "1".
                    Toast.makeText(getActivity(), "No Reocrd Found", Toast.LENGTH_LONG).show();
                }

                mAdapter.notifyDataSetChanged();
                // From now on, submit clears the old rows before each new request.
                ArryReturn="1";
                pDialog.hide();
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                // On any JSON error the whole list is emptied, including rows already added during
                // this pass.
                mArrReportList.clear();
                mAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Spinner adapter that shows each entry's vehicle name in the primary dark color. It uses one
     * layout for the closed spinner and another for the drop-down.
     */
    class IgnitionPlayBack extends ArrayAdapter<IgnitionReportSpinner> {

        public IgnitionPlayBack(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new view and holder are made only when there is no recycled view; a recycled view
            // reuses its holder through the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.getContext())
                        .inflate(android.R.layout.simple_spinner_item,
                                parent,
                                false);
                holder.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the vehicle name is shown; the box id stays on the item for the selection
            // listener.
            final String item = getItem(position).getVehicleName();
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            // Now just call setText on TextView.
            holder.mSpinnerText.setText(item);

            return convertView;
        }

        @Override
        public View getDropDownView(int position,
                                    View convertView,
                                    ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                // The drop-down rows use the platform's drop-down item layout, with the same
                // holder reuse as getView.
                convertView = LayoutInflater.from(this.getContext())
                        .inflate(android.R.layout.simple_spinner_dropdown_item,
                                parent,
                                false);
                holder.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            final String item = getItem(position).getVehicleName();
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

            holder.mSpinnerText.setText(item);

            return convertView;
        }

        /**
         * Caches the row's text view so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView mSpinnerText;
        }
    }


    private class VehicleNameList extends AsyncTask<Void, Void, String> {

        private final String LOG_TAG = "ExampleApp";
        /**
         * Copies newURL at construction, which is why serviceForGetData sets it before execute.
         */
        private final String IgnitionURL = newURL;

        @Override
        protected String doInBackground(Void... params) {
            StringBuilder responseString = new StringBuilder();

            HttpURLConnection urlConnection = null;
            try {

                URL url = new URL(IgnitionURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

                // Load the input stream into a string
                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    responseString.append(buff, 0, read);
                }

            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return responseString.toString();
        }

        protected void onPreExecute() {
            super.onPreExecute();


            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Expects a top-level JSON array. An empty array builds no dialog, so the filter
                // icon stays inert.
                JSONArray response = new JSONArray(result);
                if (response.length() > 0) {
                    // The dialog must exist before the loop below, because navVehicleSpinner is
                    // looked up inside it.
                    Filteralert();
                    mArrResponse = response;

                    if (mArrResponse.length() > 0) {
                        spinnerList = new ArrayList<>();
                        mIgnitionSpinner = new ArrayList<IgnitionReportSpinner>();

                        // Placeholder entry with an empty box id, kept at index 0 ahead of the
                        // vehicles.
                        mIgnitionSpinner.add(new IgnitionReportSpinner("Choose Vehicle", ""));
                        for (int i = 0; i < mArrResponse.length(); i++) {
                            JSONObject vehicleObject = mArrResponse.getJSONObject(i);
                            mVehicleName = "";
                            mBbID = "";

                            // An empty value and the text "null" both map to an empty string.
                            // org.json's getString returns "null" for a JSON null, so a vehicle
                            // with no name still gets an entry.
                            if ((!(TextUtils.isEmpty(vehicleObject.getString("VehicleName")))) && !(vehicleObject.getString("VehicleName")).equalsIgnoreCase("null")) {
                                mVehicleName = vehicleObject.get("VehicleName").toString();
                            }
                            if ((!(TextUtils.isEmpty(vehicleObject.getString("BBID")))) && !(vehicleObject.getString("BBID")).equalsIgnoreCase("null")) {
                                mBbID = vehicleObject.get("BBID").toString();
                            }

                            mIgnitionSpinner.add(new IgnitionReportSpinner(mVehicleName, mBbID));
                            // The adapter is rebuilt from the full list gathered so far on every
                            // pass, so after the last pass the spinner holds the placeholder
                            // followed by each vehicle in response order.
                            mIgnitionReports = new IgnitionPlayBack(getActivity(), android.R.layout.simple_spinner_item);
                            mIgnitionReports.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mIgnitionReports.addAll(mIgnitionSpinner);
                            mIgnitionReports.notifyDataSetChanged();
                            navVehicleSpinner.setAdapter(mIgnitionReports);
                            navVehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Selection stores the entry's box id and name in fields that
                                    // the submit handler reads.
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
                        Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    isALertShow = false;
                }
                // The progress dialog is hidden whether or not any vehicles came back.
                pDialog.hide();
            } catch (JSONException e) {
                // On a parse failure no dialog or spinner is built, and only a toast is shown.
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }
}

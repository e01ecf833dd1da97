/*
 * Loads the customer's vehicles and, once they arrive, builds a filter dialog with date and time
 * pickers and a vehicle spinner. It then fetches engine on/off records for the chosen vehicle and
 * time range into a list. Control runs from onCreateView to serviceForGetData to the
 * VehicleNameList task, whose result builds the dialog through Filteralert. The dialog's submit
 * button in onClick builds the report URL and starts ShowEnginerReportList, which parses the rows
 * into mArrReportList for mAdapter. Steps share state through fields: URLs are written before a
 * task is created, the spinner listener writes bbid and vehicleName, and both tasks reuse pDialog.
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
import com.android.datetimepicker1.time.RadialPickerLayout;
import com.android.datetimepicker1.time.TimePickerDialog;
import com.velvilor.gontracker.Adapter.EngineReportAdapter;
import com.velvilor.gontracker.Fragment.HomeNewFragment;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.IgnitionReportSpinner;
import com.velvilor.gontracker.model.EngineReports;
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

/**
 * Serves as the click listener for the filter icon and for every clickable view in the filter
 * dialog, so onClick dispatches on view id.
 */
public class EngineReportFragment extends Fragment implements View.OnClickListener {

    /**
     * These views belong to the filter dialog, so they stay null until Filteralert runs after the
     * vehicle list has loaded.
     */
    TextView mTxtBeginDate, mTxtBeginTime, mTxtEndDate, mTxtEndTime;
    Spinner navVehicleSpinner;
    JSONArray mArrResponse = new JSONArray();
    private ImageView FilterCalender;
    String mUserID;
    SharedPreferences prefs;
    /**
     * The spinner listener sets bbid and vehicleName, and submit reads them. mVehicleName and
     * mBbID are only scratch values used while each vehicle row is parsed.
     */
    String bbid, mVehicleName, mBbID, vehicleName;
    IgnitionPlayBack mIgnitionReports;
    ArrayList<IgnitionReportSpinner> mIgnitionSpinner;
    ArrayList<String> spinnerList;
    Dialog dialog;
    String selectBeginDate, selectEndDate;
    /**
     * VehicleNameList copies this field in a field initializer, so it must be assigned before the
     * task object is constructed.
     */
    String newURL;
    AlertClass alert;
    private ProgressDialog pDialog;
    String beginTime, endTime;
    /**
     * ShowEnginerReportList copies this value when it is constructed, so changing it later does
     * not affect a task that is already running.
     */
    String IgnitionReportPostURL;
    public EngineReportAdapter mAdapter;
    private ListView EngineListView;
    /**
     * Both pickers read their initial values from this calendar and write back only their own
     * fields. The date dialog sets year, month and day, and the time dialog sets hour and minute,
     * so each picker opens at the last value chosen.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    public ArrayList<EngineReports> mArrReportList = new ArrayList<EngineReports>();
    /**
     * Starts as "2" and becomes "1" after the first report response is processed. From then on,
     * submit clears the previous rows before loading new ones.
     */
    String ArryReturn = "2";
    boolean isALertShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ignition_report, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // If the preference is absent, the request is sent with an empty userId.
        mUserID = prefs.getString("customer_id", "");
        EngineListView = (ListView) view.findViewById(R.id.lvIgnitionreport);
        // The adapter is given mArrReportList, and the report task later adds to and clears that
        // same list before calling notifyDataSetChanged.
        mAdapter = new EngineReportAdapter(getActivity(), mArrReportList);
        EngineListView.setAdapter(mAdapter);
        FilterCalender = (ImageView) view.findViewById(R.id.filter_search);
        FilterCalender.setOnClickListener(this);
        // The filter dialog is created only when this load returns a non-empty array. Until then
        // the filter icon does nothing, because onClick checks dialog for null.
        serviceForGetData();
        return view;
    }


    /**
     * Creates a fresh dialog on each call and rebinds the five dialog view fields to it. The range
     * defaults to today, from midnight to 11:59 PM. Because the dialog is not cancelable, it can
     * only be closed with Cancel or Submit.
     */
    public void Filteralert() {

        dialog = new Dialog(getActivity(), R.style.dialog_style);
        Log.e("error", "error in method");
        dialog.setContentView(R.layout.dialog_alert_filter);
        // Full-screen window with a transparent background, so the layout itself draws the visible
        // panel.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTxtBeginDate = (TextView) dialog.findViewById(R.id.tvroutebegindate);
        mTxtBeginTime = (TextView) dialog.findViewById(R.id.tvroutebegintime);
        mTxtEndDate = (TextView) dialog.findViewById(R.id.tvrouteenddate);
        mTxtEndTime = (TextView) dialog.findViewById(R.id.tvrouteendtime);
        navVehicleSpinner = (Spinner) dialog.findViewById(R.id.spinnerrouteplay);
        Button mBtnChooseRoute = (Button) dialog.findViewById(R.id.btnroutesubmit);
        Button mBtnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        mTxtBeginDate.setOnClickListener(this);
        mTxtBeginTime.setOnClickListener(this);
        mTxtEndDate.setOnClickListener(this);
        mTxtEndTime.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnChooseRoute.setOnClickListener(this);


        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        String formattedDate = dateFormat.format(c.getTime());
        mTxtBeginDate.setText(formattedDate);
        mTxtEndDate.setText(formattedDate);
        // These defaults have no space before AM/PM, while picked times do. Submit strips spaces
        // so that both forms parse with "hh:mmaa".
        mTxtBeginTime.setText("12:00AM");
        mTxtEndTime.setText("11:59PM");
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The key "FromDate" or "ToDate" chooses which label receives the date. Any earlier
     * "date_dialog" is removed in the same transaction, so only one picker is shown at a time.
     */
    private void showDateDialog(final String key) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("date_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DatePickerDialog
                .newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, monthOfYear);
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Storing the date in the shared calendar keeps it as the next picker's
                        // starting date and leaves the hour and minute untouched.
                        mCalendar.set(Calendar.YEAR, year);
                        mCalendar.set(Calendar.MONTH, monthOfYear);
                        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The pattern passed here matches the one Filteralert uses and the one
                        // submit parses, so the label text round-trips.
                        String myDate = DateFormatter.getCurrentDateTime("MMM dd, yyyy", mCalendar.getTimeInMillis(), null, -1);
                        Date currentDate = new Date();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
                        try {
                            // The label parses back to midnight of the picked day. For today,
                            // midnight is earlier than now, so the date is accepted. For tomorrow,
                            // midnight is later than now, so only the alert is raised and the
                            // label keeps its old text.
                            if (currentDate.compareTo(simpleDateFormat.parse(myDate)) < 0) {
                                alert = new AlertClass(getActivity(), "You are not allowed to select future date");
                            } else {
                                if (key.equalsIgnoreCase("FromDate")) {
                                    mTxtBeginDate.setText(myDate);
                                }

                                if (key.equalsIgnoreCase("ToDate")) {
                                    mTxtEndDate.setText(myDate);
                                }
                            }
                        } catch (ParseException e) {
                            // If parsing fails, neither label changes.
                            e.printStackTrace();
                        }
                    }
                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH)).show(ft, "date_dialog");

    }

    /**
     * Works like showDateDialog with the "time_dialog" tag and the keys "FromTime" or "ToTime".
     * Only hour and minute go into the shared calendar.
     */
    private void showTimeDialog(final String key) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("time_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mCalendar.set(Calendar.MINUTE, minute);

                // The "h:mm a" pattern yields text such as "3:05 PM", which submit later turns
                // into "3:05PM" before parsing.
                String time = DateFormatter.getCurrentDateTime("h:mm a", mCalendar.getTimeInMillis(), null, -1);
                if (key.equalsIgnoreCase("FromTime")) {
                    mTxtBeginTime.setText(time);
                }
                if (key.equalsIgnoreCase("ToTime")) {
                    mTxtEndTime.setText(time);
                }
            }
        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE),
                false, 1).show(ft, "time_dialog");
    }

    /**
     * Spinner adapter that shows each IgnitionReportSpinner's vehicle name in colorPrimaryDark, in
     * both the closed view and the drop-down view.
     */
    class IgnitionPlayBack extends ArrayAdapter<IgnitionReportSpinner> {
        public IgnitionPlayBack(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // A new row is inflated only when no recycled view is supplied. Its TextView is cached
            // in the tag so reused rows skip findViewById.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
                holder.mSpinnerText = (TextView) view.findViewById(android.R.id.text1);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            IgnitionReportSpinner item = getItem(position);
            String text = item.getVehicleName();
            // ArrayAdapter has no getResources, so this call resolves to the enclosing Fragment's
            // and needs the fragment to be attached.
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(text);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                holder.mSpinnerText = (TextView) view.findViewById(android.R.id.text1);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            IgnitionReportSpinner item = getItem(position);
            String text = item.getVehicleName();
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(text);
            return view;
        }

        /**
         * Holds the single TextView of a spinner row.
         */
        private class ViewHolder {
            TextView mSpinnerText;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Engine Report");
    }

    /**
     * Sets newURL before creating the task because the task copies it during construction.
     */
    private void serviceForGetData() {
        newURL = "http://api1.fleet-service.example/api/claasapi/Live-status?userId=" + mUserID;
        if (Network.isNetworkAvailable(getActivity())) {
            new VehicleNameList().execute();
        } else {
            // Without a network, only the AlertClass message is created. No request is made and no
            // dialog is built.
            alert = new AlertClass(getActivity(), "No Network Connection");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_search:
                // dialog stays null until a non-empty vehicle list has loaded, so taps before that
                // are ignored.
                if (dialog != null) {
                    dialog.show();
                }
                break;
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
            case R.id.btnroutesubmit:
                // "Choose Vehicle" is the placeholder first row, which has an empty box id. A real
                // vehicle must be selected before a report is requested.
                if (!vehicleName.equalsIgnoreCase("Choose Vehicle")) {
                    if (Network.isNetworkAvailable(getActivity())) {
                        selectBeginDate = mTxtBeginDate.getText().toString();
                        selectEndDate = mTxtEndDate.getText().toString();
                        // Converts the "MMM dd, yyyy" labels into the "MM-dd-yyyy" form placed in
                        // the request.
                        SimpleDateFormat sdfSource = new SimpleDateFormat("MMM dd, yyyy");
                        // If a label fails to parse, these defaults stay in place, so the current
                        // day is sent.
                        Date beginDay = new Date();
                        Date endDay = new Date();
                        try {
                            beginDay = sdfSource.parse(selectBeginDate);
                            endDay = sdfSource.parse(selectEndDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        long fromTime = beginDay.getTime();
                        long toTime = endDay.getTime();
                        selectBeginDate = DateFormatter.getCurrentDateTime("MM-dd-yyyy", fromTime, null, -1);
                        selectEndDate = DateFormatter.getCurrentDateTime("MM-dd-yyyy", toTime, null, -1);

                        // Times are normalised to 24-hour form. "3:05 PM" becomes "3:05PM", which
                        // parses and formats as "15:05". The defaults "12:00AM" and "11:59PM"
                        // become "00:00" and "23:59". If parsing fails, the space-stripped 12-hour
                        // text is sent unchanged.
                        beginTime = mTxtBeginTime.getText().toString().replace(" ", "");
                        endTime = mTxtEndTime.getText().toString().replace(" ", "");

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mmaa");

                        try {
                            Date beginClock = simpleDateFormat.parse(beginTime);
                            Date endClock = simpleDateFormat.parse(endTime);
                            simpleDateFormat = new SimpleDateFormat("HH:mm");
                            beginTime = simpleDateFormat.format(beginClock);
                            endTime = simpleDateFormat.format(endClock);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Dismissing rather than recreating the dialog lets the filter icon show
                        // it again with the same selections.
                        dialog.dismiss();
                        // After a first load, earlier rows are cleared so a new search replaces
                        // them instead of appending.
                        if (ArryReturn == "1") {

                            mArrReportList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // Date and time are joined with an encoded space. The task encodes any
                        // other spaces in the URL before connecting.
                        IgnitionReportPostURL = "http://api1.fleet-service.example/api/ClaasAPI/Engine-Working?begindate=" + selectBeginDate + "%20" + beginTime + "&enddate=" + selectEndDate + "%20" + endTime + "&vehicleid=" + bbid;
                        new ShowEnginerReportList().execute();
                    } else {
                        alert = new AlertClass(getActivity(), "No Network Connection");
                        dialog.dismiss();
                    }
                } else {
                    pDialog.hide();
                    alert = new AlertClass(getActivity(), "Please select a vehicle first");
                }
                break;
            // Cancel closes the dialog and swaps this fragment for HomeNewFragment in
            // frame_container, with the swap added to the back stack so Back returns here.
            case R.id.btnCancel:
                dialog.cancel();
                HomeNewFragment homeNewFragment = new HomeNewFragment();
                FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, homeNewFragment);
                mFragmentTransaction.addToBackStack(null);
                mFragmentTransaction.commit();
                break;
        }
    }

    /**
     * Runs a GET for the engine report, reads the whole body as text, then turns each record into
     * an EngineReports row on the UI thread.
     */
    private class ShowEnginerReportList extends AsyncTask<Void, Void, String> {

        private final String LOG_TAG = "ExampleApp";
        private final String IgNISAPI = IgnitionReportPostURL;
        /**
         * Encodes spaces as %20. For example, "a b" becomes "a%20b".
         */
        private final String IgnitionURL = IgNISAPI.replaceAll(" ", "%20");

        @Override
        protected String doInBackground(Void... voids) {
            // The body is read in chunks of 1024 characters. On an IOException, whatever was read
            // so far (often nothing) is returned. An empty or partial body then fails JSON parsing
            // in onPostExecute.
            HttpURLConnection urlConnection = null;
            StringBuilder buffer = new StringBuilder();
            try {
                URL url = new URL(IgnitionURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader streamReader = new InputStreamReader(urlConnection.getInputStream());
                char[] charBuffer = new char[1024];
                int charRead = 0;
                while ((charRead = streamReader.read(charBuffer)) != -1) {
                    buffer.append(charBuffer, 0, charRead);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return buffer.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new progress dialog replaces the pDialog reference on each run. The same field is
            // hidden on every exit path of onPostExecute.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // The body must be a JSON object with an "engModel" array of objects. getString
                // throws if any listed key is missing, which sends control to the catch block.
                JSONObject VehicleObject = new JSONObject(s);
                JSONArray VehicleArray = VehicleObject.getJSONArray("engModel");
                if (VehicleArray.length() > 0) {
                    for (int i = 0; i < VehicleArray.length(); i++) {
                        JSONObject VehicleServiceObj = VehicleArray.getJSONObject(i);
                        EngineReports engineReport = new EngineReports();
                        engineReport.setSerialNumber(VehicleServiceObj.getString("SNO"));
                        engineReport.setMachineName(VehicleServiceObj.getString("VehicleName"));
                        engineReport.setMachineSrNumber(VehicleServiceObj.getString("MachineSrNo"));
                        engineReport.setMachDateTime(VehicleServiceObj.getString("EngineTime"));
                        engineReport.setTriggerType(VehicleServiceObj.getString("TriggerType"));
                        engineReport.setStatus(VehicleServiceObj.getString("EngineStatus"));
                        engineReport.setOnDuration(VehicleServiceObj.getString("OnTime"));
                        engineReport.setOffDuration(VehicleServiceObj.getString("OffTime"));
                        engineReport.setLocation(VehicleServiceObj.getString("Location"));
                        engineReport.setOnEnggDuration(VehicleServiceObj.getString("OnDuration"));
                        engineReport.setOffEnggDuration(VehicleServiceObj.getString("OffDuration"));
                        // Rows are only appended here. Clearing old results depends on the
                        // ArryReturn check in onClick.
                        mArrReportList.add(engineReport);
                        pDialog.hide();
                    }
                } else {
                    // An empty result still marks ArryReturn as "1" below, so the next search
                    // clears the list first.
                    Toast.makeText(getActivity(), "No Reocrd Found", Toast.LENGTH_LONG).show();
                }
                mAdapter.notifyDataSetChanged();
                ArryReturn = "1";
                pDialog.hide();
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                // Any parse failure clears every row, including rows already added from this
                // response, so a partial report is never shown.
                mArrReportList.clear();
                mAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the customer's vehicles as a top-level JSON array of objects with VehicleName and
     * BBID keys, then fills the dialog's spinner.
     */
    private class VehicleNameList extends AsyncTask<Void, Void, String> {

        private final String LOG_TAG = "ExampleApp";

        /**
         * Captures newURL when the task is constructed.
         */
        private final String IgnitionURL = newURL;

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            StringBuilder buffer = new StringBuilder();
            try {
                URL url = new URL(IgnitionURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader streamReader = new InputStreamReader(urlConnection.getInputStream());
                char[] charBuffer = new char[1024];
                int charRead = 0;
                while ((charRead = streamReader.read(charBuffer)) != -1) {
                    buffer.append(charBuffer, 0, charRead);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return buffer.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // A body that is not a JSON array, including an empty body after a network error,
                // raises JSONException. In that case the dialog is never built.
                JSONArray VehicleArray = new JSONArray(s);
                if (VehicleArray.length() > 0) {
                    // The dialog is built first so that navVehicleSpinner exists before an adapter
                    // is set on it. Filteralert also shows the dialog right away.
                    Filteralert();
                    mArrResponse = VehicleArray;
                    if (mArrResponse.length() > 0) {
                        spinnerList = new ArrayList<String>();
                        mIgnitionSpinner = new ArrayList<IgnitionReportSpinner>();
                        // The placeholder row goes first with an empty box id, so spinner position
                        // 0 always means that no vehicle has been chosen.
                        mIgnitionSpinner.add(new IgnitionReportSpinner("Choose Vehicle", ""));
                        for (int i = 0; i < mArrResponse.length(); i++) {
                            JSONObject vehicleObject = mArrResponse.getJSONObject(i);
                            mVehicleName = "";
                            mBbID = "";
                            // An empty value or the literal text "null" leaves the name as "", and
                            // likewise for BBID below.
                            if ((!TextUtils.isEmpty(vehicleObject.getString("VehicleName"))) && (!vehicleObject.getString("VehicleName").equalsIgnoreCase("null"))) {
                                mVehicleName = vehicleObject.get("VehicleName").toString();
                            }
                            if ((!TextUtils.isEmpty(vehicleObject.getString("BBID"))) && (!vehicleObject.getString("BBID").equalsIgnoreCase("null"))) {
                                mBbID = vehicleObject.get("BBID").toString();
                            }

                            mIgnitionSpinner.add(new IgnitionReportSpinner(mVehicleName, mBbID));
                            // This runs inside the loop, so the adapter and listener are rebuilt
                            // once per vehicle. The set made on the last pass holds the
                            // placeholder plus every vehicle.
                            mIgnitionReports = new IgnitionPlayBack(getActivity(), android.R.layout.simple_spinner_item);
                            mIgnitionReports.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mIgnitionReports.addAll(mIgnitionSpinner);
                            mIgnitionReports.notifyDataSetChanged();
                            navVehicleSpinner.setAdapter(mIgnitionReports);
                            // A selection records the box id and name that submit uses. Selecting
                            // the placeholder sets vehicleName to "Choose Vehicle", which submit
                            // rejects.
                            navVehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    IgnitionReportSpinner item = (IgnitionReportSpinner) adapterView.getItemAtPosition(i);
                                    bbid = item.getBoxID();
                                    vehicleName = item.getVehicleName();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    } else {
                        Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty vehicle array builds no dialog and shows no message, so the filter
                    // icon stays inactive.
                    isALertShow = false;

                }
                pDialog.hide();

            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }

        }
    }
}

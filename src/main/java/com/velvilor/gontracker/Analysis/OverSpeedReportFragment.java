/*
 * Shows an over-speed report for one chosen vehicle over a chosen range of days. On view creation
 * it reads the customer id from the default shared preferences and loads the vehicle list in the
 * background. When that list arrives, it builds a filter dialog whose spinner holds a placeholder
 * and then each vehicle; the spinner's selection sets the id, name and speed limit that submit
 * uses. Submitting turns the two date labels into a query URL, and a second background task
 * appends each returned row to the list behind the ListView adapter. Both tasks share one progress
 * dialog field, and each copies its URL field when it is constructed, so that field must be set
 * first.
 */
package com.velvilor.gontracker.Analysis;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker1.date.DatePickerDialog;
import com.velvilor.gontracker.Adapter.OverSpeedReportAdapter;
import com.velvilor.gontracker.Fragment.HomeNewFragment;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.OverSpeedRepports;
import com.velvilor.gontracker.list.OverspeedReportSpinner;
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

public class OverSpeedReportFragment extends Fragment implements View.OnClickListener {

    /**
     * Starts as "2" and becomes "1" once a report response has status "true". From then on, each
     * submit empties the list before its request, so a new range replaces the shown rows instead
     * of adding to them.
     */
    String ArryReturn = "2";
    private ListView OverSpeedListView;
    private ImageView FilterCalender;
    SharedPreferences prefs;
    String mUserID;
    public OverSpeedReportAdapter mAdapter;
    /**
     * Backs mAdapter directly. Rows are added only by ShowOverSpeedReportList and removed only on
     * a later submit or a report parse error, and each change is followed by notifyDataSetChanged.
     */
    public ArrayList<OverSpeedRepports> mArrReportList = new ArrayList<>();
    /**
     * newURL feeds VehicleNameList. mVehicleName, mBbID and mSpeed are scratch values used while
     * the spinner is filled. vehicleName, bbid and maxSpeed hold the current spinner selection
     * that submit reads.
     */
    String newURL, vehicleName, mVehicleName, mBbID, bbid, mSpeed, maxSpeed;
    AlertClass alert;
    Spinner navVehicleSpinner;
    IgnitionPlayBack mIgnitionReports;
    /**
     * Shared by both tasks: each onPreExecute replaces it with a new dialog, and the result
     * handlers hide whichever dialog is current.
     */
    private ProgressDialog pDialog;
    JSONArray mArrResponse = new JSONArray();
    ArrayList<OverspeedReportSpinner> mIgnitionSpinner;
    ArrayList<String> spinnerList;
    boolean isALertShow;
    Dialog dialogDaily;
    TextView mTxtBeginDate, mTxtEndDate;
    /**
     * DailyReportPostURL must be assigned before ShowOverSpeedReportList is constructed, because
     * that task copies it into its own field.
     */
    String selectBeginDate, selectEndDate, DailyReportPostURL;
    /**
     * Keeps the last picked day, so each date picker opens on it, whether it was opened for the
     * begin date or the end date.
     */
    private final Calendar mCalendar = Calendar.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The adapter is attached to the shared list before any data arrives, and the vehicle list
        // loads at once. A missing customer id becomes an empty string, which still goes into the
        // request.
        View view = inflater.inflate(R.layout.activity_overspeed_report, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserID = prefs.getString("customer_id", "");


        OverSpeedListView = (ListView) view.findViewById(R.id.lvOverspedreport);
        mAdapter = new OverSpeedReportAdapter(getActivity(), mArrReportList);
        OverSpeedListView.setAdapter(mAdapter);

        FilterCalender = (ImageView) view.findViewById(R.id.filter_search);
        FilterCalender.setOnClickListener(this);


        serviceForGetData();

        return view;


    }

    /**
     * Starts VehicleNameList only when Network reports a connection. Otherwise only an alert
     * appears and no filter dialog is ever built, so the filter icon then does nothing.
     */
    private void serviceForGetData() {

        newURL = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/vehicle_list.php?user_id=" + mUserID;

        if (Network.isNetworkAvailable(getActivity())) {
            new VehicleNameList().execute();
        } else {
            alert = new AlertClass(getActivity(), "No Network Connection");

        }

    }


    /**
     * Builds the full-screen, transparent, non-cancelable filter dialog and stores its date labels
     * and spinner in fields. All four controls go to onClick, and both labels start at today in
     * "MMM dd, yyyy" form, the same pattern submit parses back. VehicleNameList calls this before
     * it fills the spinner, and the filling needs navVehicleSpinner to exist.
     */
    public void Filteralert() {


        dialogDaily = new Dialog(getActivity(), R.style.dialog_style);
        Log.e("error", "error in method");
        dialogDaily.setContentView(R.layout.dialog_alert_daily);
        dialogDaily.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogDaily.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mTxtBeginDate = (TextView) dialogDaily.findViewById(R.id.tvroutebegindate);
        mTxtEndDate = (TextView) dialogDaily.findViewById(R.id.tvrouteenddate);
        navVehicleSpinner = (Spinner) dialogDaily.findViewById(R.id.spinnerrouteplay);

        Button btnSubmit = (Button) dialogDaily.findViewById(R.id.btnroutesubmit);
        Button btnCancel = (Button) dialogDaily.findViewById(R.id.btnCancel);
        mTxtBeginDate.setOnClickListener(this);
        mTxtEndDate.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        String currentDateandTime = sdf.format(cal.getTime());
        mTxtBeginDate.setText(currentDateandTime);
        mTxtEndDate.setText(currentDateandTime);

        dialogDaily.setCancelable(false);
        dialogDaily.show();


    }


    /**
     * Handles the filter dialog's controls and the filter icon, chosen by view id.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnCancel:

                // Cancel does more than close the dialog: it leaves this screen by putting the
                // home fragment in the frame container. The back stack entry lets Back return
                // here.
                dialogDaily.cancel();
                HomeNewFragment homeNewFragment = new HomeNewFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, homeNewFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                break;

            case R.id.tvroutebegindate:

                showDateDialog("FromDate");
                break;

            case R.id.tvrouteenddate:
                showDateDialog("ToDate");

                break;

            case R.id.btnroutesubmit:

                // The placeholder at spinner position 0 carries this name, so this branch refuses
                // a submit while the placeholder is selected.
                if (!vehicleName.equalsIgnoreCase("Choose Vehicle")) {

                    if (Network.isNetworkAvailable(getActivity())) {

                        selectBeginDate = mTxtBeginDate.getText().toString();
                        selectEndDate = mTxtEndDate.getText().toString();

                        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
                        Date endDay = new Date();
                        Date beginDay = new Date();
                        try {
                            beginDay = formatter.parse(selectBeginDate);
                            endDay = formatter.parse(selectEndDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        long beginDate = beginDay.getTime();
                        long endDate = endDay.getTime();

                        // This converts the dialog's "MMM dd, yyyy" text into the "yyyy-MM-dd"
                        // form used in the query. If parsing failed above, beginDay and endDay still
                        // hold the current time, so the range falls back to today.
                        selectBeginDate = DateFormatter.getCurrentDateTime("yyyy-MM-dd", beginDate, null, -1);
                        selectEndDate = DateFormatter.getCurrentDateTime("yyyy-MM-dd", endDate, null, -1);

                        dialogDaily.dismiss();

                        // True only after an earlier report response, so the rows from that range
                        // are cleared before the new request.
                        if(ArryReturn == "1"){

                            mArrReportList.clear();
                            mAdapter.notifyDataSetChanged();

                        }
                        // The range covers whole days, from midnight of the begin day to 23:59:59
                        // of the end day, with bbid as assets_id and maxSpeed as speed. The spaces
                        // in the time parts are encoded later by ShowOverSpeedReportList.
                        DailyReportPostURL = Constants.API_ONE_URL+"vts/mo_test_old/mobapi/overspeed_report.php?assets_id="+bbid+"&speed="+maxSpeed+"&start_date="+selectBeginDate+" 00:00:00&end_date="+selectEndDate+" 23:59:59";


                        new ShowOverSpeedReportList().execute();



                    } else {

                        alert = new AlertClass(getActivity(), "No Network Connection");
                        dialogDaily.dismiss();

                    }

                } else {

                    // The filter dialog stays open here, so the user can pick a vehicle and submit
                    // again.
                    pDialog.hide();
                    alert = new AlertClass(getActivity(), "Please select a vehicle first");

                }


                break;

            case R.id.filter_search:

                // This shows the same dialog that Filteralert built, keeping the earlier vehicle
                // and date choices. Before the vehicle list has loaded there is none.
                if (dialogDaily != null) {
                    dialogDaily.show();
                }

                break;


        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the activity title while this screen is shown.
        getActivity().setTitle(R.string.overspeed_menu);
    }

    /**
     * whichDate is "FromDate" or "ToDate" and decides which label receives the picked day.
     */
    private void showDateDialog(final String whichDate) {

        // Removes any picker still registered under the "date_dialog" tag before showing a new
        // one, so pickers do not pile up. The transaction goes on the back stack, so Back
        // dismisses the picker.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("date_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {

                Calendar newDate = Calendar.getInstance();
                newDate.set(Calendar.YEAR, year);
                newDate.set(Calendar.MONTH, month);
                newDate.set(Calendar.DAY_OF_MONTH, day);
                // The picked day goes into the shared calendar, which keeps its time of day, so
                // the next picker opens on this day.
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, month);
                mCalendar.set(Calendar.DAY_OF_MONTH, day);

                long millis = mCalendar.getTimeInMillis();
                // The picked day is formatted with the labels' "MMM dd, yyyy" pattern, which drops
                // the time, and the result is reused for the label text.
                String selectedDate = DateFormatter.getCurrentDateTime("MMM dd, yyyy", millis, null, -1);

                // selectedDate parses to midnight of the picked day. Picking today passes, since
                // that midnight is before now; picking tomorrow fails. A refused pick leaves both
                // labels as they were, although mCalendar has already moved to it.
                Date currentTime = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
                try {
                    if (currentTime.compareTo(formatter.parse(selectedDate)) < 0) {
                        alert = new AlertClass(getActivity(), "You are not allowed to select future date");

                    } else {
                        // Only the label named by whichDate changes. Any other value changes
                        // neither label.
                        if (whichDate.equalsIgnoreCase("FromDate")) {
                            mTxtBeginDate.setText(selectedDate);
                        }

                        if (whichDate.equalsIgnoreCase("ToDate")) {

                            mTxtEndDate.setText(selectedDate);
                        }

                    }


                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));


        dialog.show(ft, "date_dialog");
    }


    /**
     * Fetches the vehicle list off the main thread. The result handler then builds the filter
     * dialog and fills its spinner on the main thread.
     */
    private class VehicleNameList extends AsyncTask<Void, Void, String> {
        private final String LOG_TAG = "ExampleApp";
        /**
         * Copied when the task object is created on the main thread, so newURL must already be
         * set, as serviceForGetData does.
         */
        final String IgnitionURL = newURL;

        @Override
        protected String doInBackground(Void... voids) {
            StringBuilder builder = new StringBuilder();
            HttpURLConnection urlConnection = null;
            try {

                URL url = new URL(IgnitionURL);
                urlConnection = (HttpURLConnection) url.openConnection();

                // Reads the whole body in 1024-char chunks. No charset is given, so the platform
                // default charset decodes it.
                InputStreamReader reader = new InputStreamReader(urlConnection.getInputStream());
                char[] buff = new char[1024];
                int read;

                while ((read = reader.read(buff)) != -1) {
                    builder.append(buff, 0, read);
                }

            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);

            } finally {
                // Runs on success and on failure, so the connection is released either way.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // If an IOException occurs, this returns only what was read before the failure,
            // possibly an empty string. Parsing in onPostExecute then throws, and the user is
            // asked to try again.
            return builder.toString();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each run creates a new progress dialog and stores it in the shared field.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }


        @Override
        protected void onPostExecute(String result) {


            try {

                // The body must be an object with "success" and, when that is "true", a "data"
                // array. A missing key throws JSONException, which the catch below handles.
                JSONObject jsonResult = new JSONObject(result);
                String mStatus = jsonResult.getString("success");
                if (mStatus.equalsIgnoreCase("true")) {

                    JSONArray mArrData = jsonResult.getJSONArray("data");

                    if (mArrData.length() > 0) {

                        pDialog.hide();


                        // Must run before the loop, because the loop sets the adapter and listener
                        // on navVehicleSpinner, which this call creates.
                        Filteralert();



                        mArrResponse = mArrData;


                        if (mArrResponse.length() > 0) {

                            spinnerList = new ArrayList<String>();
                            mIgnitionSpinner = new ArrayList<OverspeedReportSpinner>();

                            // The placeholder comes first, with empty id and speed, so position 0
                            // never names a real vehicle.
                            mIgnitionSpinner.add(new OverspeedReportSpinner("Choose Vehicle", "",""));

                            for (int j = 0; j < mArrResponse.length(); j++) {

                                JSONObject jsonResponse = mArrResponse.getJSONObject(j);

                                // These three fields are emptied for each entry, so an entry whose
                                // value is blank or the text "null" never takes the value from the
                                // previous entry or from an earlier load.
                                mVehicleName = "";
                                mBbID = "";
                                mSpeed = "";
                                // Each field is copied only when its string is non-empty and not
                                // the text "null". For example,
                                // {"assets_name":"null","id":"7","max_speed_limit":""} adds an
                                // entry with name "", id "7" and speed "". getString throws on a
                                // missing key, which stops the fill through the catch.
                                if (!TextUtils.isEmpty(jsonResponse.getString("assets_name")) && !jsonResponse.getString("assets_name").equalsIgnoreCase("null")) {
                                    mVehicleName = jsonResponse.get("assets_name").toString();
                                }

                                if (!TextUtils.isEmpty(jsonResponse.getString("id")) && !jsonResponse.getString("id").equalsIgnoreCase("null")) {
                                    mBbID = jsonResponse.get("id").toString();
                                }
                                if (!TextUtils.isEmpty(jsonResponse.getString("max_speed_limit")) && !jsonResponse.getString("max_speed_limit").equalsIgnoreCase("null")) {
                                    mSpeed = jsonResponse.get("max_speed_limit").toString();
                                }



                                mIgnitionSpinner.add(new OverspeedReportSpinner(mVehicleName, mBbID,mSpeed));


                                // The adapter is rebuilt on each pass from all entries added so
                                // far. After the last pass it holds the placeholder and then every
                                // vehicle, in response order.
                                mIgnitionReports = new IgnitionPlayBack(getActivity(), android.R.layout.simple_spinner_item);
                                mIgnitionReports.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                mIgnitionReports.addAll(mIgnitionSpinner);
                                mIgnitionReports.notifyDataSetChanged();
                                navVehicleSpinner.setAdapter(mIgnitionReports);

                                // A selection copies the chosen entry's three values into the
                                // fields that submit reads. Choosing the placeholder sets
                                // vehicleName to "Choose Vehicle" and sets bbid and maxSpeed to
                                // empty strings.
                                navVehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        OverspeedReportSpinner ignitionReports = (OverspeedReportSpinner) parent.getItemAtPosition(position);
                                        bbid = ignitionReports.getBoxID();
                                        vehicleName = ignitionReports.getVehicleName();
                                        maxSpeed = ignitionReports.getMaxSpeed();
                                    }
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });
                            }

                        } else {
                            pDialog.hide();

                            Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();

                        }

                    } else {

                        // An empty list builds no filter dialog and shows no message; only the
                        // progress dialog is hidden below.
                        isALertShow = false;

                    }

                    pDialog.hide();

                } else {

                    Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                    pDialog.hide();
                }

            } catch (JSONException je) {
                // An unparseable body ends here, including the possibly empty text left by a
                // failed connection. No filter dialog is built, so the filter icon stays inactive.
                Log.e(LOG_TAG, "Error processing JSON", je);
                pDialog.hide();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }

        }

    }


    /**
     * A spinner adapter that shows only each entry's vehicle name, in the primary dark color, in
     * both the closed view and the dropdown. A ViewHolder kept in each view's tag saves the text
     * view lookup when a view is reused.
     */
    class IgnitionPlayBack extends ArrayAdapter<OverspeedReportSpinner> {

        public IgnitionPlayBack(final Context context, final int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * Closed spinner view, inflated from simple_spinner_item when no reusable view is given.
         */
        public View getView(final int position, View convertView, final ViewGroup parent) {
            IgnitionPlayBack.ViewHolder holder;

            if (convertView == null) {
                holder = new IgnitionPlayBack.ViewHolder();

                convertView = LayoutInflater.from(this.getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
                holder.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);

                convertView.setTag(holder);
            } else {
                holder = (IgnitionPlayBack.ViewHolder) convertView.getTag();
            }

            final OverspeedReportSpinner reportSpinner = this.getItem(position);
            final String name = reportSpinner.getVehicleName();
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(name);
            return convertView;
        }

        /**
         * Dropdown row, the same as getView except that it uses the simple_spinner_dropdown_item
         * layout.
         */
        public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
            IgnitionPlayBack.ViewHolder holder;

            if (convertView == null) {
                holder = new IgnitionPlayBack.ViewHolder();

                convertView = LayoutInflater.from(this.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                holder.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);

                convertView.setTag(holder);
            } else {
                holder = (IgnitionPlayBack.ViewHolder) convertView.getTag();
            }

            final OverspeedReportSpinner ignitionReports = this.getItem(position);
            final String name = ignitionReports.getVehicleName();
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(name);

            return convertView;
        }

        private class ViewHolder {

            TextView mSpinnerText;

        }

    }


    /**
     * Fetches the over-speed rows for the submitted vehicle and range, then appends them to the
     * shared list on the main thread.
     */
    private class ShowOverSpeedReportList extends AsyncTask<Void, Void, String> {
        private final String LOG_TAG = "ExampleApp";
        final String IgNISAPI=DailyReportPostURL;

        /**
         * Only spaces are encoded. For example, "...start_date=yyyy-MM-dd 00:00:00" becomes
         * "...start_date=yyyy-MM-dd%2000:00:00"; no other character is changed.
         */
        final String IgnitionURL = IgNISAPI.replaceAll(" ", "%20");

        @Override
        protected String doInBackground(Void... voids) {
            StringBuilder builder = new StringBuilder();
            HttpURLConnection urlConnection = null;
            try {

                URL url = new URL(IgnitionURL);
                urlConnection = (HttpURLConnection) url.openConnection();

                InputStreamReader reader = new InputStreamReader(urlConnection.getInputStream());
                char[] buff = new char[1024];
                int read;

                while ((read = reader.read(buff)) != -1) {
                    builder.append(buff, 0, read);
                }

            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // A failed connection returns whatever was read so far, possibly an empty string, and
            // the parse below then goes to the catch.
            return builder.toString();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared progress dialog with a new one for this request.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();


        }


        @Override
        protected void onPostExecute(String result) {


            try {

                // Expects an object with "success" and, when that is "true", a "data" array of row
                // objects.
                JSONObject jsonResult = new JSONObject(result);
                String mStatus = jsonResult.getString("success");
                if (mStatus.equalsIgnoreCase("true")) {

                    JSONArray mArrData = jsonResult.getJSONArray("data");

                    if (mArrData.length() > 0) {

                        for (int j = 0; j < mArrData.length(); j++) {

                            JSONObject jsonResponse = mArrData.getJSONObject(j);
                            OverSpeedRepports overSpeedRepports = new OverSpeedRepports();

                            // All seven keys are read as strings. One missing key throws, and the
                            // catch then clears the whole list, including the rows already added
                            // from this response.
                            overSpeedRepports.setAssetsName(jsonResponse.getString("assets_name"));
                            overSpeedRepports.setDeviceId(jsonResponse.getString("device_id"));
                            overSpeedRepports.setLatitude(jsonResponse.getString("lati"));
                            overSpeedRepports.setLongitude(jsonResponse.getString("longi"));
                            overSpeedRepports.setDateTimeReal(jsonResponse.getString("date"));
                            overSpeedRepports.setAddresLoc(jsonResponse.getString("address"));
                            overSpeedRepports.setSpeed(jsonResponse.getString("speed"));

                            // Rows are appended in response order. They appear only after
                            // notifyDataSetChanged runs below.
                            mArrReportList.add(overSpeedRepports);

                            pDialog.hide();

                        }


                    } else {

                        // An empty result still counts as loaded: the flag below is set, so the
                        // next submit clears the list.
                        Toast.makeText(getActivity(), "No Reocrd Found", Toast.LENGTH_LONG).show();
                    }

                    mAdapter.notifyDataSetChanged();
                    // From now on, each submit clears the list before it sends its request.
                    ArryReturn = "1";

                    pDialog.hide();


                } else if (mStatus.equalsIgnoreCase("false")) {

                    // A "false" status keeps the rows already shown and does not change the flag.
                    pDialog.hide();
                    Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();

                }

            } catch (JSONException je) {
                // A parse failure hides the progress dialog and empties the list, so the screen
                // never shows a partly read report.
                Log.e(LOG_TAG, "Error processing JSON", je);
                pDialog.hide();
                mArrReportList.clear();
                mAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }

        }

    }
}

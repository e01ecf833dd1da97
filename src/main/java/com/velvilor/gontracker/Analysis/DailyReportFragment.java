/*
 * Shows a stoppage report for one vehicle over a chosen date range. On creation it fetches the
 * user's vehicle list over HTTP, then opens a filter dialog whose spinner lists those vehicles and
 * whose two text fields hold dates chosen in a date picker. Submitting the dialog builds a report
 * URL from the chosen vehicle id and dates, and a second background task turns the JSON rows into
 * the list that the ListView adapter shows. Both tasks share the progress dialog field, and each
 * reads its URL from a fragment field that is set just before the task is created.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker1.date.DatePickerDialog;
import com.velvilor.gontracker.Adapter.DailyReportAdapter;
import com.velvilor.gontracker.Fragment.HomeNewFragment;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.IgnitionReportSpinner;
import com.velvilor.gontracker.model.DailyReports;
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
 * The fragment is the click listener for its own filter icon and for every button and date field
 * in the filter dialog; onClick dispatches on the view id.
 */
public class DailyReportFragment extends Fragment implements  View.OnClickListener {
    AlertClass alert;
    private ImageView FilterCalender;
    String mBbID;
    /**
     * These are set from the spinner's selected entry: bbid is the vehicle id put into the report
     * URL, and vehicleName is checked against the placeholder before a submit may run.
     */
    String bbid,beginTime,endTime,vehicleName;
    String mVehicleName;
    /**
     * ArryReturn starts at "2" and becomes "1" after a successful report load; while it is "1",
     * each new submit empties the shown list first. newURL and DailyReportPostURL must be set
     * before their task is created, because each task copies its URL when constructed.
     */
    String mUserID,DailyReportPostURL,newURL,selectBeginDate,selectEndDate,ArryReturn="2";
    private ListView DailyListView;
    private ProgressDialog pDialog;
    /**
     * Shared with mAdapter: the report task appends to this same list and then notifies the
     * adapter, so the ListView shows whatever the list holds.
     */
    public ArrayList<DailyReports> mArrReportList;
    /**
     * Holds the last date picked, so the date picker reopens on that date rather than on today.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    Dialog dialogDaily;
    TextView mTxtBeginDate, mTxtEndDate;
    Spinner navVehicleSpinner;
    public DailyReportAdapter mAdapter;
    JSONArray mArrResponse;
    ArrayList<IgnitionReportSpinner> mIgnitionSpinner;
    IgnitionPlayBack mIgnitionReports;
    ArrayList<String> spinnerList;
    SharedPreferences prefs;
    boolean isALertShow;


    /**
     * Both collections are made here so that onCreateView can hand a non-null list to the adapter
     * before any data arrives.
     */
    public DailyReportFragment() {
        mArrReportList = new ArrayList<DailyReports>();
        mArrResponse = new JSONArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_daily_reports, container, false);
        // The customer id stored in default preferences selects whose vehicles are listed; if none
        // is stored the id is empty and the request still goes out.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserID = prefs.getString("customer_id", "");
        DailyListView =(ListView)v.findViewById(R.id.lvDailyreport);
        mAdapter = new DailyReportAdapter(getActivity(),mArrReportList);
        DailyListView.setAdapter(mAdapter);

        FilterCalender=(ImageView)v.findViewById(R.id.filter_search);
        FilterCalender.setOnClickListener(this);
        // Loading the vehicle list is what later builds the filter dialog, so the dialog does not
        // exist until this request succeeds with at least one vehicle.
        serviceForGetData();

        return v;

    }
    /**
     * Builds the filter dialog and stores its date fields and spinner in fields that onClick, the
     * date picker callback and the vehicle list task use afterwards. Both dates start as today in
     * "MMM dd, yyyy" form, the same pattern the submit handler parses back. The dialog is not
     * cancelable, so it closes only through submit or cancel.
     */
    public void Filteralert(){
        dialogDaily= new Dialog(getActivity(),R.style.dialog_style);
        Log.e("error","error in method");
        dialogDaily.setContentView(R.layout.dialog_alert_daily);
        dialogDaily.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogDaily.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTxtBeginDate = (TextView) dialogDaily.findViewById(R.id.tvroutebegindate);
        mTxtEndDate=(TextView)dialogDaily.findViewById(R.id.tvrouteenddate);
        navVehicleSpinner =(Spinner) dialogDaily.findViewById(R.id.spinnerrouteplay);
        Button btnsubmit=(Button)dialogDaily.findViewById(R.id.btnroutesubmit);
        Button btnCancel=(Button)dialogDaily.findViewById(R.id.btnCancel);
        mTxtBeginDate.setOnClickListener(this);
        mTxtEndDate.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
        String formattedDate = df.format(c.getTime());
        mTxtBeginDate.setText(formattedDate);
        mTxtEndDate.setText(formattedDate);
        dialogDaily.setCancelable(false);
        dialogDaily.show();
    }
    /**
     * The URL is stored before the task is created because VehicleNameList copies newURL into its
     * own field at construction. When offline, only an alert is shown and no dialog is built.
     */
    private void serviceForGetData(){
        newURL= Constants.API_ONE_URL +"vts/mo_test_old/mobapi/vehicle_list.php?user_id="+mUserID;
        if (Network.isNetworkAvailable(getActivity())) {

            new VehicleNameList().execute();
        } else {
            alert = new AlertClass(getActivity(),"No Network Connection");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvroutebegindate:
                showDateDialog("FromDate");
                break;
            case R.id.tvrouteenddate:
                showDateDialog("ToDate");
                break;

            case R.id.btnroutesubmit:

                // The spinner's first entry is the placeholder "Choose Vehicle" with an empty id,
                // so while it is selected no request is made.
                if(!vehicleName.equalsIgnoreCase("Choose Vehicle")) {

                    if (Network.isNetworkAvailable(getActivity()) ) {
                    selectBeginDate = mTxtBeginDate.getText().toString();
                    selectEndDate = mTxtEndDate.getText().toString();

                    SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
                    // If the displayed text fails to parse, these dates stay at the current time,
                    // so the request falls back to today.
                    Date beginDate = new Date();
                    Date endDate = new Date();
                    try {
                        beginDate = format.parse(selectBeginDate);
                        endDate = format.parse(selectEndDate);
                    } catch (ParseException error) {
                        error.printStackTrace();
                    }
                    long streamBeginDate = beginDate.getTime();
                    long streamEndDate = endDate.getTime();
                    // The display form is turned into the API's form: a text in "MMM dd, yyyy"
                    // form becomes the same day in "yyyy-MM-dd" form.
                    selectBeginDate = DateFormatter.getCurrentDateTime("yyyy-MM-dd", streamBeginDate, null, -1);
                    selectEndDate = DateFormatter.getCurrentDateTime("yyyy-MM-dd", streamEndDate, null, -1);

                    dialogDaily.dismiss();

                    // Earlier results are cleared only once a report has been loaded, so the new
                    // range replaces them instead of being appended to them.
                    if(ArryReturn=="1"){
                        mArrReportList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // The range covers whole days: it starts at 00:00:00 of the begin date and
                    // ends at 23:59:59 of the end date. The spaces before these times are encoded
                    // later by ShowIgnitionReportList.
                    DailyReportPostURL= Constants.API_ONE_URL + "vts/mo_test_old/mobapi/stoppage_point_report.php?assets_id=" + bbid + "&start_date=" + selectBeginDate + " 00:00:00&end_date=" + selectEndDate + " 23:59:59";
                    // The task reads DailyReportPostURL when constructed, so the URL must be
                    // assigned on the line before.
                    new ShowIgnitionReportList().execute();
                 }else
                    {
                        alert = new AlertClass(getActivity(), "No Network Connection");
                        dialogDaily.dismiss();
                    }
                }else {
                        pDialog.hide();
                        alert = new AlertClass(getActivity(),"Please select a vehicle first");
                }

                break;
            case R.id.btnCancel:
                // Cancelling leaves the report screen: the home fragment replaces this one in
                // frame_container, and the back stack entry lets back return here.
                dialogDaily.cancel();
                HomeNewFragment h=new HomeNewFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, h);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.filter_search:
                // This reopens the dialog built by Filteralert after the vehicle list loaded. The
                // earlier dates and vehicle choice are kept. Until then there is no dialog to show.
                if (dialogDaily != null) {
                    dialogDaily.show();
                }
                break;


        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the activity title to the stop report string each time the view is created.
        getActivity().setTitle(R.string.stop_report_menu);
    }

    /**
     * Opens the date picker for one of the two dialog fields; whichDate, "FromDate" or "ToDate",
     * decides which field receives the chosen date.
     */
    private void showDateDialog(final String whichDate) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // An existing picker tagged "date_dialog" is removed in the same transaction, so repeated
        // taps never stack two pickers.
        Fragment prev = getFragmentManager().findFragmentByTag("date_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                                                                          @Override
                                                                          public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                                                                              Calendar newDate = Calendar.getInstance();
                                                                              newDate.set(year, monthOfYear, dayOfMonth);

                                                                              // Storing the pick in mCalendar makes the next
                                                                              // picker open on it.
                                                                              mCalendar.set(year, monthOfYear, dayOfMonth);
                                                                              String formattedDate = DateFormatter.getCurrentDateTime("MMM dd, yyyy", mCalendar.getTimeInMillis(), null, -1);

                                                                              Date todayDate = new Date();
                                                                              SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
                                                                              try {

                                                                                  // todayDate includes the current time, while the
                                                                                  // parsed date is midnight of the picked day. Picking
                                                                                  // today gives midnight, which is before now, so it
                                                                                  // is accepted; picking tomorrow gives a midnight
                                                                                  // after now, so the alert is shown and the field
                                                                                  // keeps its old value.
                                                                                  if (todayDate.compareTo(format.parse(formattedDate)) < 0) {
                                                                                     alert = new AlertClass(getActivity(),"You are not allowed to select future date");
                                                                                  } else {


                                                                                      if (whichDate.equalsIgnoreCase("FromDate"))
                                                                                          mTxtBeginDate.setText(formattedDate);
                                                                                      if (whichDate.equalsIgnoreCase("ToDate"))
                                                                                          mTxtEndDate.setText(formattedDate);


                                                                                  }
                                                                              } catch (ParseException e) {
                                                                                  e.printStackTrace();
                                                                              }
                                                                          }
                                                                      }
                , mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));


        // Showing through this transaction applies the back stack entry added above, so back
        // dismisses the picker.
        datePickerDialog.show(ft, "date_dialog");
    }

    /**
     * Fetches the stoppage report for the submitted vehicle and range, and appends each row to
     * mArrReportList on the UI thread.
     */
    private class ShowIgnitionReportList extends AsyncTask<Void, Void, String> {

        private final String IgNISAPI=DailyReportPostURL;
        /**
         * The report URL carries spaces before its time parts; each is replaced with %20, so
         * "yyyy-MM-dd 00:00:00" becomes "yyyy-MM-dd%2000:00:00".
         */
        private final String IgnitionURL= IgNISAPI.replaceAll(" ", "%20");
        private static final String LOG_TAG = "ExampleApp";

        /**
         * Reads the whole response body in chunks of 1024 chars. On an IOException the text read
         * so far, often empty, is still returned; an empty string fails JSON parsing in
         * onPostExecute, which then shows the retry toast. The connection is disconnected in every
         * case.
         */
        protected String doInBackground(Void... urls) {


            HttpURLConnection urlConnection = null;
            try {
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL(IgnitionURL);
                    urlConnection = (HttpURLConnection) url.openConnection();

                    InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

                    // Load the results into a StringBuilder
                    int read;
                    char[] buff = new char[1024];
                    while ((read = in.read(buff)) != -1) {
                        result.append(buff, 0, read);

                    }

                } catch (IOException e) {
                    Log.e(LOG_TAG, "Error connecting to service", e);
                }
                return result.toString();

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

        }


        protected void onPreExecute() {
            super.onPreExecute();
            // A new progress dialog replaces the pDialog field, so later hide calls act on the
            // dialog of the most recent task.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        protected void onPostExecute(String response) {
            try {
                // Extract values from the JSON response
                JSONObject jsonResponse = new JSONObject(response);
                // Only the strings "true" and "false" are handled. Any other value leaves the
                // progress dialog showing; a JSON error hides it and asks the user to retry.
                String status = jsonResponse.getString("success");

                if (status.equalsIgnoreCase("true")) {

                    // Each row must have every key read below. A missing key throws, and the catch
                    // drops the rows already added.
                    JSONArray dataArray = jsonResponse.getJSONArray("data");
                    if(dataArray.length()>0) {

                        for (int n = 0; n < dataArray.length(); n++) {
                            JSONObject object = dataArray.getJSONObject(n);
                            DailyReports dailyReports = new DailyReports();

                            dailyReports.setAssetsName(object.getString("assets_name"));
                            dailyReports.setDeviceId(object.getString("device_id"));
                            dailyReports.setLatitude(object.getString("lat"));
                            dailyReports.setLongitude(object.getString("lng"));
                            dailyReports.setDurationTime(object.getString("duration"));
                            dailyReports.setDateTimeReal(object.getString("add_date"));
                            dailyReports.setAddresLoc(object.getString("address"));
                            dailyReports.setIgnitionStatus(object.getString("ignition_status"));
                            dailyReports.setIgnitionOn(object.getString("ignition_on"));
                            dailyReports.setIgnitionOff(object.getString("ignition_off"));

                            mArrReportList.add(dailyReports);
                            pDialog.hide();

                        }
                    }else {
                        // An empty data array shows this toast but still refreshes the adapter and
                        // marks a load as done.
                        Toast.makeText(getActivity(),"No Reocrd Found",Toast.LENGTH_LONG).show();
                    }
                    mAdapter.notifyDataSetChanged();
                    // Marks that a report has been shown, so the next submit clears the list
                    // first.
                    ArryReturn="1";
                    pDialog.hide();
                }else if (status.equalsIgnoreCase("false")){
                    pDialog.hide();
                    Toast.makeText(getActivity(),"No Record Found",Toast.LENGTH_LONG).show();

                }


            }catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                mArrReportList.clear();
                mAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Fetches the user's vehicle list, then builds the filter dialog and fills its spinner with
     * one entry per vehicle.
     */
    private class VehicleNameList extends AsyncTask<Void, Void, String> {

        /**
         * Copies newURL when constructed, so serviceForGetData sets it first.
         */
        private final String IgnitionURL= newURL;
        private static final String LOG_TAG = "ExampleApp";

        /**
         * Uses the same reading scheme as the report task: chunks of 1024 chars, partial or empty
         * text on an IOException, and a disconnect in the finally block.
         */
        protected String doInBackground(Void... urls) {


            HttpURLConnection urlConnection = null;
            try {
                StringBuilder result = new StringBuilder();
                try {
                    URL url = new URL(IgnitionURL);
                    urlConnection = (HttpURLConnection) url.openConnection();

                    InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

                    // Load the results into a StringBuilder
                    int read;
                    char[] buff = new char[1024];
                    while ((read = in.read(buff)) != -1) {
                        result.append(buff, 0, read);

                    }

                } catch (IOException e) {
                    Log.e(LOG_TAG, "Error connecting to service", e);

                }
                return result.toString();

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

        }


        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        protected void onPostExecute(String response) {
            try {
                // Extract values from the JSON response
                JSONObject jsonResponse = new JSONObject(response);
                // The response must be a JSON object with a "success" string; anything else
                // hides the progress dialog and asks the user to retry.
                String status = jsonResponse.getString("success");
                if (status.equalsIgnoreCase("true")) {
                    JSONArray jsonArray = jsonResponse.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        pDialog.hide();
                        // The dialog must be built before the spinner is filled, since
                        // navVehicleSpinner is looked up inside it.
                        Filteralert();
                        mArrResponse = jsonArray;

                        if (mArrResponse.length() > 0) {
                            spinnerList = new ArrayList<String>();
                            mIgnitionSpinner = new ArrayList<IgnitionReportSpinner>();
                            // The placeholder goes first with an empty id; the submit handler
                            // refuses to run while it is selected.
                            mIgnitionSpinner.add(new IgnitionReportSpinner("Choose Vehicle", ""));
                            for (int i = 0; i < mArrResponse.length(); i++) {
                                JSONObject jsonObject = mArrResponse.getJSONObject(i);
                                // A row with an empty or "null" name or id gets an empty one,
                                // never the previous row's.
                                mVehicleName = "";
                                mBbID = "";
                                if (!TextUtils.isEmpty(jsonObject.getString("assets_name")) && !jsonObject.getString("assets_name").equalsIgnoreCase("null"))
                                    mVehicleName = jsonObject.get("assets_name").toString();
                                if (!TextUtils.isEmpty(jsonObject.getString("id")) && !jsonObject.getString("id").equalsIgnoreCase("null"))
                                    mBbID = jsonObject.get("id").toString();
                                mIgnitionSpinner.add(new IgnitionReportSpinner(mVehicleName, mBbID));
                                mIgnitionReports = new IgnitionPlayBack(getActivity(), android.R.layout.simple_spinner_item);
                                mIgnitionReports.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                // When the loop ends, the adapter set on the spinner holds the
                                // placeholder followed by every vehicle in response order; for two
                                // vehicles that is three entries.
                                mIgnitionReports.addAll(mIgnitionSpinner);
                                mIgnitionReports.notifyDataSetChanged();
                                navVehicleSpinner.setAdapter(mIgnitionReports);

                                // The selection listener writes bbid and vehicleName, which the
                                // submit handler reads; selecting the placeholder sets them to an
                                // empty id and "Choose Vehicle".
                                navVehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        IgnitionReportSpinner mSelectIgnition = (IgnitionReportSpinner) adapterView.getItemAtPosition(i);
                                        bbid = mSelectIgnition.getBoxID();
                                        vehicleName = mSelectIgnition.getVehicleName();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }

                        } else {
                            pDialog.hide();
                            Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // With an empty vehicle list no dialog is built, so the filter icon has
                        // nothing to show.
                        isALertShow = false;
                    }
                    pDialog.hide();
                } else {
                    Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                    pDialog.hide();
                }


            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }


        }
    }
    /**
     * A spinner adapter that shows only each entry's vehicle name, in the app's dark primary
     * color, both in the closed spinner and in its drop-down list. Each view keeps a ViewHolder in
     * its tag, so a reused view skips the lookup of its text view.
     */
    class IgnitionPlayBack extends ArrayAdapter<IgnitionReportSpinner> {
        public IgnitionPlayBack(Context con, int simple_spinner_item) {
            super(con, simple_spinner_item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder playBack;
            if (convertView == null) {
                playBack = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
                playBack.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(playBack);
            } else {

                playBack = (ViewHolder) convertView.getTag();
            }
            // The id stays inside the item and is read by the selection listener; only the name is
            // displayed.
            IgnitionReportSpinner BBIGanitionreport = getItem(position);
            String names = BBIGanitionreport.getVehicleName();
            playBack.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            playBack.mSpinnerText.setText(names);
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            ViewHolder dropvehicle;
            if (convertView == null) {
                dropvehicle = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Drop-down rows use the platform drop-down layout, which differs from the closed
                // spinner's layout but has the same text1 view.
                convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                dropvehicle.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(dropvehicle);
            } else {

                dropvehicle = (ViewHolder) convertView.getTag();
            }
            IgnitionReportSpinner BBListIgniton = getItem(position);
            String namess = BBListIgniton.getVehicleName();
            dropvehicle.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            dropvehicle.mSpinnerText.setText(namess);
            return convertView;
        }

        /**
         * Caches the one TextView of a row, so getView and getDropDownView can update a reused row
         * without searching its layout again.
         */
        private class ViewHolder {
            TextView mSpinnerText;
        }

    }
}

/*
 * Shows a per-day distance list for one vehicle of the signed-in customer. Creating the view
 * starts a GetDataTask for the vehicle list, and its reply fills mVehicleSpinner behind a
 * placeholder and opens the filter dialog. The dialog's date fields open a picker that shares
 * mCalendar. Submit turns the chosen vehicle and days into a report URL for a second GetDataTask,
 * whose rows go into mArrReportList behind the list's adapter. The filter icon reopens the same
 * dialog, and its Cancel button moves to the dashboard.
 */
package com.velvilor.gontracker.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker1.date.DatePickerDialog;
import com.velvilor.gontracker.Adapter.DistanceReportAdapter;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.IgnitionReportSpinner;
import com.velvilor.gontracker.model.KmDistanceReport;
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
 * Daily distance report: loads the vehicle list, asks for a vehicle and dates in the same filter
 * dialog as the other reports, then lists one row per day from daily_distance_report.php.
 */
public class DailyDistanceFragment extends Fragment implements View.OnClickListener {
    AlertClass alert;
    /**
     * newURL holds the vehicle list request and DistanceReportURL the latest report request;
     * mUserID is the stored customer_id, or an empty string if none is saved.
     */
    String mUserID, newURL, DistanceReportURL;
    private ListView DistanceListView;
    /**
     * Each task creates this dialog in onPreExecute and hides it in onPostExecute, so it always
     * refers to the most recent request's dialog.
     */
    private ProgressDialog pDialog;
    // The adapter keeps this same list and patches its rows after an update, so it is only ever
    // changed in place.
    public ArrayList<KmDistanceReport> mArrReportList = new ArrayList<KmDistanceReport>();
    public DistanceReportAdapter mAdapter;
    /**
     * Keeps the last day picked in either date picker and seeds the next picker, so From and To
     * share it; its time of day stays the one set when the fragment was created.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    Dialog dialogDaily;
    TextView mTxtBeginDate, mTxtEndDate;
    Spinner navVehicleSpinner;
    /**
     * Index 0 is the "Choose Vehicle" placeholder and the vehicles follow in the server's order;
     * the spinner's names are built in the same order, so a spinner position indexes this list
     * directly.
     */
    ArrayList<IgnitionReportSpinner> mVehicleSpinner = new ArrayList<IgnitionReportSpinner>();
    SharedPreferences prefs;

    public DailyDistanceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_daily_distance, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserID = prefs.getString("customer_id", "");
        DistanceListView = (ListView) v.findViewById(R.id.lvDistanceReport);
        mAdapter = new DistanceReportAdapter(getActivity(), mArrReportList);
        DistanceListView.setAdapter(mAdapter);

        ImageView FilterCalender = (ImageView) v.findViewById(R.id.filter_search);
        FilterCalender.setOnClickListener(this);

        // Starts the vehicle list load at once; the filter dialog appears only when that reply
        // arrives with at least one vehicle.
        newURL = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/vehicle_list.php?user_id=" + mUserID;
        if (Network.isNetworkAvailable(getActivity())) {
            new GetDataTask(true).execute(newURL);
        } else {
            alert = new AlertClass(getActivity(), "No Network Connection");
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.km_report_menu);
    }

    /**
     * Builds the full-screen vehicle and date filter; only its buttons close it.
     */
    public void Filteralert() {
        // Each call builds a new dialog and replaces the reference, so the filter icon reopens the
        // most recent one.
        dialogDaily = new Dialog(getActivity(), R.style.dialog_style);
        dialogDaily.setContentView(R.layout.dialog_alert_daily);
        dialogDaily.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogDaily.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTxtBeginDate = (TextView) dialogDaily.findViewById(R.id.tvroutebegindate);
        mTxtEndDate = (TextView) dialogDaily.findViewById(R.id.tvrouteenddate);
        navVehicleSpinner = (Spinner) dialogDaily.findViewById(R.id.spinnerrouteplay);
        Button btnsubmit = (Button) dialogDaily.findViewById(R.id.btnroutesubmit);
        Button btnCancel = (Button) dialogDaily.findViewById(R.id.btnCancel);
        mTxtBeginDate.setOnClickListener(this);
        mTxtEndDate.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);

        // names mirrors mVehicleSpinner one to one, placeholder included, which the submit handler
        // relies on when it maps the selected position back to a vehicle.
        ArrayList<String> names = new ArrayList<String>();
        for (IgnitionReportSpinner item : mVehicleSpinner) {
            names.add(item.getVehicleName());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        navVehicleSpinner.setAdapter(spinnerAdapter);

        // Both fields start on today's date, in the format the submit handler parses back.
        String formattedDate = new SimpleDateFormat("MMM dd, yyyy").format(Calendar.getInstance().getTime());
        mTxtBeginDate.setText(formattedDate);
        mTxtEndDate.setText(formattedDate);
        dialogDaily.setCancelable(false);
        dialogDaily.show();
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
                // Position 0 is the placeholder, which carries an empty box ID; the name check
                // below keeps it out of the report URL.
                IgnitionReportSpinner selected = mVehicleSpinner.get(navVehicleSpinner.getSelectedItemPosition());
                if (selected.getVehicleName().equalsIgnoreCase("Choose Vehicle")) {
                    alert = new AlertClass(getActivity(), "Please select a vehicle first");
                } else if (Network.isNetworkAvailable(getActivity())) {
                    // Parsing uses the same pattern and default locale the text was written with,
                    // so the text round-trips to midnight of that day; on a ParseException both
                    // dates keep the current moment from new Date().
                    SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
                    Date beginDate = new Date();
                    Date endDate = new Date();
                    try {
                        beginDate = format.parse(mTxtBeginDate.getText().toString());
                        endDate = format.parse(mTxtEndDate.getText().toString());
                    } catch (ParseException error) {
                        error.printStackTrace();
                    }
                    String selectBeginDate = DateFormatter.getCurrentDateTime("yyyy-MM-dd", beginDate.getTime(), null, -1);
                    String selectEndDate = DateFormatter.getCurrentDateTime("yyyy-MM-dd", endDate.getTime(), null, -1);
                    dialogDaily.dismiss();

                    // Old rows are removed and the adapter is told at once, so the list is empty
                    // while the new report loads and no earlier day stays beside the new ones.
                    mArrReportList.clear();
                    mAdapter.notifyDataSetChanged();
                    // Whole days, from the start of the begin date to the last second of the end date.
                    DistanceReportURL = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/daily_distance_report.php?assets_id=" + selected.getBoxID()
                            + "&start_date=" + selectBeginDate + "%2000:00:00&end_date=" + selectEndDate + "%2023:59:59";
                    // For example, begin and end both on day D give start_date=D%2000:00:00 and
                    // end_date=D%2023:59:59, where %20 is an encoded space, so the server gets
                    // that one whole day.
                    new GetDataTask(false).execute(DistanceReportURL);
                } else {
                    // Without a network the dialog still closes; the filter icon brings it back
                    // with the same choices.
                    alert = new AlertClass(getActivity(), "No Network Connection");
                    dialogDaily.dismiss();
                }
                break;
            case R.id.btnCancel:
                // Cancel leaves the report for the dashboard; Back returns here.
                dialogDaily.cancel();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, new HomeNewFragment());
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.filter_search:
                // Reopens the dialog with the earlier vehicle and dates; none exists if no vehicle
                // was loaded.
                if (dialogDaily != null)
                    dialogDaily.show();
                break;
        }
    }

    private void showDateDialog(final String whichDate) {
        // Any picker still registered under date_dialog is removed in the same transaction before
        // the new one is shown, so only one picker exists at a time; the back stack entry lets
        // Back close it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("date_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // whichDate picks the field the result goes into; any value other than FromDate (case
        // ignored) fills the end date.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                // mCalendar changes before the future check, so the next picker opens on the last
                // picked day even when that day was refused.
                mCalendar.set(year, monthOfYear, dayOfMonth);
                // The day is formatted in the same pattern the submit handler parses, then parsed
                // back for the comparison below.
                String formattedDate = DateFormatter.getCurrentDateTime("MMM dd, yyyy", mCalendar.getTimeInMillis(), null, -1);
                SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
                try {
                    // The picked day parses to midnight, so today is allowed and any later day refused.
                    if (new Date().compareTo(format.parse(formattedDate)) < 0) {
                        alert = new AlertClass(getActivity(), "You are not allowed to select future date");
                    } else if (whichDate.equalsIgnoreCase("FromDate")) {
                        mTxtBeginDate.setText(formattedDate);
                    } else {
                        mTxtEndDate.setText(formattedDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(ft, "date_dialog");
    }

    /**
     * GETs one URL: the vehicle list (which then builds the filter dialog) or the distance report.
     */
    private class GetDataTask extends AsyncTask<String, Void, String> {
        private static final String LOG_TAG = "ExampleApp";
        /**
         * Chooses what onPostExecute does with the reply: fill the spinner and open the filter, or
         * append report rows.
         */
        private final boolean isVehicleList;

        GetDataTask(boolean isVehicleList) {
            this.isVehicleList = isVehicleList;
        }

        /**
         * Reads the whole reply body as text in 1024-char chunks with the platform default
         * charset. An IOException is logged and whatever was read so far, often an empty string,
         * is returned; onPostExecute then fails to parse it and only hides the progress dialog.
         */
        protected String doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    result.append(buff, 0, read);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result.toString();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request and replaces pDialog; the dialog is not
            // cancelable, so the user waits for onPostExecute.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected void onPostExecute(String response) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                // getString coerces, so a JSON boolean true also compares equal to "true"; a
                // missing success or data key throws and ends in the catch.
                if (jsonResponse.getString("success").equalsIgnoreCase("true")) {
                    JSONArray dataArray = jsonResponse.getJSONArray("data");
                    if (isVehicleList) {
                        // The placeholder comes first; submit refuses it.
                        mVehicleSpinner.clear();
                        mVehicleSpinner.add(new IgnitionReportSpinner("Choose Vehicle", ""));
                        // For example, a reply with two vehicles gives three entries: the
                        // placeholder, then both vehicles with assets_name as label and id as box
                        // ID.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            mVehicleSpinner.add(new IgnitionReportSpinner(object.getString("assets_name"), object.getString("id")));
                        }
                        // With no vehicle no dialog is built, as in the sibling reports.
                        if (dataArray.length() > 0)
                            Filteralert();
                    } else if (dataArray.length() > 0) {
                        // Rows are appended to the list the adapter holds, which submit cleared,
                        // so it shows only this report; each key read here is required, and a
                        // missing one throws into the catch.
                        for (int n = 0; n < dataArray.length(); n++) {
                            JSONObject object = dataArray.getJSONObject(n);
                            KmDistanceReport report = new KmDistanceReport();
                            report.setAssets_id(object.getString("assets_id"));
                            report.setAssetsName(object.getString("assets_name"));
                            report.setDeviceId(object.getString("device_id"));
                            report.setDateTravel(object.getString("add_date"));
                            report.setDistance(object.getString("distance"));
                            mArrReportList.add(report);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
            } finally {
                // Runs in finally, so the progress dialog goes away after rows, an empty reply or
                // a JSON error alike.
                pDialog.hide();
            }
        }
    }
}

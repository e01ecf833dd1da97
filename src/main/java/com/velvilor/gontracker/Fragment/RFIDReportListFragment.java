/*
 * Shows a date-filtered list of report rows fetched from a web service. onCreateView binds
 * mAdapter to mArrReportList and then builds and shows a modal filter dialog, whose date fields
 * and buttons all route back to onClick. Submit parses the two displayed "MMM dd, yyyy" dates,
 * reformats them as "yyyy-MM-dd" and builds IgnitionReportPostURL. It then starts
 * ShowIgnitionReportList, which downloads the JSON in the background and appends parsed rows to
 * the shared list on the main thread. ArryReturn records whether a result has been parsed, so that
 * the next submit clears the previous rows first.
 */
package com.velvilor.gontracker.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker1.date.DatePickerDialog;
import com.velvilor.gontracker.Adapter.RFIDReportAdapter;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.RfidReportModel;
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

public class RFIDReportListFragment extends Fragment implements View.OnClickListener {
    AlertClass alert;
    private ListView IgnitionListView;
    public RFIDReportAdapter mAdapter;
    SharedPreferences prefs;
    private ProgressDialog pDialog;
    private ImageView FilterCalender;
    Dialog dialog;
    boolean isALertShow;
    String bbid;
    String newURL;
    /**
     * Backing list owned by this fragment and wrapped by mAdapter; rows are only appended in
     * onPostExecute, so it must be cleared explicitly before a new load or on a JSON error.
     */
    public ArrayList<RfidReportModel> mArrReportList = new ArrayList<RfidReportModel>();
    String IgnitionReportPostURL;
    /**
     * "2" until onPostExecute parses a response, then "1"; onClick reads it to decide whether old
     * rows must be cleared before the next request.
     */
    String ArryReturn;
    String mVehicleName;
    String mUserID;
    String mBbID;
    TextView mTxtBeginDate, mTxtEndDate;
    /**
     * Holds the last date picked in the picker, so the next picker opens on that date instead of
     * today.
     */
    private final Calendar mCalendar = Calendar.getInstance();

    public RFIDReportListFragment() {
        ArryReturn = "2";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_rfid_report_view,
                container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserID = prefs.getString("customer_id", "");

        IgnitionListView = (ListView) rootView.findViewById(R.id.lvIgnitionreport);
        mAdapter = new RFIDReportAdapter(getActivity(), mArrReportList);

        IgnitionListView.setAdapter(mAdapter);

        FilterCalender = (ImageView) rootView.findViewById(R.id.filter_search);
        FilterCalender.setOnClickListener(this);

        // Must run here: onClick's filter_search case calls dialog.show(), and the submit case
        // reads mTxtBeginDate and mTxtEndDate, all of which Filteralert creates.
        Filteralert();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // One listener serves the fragment's filter icon and every clickable view in the filter
        // dialog, so cases are chosen by view id.
        switch (v.getId()) {
            case R.id.filter_search:
                dialog.show();
                break;
            case R.id.btnroutesubmit:
                if(Network.isNetworkAvailable(getActivity()))
                {
                    String mBeginDate = mTxtBeginDate.getText().toString();
                    String mEndDate = mTxtEndDate.getText().toString();
                    // The pattern must match the one Filteralert and the date picker write into
                    // the text views, or the parse below throws.
                    String rqdateformate = "MMM dd, yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(rqdateformate);
                    // Defaults to now; if parsing fails, whichever date was not yet parsed stays
                    // at the current time and the request still goes out.
                    Date beginDate = new Date();
                    Date endDate = new Date();
                    try {
                        beginDate = sdf.parse(mBeginDate);
                        endDate = sdf.parse(mEndDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long mBeginDateLongValue = beginDate.getTime();
                    long mEndDateLongValue = endDate.getTime();
                    String serviceformate = "yyyy-MM-dd";

                    // Each millisecond value is turned into the "yyyy-MM-dd" text the query string
                    // needs.
                    String dateformated = DateFormatter.getCurrentDateTime(
                            serviceformate, mBeginDateLongValue, null, -1);
                    String enddateformated = DateFormatter.getCurrentDateTime(
                            serviceformate, mEndDateLongValue, null, -1);


                    dialog.dismiss();
                    // Results from an earlier submit are removed first, because onPostExecute
                    // appends to mArrReportList rather than replacing it.
                    if(ArryReturn == "1")
                    {

                        mArrReportList.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    // Spaces in this URL are encoded later by the task, which copies the field
                    // when it is constructed.
                    IgnitionReportPostURL = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/qr_report_data_list.php?start_date="
                            + dateformated + "&end_date="
                            + enddateformated;
                    if(Network.isNetworkAvailable(getActivity())){
                        new ShowIgnitionReportList().execute();}else
                    {
                        alert = new AlertClass(getActivity(),"No Network Connection");
                    }

                }else
                {alert = new AlertClass(getActivity(),"No Network Connection");
                // The dialog is closed on the offline path too, leaving the alert visible over the
                // list.
                dialog.dismiss();}
                break;
            case R.id.tvroutebegindate:
                showDateDialog("FromDate");
                break;
            case R.id.tvrouteenddate:
                showDateDialog("ToDate");
                break;
            // The filter dialog cannot be dismissed with back, so cancel is the only way out
            // without loading; it swaps in QRScannerHomeFragment and keeps this screen on the back
            // stack.
            case R.id.btnCancel:

                dialog.cancel();
                Fragment mFragment = new QRScannerHomeFragment();
                FragmentManager frgManager = getFragmentManager();
                FragmentTransaction transaction = frgManager.beginTransaction();
                transaction.replace(R.id.frame_container, mFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            default:
                break;
        }
    }



    /**
     * Builds the full-screen filter dialog once and wires its views to onClick. Both dates start
     * as today in "MMM dd, yyyy", the format onClick parses back. setCancelable(false) forces a
     * choice of submit or cancel.
     */
    public void Filteralert() {
        dialog = new Dialog(getActivity(), R.style.dialog_style);
        Log.e("error", "error in method");
        dialog.setContentView(R.layout.dialog_alert_rfid_filter);

        mTxtBeginDate = (TextView) dialog.findViewById(R.id.tvroutebegindate);
        mTxtEndDate = (TextView) dialog.findViewById(R.id.tvrouteenddate);

        Button btnSubmit = (Button) dialog.findViewById(R.id.btnroutesubmit);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mTxtBeginDate.setOnClickListener(this);
        mTxtEndDate.setOnClickListener(this);

        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        Calendar mcurrentDate = Calendar.getInstance();

        SimpleDateFormat mcalanderFormater = new SimpleDateFormat("MMM dd, yyyy");
        String formatedDate = mcalanderFormater.format(mcurrentDate.getTime());

        mTxtBeginDate.setText(formatedDate);
        mTxtEndDate.setText(formatedDate);

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Opens a date picker for either the begin or the end field. DateType selects which TextView
     * receives the chosen date. Any earlier picker tagged "date_dialog" is removed first, so only
     * one is shown at a time.
     */
    private void showDateDialog(final String DateType) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("date_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DatePickerDialog newFragment = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    /**
                     * Callback method from Date Picker Dialog after Date is
                     * selected.
                     */
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year,
                                          int month, int day) {

                        Calendar myCalendar = Calendar.getInstance();
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, month);
                        myCalendar.set(Calendar.DAY_OF_MONTH, day);

                        // mCalendar is updated before the future check, so even a rejected date
                        // becomes the picker's starting point next time.
                        mCalendar.set(Calendar.YEAR, year);
                        mCalendar.set(Calendar.MONTH, month);
                        mCalendar.set(Calendar.DAY_OF_MONTH, day);
                        String mDate = DateFormatter.getCurrentDateTime(
                                "MMM dd, yyyy", mCalendar.getTimeInMillis(),
                                null, -1);

                        Date date = new Date();
                        SimpleDateFormat mcaldrformater = new SimpleDateFormat(
                                "MMM dd, yyyy");
                        try {
                            // The picked date parses to midnight, so a picked today is earlier
                            // than now and accepted, while any later day makes now compare lower
                            // and is rejected with an alert.
                            if (date.compareTo(mcaldrformater.parse(mDate)) < 0) {
                                alert = new AlertClass(getActivity(), "You are not allowed to select future date");
                            } else {
                                if (DateType.equalsIgnoreCase("FromDate")) {
                                    mTxtBeginDate.setText(mDate);
                                }
                                if (DateType.equalsIgnoreCase("ToDate")) {
                                    mTxtEndDate.setText(mDate);
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        newFragment.show(ft, "date_dialog");
    }

    /**
     * Fetches the report JSON for the URL built in onClick, showing a blocking progress dialog
     * until onPostExecute has added the rows and refreshed the adapter.
     */
    private class ShowIgnitionReportList extends
            AsyncTask<Void, Void, String> {
        /**
         * Field initialisers run when the task is constructed in onClick, capturing the URL
         * current at that moment.
         */
        private final String IgNISAPI = IgnitionReportPostURL;
        private final String IgnitionURL = IgNISAPI.replaceAll(" ", "%20");
        private static final String LOG_TAG = "ExampleApp";

        /**
         * Reads the whole response body in 1024-char chunks. On an IOException it returns whatever
         * was read, possibly an empty string, which then fails JSON parsing in onPostExecute and
         * reaches its catch branch.
         */
        @Override
        protected String doInBackground(Void... urls) {
            StringBuilder response = new StringBuilder();
            HttpURLConnection httpconn = null;
            try {
                URL url = new URL(IgnitionURL);
                httpconn = (HttpURLConnection) url.openConnection();
                InputStreamReader input = new InputStreamReader(httpconn.getInputStream());
                char[] buffer = new char[1024];
                int read = 0;
                while ((read = input.read(buffer)) != -1) {
                    response.append(buffer, 0, read);
                }

            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (httpconn != null) {
                    httpconn.disconnect();
                }
            }
            return response.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Expects an object with "success" equal to "true" (case-insensitive) and a "data" array,
         * each item of which must carry all six string keys read below. Any missing key throws and
         * is handled in the catch block.
         */
        @Override
        protected void onPostExecute(String jsonResult) {
            try {
                JSONObject returnObject = new JSONObject(jsonResult);

                if (returnObject.getString("success").equalsIgnoreCase("true")) {
                    JSONArray data = returnObject.getJSONArray("data");
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject alertOBJ = data.getJSONObject(i);
                            RfidReportModel mReportModel = new RfidReportModel();
                            mReportModel.setUser_id(alertOBJ.getString("user_id"));
                            mReportModel.setFetch_address(alertOBJ.getString("fetch_address"));
                            mReportModel.setWard_no(alertOBJ.getString("ward_no"));
                            mReportModel.setLandmark(alertOBJ.getString("landmark"));
                            mReportModel.setAddress(alertOBJ.getString("address"));
                            mReportModel.setAdd_date_time(alertOBJ.getString("add_date_time"));
                            mArrReportList.add(mReportModel);
                            pDialog.hide();
                        }

                    } else {
                        pDialog.hide();
                        Toast.makeText(getActivity(), "No Reocrd Found",
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    pDialog.hide();
                    Toast.makeText(getActivity(), "No Reocrd Found",
                            Toast.LENGTH_LONG).show();
                }

                mAdapter.notifyDataSetChanged();

                // Set on every parsed response, including empty or unsuccessful ones, so the next
                // submit starts from an empty list.
                ArryReturn = "1";

                pDialog.hide();

            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                // Rows appended before the failing item are discarded, so a malformed item leaves
                // the list empty rather than partial.
                mArrReportList.clear();
                mAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }

        }
    }
}

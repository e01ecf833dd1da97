/*
 * Fetches notification records from five days ago to the end of today and shows them in a ListView
 * through NotificationAdapter. onCreateView computes the date window, reads the stored customer
 * id, binds the adapter to the fragment's list and launches NotificationAlertView. That AsyncTask
 * issues a GET request in the background. On the UI thread it then turns each element of the
 * reply's "data" array into a NotificationList row and refreshes the adapter. A non-cancellable
 * progress dialog spans the request.
 */
package com.velvilor.gontracker.Notification;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velvilor.gontracker.Adapter.NotificationAdapter;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.NotificationList;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Constants;
import com.velvilor.gontracker.utils.DateFormatter;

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

public class NotificationAlertFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds "2" until the first parsed reply sets it to "1". From then on, a repeat onCreateView
     * on this instance clears the old rows before requesting again.
     */
    String ArryReturn = "2";
    String formateStartDate,formateEndDate;
    /**
     * selectBeginDate is today and selectEndDate is five days back, in yyyy-MM-dd form. In the
     * URL, selectEndDate fills start_date and selectBeginDate fills end_date.
     */
    String selectBeginDate,selectEndDate;
    ListView recyclerView;
    NotificationAdapter adapter;
    AlertClass alert;
    SharedPreferences prefs;
    String mUserID;
    /**
     * Shared by reference with the adapter, so onPostExecute's appends show only after
     * notifyDataSetChanged.
     */
    public ArrayList<NotificationList> list = new ArrayList<NotificationList>();
    private ProgressDialog pDialog;
    private LinearLayout NotificationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_notifiction_view, container, false);


        /*** Start Time ****/
        final Calendar start = Calendar.getInstance();
        // A round trip through this day-only pattern strips the clock time, giving local midnight
        // of today. On a ParseException, startdate stays at the current moment.
        SimpleDateFormat dateformat = new SimpleDateFormat("MMM dd, yyyy");
        formateStartDate = dateformat.format(start.getTime());
        Date startdate = new Date();
        try {
            startdate = dateformat.parse(formateStartDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        selectBeginDate = DateFormatter.getCurrentDateTime("yyyy-MM-dd", startdate.getTime(), null, -1);

        /** Date five days back **/
        final Calendar end = Calendar.getInstance();
        SimpleDateFormat dateformatEnd = new SimpleDateFormat("MMM dd, yyyy");
        // Subtracting five days crosses month and year boundaries when needed, e.g. the 3rd of a
        // 30-day month's successor gives the 28th of the previous month.
        end.add(Calendar.DAY_OF_YEAR, -5);
        formateEndDate = dateformatEnd.format(end.getTime());
        Date enddate = new Date();
        try {
            enddate = dateformat.parse(formateEndDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        selectEndDate = DateFormatter.getCurrentDateTime("yyyy-MM-dd", enddate.getTime(), null, -1);

        /**** End To Select Date ****/

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An empty string is used when no id is saved. It becomes the user_id parameter.
        mUserID = prefs.getString("customer_id", "");

        recyclerView = (ListView) view.findViewById(R.id.notifyrecyclerView);
        adapter = new NotificationAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        if (ArryReturn == "1") {
            list.clear();
            adapter.notifyDataSetChanged();
        }

        // The task must be created only after mUserID and the dates are assigned, since its URL
        // fields are computed in its constructor from these outer fields.
        new NotificationAlertView().execute();

        NotificationView = (LinearLayout) view.findViewById(R.id.notifyView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(" Alerts ");
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private class NotificationAlertView extends AsyncTask<Void, Void, String> {

        private static final String LOG_TAG = "ExampleApp";

        /**
         * alert_type=notification requests notification records. Pairing 00:00:00 on the earlier
         * day with 23:59:59 today covers six whole days.
         */
        private final String Notify_URL_Current = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/notification_alert.php?user_id="+mUserID+"&start_date="+selectEndDate+ " 00:00:00&end_date="+selectBeginDate+ " 23:59:59&alert_type=notification";
        /**
         * Spaces before the times are encoded as %20, so " 23:59:59" becomes "%2023:59:59".
         */
        private final String NotificationURL = Notify_URL_Current.replaceAll(" ", "%20");

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            StringBuilder result = new StringBuilder();

            try {
                URL url = new URL(NotificationURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                // The default platform charset decodes the body. The loop reads blocks of up to
                // 1024 chars until end of stream.
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                int read;

                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    result.append(buff, 0, read);
                }
            } catch (IOException e) {
                // On failure, the partial or empty text is still returned. An empty body makes the
                // JSON parse throw; onPostExecute then hides the dialog and asks to try again later.
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work. setCancelable(false) keeps the
            // dialog up until onPostExecute hides it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            // A detached fragment returns null here. Only the dialog is dismissed, and the reply
            // is ignored.
            if (getActivity() == null) {
                pDialog.dismiss();
                return;
            }
            try {
                JSONObject jsonObjs = new JSONObject(s);
                // Matches "true" in any letter case. A missing "success" key throws and is handled
                // by the catch.
                if (jsonObjs.getString("success").equalsIgnoreCase("true")) {

                    // Fetch the contents of the JSON Object of the Notification
                    JSONArray jsonArr = jsonObjs.getJSONArray("data");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        final JSONObject deviceObj = jsonArr.getJSONObject(i);

                        NotificationList notification = new NotificationList();
                        // Every element needs id, assets_id, alert_header and alert_msg. A missing
                        // key jumps to the catch, keeping any entries already added but skipping
                        // the adapter refresh.
                        notification.setId(deviceObj.getString("id"));
                        notification.setAssetsID(deviceObj.getString("assets_id"));
                        notification.setAlertHeader(deviceObj.getString("alert_header"));
                        notification.setAlertMessage(deviceObj.getString("alert_msg"));

                        list.add(notification);
                        pDialog.hide();
                    }

                } else {
                    Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();
                    pDialog.hide();
                }
                // Reached for both a successful and an unsuccessful reply. An empty "data" array
                // gives no new rows and no toast.
                adapter.notifyDataSetChanged();
                ArryReturn = "1";
                pDialog.hide();
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }
}

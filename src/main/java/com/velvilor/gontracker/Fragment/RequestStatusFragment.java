/*
 * Lists the current customer's complaint requests and their status. onCreateView reads the
 * customer id from default preferences and starts RequestStatusListView when the network is
 * available. It then attaches madapter over the list field. The task downloads the complaint JSON
 * in the background and, on the main thread, appends one RequestStatus per item and refreshes the
 * adapter.
 */
package com.velvilor.gontracker.Fragment;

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
import android.widget.ListView;
import android.widget.Toast;

import com.velvilor.gontracker.Adapter.RequestStatusListAdapter;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.RequestStatus;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Network;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestStatusFragment extends Fragment {
    AlertClass alert;
    String mUserID;
    SharedPreferences prefs;
    private  RequestStatusListAdapter madapter;
    private ListView ComplandRequestList;
    /**
     * Owned by this fragment and wrapped by madapter; the task only appends to it.
     */
    public ArrayList<RequestStatus> list = new ArrayList<RequestStatus>();
    private ProgressDialog pDialog;

    /**
     * The customer id is concatenated onto the end of this URL when the task is created.
     */
    String url="http://api1.service.example/api/ComplaintAPI/GetAllComplaints?custid=";
    public RequestStatusFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_request_status, container, false);
 prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserID = prefs.getString("customer_id", "");
if(Network.isNetworkAvailable(getActivity()))
{new RequestStatusListView().execute();}
else{
    alert = new AlertClass(getActivity(), "Please check your internet connection, Please retry!");
}

                    ComplandRequestList= (ListView) rootview.findViewById(R.id.lvrequeststatus);

        madapter = new RequestStatusListAdapter(getActivity(), list);

        ComplandRequestList.setAdapter(madapter);
        return rootview;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Request Status");

    }


    /**
     * Loads all complaints for mUserID, showing a modal progress dialog until the result is
     * parsed.
     */
    private class RequestStatusListView extends AsyncTask<Void, Void, String> {

        /**
         * Built at construction, after onCreateView has read mUserID; an empty id still produces a
         * request with an empty custid value.
         */
        private final String SERVICE_URL = url+mUserID;

        private static final String LOG_TAG = "ExampleApp";

        /**
         * Reads the whole response in 1024-char chunks. A failed connection yields an empty or
         * partial string, which then lands in onPostExecute's JSON catch branch.
         */
        @Override
        protected String doInBackground(Void... urls) {
            StringBuilder response = new StringBuilder();
            HttpURLConnection httpconn = null;
            try {
                URL url = new URL(SERVICE_URL);
                httpconn = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(httpconn.getInputStream());
                char[] buffer = new char[1024];
                int datasize = 0;
                while ((datasize = in.read(buffer)) != -1) {
                    response.append(buffer, 0, datasize);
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

        @Override
        protected void onPostExecute(String jsonResult) {
            // If the fragment is no longer attached, no UI work is done; only the progress dialog
            // is closed.
            if (getActivity() == null) {
                pDialog.dismiss();
                return;
            }
            try {

                JSONObject json = new JSONObject(jsonResult);
                // throws if the response has no "result" field
                json.getString("result");
                // Each item must supply all eight keys read below. One missing key throws, keeping
                // the rows added before it and showing the retry toast.
                JSONArray jArray = json.getJSONArray("data");
                if(jArray.length()>0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);

                        RequestStatus mReportModel = new RequestStatus();

                        mReportModel.setComplaintId(obj.getString("ComplaintId"));
                        mReportModel.setComplaintDate(obj.getString("ComplaintDate"));
                        mReportModel.setMachineName(obj.getString("VehicleName"));
                        mReportModel.setCompComment(obj.getString("Comments"));
                        mReportModel.setAssignOn(obj.getString("AssignedOn"));
                        mReportModel.setAssignTo(obj.getString("AssignedTo"));
                        mReportModel.setStatus(obj.getString("Status"));
                        mReportModel.setCloseDate(obj.getString("ClosedDate"));
                        list.add(mReportModel);
                        pDialog.hide();
                    }

                }else {
                    Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();
                    pDialog.hide();
                }
                madapter.notifyDataSetChanged();


                pDialog.hide();

            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }

        }
    }
}

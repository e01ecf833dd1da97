/*
 * Shows the driver records of the logged-in customer in a list. onCreateView reads the customer id
 * from the default shared preferences, empties listDriver, binds the adapter to that list and,
 * when the network is up, starts DriverInfoStatusListView. The task shows a blocking progress
 * dialog, reads the whole response on a worker thread, then parses it on the UI thread into
 * DriverInfoStatus rows. Those rows go into the same list the adapter holds, so only
 * notifyDataSetChanged is needed. When offline, an AlertClass is created with a retry message and
 * the list stays empty.
 */
package com.velvilor.gontracker.Fragment;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.velvilor.gontracker.Adapter.DriverInfoListAdapter;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.DriverInfoStatus;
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

public class DriverInfoFragment extends Fragment implements View.OnClickListener
{
    private ListView DriverInfoList;
    private Button CancleInfo, UpdateInformation;
    String mUserID;
    private ProgressDialog pDialog;
    private DriverInfoListAdapter madapter;
    private AlertClass alert;
    SharedPreferences prefs;
    Dialog dialogRoute;

    /**
     * The adapter and the background task share this one list object, so it must be changed in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    public ArrayList<DriverInfoStatus> listDriver = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.driver_info, container,
                false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // With no stored id the empty string is used, and the request is still sent with an empty
        // custid.
        mUserID = prefs.getString("customer_id", "");

        // A view created again loads the drivers again, so the list starts empty.
        listDriver.clear();
        // execute is called before the adapter exists, but onPostExecute is posted to the main
        // thread and runs only after onCreateView returns, so madapter is set by then.
        if (Network.isNetworkAvailable(getActivity()))
        {

            new DriverInfoStatusListView().execute();
        } else
            {
            alert = new AlertClass(getActivity(),
                    "Please check your internet connection, Please retry!");
        }

        DriverInfoList = view.findViewById(R.id.lvdriverinfo);
        madapter = new DriverInfoListAdapter(getActivity(), listDriver);
        DriverInfoList.setAdapter(madapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Driver Info");
    }

    @Override
    public void onClick(View v)
    {
        v.getId();
    }

    private class DriverInfoStatusListView extends AsyncTask<Void, Void, String>
    {
        private static final String LOG_TAG = "ExampleApp";
        /**
         * The address is built when the task object is created, so it takes mUserID as
         * onCreateView just read it.
         */
        private final String driverInfo = "http://api1.fleetapi.example/api/FleetAPI/DriverInfo?custid="
                + mUserID;

        @Override
        protected String doInBackground(Void... params)
        {
            // Declared outside the try/catch so that it can be closed in the finally block.
            HttpURLConnection urlConnection = null;

            // Will contain the raw JSON response as a string.
            StringBuilder reader = new StringBuilder();


            try
            {
                URL url = new URL(driverInfo);

                // Open the connection to the service
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(
                        urlConnection.getInputStream());

                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    reader.append(buff, 0, read);
                }

                return reader.toString();
            } catch (IOException e)
                {
                Log.e(LOG_TAG, "Error connecting to service", e);

                return reader.toString();
            } finally
                {
                // The connection is released on both the success and the error path.
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String jsonStr)
        {
            // The fragment is no longer attached, so only the dialog is closed and the list is
            // left alone.
            if (getActivity() == null)
            {
                pDialog.dismiss();
                return;
            }

            try
            {
                // Expects an object with "result" and a "data" array. Each entry must carry all
                // seven keys read below, since getString throws JSONException on a missing key.
                // That jumps to the catch, and rows already added remain in the list.
                JSONObject jsonObj = new JSONObject(jsonStr);
                // "result" is compared as text without case, so a JSON boolean true and the string
                // "TRUE" both pass.
                if (jsonObj.getString("result").equalsIgnoreCase("true"))
                {
                    // Getting JSON Array node
                    JSONArray jasonV = jsonObj.getJSONArray("data");
                    if (jasonV.length() > 0)
                    {
                        for (int i = 0; i < jasonV.length(); i++)
                        {
                            JSONObject c = jasonV.getJSONObject(i);
                            String VehicleName = c.getString("VehicleName");
                            String BBID = c.getString("BBID");
                            String DriverName = c.getString("DriverName");
                            String DriverMobnumber = c
                                    .getString("DriverMobnumber");
                            String VehOrder = c.getString("VehOrder");
                            String MobNumForAlert = c
                                    .getString("MobNumForAlert");

                            String InstallationDate = c
                                    .getString("InstallationDate");



                            DriverInfoStatus res = new DriverInfoStatus();
                            res.setMachineName(VehicleName);
                            res.setBoxId(BBID);
                            res.setDrivername(DriverName);
                            res.setDrivermobileno(DriverMobnumber);
                            res.setMachineorder(VehOrder);
                            res.setMobilenoalert(MobNumForAlert);
                            res.setInstaltiondate(InstallationDate);
                            listDriver.add(res);

                            pDialog.hide();
                        }
                    } else
                        {
                        Toast.makeText(getActivity(), "No Record Found",
                                Toast.LENGTH_LONG).show();
                        pDialog.hide();

                    }

                    // One refresh after the loop makes all added rows appear at once.
                    madapter.notifyDataSetChanged();
                    pDialog.hide();
                } else
                    {
                    Toast.makeText(getActivity(), "No Record Found",
                            Toast.LENGTH_LONG).show();
                    pDialog.hide();
                }

            } catch (JSONException e)
                {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
     }
}

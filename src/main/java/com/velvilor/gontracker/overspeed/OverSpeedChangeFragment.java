/*
 * Shows a list of vehicles with their maximum speed limits, loaded from the server for the
 * customer id kept in the default shared preferences. onCreateView inflates the layout, binds the
 * list field to an adapter and starts the background task. The task downloads the response text
 * off the main thread, then parses it in onPostExecute, appends one row per element of "data" to
 * that same list and notifies the adapter. A progress dialog that cannot be cancelled covers the
 * screen from before the download until parsing ends.
 */
package com.velvilor.gontracker.overspeed;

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

import com.velvilor.gontracker.Adapter.OverSpeedAdapter;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.OverSpeedList;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Constants;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverSpeedChangeFragment extends Fragment implements View.OnClickListener {


  AlertClass alert;
  SharedPreferences prefs;
  /**
   * Customer id read in onCreateView; it is an empty string when nothing is stored, and that empty
   * value still goes into the request query.
   */
  String mUserID;

  private ProgressDialog pDialog;

  ListView recyclerView;
  OverSpeedAdapter adapter;
  /**
   * Set to "1" once a response has been handled, so that a later onCreateView on the same fragment
   * instance empties the list before loading again instead of appending a second copy of the rows.
   */
  String ArryReturn = "2";
  /**
   * The adapter holds this same list, so rows the task adds show up after notifyDataSetChanged
   * without being passed again.
   */
  public ArrayList<OverSpeedList> list = new ArrayList<>();
  private LinearLayout overspeedView;


  public OverSpeedChangeFragment() {
    // Required empty public constructor
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {


    View view = inflater.inflate(R.layout.activity_over_speed, container, false);

    prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    mUserID = prefs.getString("customer_id", "");

    recyclerView = (ListView) view.findViewById(R.id.recyclerView);
    adapter = new OverSpeedAdapter(getActivity(), list);
    recyclerView.setAdapter(adapter);

    if (ArryReturn == "1") {
      list.clear();
      adapter.notifyDataSetChanged();

    }


    // The task's URL field is built when the task object is constructed, so mUserID has to be read
    // before this line.
    new OverSpeedView().execute();
    overspeedView = (LinearLayout) view.findViewById(R.id.webView);


    return view;

  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    getActivity().setTitle("OverSpeed List");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

    }

  }


  private class OverSpeedView extends AsyncTask<Void, Void, String> {

    private static final String LOG_TAG = "ExampleApp";

    /**
     * Field initializer runs inside the new OverSpeedView() call, fixing the user id that was
     * current at that moment.
     */
    private final String SERVICE_URL_Current =
        Constants.API_ONE_URL + "vts/mo_test_old/mobapi/vehicle_list.php?user_id=" + mUserID;

    /**
     * Reads the body in 1024-character chunks. On an IOException it logs and returns whatever
     * arrived, possibly an empty string, which then fails JSON parsing in onPostExecute and is
     * logged there.
     */
    @Override
    protected String doInBackground(Void... params) {
      StringBuilder builder = new StringBuilder();
      HttpURLConnection con = null;
      try {

        URL url = new URL(SERVICE_URL_Current);
        con = (HttpURLConnection) url.openConnection();

        InputStreamReader in = new InputStreamReader(con.getInputStream());
        char[] buffer = new char[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
          builder.append(buffer, 0, read);
        }
      } catch (IOException exception) {
        Log.e(LOG_TAG, "Error connecting to service", exception);
      } finally {
        if (con != null) {
          con.disconnect();
        }
      }
      return builder.toString();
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
      // If the fragment is no longer attached, parsing is skipped because the Toast and the
      // adapter both need the activity.
      if (getActivity() == null) {
        pDialog.dismiss();
        return;
      }
      try {
        JSONObject jsonObj = new JSONObject(s);
        // Expects an object whose "success" reads "true" in any case, and whose "data" array holds
        // elements with "assets_name", "max_speed_limit" and "device_id". Any missing key throws
        // JSONException, which is caught below.
        if (jsonObj.getString("success").equalsIgnoreCase("true")) {


          JSONArray responseArray = jsonObj.getJSONArray("data");
          for (int i = 0; i < responseArray.length(); i++) {

            JSONObject jsonObject = responseArray.getJSONObject(i);
            OverSpeedList data = new OverSpeedList();
            data.setVehicleName(jsonObject.getString("assets_name"));
            data.setMaxSpeed(jsonObject.getString("max_speed_limit"));
            data.setVehicleID(jsonObject.getString("device_id"));
            // A bad element stops the loop, but rows added before it stay in the list.
            list.add(data);
            pDialog.hide();
          }
        } else {

          Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();
          pDialog.hide();
        }


        adapter.notifyDataSetChanged();
        ArryReturn = "1";
        pDialog.hide();

      } catch (final JSONException e) {
        Log.e(LOG_TAG, "Error processing JSON", e);
        pDialog.hide();
      }
    }
  }


}

/*
 * Loads every vehicle of the signed-in customer when its view is created and shows them in a list
 * whose adapter filters by the search text. LiveStatusTask fetches the vehicle list, maps each
 * data row into a LiveStatus and hands the refilled list to the adapter. A failed reply only
 * produces a toast or a log line. The two tab buttons replace this screen with the dashboard or
 * the map.
 */
package com.velvilor.gontracker.Fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.velvilor.gontracker.Adapter.LiveStatusAdapter;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.LiveStatus;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Constants;
import com.velvilor.gontracker.utils.Network;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live list of all the user's vehicles (vehicle_list.php), with a search box filtering by name and
 * tabs to the dashboard and the map.
 */
public class LiveStatusFragment extends Fragment implements View.OnClickListener {

    public LiveStatusAdapter adapter;
    /**
     * The adapter's source list; each load clears and refills it in place rather than replacing
     * it.
     */
    public ArrayList<LiveStatus> list = new ArrayList<LiveStatus>();
    ListView mListView;
    EditText mEdtSearch;
    Button TabHomeView, TabMapView;
    private ProgressDialog pDialog;
    AlertClass alert;
    String mUserID;
    SharedPreferences prefs;

    public LiveStatusFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_status, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // mUserID must be read before LiveStatusTask is created, because the task builds its URL
        // from it in a field initializer.
        mUserID = prefs.getString("customer_id", "");

        mListView = (ListView) view.findViewById(R.id.lvlivestatus);
        adapter = new LiveStatusAdapter(getActivity(), list);
        mListView.setAdapter(adapter);

        mEdtSearch = (EditText) view.findViewById(R.id.edtlivesearch);
        mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke hands the whole current text to the adapter's Filter, which
                // filters off the UI thread and publishes results later; an emptied box is passed
                // on as an empty string.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        TabHomeView = (Button) view.findViewById(R.id.tab_home_dashboard);
        TabMapView = (Button) view.findViewById(R.id.tab_map_view);
        TabHomeView.setOnClickListener(this);
        TabMapView.setOnClickListener(this);

        // The list loads on every onCreateView, including when Back brings this fragment's view
        // back.
        if (Network.isNetworkAvailable(getActivity())) {
            new LiveStatusTask().execute();
        } else {
            alert = new AlertClass(getActivity(), "No Network Connection");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.live_menu);
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        // Any view other than the home tab leads to the map; only the two tab buttons register
        // this listener.
        if (v.getId() == R.id.tab_home_dashboard) {
            fragment = new HomeNewFragment();
        } else {
            fragment = new LocationOnMapFragment();
        }
        // Replacing the container and adding to the back stack lets Back return to this list.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private class LiveStatusTask extends AsyncTask<Void, Void, String> {
        private static final String LOG_TAG = "ExampleApp";
        /**
         * The URL is fixed when the task object is built, which happens after onCreateView has
         * read mUserID.
         */
        private final String SERVICE_URL = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/vehicle_list.php?user_id=" + mUserID;

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL(SERVICE_URL);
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

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request and not cancelable; onPostExecute hides it in its finally.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A JSON boolean true passes too, because getString coerces; any other value shows
                // the toast and leaves the list as it was.
                if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // A view created again (Back) loads the list again, so it starts empty.
                    list.clear();
                    // Every key below is required: getString throws on a missing one, which ends
                    // the loop in the catch and skips the adapter update.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject child = jsonArray.getJSONObject(i);
                        LiveStatus liveItem = new LiveStatus();
                        liveItem.setId(child.getString("id"));
                        liveItem.setVehicleName(child.getString("assets_name"));
                        liveItem.setVehicleId(child.getString("device_id"));
                        liveItem.setVehicleTypeId(child.getString("assets_type_id"));
                        liveItem.setLat(child.getString("lati"));
                        liveItem.setLng(child.getString("longi"));
                        liveItem.setSpeed(child.getString("speed"));
                        liveItem.setDateTime(child.getString("add_date"));
                        liveItem.setIgnitionOn(child.getString("current_event"));
                        liveItem.setAconOff(child.getString("acc"));
                        liveItem.setLocAddress(child.getString("address"));
                        liveItem.setBeforeTime(child.getString("beforeTime"));
                        liveItem.setStausTime(child.getString("current_time"));
                        liveItem.setNewDateTime(child.getString("new_add_date"));
                        liveItem.setSimNumber(child.getString("sim_number"));
                        liveItem.setDeviceDescription(child.getString("device_desc"));
                        liveItem.setTelecomProvider(child.getString("telecom_provider"));
                        liveItem.setIgnitionPermision(child.getString("igntion_permision"));
                        liveItem.setAntitheftMsg(child.getString("Antitheft_msg"));
                        liveItem.setVehNumber(child.getString("veh_number"));
                        list.add(liveItem);
                    }
                    // Gives the adapter's filter a copy of the full list to search in.
                    adapter.updateList(list);
                } else {
                    Toast.makeText(getActivity(), "No Result Found", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
            } finally {
                // Hides the dialog on every path, including a JSON error.
                pDialog.hide();
            }
        }
    }
}

/*
 * Shows the signed-in customer's vehicles in two ways from one server feed: as rows in a list and
 * as markers on an embedded Google map. Two tab buttons swap this fragment for a list-only or a
 * map-only fragment. onCreateView reads the customer id from the default shared preferences and
 * starts the map's asynchronous setup. It then launches two AsyncTasks that download the same
 * vehicle_list endpoint. LiveStatusTask turns each row into a LiveStatus for the list adapter,
 * while ServiceMarkerMapView hands the raw JSON array to showMap, which places an icon per vehicle
 * and centres the camera. The map, the marker-to-row map and the coordinate lists are shared
 * fields, read and written by the map callback, the task callbacks and showMap, all on the UI
 * thread.
 */
package com.velvilor.gontracker.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velvilor.gontracker.Adapter.LiveStatusAdapter;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.LiveStatus;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Constants;
import com.velvilor.gontracker.utils.DateFormatter;
import com.velvilor.gontracker.utils.GpsTracker;
import com.velvilor.gontracker.utils.Network;
import com.velvilor.gontracker.utils.PermissionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {


    /**
     * Backing rows for the ListView adapter. LiveStatusTask refills this list in place rather than
     * replacing it, then notifies the adapter.
     */
    public ArrayList<LiveStatus> list = new ArrayList<>();

    /**
     * Progress dialog owned by ServiceMarkerMapView, kept apart from pDialog, which LiveStatusTask
     * uses.
     */
    private ProgressDialog alertDialog;

    public LiveStatusAdapter adapter;
    ListView mListView;
    Button TabMapView, TabLiveList;

    /**
     * Per-row scratch values written by showMap for each row in turn. After a run they hold the
     * last row's values, or empty strings where that row had none.
     */
    public String mVehicleName, latitude, longitude, vehicleTypeId, current_event, speed, location,time;

    // Google Map
    GoogleMap mGoogleMap;
    MapView mMapView;
    /**
     * Links each placed marker to its JSON row, so the info window adapter can read that vehicle's
     * fields when the marker is tapped.
     */
    HashMap<Marker, Object> markerData;
    /**
     * Set to false once the map is ready. Only the my-location click listener reads it.
     */
    boolean mapLocationChk;
    /**
     * Coordinates collected by showMap for centring the camera. Both lists are appended under the
     * same condition, so index i in each belongs to the same vehicle.
     */
    ArrayList<Double> arrLatitude;
    ArrayList<Double> arrLongitude;
    /**
     * Last non-empty data array received by ServiceMarkerMapView. It starts as an empty array.
     */
    JSONArray mArrResponse = new JSONArray();

    private ProgressDialog pDialog;
    GpsTracker gps;
    AlertClass alert;
    SharedPreferences prefs;
    /**
     * Both values come from preferences and default to an empty string when absent. mUserID is
     * appended to both task URLs.
     */
    public String mUserID, muserLogin;


    @SuppressLint("MissingPermission")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain mapUIFrag, lvlivestatus, tab_map_view and tab_live_view. If any
        // is missing, findViewById returns null and the calls on it below throw.
        View rootView = inflater.inflate(R.layout.activity_home_fragm, container, false);

        // The transparency walk runs only below API 16. Newer versions leave the view tree
        // untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Pre Jelly Bean
            setMapTransparent((ViewGroup) rootView);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // When customer_id is absent, mUserID is empty and both request URLs end in user_id= with
        // no value.
        mUserID = prefs.getString("customer_id", "");
        muserLogin = prefs.getString("user_login", "");

        //display map code
        mMapView = (MapView) rootView.findViewById(R.id.mapUIFrag);
        // MapView needs the fragment's lifecycle forwarded by hand. onCreate must get the saved
        // state, and onResume, onPause, onDestroy and onLowMemory are forwarded further down.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();// needed to get the map to display immediately
        try {
            // Initialises the maps factories, such as BitmapDescriptorFactory and
            // CameraUpdateFactory, before showMap uses them. A failure here is only printed, and
            // setup carries on.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The map arrives asynchronously, so mGoogleMap and markerData stay null until this callback
        // runs. showMap adds markers only after that.
        mMapView.getMapAsync(new OnMapReadyCallback() {

            @SuppressLint("MissingPermission")
            @Override
            public void onMapReady(GoogleMap googleMap) {

                mGoogleMap = googleMap;
                mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(),R.raw.uber_style)); //makes a change in color style
                if (mGoogleMap != null) {
                    // On API 19 and up, the my-location layer is turned on only when
                    // PermissionUtils reports its account set granted and both location
                    // permissions are held. Otherwise nothing is requested. Below 19 the
                    // permission request is sent instead, and the layer is not enabled in this
                    // call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (PermissionUtils.checkPermissions(getActivity(), PermissionUtils.PERMISSIONS_ACCOUNT)
                                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            mGoogleMap.setMyLocationEnabled(true);
                        }
                    } else {
                        requestPermissions();
                    }
                } else {
                    // Checking Google Play Services availability
                    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
                    // Showing status
                    if (status != ConnectionResult.SUCCESS)  // Google Play Services are not available
                    {
                        // The Play services error dialog reports its result to the host activity
                        // under request code 1.
                        int requestCode = 1;
                        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
                        dialog.show();
                    }
                }

                // Created only now that the map exists, so showMap can store markers whenever
                // mGoogleMap is non-null.
                markerData = new HashMap<Marker, Object>();
                mapLocationChk = false;

                // Hides the built-in my-location button. The click listener below is still
                // registered.
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

                if (mGoogleMap != null) {
                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            gps = new GpsTracker(getActivity());
                            if (gps.canGetLocation()) {
                                if (mapLocationChk) {
                                }
                            }
                            // Returning false lets the map perform its default move to the user's
                            // location instead of consuming the click.
                            return false;
                        }
                    });
                }
            }
        });

        // Runs before the adapter is created, and this order holds up. onPreExecute runs at once
        // and shows the dialog, but onPostExecute is posted to the UI thread and cannot run until
        // onCreateView returns, by which time adapter is set. Unlike the marker task, this one
        // starts without a network check.
        new LiveStatusTask().execute();  // task added for live status

        mListView = (ListView)rootView.findViewById(R.id.lvlivestatus);
        adapter = new LiveStatusAdapter(getActivity(), list);
        mListView.setAdapter(adapter);

        // Both tasks use AsyncTask's default serial executor, so the marker download starts only
        // after the list download has finished.
        serviceForLocationOnMap();  // load vehicle markers on the map

        TabMapView = (Button)rootView.findViewById(R.id.tab_map_view);
        TabLiveList = (Button)rootView.findViewById(R.id.tab_live_view);

        TabLiveList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*Replace It With New Fragment*/
                Fragment newFragment = new LiveStatusFragment();
                // The transaction goes on the back stack, so Back brings this fragment back with
                // onCreateView run again, and both downloads start anew.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, newFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        TabMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*Replace It With New Fragment*/
                Fragment newFragment = new LocationOnMapFragment();
                // Same back-stacked replacement as the list tab, with the map-only fragment.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, newFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        return rootView;
    }


    /**
     * Downloads the vehicle list and rebuilds list for the ListView. A non-cancelable progress
     * dialog stays up until onPostExecute.
     */
    private class LiveStatusTask extends AsyncTask<Void, Void, String> {

        private static final String LOG_TAG = "ExampleApp";
        /**
         * The field initialiser runs when the task object is built, after onCreateView has read
         * preferences, so the URL carries the current mUserID.
         */
        private final String SERVICE_URL = Constants.API_ONE_URL+"vts/mo_test_old/mobapi/vehicle_list.php?user_id="+mUserID;

        /**
         * Runs off the UI thread. On an IOException it returns whatever was read so far, possibly
         * an empty string, and the JSON parse in onPostExecute then lands in its JSONException
         * branch, which hides the dialog and tells the user.
         */
        @Override
        protected String doInBackground(Void... args) {
            HttpURLConnection connection = null;
            // Will contain the raw JSON response as a string.
            StringBuilder strBuilder = new StringBuilder();
            try {
                // A malformed URL throws MalformedURLException, which is an IOException, so it
                // lands in the same catch as a failed connection.
                URL url = new URL(SERVICE_URL);

                // Open the connection
                connection = (HttpURLConnection) url.openConnection();

                // Read the input stream into a String
                InputStream inputStream = connection.getInputStream();
                // No charset is passed, so the platform default charset, which is UTF-8 on
                // Android, decodes the response.
                InputStreamReader inputReader = new InputStreamReader(inputStream);

                int read = 0;
                // Reads at most 1024 chars per call and appends only the count actually read, so a
                // short final chunk adds no stale chars. For example, 2500 chars could arrive as
                // 1024, 1024 and 452.
                char[] buff = new char[1024];
                while ((read = inputReader.read(buff)) != -1) {
                    strBuilder.append(buff, 0, read);
                }

            } catch (IOException ex) {
                Log.e(LOG_TAG, "Error connecting to service", ex);

            } finally {
                if (connection != null) {
                    // Runs on both success and failure, so the connection is released either way.
                    connection.disconnect();
                }
            }
            return strBuilder.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            // Blocks dismissal by the user. Each branch of onPostExecute hides the dialog itself.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                JSONObject jsonObj = new JSONObject(result);
                // Android's getString turns any JSON value into text, so both a JSON true and the
                // string "true" pass the check below. A missing success key throws and goes to the
                // catch.
                String successRes = jsonObj.getString("success");

                if (successRes.equalsIgnoreCase("true")) {

                    // Getting JSON Array node
                    JSONArray devices = jsonObj.getJSONArray("data");

                    // A view created again (Back) loads the list again, so it starts empty.
                    list.clear();
                    for (int i = 0; i < devices.length(); i++) {

                        JSONObject c = devices.getJSONObject(i);

                        LiveStatus liveStatus1 = new LiveStatus();
                        // Every key read here is required. A missing one makes getString throw,
                        // which ends the loop and jumps to the catch. list then keeps only the
                        // rows added so far, and the adapter is not notified.
                        liveStatus1.setId(c.getString("id"));
                        liveStatus1.setVehicleName(c.getString("assets_name"));
                        liveStatus1.setVehicleId(c.getString("device_id"));
                        liveStatus1.setVehicleTypeId(c.getString("assets_type_id"));
                        liveStatus1.setLat(c.getString("lati"));
                        liveStatus1.setLng(c.getString("longi"));
                        liveStatus1.setSpeed(c.getString("speed"));
                        liveStatus1.setDateTime(c.getString("add_date"));
                        liveStatus1.setIgnitionOn(c.getString("current_event"));
                        liveStatus1.setAconOff(c.getString("acc"));
                        liveStatus1.setLocAddress(c.getString("address"));
                        liveStatus1.setBeforeTime(c.getString("beforeTime"));
                        liveStatus1.setStausTime(c.getString("current_time"));
                        liveStatus1.setNewDateTime(c.getString("new_add_date"));
                        liveStatus1.setSimNumber(c.getString("sim_number"));
                        liveStatus1.setDeviceDescription(c.getString("device_desc"));
                        liveStatus1.setTelecomProvider(c.getString("telecom_provider"));
                        liveStatus1.setIgnitionPermision(c.getString("igntion_permision"));
                        liveStatus1.setAntitheftMsg(c.getString("Antitheft_msg"));
                        liveStatus1.setVehNumber(c.getString("veh_number"));

                        list.add(liveStatus1);
                        pDialog.hide();
                    }

                    // Notifies once after the loop, so the ListView redraws a single time for the
                    // whole batch.
                    adapter.notifyDataSetChanged();
                    pDialog.hide();

                }  else {
                    // Displaying toast message when no result has found
                    Toast.makeText(getActivity(), "No Result Found", Toast.LENGTH_LONG).show();
                    // On a non-true success value, list is not cleared, so any rows from an
                    // earlier load stay on screen.
                    pDialog.hide();
                }

            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, so the title is set again after returning with Back.
        getActivity().setTitle(R.string.home_frag_title);
    }

    /**
     * Returns early unless a location permission is granted. Otherwise, while no map is held, it
     * checks whether Play services are usable and shows their error dialog when they are not.
     */
    private void setUpMapIfNeeded(View rootView) {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mGoogleMap == null) {
            // Returns only when both permissions are denied. Either one being granted is enough to
            // continue.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (mGoogleMap != null) {
                mGoogleMap.setMyLocationEnabled(true);
            } else {
                if (mGoogleMap != null) {
                    mGoogleMap.setMyLocationEnabled(true);
                } else {
                    // Checking Google Play Services availability
                    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
                    // Showing status
                    if (status != ConnectionResult.SUCCESS) // Google Play Services are not available
                    {
                        int requestCode = 1;
                        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
                        dialog.show();
                    }
                }
            }
        }
    }


    private void requestPermissions() {
        // Passes the activity, so the result is delivered to the host activity's
        // onRequestPermissionsResult with request code 1, not to this fragment.
        ActivityCompat.requestPermissions(getActivity(), PermissionUtils.PERMISSIONS_ACCOUNT, 1);
    }


    /*****
     * Set Map Transparent With Layout Overview
     *******/
    private void setMapTransparent(ViewGroup group) {
        // Walks the view tree depth-first, recursing into every ViewGroup and clearing the
        // background of every SurfaceView it finds.
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMapTransparent((ViewGroup) child);
            } else if (child instanceof SurfaceView) {
                child.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /****** Get Live Location For Marker On Map *********/
    private void serviceForLocationOnMap() {
        // Without a network, an AlertClass is built with the message and no marker download
        // starts, so the map gets no markers from this call.
        if (Network.isNetworkAvailable(getActivity())) {
            new ServiceMarkerMapView().execute();
        } else {
            alert = new AlertClass(getActivity(), "No Network Connection");
        }
    }


    /**
     * Downloads the same vehicle list as LiveStatusTask and passes the raw rows to showMap instead
     * of building LiveStatus objects.
     */
    private class ServiceMarkerMapView extends AsyncTask<Void, Void, String> {

        private static final String LOG_TAG = "ExampleApp";
        /**
         * Built identically to LiveStatusTask's URL, so both tasks request the same data.
         */
        private final String SERVICE_URL = Constants.API_ONE_URL+"vts/mo_test_old/mobapi/vehicle_list.php?user_id="+mUserID;

        @Override
        protected String doInBackground(Void... args) {
            HttpURLConnection connection = null;
            // Will contain the raw JSON response as a string.
            StringBuilder strBuilder = new StringBuilder();
            try {
                URL url = new URL(SERVICE_URL);

                // Open the connection
                connection = (HttpURLConnection) url.openConnection();

                // Read the input stream into a String
                InputStream inputStream = connection.getInputStream();
                InputStreamReader inputReader = new InputStreamReader(inputStream);

                int read = 0;
                char[] buff = new char[1024];
                while ((read = inputReader.read(buff)) != -1) {
                    strBuilder.append(buff, 0, read);
                }

            } catch (IOException ex) {
                Log.e(LOG_TAG, "Error connecting to service", ex);

            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return strBuilder.toString();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created and configured but not shown here. onPostExecute only hides it
            // again.
            alertDialog = new ProgressDialog(getActivity());
            alertDialog.setMessage("Loading data...");
            alertDialog.hide();

        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONObject jsonObj = new JSONObject(result);
                String successRes = jsonObj.getString("success");

                if (successRes.equalsIgnoreCase("true")) {

                    JSONArray devices = jsonObj.getJSONArray("data");

                    // Fresh lists on every successful response, so centring uses only this
                    // response's points. They must exist before showMap runs, because showMap
                    // appends to them without checking.
                    arrLatitude = new ArrayList<Double>();
                    arrLongitude = new ArrayList<Double>();

                    // With an empty data array, showMap is not called, so the previous markers
                    // stay on the map and the camera does not move.
                    if (devices.length() > 0) {
                        mArrResponse = devices;
                        showMap(devices);
                    }
                    alertDialog.hide();
                } else {
                    // Displaying toast message when no result has found
                    alertDialog.hide();
                    Toast.makeText(getActivity(), "No Result Found", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A parse failure here is only logged. Unlike the list task, no toast is shown.
                Log.e(LOG_TAG, "Error processing JSON", e);
            }

        }
    }


    /**
     * Places one marker per row with a position and centres the camera on the markers.
     * Precondition: arrLatitude and arrLongitude are already initialised, and markerData is set whenever
     * mGoogleMap is. If the map is not ready yet, no markers are added and the camera is not moved.
     */
    public void showMap(JSONArray data) {

        JSONObject json_data;

        try {
            // For an empty array nothing is cleared or added, but the centring step below still
            // runs on whatever arrLatitude already holds.
            if (data.length() > 0) {

                if (mGoogleMap != null) {
                    // Removes all previous markers before adding this response's markers.
                    // markerData is not cleared here.
                    mGoogleMap.clear();
                }

                for (int i = 0; i < data.length(); i++) {
                    // Each field below takes the row's value when it is neither empty nor the text
                    // "null", and is empty otherwise, never the previous row's value.
                    json_data = data.getJSONObject(i);
                    mVehicleName = latitude = longitude = vehicleTypeId = speed = current_event = location = time = "";

                    //Vehicle Name
                    if (!TextUtils.isEmpty(json_data.getString("assets_name")) && !json_data.getString("assets_name").equalsIgnoreCase("null")) {
                        mVehicleName = json_data.get("assets_name").toString();
                    }

                    //device lat
                    if (!TextUtils.isEmpty(json_data.getString("lati")) && !json_data.getString("lati").equalsIgnoreCase("null")) {
                        latitude = json_data.get("lati").toString();
                    }

                    //device lng
                    if (!TextUtils.isEmpty(json_data.getString("longi")) && !json_data.getString("longi").equalsIgnoreCase("null")) {
                        longitude = json_data.get("longi").toString();
                    }

                    //assets type id
                    if (!TextUtils.isEmpty(json_data.getString("assets_type_id")) && !json_data.getString("assets_type_id").equalsIgnoreCase("null")) {
                        vehicleTypeId = json_data.get("assets_type_id").toString();
                    }

                    //device speed
                    if (!TextUtils.isEmpty(json_data.getString("speed")) && !json_data.getString("speed").equalsIgnoreCase("null")) {
                        speed = json_data.get("speed").toString();
                    }

                    //device current event
                    if (!TextUtils.isEmpty(json_data.getString("current_event")) && !json_data.getString("current_event").equalsIgnoreCase("null")) {
                        current_event = json_data.get("current_event").toString();
                    }
                    //address
                    if (!TextUtils.isEmpty(json_data.getString("address")) && !json_data.getString("address").equalsIgnoreCase("null")){
                        location = json_data.get("address").toString();
                    }
                    //Date_Time
                    if (!TextUtils.isEmpty(json_data.getString("add_date")) && !json_data.getString("add_date").equalsIgnoreCase("null")){
                        time = json_data.get("add_date").toString();
                    }



                    // A row without a position (no fix yet) gets no marker.
                    if (latitude.isEmpty() || longitude.isEmpty()) {
                        continue;
                    }
                    // Precondition: lati and longi hold decimal text. Otherwise parseDouble throws
                    // NumberFormatException, which is not a JSONException, so the catch at the end
                    // does not take it.
                    double latitude1 = Double.parseDouble(latitude);
                    double longitude1 = Double.parseDouble(longitude);

                    // Points with a zero coordinate are left out of the bounds used for the camera,
                    // from both lists alike, but a marker is still placed for them below.
                    if (!(latitude1 == 0) && !(longitude1 == 0)) {
                        // Example: the point (23.5, 0.0) is added to neither list, which keeps
                        // index i aligned across both lists.
                        arrLatitude.add(latitude1);
                    }

                    if (!(latitude1 == 0) && !(longitude1 == 0)) {
                        arrLongitude.add(longitude1);
                    }


                    // When the map is not ready, markerData is also null, so skipping here keeps
                    // both the marker creation and the markerData puts from running.
                    if (mGoogleMap != null) {
                        Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(latitude1, longitude1)));

                        // current_event picks the icon family. Ignition On and Over Speed share
                        // one set, Ignition Off has its own, and any other text, including an
                        // empty one, uses a third. Within each family, assets_type_id picks the
                        // drawable. Any id not listed gets the same drawable as 125, and 146 gets
                        // the same drawable in every family.
                        if (current_event.equalsIgnoreCase("Ignition On")) {
                            if (vehicleTypeId.equalsIgnoreCase("118")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.green_bike));
                            } else if (vehicleTypeId.equalsIgnoreCase("117")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.green_bus));
                            } else if (vehicleTypeId.equalsIgnoreCase("146")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tractor));
                            } else if (vehicleTypeId.equalsIgnoreCase("7")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_green));
                            } else if (vehicleTypeId.equalsIgnoreCase("125")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));
                            } else {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));
                            }

                            //used as of marker data for info window
                            markerData.put(marker, json_data);
                        } else if (current_event.equalsIgnoreCase("Over Speed")) {
                            if (vehicleTypeId.equalsIgnoreCase("118")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.green_bike));
                            } else if (vehicleTypeId.equalsIgnoreCase("117")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.green_bus));
                            } else if (vehicleTypeId.equalsIgnoreCase("146")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tractor));
                            } else if (vehicleTypeId.equalsIgnoreCase("7")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_green));
                            } else if (vehicleTypeId.equalsIgnoreCase("125")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));
                            } else {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));
                            }

                            //used as of marker data for info window
                            markerData.put(marker, json_data);
                        } else if (current_event.equalsIgnoreCase("Ignition Off")) {
                            if (vehicleTypeId.equalsIgnoreCase("118")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.red_color_bike));
                            } else if (vehicleTypeId.equalsIgnoreCase("117")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.red_bus));
                            } else if (vehicleTypeId.equalsIgnoreCase("146")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tractor));
                            } else if (vehicleTypeId.equalsIgnoreCase("7")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_red));
                            } else if (vehicleTypeId.equalsIgnoreCase("125")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_red));
                            } else {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_red));
                            }

                            //used as of marker data for info window
                            markerData.put(marker, json_data);
                        } else {
                            if (vehicleTypeId.equalsIgnoreCase("118")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.blue_bike));
                            } else if (vehicleTypeId.equalsIgnoreCase("117")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.blue_bus));
                            } else if (vehicleTypeId.equalsIgnoreCase("146")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tractor));
                            } else if (vehicleTypeId.equalsIgnoreCase("7")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_blue));
                            } else if (vehicleTypeId.equalsIgnoreCase("125")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_blue));
                            } else {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_blue));
                            }

                            //used as of marker data for info window
                            markerData.put(marker, json_data);
                        }

                        // The adapter is set again for every row, and each one reads the same markerData
                        // map, so whichever is installed last serves all markers.
                        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                            @Override
                            public View getInfoWindow(Marker marker) {

                                // A marker with no stored row yields null, and the method returns
                                // null. The map then asks getInfoContents, which also returns
                                // null, so the default info window is shown.
                                JSONObject InfoWindowData = (JSONObject) markerData.get(marker);
                                View v = LayoutInflater.from(getContext()).inflate(R.layout.set_custom_marker, null, true);
                                TextView tvmVehicleName = (TextView) v.findViewById(R.id.tvmVehicleName);
                                ImageView ivlocstatus = (ImageView) v.findViewById(R.id.ivlocstatus);
                                TextView tvmCurrentLocation = (TextView) v.findViewById(R.id.tvmCurrentLocation);
                                TextView tvmCurrentSpeed = (TextView) v.findViewById(R.id.tvmCurrentSpeed);
                                TextView tvmDistance = (TextView) v.findViewById(R.id.tvmDistance);
                                TextView tvmCurrenttime = (TextView) v.findViewById(R.id.tvmCurrenttime);



                                if (InfoWindowData != null && InfoWindowData.length() > 0 && marker != null) {
                                    try {

                                        // Uses the raw row. The values shown here are not the
                                        // empty-string-filtered values computed in showMap.
                                        tvmVehicleName.setText(InfoWindowData.getString("assets_name"));

                                        // Only an empty address gets the placeholder text. Any
                                        // other value is shown as received.
                                        if (InfoWindowData.getString("address").equalsIgnoreCase("")){
                                            tvmCurrentLocation.setText("Location info Not Received ");
                                        } else {
                                            tvmCurrentLocation.setText(InfoWindowData.getString("address"));
                                        }

                                        tvmCurrentSpeed.setText(InfoWindowData.getString("speed") + " km/h");
                                        // assets_distance is read only here. If the key is
                                        // missing, the catch below sets v to null and the default
                                        // window appears.
                                        tvmDistance.setText(InfoWindowData.getString("assets_distance") + " km");
                                        String oldDateString = InfoWindowData.getString("add_date");
                                        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        // The server time is read as UTC. If parsing fails, date
                                        // keeps its initial value of now, so the window shows the
                                        // current time instead of the report time.
                                        s.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        Date date = new Date();
                                        try{
                                            date = s.parse(oldDateString);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        // The output pattern uses 12-hour hours with an AM/PM
                                        // marker.
                                        String newDateString = DateFormatter.getCurrentDateTime("yyyy-MM-dd hh:mm a", date.getTime(),null,-1);
                                        tvmCurrenttime.setText(newDateString);

                                        ivlocstatus.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                marker.hideInfoWindow();
                                            }
                                        });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Returning null after a read error falls back to the
                                        // default info window, instead of showing a half-filled
                                        // view.
                                        v = null;
                                    }

                                } else {
                                    v = null;
                                }
                                return v;
                            }

                            @Override
                            public View getInfoContents(Marker marker) {

                                return null;
                            }
                        });


                        // Replaced for every row like the adapter. Tapping an open window closes
                        // it.
                        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker marker) {
                                marker.hideInfoWindow();
                            }
                        });
                    }
                }
            }

            // Centres only on points that passed the zero filter. When the list is empty, the
            // camera stays where it is.
            if (arrLatitude.size() > 0) {

                double smallX, smallY, bigX, bigY;
                // Starting the minimums at MAX_VALUE and the maximums at -MAX_VALUE lets the first
                // point set all four bounds. MIN_VALUE would not work, because it is the smallest
                // positive double.
                smallX = Double.MAX_VALUE;
                smallY = Double.MAX_VALUE;
                bigX = -Double.MAX_VALUE;
                bigY = -Double.MAX_VALUE;

                for (int i = 0; i < arrLatitude.size(); i++) {

                    // get the current  point
                    double pointLat = arrLatitude.get(i);
                    double pointLot = arrLongitude.get(i);

                    // compare xy coordinates and set them as needed
                    bigX = Math.max(pointLat, bigX);
                    smallX = Math.min(pointLat, smallX);
                    bigY = Math.max(pointLot, bigY);
                    smallY = Math.min(pointLot, smallY);
                }

                // centre of all points
                double LattitudeCenter = (smallX + bigX) / 2;
                double Longitudecenter = (smallY + bigY) / 2;


                // set map zoom level.
                float zoom = 8;


                // move the camera
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(LattitudeCenter, Longitudecenter), zoom);
                if (mGoogleMap != null) {
                    // Skipped when the view was destroyed meanwhile and onDestroyView has cleared
                    // mGoogleMap.
                    mGoogleMap.animateCamera(cu);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        if (mMapView != null) {
            // Forwards destruction to the MapView before the fragment's own teardown, then
            // detaches its child views.
            mMapView.onDestroy();
            mMapView.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Resume is forwarded after super, and pause before super, so the map runs only while the
        // fragment is resumed.
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }



    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            // Passes the low-memory signal on so the map can release its caches.
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the map reference makes showMap skip markers and camera moves for any task that
        // finishes after the view is gone.
        mGoogleMap = null;
        if (mMapView != null) {
            mMapView.removeAllViews();
        }
        super.onDestroyView();
    }




}

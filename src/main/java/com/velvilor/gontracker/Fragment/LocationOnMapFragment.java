/*
 * Shows the user's vehicles as markers on a Google map, with a spinner that narrows the map to one
 * vehicle. onCreateView sets up the MapView and asks for the map asynchronously. When the map is
 * ready, onMapReady styles it, may enable the my-location layer, and starts two background tasks
 * that fetch the same vehicle list. ServiceMarkerMapView draws every returned row through showMap.
 * VehicleNameList fills the spinner, and a selection calls showMap again with either the matching
 * row or every row. The tasks and the spinner share mArrResponse, the bounds lists arrLatitude and
 * arrLongitude, markerRows and the selected vehicleName. The fragment forwards its own lifecycle
 * calls to the MapView.
 */
package com.velvilor.gontracker.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.Spinner;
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
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.LocationMachineSpinner;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Constants;
import com.velvilor.gontracker.utils.DateFormatter;
import com.velvilor.gontracker.utils.GpsTracker;
import com.velvilor.gontracker.utils.Network;
import com.velvilor.gontracker.utils.PermissionUtils;

import java.io.IOException;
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

public class LocationOnMapFragment extends Fragment {
    Button TabLiveList, TabHomeView;
    /**
     * Parallel lists of the non-zero points drawn so far, used to pick the camera target.
     * ServiceMarkerMapView.onPostExecute replaces both with empty lists, but each showMap call
     * only appends to them. So a spinner selection adds its points after the earlier ones, and the
     * lists must stay the same length.
     */
    ArrayList<Double> arrLatitude = new ArrayList<>(), arrLongitude = new ArrayList<>();
    GoogleMap mGoogleMap;
    AlertClass alert;
    /**
     * Links each marker that showMap places to the JSON row it came from, so the info window can
     * read that row's fields. Created in onMapReady, before either task starts.
     */
    HashMap<Marker, Object> markerRows;
    public String mVehicleName, location, speed, status, latitude, longitude, time, newURL, mUserID, current_event;
    /**
     * vehicleNames holds the assets_name of every row in the latest showMap call, and the camera
     * step at the end of showMap walks it.
     */
    ArrayList<String> vehicleNames, spinnerList;
    MapView mMapView;
    /**
     * The most recent "data" array from either task; the spinner listener filters or redraws it.
     */
    JSONArray mArrResponse = new JSONArray();
    SharedPreferences prefs;
    private ProgressDialog pDialog;
    private ImageView ChangeMapType;
    private Spinner MachineNameList;
    /**
     * machName and mBbID carry values from row to row while VehicleNameList builds entries. bbid
     * and vehicleName hold the current spinner selection; showMap compares vehicleName against
     * each drawn name.
     */
    String mBbID, machName, bbid, vehicleName;
    IgnitionPlayBack mIgnitionReports;
    GpsTracker gps;
    /**
     * Set to false in onMapReady and read by the my-location button listener.
     */
    boolean mapLocationChk;
    /**
     * Spinner entries: the "Choose Vehicle" placeholder first, then one entry per response row.
     */
    ArrayList<LocationMachineSpinner> mIgnitionSpinner;
    boolean isALertShow;


    /**
     * Android re-creates fragments through this public no-argument constructor. vehicleNames is
     * created here so that showMap can clear it on its first call.
     */
    public LocationOnMapFragment() {
        vehicleNames = new ArrayList<>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_locationonmap, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The customer id from the default preferences, or an empty string if none is stored. It
        // is inserted into both request URLs.
        mUserID =prefs.getString("customer_id", "");
        mMapView = (MapView) view.findViewById(R.id.mapView);
        // The MapView has to receive the host's lifecycle calls. onCreate is forwarded here with
        // the saved state, before getMapAsync is called.
        mMapView.onCreate(savedInstanceState);
        MachineNameList = (Spinner) view.findViewById(R.id.spinnerrouteplay);
        ChangeMapType = (ImageView) view.findViewById(R.id.maptype);
        ChangeMapType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles only between hybrid and normal; any other type switches to hybrid.
                // mGoogleMap is assigned only in onMapReady; before that a tap does nothing.
                if (mGoogleMap == null)
                    return;
                if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID)
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                else
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        });


        // Resumes the MapView right after creation so it can start drawing. The fragment's
        // onResume forwards the call again later.
        mMapView.onResume();
        try {
            // Initialising the maps library lets the factory classes used later, such as
            // BitmapDescriptorFactory and CameraUpdateFactory, be called. A failure here is only
            // printed.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Everything that needs the map waits for this callback, including starting both network
        // tasks. Because of that, showMap always runs after mGoogleMap and markerRows have been
        // set.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                mGoogleMap = map;
                // Customise the styling of the base map using a JSON object defined
                // in a raw resource file.
                MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.uber_style);
                mGoogleMap.setMapStyle(mapStyleOptions);
                if (mGoogleMap != null) {
                    // From KitKat on, the blue location dot is shown only when PermissionUtils
                    // passes and both fine and coarse location are granted. Below KitKat, this
                    // pass asks for the permissions instead and does not enable the layer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (PermissionUtils.checkPermissions(getActivity(), PermissionUtils.PERMISSIONS_ACCOUNT)) {
                            // display the current location
                            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                mGoogleMap.setMyLocationEnabled(true);
                            }
                        }
                    } else {
                        requestPermissions();
                    }

                } else {
                    int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
                    if (result != ConnectionResult.SUCCESS) {
                        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result, getActivity(), 1);
                        dialog.show();
                    }
                }

                // Created afresh for each ready map, before the tasks that fill it are started.
                markerRows = new HashMap<>();
                mapLocationChk = false;
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
                if (mGoogleMap != null) {
                    // Replaces the default handler for the my-location button; the map still
                    // performs its own action afterwards.
                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

                        @Override
                        public boolean onMyLocationButtonClick() {
                            gps = new GpsTracker(getActivity());
                            if (gps.canGetLocation()) {
                                if (mapLocationChk) {
                                }
                            }
                            // Returning false lets the map carry out its default move to the
                            // user's position after this listener runs.
                            return false;
                        }
                    });
                }
                // Both tasks fetch the same list, and the order in which they finish is not fixed.
                // Each one overwrites mArrResponse with its own copy of the data.
                serviceForLocationOnMap();
                serviceForGetMachineListData();
            }
        });

        TabLiveList = (Button) view.findViewById(R.id.tab_live_view);
        TabHomeView = (Button) view.findViewById(R.id.tab_home_dashboard);
        // Replaces the content of R.id.frame_container with the home screen and adds the change to
        // the back stack, so Back returns here. Leaving this screen runs onDestroyView, which
        // clears mGoogleMap.
        TabHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeNewFragment mHomePage = new HomeNewFragment();
                FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, mHomePage);
                mFragmentTransaction.addToBackStack(null);
                mFragmentTransaction.commit();
            }
        });
        // Same navigation as the home tab, but to the live status list.
        TabLiveList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveStatusFragment liveStatusFragment = new LiveStatusFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, liveStatusFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return view;
    }


    /**
     * Asks through the activity with request code 1, so the result is delivered to the activity's
     * onRequestPermissionsResult, not to this fragment.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(getActivity(), PermissionUtils.PERMISSIONS_ACCOUNT, 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.map_menu_tab);
    }

    private void serviceForGetMachineListData() {
        // newURL has to be assigned before VehicleNameList is constructed, because that task
        // copies it into a final field when it is created. Without a network connection only an
        // alert is created and no task runs.
        newURL = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/vehicle_list.php?user_id=" +mUserID ;
        if (Network.isNetworkAvailable(getActivity())) {
            VehicleNameList serviceGetMachinetask = new VehicleNameList();
            serviceGetMachinetask.execute();
        } else {
            alert = new AlertClass(getActivity(), "No Network Connection");
        }
    }

    private void serviceForLocationOnMap() {
        // ServiceMarkerMapView builds its own URL from mUserID when it is constructed, so mUserID
        // must already be loaded.
        if (Network.isNetworkAvailable(getActivity())) {
            ServiceMarkerMapView serviceMarkerTask = new ServiceMarkerMapView();
            serviceMarkerTask.execute();
        } else {
            alert = new AlertClass(getActivity(), "No Network Connection");
        }
    }

    /**
     * Replaces the markers on the map with one marker per row. Each call appends to arrLatitude
     * and arrLongitude; ServiceMarkerMapView.onPostExecute starts them afresh. The position, type
     * and event fields are cleared for each row, so a row whose value is empty or the text "null"
     * never takes the previous row's; a row without a numeric position gets no marker.
     */
    public void showMap(JSONArray jArray) {
        try {
            // An empty array leaves the markers and names as they were. The camera step below
            // still runs on whatever the bounds lists already hold, for example after a spinner
            // selection that matched no row.
            if (jArray.length() > 0) {
                if (mGoogleMap != null) {
                    // Removes every marker, together with its info window, before the rows are
                    // drawn again.
                    mGoogleMap.clear();
                }
                vehicleNames.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject post = jArray.getJSONObject(i);
                    latitude = longitude = status = current_event = "";
                    // org.json's getString throws when a key is missing, which ends the whole call
                    // in the catch at the bottom and keeps the markers already placed. It returns
                    // the text "null" for a JSON null, which is why each field is compared against
                    // that word.
                    if (!TextUtils.isEmpty(post.getString("assets_name")) && !post.getString("assets_name").equalsIgnoreCase("null")) {
                        mVehicleName = post.get("assets_name").toString();
                        Log.e("mVehicleName", mVehicleName);
                        vehicleNames.add(mVehicleName);
                    }

                    if (!TextUtils.isEmpty(post.getString("lati")) && !post.getString("lati").equalsIgnoreCase("null")) {
                        latitude = post.get("lati").toString();
                    }

                    if (!TextUtils.isEmpty(post.getString("longi")) && !post.getString("longi").equalsIgnoreCase("null")) {
                        longitude = post.get("longi").toString();
                    }

                    if (!TextUtils.isEmpty(post.getString("assets_type_id")) && !post.getString("assets_type_id").equalsIgnoreCase("null")) {
                        status = post.get("assets_type_id").toString();
                    }

                    if (!TextUtils.isEmpty(post.getString("speed")) && !post.getString("speed").equalsIgnoreCase("null")) {
                        speed = post.get("speed").toString();
                    }

                    if (!TextUtils.isEmpty(post.getString("current_event")) && !post.getString("current_event").equalsIgnoreCase("null")) {
                        current_event = post.get("current_event").toString();
                    }

                    if (!TextUtils.isEmpty(post.getString("address")) && !post.getString("address").equalsIgnoreCase("null")) {
                        location = post.get("address").toString();
                    }

                    if (!TextUtils.isEmpty(post.getString("add_date")) && !post.getString("add_date").equalsIgnoreCase("null")) {
                        time = post.get("add_date").toString();
                    }

                    // An empty or non-numeric latitude or longitude skips the row.
                    final double lat;
                    final double lng;
                    try {
                        lat = Double.parseDouble(latitude);
                        lng = Double.parseDouble(longitude);
                    } catch (NumberFormatException e) {
                        continue;
                    }

                    // A point goes into the bounds lists only when both its values are non-zero,
                    // so the two lists stay the same length: the bounds loop below reads
                    // arrLongitude at each index of arrLatitude. A marker is still placed at a
                    // zero coordinate; only the bounds lists skip it.
                    if (lat != 0.00 && lng != 0.0) {
                        arrLatitude.add(lat);
                    }

                    if (lat != 0.00 && lng != 0.0) {
                        arrLongitude.add(lng);
                    }

                    if (mGoogleMap != null) {
                        // The marker starts with the default pin, and the branches below replace
                        // its icon.
                        final Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)));
                        // The icon depends on the event and then on assets_type_id, both compared
                        // without regard to case. Types "118", "117" and "146" get the same icon
                        // for every event. Type "7" and all other types get a car or truck
                        // coloured by event: green for "Ignition On" or "Over Speed", blue for
                        // "Ignition Off", and red for any other event, including an empty one. For
                        // example, event "Ignition Off" with type "125" or "999" gives truck_blue.
                        if (current_event.equalsIgnoreCase("Ignition On")) {
                            if (status.equalsIgnoreCase("118")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bike));
                            } else if (status.equalsIgnoreCase("117")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mini_bus));
                            } else if (status.equalsIgnoreCase("146")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tractor));
                            } else if (status.equalsIgnoreCase("7")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_green));
                            } else if (status.equalsIgnoreCase("125")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));
                            } else {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));
                            }
                            // Every branch records the row against its marker, so each drawn
                            // marker can open a filled-in info window.
                            markerRows.put(marker, post);
                        } else if (current_event.equalsIgnoreCase("Over Speed")) {
                            if (status.equalsIgnoreCase("118")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bike));
                            } else if (status.equalsIgnoreCase("117")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mini_bus));
                            } else if (status.equalsIgnoreCase("146")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tractor));
                            } else if (status.equalsIgnoreCase("7")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_green));
                            } else if (status.equalsIgnoreCase("125")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));
                            } else {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));
                            }
                            markerRows.put(marker, post);
                        } else if (current_event.equalsIgnoreCase("Ignition Off")) {
                            if (status.equalsIgnoreCase("118")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bike));
                            } else if (status.equalsIgnoreCase("117")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mini_bus));
                            } else if (status.equalsIgnoreCase("146")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tractor));
                            } else if (status.equalsIgnoreCase("7")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_blue));
                            } else if (status.equalsIgnoreCase("125")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_blue));
                            } else {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_blue));
                            }
                            markerRows.put(marker, post);
                        } else {
                            if (status.equalsIgnoreCase("118")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.bike));
                            } else if (status.equalsIgnoreCase("117")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mini_bus));
                            } else if (status.equalsIgnoreCase("146")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tractor));
                            } else if (status.equalsIgnoreCase("7")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_red));
                            } else if (status.equalsIgnoreCase("125")) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_red));
                            } else {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_red));
                            }
                            markerRows.put(marker, post);
                        }

                        // The adapter is set again for every row, and the last one set is used.
                        // markerRows is replaced only in onMapReady, so every adapter reads the
                        // same map.
                        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                            @Override
                            public View getInfoWindow(final Marker marker) {
                                JSONObject arg = (JSONObject) markerRows.get(marker);
                                LayoutInflater inflater = LayoutInflater.from(getContext());
                                // Inflated without a parent, since the map renders the returned
                                // view itself.
                                View v = inflater.inflate(R.layout.set_custom_marker, null, true);
                                TextView txtViewtitle = (TextView) v.findViewById(R.id.tvmVehicleName);
                                ImageView txtViewlocationstaus = (ImageView) v.findViewById(R.id.ivlocstatus);
                                TextView txtViewSnipped = (TextView) v.findViewById(R.id.tvmCurrentLocation);
                                TextView txtViewSnipped1 = (TextView) v.findViewById(R.id.tvmCurrentSpeed);
                                TextView txtViewSnipped2 = (TextView) v.findViewById(R.id.tvmDistance);
                                TextView txtViewSnipped3 = (TextView) v.findViewById(R.id.tvmCurrenttime);
                                if (arg != null && arg.length() > 0) {
                                    if (marker != null) {
                                        if (marker != null) {
                                            if (arg != null) {
                                                try {
                                                    txtViewtitle.setText(arg.getString("assets_name"));
                                                    txtViewSnipped.setText(arg.getString("address"));
                                                    // Speed and distance are shown with "km/h" and "km"
                                                    // appended to the raw strings.
                                                    txtViewSnipped1.setText(arg.getString("speed") + " km/h");
                                                    txtViewSnipped2.setText(arg.getString("assets_distance") + " km");
                                                    // add_date is parsed as UTC in the form "yyyy-MM-dd
                                                    // HH:mm:ss". If parsing fails, dateFull keeps the
                                                    // current time. The milliseconds go to DateFormatter
                                                    // with a 12-hour pattern that includes an AM/PM
                                                    // marker.
                                                    String strDate = arg.getString("add_date");
                                                    SimpleDateFormat outputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                    outputFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                    Date dateFull = new Date();
                                                    try {
                                                        dateFull = outputFormatter.parse(strDate);
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    String dateStrFull = DateFormatter.getCurrentDateTime("yyyy-MM-dd hh:mm a", dateFull.getTime(), null, -1);
                                                    txtViewSnipped3.setText(dateStrFull);
                                                    txtViewlocationstaus.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            marker.hideInfoWindow();
                                                        }
                                                    });
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    return null;
                                                }
                                            }
                                        }

                                        return v;
                                    }
                                    return null;
                                }
                                return null;
                            }

                            @Override
                            public View getInfoContents(Marker marker) {
                                return null;
                            }
                        });
                        // Tapping an open info window closes it.
                        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker marker) {
                                marker.hideInfoWindow();
                            }
                        });

                    }
                }
            }

            double maxLat = Double.MIN_VALUE;
            double minLat = Double.MAX_VALUE;
            double maxLong = Double.MIN_VALUE;
            double minLong = Double.MAX_VALUE;
            double startlati = 0.00, startlongi = 0.00;

            // After the bounds loop, startlati and startlongi hold the last stored point. Both
            // branches of the name loop zoom the camera to that point at level 15, so the match
            // only changes what is logged. For example, with stored points (12.9, 77.5) then
            // (13.0, 77.6), the camera ends on (13.0, 77.6).
            if (arrLatitude.size() > 0) {
                for (int j = 0; j < arrLatitude.size(); j++) {
                    startlati = arrLatitude.get(j);
                    startlongi = arrLongitude.get(j);
                    maxLat = Math.max(startlati, maxLat);
                    minLat = Math.min(startlati, minLat);
                    maxLong = Math.max(startlongi, maxLong);
                    minLong = Math.min(startlongi, minLong);
                }
                LatLng center_lat_lng = new LatLng((maxLat + minLat) / 2.0, (maxLong + minLong) / 2.0);

                for (int i = 0; i < vehicleNames.size(); i++) {
                    if (vehicleNames.get(i).equalsIgnoreCase(vehicleName)) {
                        Log.e("vehicleName", vehicleName + "---" + vehicleNames.get(i) + startlati + startlongi);

                        CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(new LatLng(startlati, startlongi), 15);
                        if (mGoogleMap != null) {
                            mGoogleMap.animateCamera(zoom);
                        }
                    } else {
                        CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(new LatLng(startlati, startlongi), 15);
                        if (mGoogleMap != null) {
                            mGoogleMap.animateCamera(zoom);
                        }
                        Log.e("TAG", "test");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the vehicle list and draws every row. The URL is fixed when the task is constructed,
     * from the mUserID in force at that moment.
     */
    private class ServiceMarkerMapView extends AsyncTask<Void, Void, String> {
        private final String vehicleListUrl = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/vehicle_list.php?user_id=" +mUserID ;
        private static final String LOG_TAG = "ExampleApp";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.hide();
        }


        @Override
        protected String doInBackground(Void... urls) {
            // Reads the whole body in 1024-char chunks using the platform's default charset. On an
            // IOException the error is logged and whatever was read is returned, possibly an empty
            // string. onPostExecute then fails to parse it and only logs the JSONException.
            StringBuilder response = new StringBuilder();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(vehicleListUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                final int D = 1024;
                char[] d = new char[D];
                int l = 0;
                // read returns -1 at end of stream, and only the l characters actually read are
                // appended.
                while ((l = in.read(d)) != -1) {
                    response.append(d, 0, l);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    // Disconnecting in finally releases the connection whether the read succeeded
                    // or threw.
                    urlConnection.disconnect();
                }
            }
            return response.toString();
        }

        @Override
        protected void onPostExecute(String json) {
            // A screen left before the answer has nothing to show it in.
            if (getActivity() == null) {
                return;
            }
            JSONObject jObj;
            try {
                // Expects an object with a "success" value and a "data" array. getString turns a
                // boolean true into "true", so either form passes the comparison.
                jObj = new JSONObject(json);
                if (jObj.getString("success").equalsIgnoreCase("true")) {
                    JSONArray jArray = jObj.getJSONArray("data");
                    // Starts the bounds lists afresh, so the full redraw's camera step sees only
                    // this response's points.
                    arrLatitude = new ArrayList<>();
                    arrLongitude = new ArrayList<>();
                    // An empty data array draws nothing and keeps the previous markers.
                    if (jArray.length() > 0) {
                        mArrResponse = jArray;
                        showMap(jArray);
                    }
                    pDialog.hide();
                } else {
                    pDialog.hide();
                    Toast.makeText(getActivity(), "No Result Found", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
            }

        }
    }

    @Override
    public void onDestroy() {
        // Forwarded before super.onDestroy, so the MapView releases its resources while the
        // fragment is still intact.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }

    }

    @Override
    public void onDestroyView() {
        // Clearing the map reference makes the map-type tap and the checks in showMap skip map
        // work once the view is gone. onMapReady sets it again when the view is re-created.
        mGoogleMap = null;
        if (mMapView != null) {
            mMapView.removeAllViews();
        }
        super.onDestroyView();
    }

    /**
     * Spinner adapter that shows each LocationMachineSpinner's vehicle name in the primary dark
     * colour, in both the closed spinner and its drop-down list.
     */
    class IgnitionPlayBack extends ArrayAdapter<LocationMachineSpinner> {

        public IgnitionPlayBack(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder in its tag, so the TextView lookup
            // runs only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
                viewHolder.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // For position 0 this is the "Choose Vehicle" placeholder added by VehicleNameList.
            String title = getItem(position).getVehicleName();

            // ArrayAdapter has no getResources, so this call resolves to the enclosing fragment's,
            // and the fragment must still be attached.
            viewHolder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            viewHolder.mSpinnerText.setText(title);


            return convertView;
        }


        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                viewHolder.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String title = getItem(position).getVehicleName();

            viewHolder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            viewHolder.mSpinnerText.setText(title);

            return convertView;
        }

        private class ViewHolder {
            TextView mSpinnerText;
        }
    }

    /**
     * Fetches the same vehicle list and builds the spinner entries and the selection listener from
     * it.
     */
    private class VehicleNameList extends AsyncTask<Void, Void, String> {

        /**
         * Copied from newURL when the task is constructed, so later changes to newURL do not
         * affect a task that is already running.
         */
        private final String MachNameURL = newURL;
        private static final String LOG_TAG = "ExampleApp";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.hide();
        }

        @Override
        protected String doInBackground(Void... urls) {
            StringBuilder response = new StringBuilder();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(MachNameURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                final int D = 1024;
                char[] d = new char[D];
                int l = 0;
                while ((l = in.read(d)) != -1) {
                    response.append(d, 0, l);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return response.toString();
        }

        @Override
        protected void onPostExecute(String json) {
            // A screen left before the answer has nothing to show it in.
            if (getActivity() == null) {
                return;
            }
            JSONObject jObj;
            try {
                jObj = new JSONObject(json);
                if (jObj.getString("success").equalsIgnoreCase("true")) {
                    JSONArray jArray = jObj.getJSONArray("data");
                    if (jArray.length() > 0) {
                        mArrResponse = jArray;
                        if (mArrResponse.length() > 0) {
                            spinnerList = new ArrayList<>();
                            mIgnitionSpinner = new ArrayList<>();
                            // The placeholder has an empty box id. Selecting it takes the empty-id
                            // branch below, which redraws every row of the response.
                            mIgnitionSpinner.add(new LocationMachineSpinner("Choose Vehicle", ""));
                            // machName and mBbID are fields and are assigned only when a row's
                            // value is non-empty and not "null". A row lacking either value reuses
                            // the previous row's value. For example, rows (A, id1) and (null, id2)
                            // give the entries (A, id1) and (A, id2).
                            for (int i = 0; i < mArrResponse.length(); i++) {
                                JSONObject post = mArrResponse.getJSONObject(i);
                                if (!TextUtils.isEmpty(post.getString("assets_name")) && !post.getString("assets_name").equalsIgnoreCase("null")) {
                                    machName = post.get("assets_name").toString();
                                }
                                if (!TextUtils.isEmpty(post.getString("device_id")) && !post.getString("device_id").equalsIgnoreCase("null")) {
                                mBbID = post.get("device_id").toString();
                                }
                                mIgnitionSpinner.add(new LocationMachineSpinner(machName, mBbID));

                                // This runs once per row. A new adapter receives every entry
                                // gathered so far and is set on the spinner, so after the last row
                                // the spinner holds the placeholder plus one entry per row.
                                mIgnitionReports = new IgnitionPlayBack(getActivity(), android.R.layout.simple_spinner_item);
                                mIgnitionReports.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                mIgnitionReports.addAll(mIgnitionSpinner);
                                mIgnitionReports.notifyDataSetChanged();
                                MachineNameList.setAdapter(mIgnitionReports);
                                MachineNameList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                        // The item is the LocationMachineSpinner stored at that
                                        // position in the current adapter.
                                        LocationMachineSpinner selectedAssets = (LocationMachineSpinner) parent.getItemAtPosition(pos);
                                        // Both values come from the selected entry; the
                                        // placeholder gives an empty box id.
                                        bbid = selectedAssets.getBoxID();
                                        vehicleName = selectedAssets.getVehicleName();


                                        try {
                                            // A non-empty box id builds a new array of only the
                                            // rows whose device_id equals it, so an unmatched id
                                            // passes an empty array to showMap.
                                            if (!TextUtils.isEmpty(bbid)) {
                                                JSONArray arrVehicle = new JSONArray();
                                                for (int j = 0; j < mArrResponse.length(); j++) {
                                                    JSONObject post = mArrResponse.getJSONObject(j);
                                                    if (!TextUtils.isEmpty(post.getString("assets_name")) && post.getString("assets_name") != null) {
                                                        machName = post.get("assets_name").toString();
                                                        // Only the row whose box id is the chosen entry's is drawn.
                                                        if (post.getString("device_id").equals(bbid))
                                                            arrVehicle.put(post);
                                                    }
                                                }
                                                // Redraws only the matching row.
                                                showMap(arrVehicle);
                                            } else {
                                                // The placeholder's empty box id redraws every row
                                                // of the stored response, and those points are
                                                // appended to the bounds lists again.
                                                showMap(mArrResponse);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {
                                    }
                                });

                            }
                        } else {
                            pDialog.hide();
                            Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        isALertShow = false;
                    }
                    pDialog.hide();
                } else {
                    pDialog.hide();
                }
                pDialog.hide();
            } catch (JSONException e) {
                // This also catches a failed request, because its empty body cannot be parsed as
                // JSON.
                Log.e(LOG_TAG, "Error processing JSON", e);
            }

        }
    }

}

/*
 * Shows one tracked asset on a Google map and refreshes it from an HTTP JSON endpoint on a
 * repeating 15-second countdown. onCreateView reads the asset id from the default shared
 * preferences, wires up the map and starts the countdown. The map-ready callback makes the first
 * fetch, and each countdown finish dismisses the previous dialog and fetches again. Each fetch
 * runs VehicleListDetails, which downloads the body off the main thread and then, in
 * onPostExecute, fills the text views, works out how long ago the asset reported, and creates,
 * moves, rotates and recolours a single vehicle marker while drawing a trail segment. The
 * lifecycle overrides forward map events to the MapView and cancel or restart the countdown.
 */
package com.velvilor.gontracker.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.velvilor.gontracker.Animation.AnimationUtil;
import com.velvilor.gontracker.R;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared by the map callback, the countdown and the fetch task, which all touch
 * them on the main thread; only doInBackground runs elsewhere, and it reads just the url fixed
 * when its task was built.
 */
public class CurrentLocationFragment extends Fragment {

    /**
     * Assigned in onMapReady and cleared in onDestroyView; onPostExecute uses it to place the
     * marker, move the camera and add trail lines.
     */
    GoogleMap mGoogleMap;

    /**
     * Holds only the dialog of the latest fetch, because each onPreExecute replaces it.
     */
    private ProgressDialog pDialog;
    SharedPreferences prefs;
    /**
     * The ids come from preferences with an empty default, and mAssedtId becomes the device_id
     * query value; curntSpeed keeps the speed string from the latest successful response.
     */
    public String mUserID,mAssedtId,curntSpeed;
    MapView mMapView;
    GpsTracker gps;
    private ImageView ChangeMapType;
    private Marker marker;
    /**
     * vehicleMarker stays null until the first successful response creates it, and is then reused
     * for every later update.
     */
    Marker vehicleMarker,myMarker;
    /**
     * Starts as "0"; the first countdown finish sets it to "1".
     */
    String refreshList ="0";
    double Angle_Bring;
    private Runnable locationRunnable;
    /**
     * startposition is the first reported point; lastposition is the end of the trail so far, from
     * which the next segment is drawn.
     */
    LatLng startposition,lastposition;
    final Handler handler = new Handler();
    /**
     * A single timer that restarts itself from onFinish, so it acts as a 15-second repeat rather
     * than a one-off countdown.
     */
    CountDownTimer countDownTimer = null;
    TextView CurntSped,CurntLoc,VehicleName,CurrntDistance,CurtDT,CurnReport,IgnionStatus;
    ImageView CurntStatus;
    AlertClass alert;
    HashMap<Marker, Object> markerMap;
    boolean mapLocationChk;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View RootView = inflater.inflate(R.layout.activity_current_loc, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // With nothing stored these are empty strings, so the request goes out with an empty
        // device_id.
        mUserID =prefs.getString("customer_id", "");
        mAssedtId =prefs.getString("assets_id", "");
        mMapView = RootView.findViewById(R.id.mapView);
        // The saved state goes to the MapView before any other call on it.
        mMapView.onCreate(savedInstanceState);

        CurntSped = RootView.findViewById(R.id.vehicle_speed);
        CurrntDistance = RootView.findViewById(R.id.vehicle_distance);
        CurtDT = RootView.findViewById(R.id.current_date_time);
        VehicleName = RootView.findViewById(R.id.vehicle_name);

        CurntStatus= RootView.findViewById(R.id.app_status);
        CurnReport= RootView.findViewById(R.id.reported);
        CurntLoc= RootView.findViewById(R.id.loc_ads);
        IgnionStatus= RootView.findViewById(R.id.ignition_status);

        ChangeMapType =  RootView.findViewById(R.id.maptype);
        ChangeMapType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // mGoogleMap is null until onMapReady runs and again after onDestroyView; a tap
                // then does nothing.
                if (mGoogleMap == null) {
                    return;
                }
                // Only hybrid switches to normal; any other current type, including normal,
                // switches to hybrid.
                if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        });

        // MapView does not follow the fragment lifecycle on its own. onCreate, onResume, onPause,
        // onDestroy and onLowMemory are forwarded to it by hand.
        mMapView.onResume();

        try {
            // Any failure here is printed and setup carries on to getMapAsync.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first fetch waits for this callback rather than running in onCreateView, so the
        // marker code in onPostExecute has a map to draw on.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;

                // The style JSON is loaded from a raw resource and applied before anything else is
                // drawn.
                mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                        getActivity(), R.raw.uber_style));
                if(mGoogleMap!=null) {

                    // On KitKat and above, the my-location layer turns on only when the
                    // PERMISSIONS_ACCOUNT set and both fine and coarse location are granted; if
                    // any is missing the layer stays off and nothing is requested here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (PermissionUtils.checkPermissions(getActivity(), PermissionUtils.PERMISSIONS_ACCOUNT)
                                && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(),
                                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {

                            mGoogleMap.setMyLocationEnabled(true);
                        }
                    } else {
                        // Below KitKat the permissions are requested with request code 1, and the
                        // layer is not turned on in this pass.
                        requestPermissions();
                    }

                }
                else {
                    // Google Play Services are not available
                    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

                    // Showing status
                    if (status != ConnectionResult.SUCCESS) {
                        int requestCode = 1;
                        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
                                getActivity(), requestCode);
                        dialog.show();
                    }
                }
                // A new empty map is made each time the map becomes ready.
                markerMap = new HashMap<Marker, Object>();
                mapLocationChk = false;
                // The Maps API shows this button only while the my-location layer is enabled, so
                // it appears only when the permission check above passed.
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
                if(mGoogleMap != null) {
                    // Returning false lets the map go on with its default behaviour of centring on
                    // the user's location.
                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            // A new GpsTracker is built on every tap.
                            gps = new GpsTracker(getActivity());

                            if (gps.canGetLocation()) {
                                // check if GPS enabled
                                if (!mapLocationChk) {
                                }
                            }
                            return false;
                        }
                    });

                }
                // First fetch; later ones come from the countdown's onFinish.
                GetVehicleCurrentLocation();

            }
        });
        // Refresh the vehicle location every 15 seconds
        try {
            // 15000 ms total with a 1000 ms tick; onTick only logs the remaining milliseconds, so
            // the work happens once per 15 seconds in onFinish.
            countDownTimer = new CountDownTimer(15000, 1000) {
                @Override
                public void onTick(long milliseconds) {
                    Log.e("Timer", "" + milliseconds);
                }

                @Override
                public void onFinish() {
                    // Both branches dismiss the previous dialog and fetch again. The first finish
                    // also sets refreshList to "1".
                    if (refreshList == "1") {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        GetVehicleCurrentLocation();
                    } else {
                        refreshList = "1";

                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        GetVehicleCurrentLocation();
                    }
                    // Cancel and then start run the same timer again from a full 15 seconds, which
                    // is what keeps polling going.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer.start();
                }
            }.start();
        } catch (NumberFormatException e) {
        }
        return RootView;

    }

    /**
     * A new task is built on each call because an AsyncTask instance can be executed only once;
     * when offline an AlertClass is created with the message and nothing is fetched until the next
     * countdown finish.
     */
    private void GetVehicleCurrentLocation(){
        if (Network.isNetworkAvailable(getActivity())) {
            new VehicleListDetails().execute();
        } else {
            alert = new AlertClass(getActivity(), "No Network Connection");
        }
    }
    private void requestPermissions() {
        // Request code 1, the same code the Play Services error dialog uses.
        ActivityCompat.requestPermissions(getActivity(), PermissionUtils.PERMISSIONS_ACCOUNT, 1);
    }

    /**
     * Cancelling here stops polling while the screen is not visible; onResume starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mMapView != null) {
            // Forwarded so the MapView pauses together with the fragment.
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if(mMapView != null){
            // The MapView is destroyed before the countdown is cancelled and the dialog dismissed,
            // and the super call comes last.
            mMapView.onDestroy();
            mMapView.removeAllViews();
        }
        handler.removeCallbacks(locationRunnable);
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        // A poll still loading lets its dialog go with the screen.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
        if(mMapView != null) {
            mMapView.onResume();
        }
        // Restarts the polling countdown that onStop cancelled.
        if (countDownTimer != null) {
            // Cancel before start so the countdown resumes from a full 15 seconds.
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the map makes later map-type taps return early.
        mGoogleMap =null;

        handler.removeCallbacks(locationRunnable);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(mMapView != null){
            // Views are removed before super.onDestroyView runs.
            mMapView.removeAllViews();
        }
        super.onDestroyView();
    }

    /**
     * Fetches the vehicle's current location from the API
     */
    private class VehicleListDetails extends AsyncTask<Void, Void, String> {
        /**
         * Tag for both connection and JSON errors.
         */
        private static final String LOG_TAG = "ExampleApp";
        /**
         * Built once when the task is constructed, so it uses the asset id held at that moment.
         */
        private final String url = Constants.API_ONE_URL +"vts/mo_test_old/mobapi/current_location.php?device_id="+mAssedtId ;
        @Override
        protected String doInBackground(Void... params) {

            // Gathers the whole body; after an IOException it holds whatever arrived, often
            // nothing, and the empty string then fails to parse as JSON in onPostExecute and is
            // logged there.
            StringBuilder builder = new StringBuilder();
            HttpURLConnection connection = null;

            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                InputStreamReader in = new InputStreamReader(connection.getInputStream());
                int read;
                char[] buff = new char[1024];
                // Each read returns up to 1024 chars, and only that count is appended; -1 marks
                // the end of the stream.
                while ((read = in.read(buff)) != -1) {
                    builder.append(buff, 0, read);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                // Runs on success and failure alike, so the connection is released either way.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return builder.toString();
        }




        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is up before the
            // request starts.
            super.onPreExecute();

            // Display progress dialog before network call.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            // A screen left before the answer has nothing to show it in.
            if (getActivity() == null) {
                pDialog.dismiss();
                return;
            }

            try {
                JSONObject responseJson = new JSONObject(jsonResult);
                Log.e("Data",responseJson.toString());

                // success is compared as a case-insensitive string with "true"; any other value
                // shows the toast. A missing key throws JSONException, which is only logged.
                if(responseJson.getString("success").equalsIgnoreCase("true")){

                    // Each getString throws JSONException when its key is absent, so one missing
                    // field skips every view update for that response.
                    String vehical_name = responseJson.getString("assets_name");
                    String vical_icon_image = responseJson.getString("assets_type_id");
                    String distance = responseJson.getString("assets_distance");
                    String lati = responseJson.getString("lati");
                    String longi = responseJson.getString("longi");
                    String direction = responseJson.getString("angle_dir");
                    curntSpeed=  responseJson.getString("speed");
                    String current_event = responseJson.getString("current_event");
                    String add_date = responseJson.getString("add_date");
                    String address = responseJson.getString("address");
                    String accAdress = responseJson.getString("acc");
                    String last_log_time = responseJson.getString("current_time");

                    VehicleName.setText(vehical_name);
                    CurntLoc.setText("Loc :   "+address);

                    SimpleDateFormat simpleDateFormat =
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // last_log_time is read as UTC; on a parse failure startDate stays at the
                    // current time, which makes the elapsed time close to zero.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date startDate = new Date();
                    try {
                        startDate = simpleDateFormat.parse(last_log_time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long milliseconds1 = startDate.getTime();

                    // Formatting the current time and parsing it back with the same pattern drops
                    // the milliseconds, and both steps use the device's default time zone.
                    String currentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

                    SimpleDateFormat simpleDateFormat1 =
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date endDate =new Date();

                    try {
                        endDate = simpleDateFormat1.parse(currentDateTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Elapsed milliseconds, split below into days, hours, minutes and seconds by
                    // integer division and remainder; for example 93,784,000 ms gives 1 day, then
                    // 7,384,000 left gives 2 hours, then 184,000 gives 3 minutes, then 4,000 gives
                    // 4 seconds.
                    long milliseconds = endDate.getTime() - milliseconds1;

                    System.out.println("different : " + milliseconds);

                    long secondsInMilli = 1000;
                    long minutesInMilli = secondsInMilli * 60;
                    long hoursInMilli = minutesInMilli * 60;
                    long daysInMilli = hoursInMilli * 24;

                    long elapsedDays = milliseconds / daysInMilli;
                    milliseconds = milliseconds % daysInMilli;

                    long elapsedHours = milliseconds / hoursInMilli;
                    milliseconds = milliseconds % hoursInMilli;

                    long elapsedMinutes = milliseconds / minutesInMilli;
                    milliseconds = milliseconds % minutesInMilli;

                    long elapsedSeconds = milliseconds / secondsInMilli;

                    // From one full day up the text shows days, hours and minutes and drops the
                    // seconds; below that it shows hours, minutes and seconds.
                    if(elapsedDays>0){
                        CurnReport.setText("Reported  " + elapsedDays+" days "+elapsedHours+" hours "+elapsedMinutes+" minutes  ");
                    }
                        else {
                        CurnReport.setText("Reported  "+elapsedHours+" hours "+elapsedMinutes+" minutes  "+elapsedSeconds+" seconds  ");
                    }

                    // Picks the status image and ignition text; Over Speed shows the moving image
                    // with "Ignition On", and any other event leaves both as they were.
                    if(current_event.equals("Ignition Off")){
                        CurntStatus.setImageResource(R.drawable.parked);
                        IgnionStatus.setText(current_event);
                    } else if(current_event.equals("Ignition On")){
                        CurntStatus.setImageResource(R.drawable.moving);
                        IgnionStatus.setText(current_event);
                    } else if(current_event.equals("Over Speed")){
                        CurntStatus.setImageResource(R.drawable.moving);
                        IgnionStatus.setText("Ignition On");
                    }


                    SimpleDateFormat simpleDateFormatAddDate =
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // add_date is also read as UTC and falls back to the current time on a parse
                    // failure.
                    simpleDateFormatAddDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date addDate = new Date();

                    try {
                        addDate = simpleDateFormatAddDate.parse(add_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long addDateMilliseconds = addDate.getTime();

                    // The pattern gives day-month-year with a 12-hour clock and an AM/PM marker.
                    String newDate = DateFormatter.getCurrentDateTime("dd-MM-yyyy hh:mm a", addDateMilliseconds, null, -1);

                    CurtDT.setText(newDate);
                    CurrntDistance.setText(distance);
                    // Only the exact string "0" is shown as "00"; every other value is shown as
                    // received.
                    if(curntSpeed.equals("0")){
                        CurntSped.setText("00");
                    } else {
                        CurntSped.setText(curntSpeed);
                    }
                    double lati_double = Double.parseDouble(lati);
                    double longi_double = Double.parseDouble(longi);

                    LatLng latLng = new LatLng(lati_double,longi_double);

                    // The Location is used only as a holder for the parsed latitude and longitude.
                    Location loc1 = new Location("your provider name");
                    loc1.setLatitude(latLng.latitude);
                    loc1.setLongitude(latLng.longitude);

                    try{
                        // A non-numeric angle_dir throws here, so the whole marker update for this
                        // response is skipped and printed.
                        float angle = Float.parseFloat(direction);
                        LatLng Vehicle = new LatLng(loc1.getLatitude(),loc1.getLongitude());

                        // Only the first response creates the marker. Later responses move it,
                        // re-centre the camera and add one segment from lastposition to the new
                        // point. Every response sets the marker's rotation and icon, so heading and
                        // event changes reach it.
                        if(vehicleMarker!=null){
                            // The move is handed to AnimationUtil rather than setting the position
                            // directly.
                            AnimationUtil.animateMarkerTo(vehicleMarker,Vehicle);
                            // Both branches centre the camera on the new point at zoom 16.
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(loc1.getLatitude(),loc1.getLongitude()))
                                    .zoom(16)
                                    .build();
                            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                            // Each update adds a separate two-point polyline, so the trail is
                            // built up from many segments; a response at the same point adds a
                            // zero-length one.
                            ArrayList<com.google.android.gms.maps.model.LatLng> polyArray = new ArrayList<com.google.android.gms.maps.model.LatLng>();
                            PolylineOptions polylineOptions = new PolylineOptions();

                            polyArray.add(lastposition);
                            polyArray.add(Vehicle);
                            // lastposition moves forward only after the old value has gone into
                            // the segment, so the next update starts where this one ends.
                            lastposition = Vehicle;
                            polylineOptions.addAll(polyArray);
                            polylineOptions.width(6F);
                            // 6 px wide, black and geodesic, so the segment follows the earth's
                            // curve rather than a straight line on the projection.
                            polylineOptions.color(ContextCompat.getColor(getActivity(), R.color.black)).geodesic(true);
                            mGoogleMap.addPolyline(polylineOptions);
                            vehicleMarker.setRotation(angle);
                        }
                       else {

                            // startposition is set only here, when the marker is first made.
                            startposition = latLng;
                            lastposition = startposition;
                            // The 0.5/0.5 anchor puts the icon's centre on the point, so the
                            // rotation turns it about its middle; the icon is set by the event
                            // checks below.
                            vehicleMarker = mGoogleMap.addMarker(new MarkerOptions()
                                   .position(Vehicle)
                                   .anchor(0.5f, 0.5f)
                                   .rotation(angle));

                            double lat = loc1.getLatitude();
                            double lng = loc1.getLongitude();
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(lat, lng))
                                    .zoom(16)
                                    .build();
                            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                        // The icon depends on the event and the asset type id. Type ids not
                        // listed fall back to the truck icon. Any other event leaves the icon
                        // as it is.
                        if (current_event.equals("Ignition Off")) {
                            // Type ids are compared as strings without regard to case; "7" and
                            // "36" both give the car icon, and "146" gives the tractor for every
                            // event.
                            if(vical_icon_image.equalsIgnoreCase("118")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.red_color_bike));
                            } else if(vical_icon_image.equalsIgnoreCase("117")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.red_bus));
                            }else if(vical_icon_image.equalsIgnoreCase("146")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tractor));
                            }else if(vical_icon_image.equalsIgnoreCase("7")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_red));
                            }else if(vical_icon_image.equalsIgnoreCase("36")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_red));
                            } else if(vical_icon_image.equalsIgnoreCase("125")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_red));
                            } else if(vical_icon_image.equalsIgnoreCase("106")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.man));
                            }else {
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_red));
                            }
                        } else if (current_event.equals("Ignition On")) {
                            // Ignition On and Over Speed share the same green icon set.
                            if(vical_icon_image.equalsIgnoreCase("118")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.green_bike));
                            } else if(vical_icon_image.equalsIgnoreCase("117")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.green_bus));
                            } else if(vical_icon_image.equalsIgnoreCase("146")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tractor));
                            } else if(vical_icon_image.equalsIgnoreCase("7")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_green));
                            } else if(vical_icon_image.equalsIgnoreCase("36")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_green));
                            }else if(vical_icon_image.equalsIgnoreCase("125")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));
                            }else if(vical_icon_image.equalsIgnoreCase("106")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.man));
                            }else {
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));
                            }
                        } else if (current_event.equals("Over Speed")) {
                            // Same choices as Ignition On, so an over-speed vehicle looks like any
                            // moving one on the map.
                            if(vical_icon_image.equalsIgnoreCase("118")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.green_bike));
                            } else if(vical_icon_image.equalsIgnoreCase("117")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.green_bus));
                            }else if(vical_icon_image.equalsIgnoreCase("146")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tractor));
                            } else if(vical_icon_image.equalsIgnoreCase("7")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_green));
                            } else if(vical_icon_image.equalsIgnoreCase("36")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_green));
                            }else if(vical_icon_image.equalsIgnoreCase("125")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));
                            } else if(vical_icon_image.equalsIgnoreCase("106")){
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.man));
                            }else {
                                vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }


                } else {
                    // Shown when the response parses but success is not "true"; the views keep
                    // their previous values.
                    Toast.makeText(getActivity(), "No Result Found", Toast.LENGTH_LONG).show();

                }

            } catch (JSONException e) {
                // Covers a bad body and any missing field, and leaves the views as they were.
                Log.e(LOG_TAG, "Error processing JSON", e);
            } finally {

                // Runs on every outcome of the parse, so a failed or empty response does not leave
                // the loading dialog on screen; dismissed, not hidden, so the dialogs of earlier
                // polls do not pile up.
                pDialog.dismiss();
            }
        }

    }

}

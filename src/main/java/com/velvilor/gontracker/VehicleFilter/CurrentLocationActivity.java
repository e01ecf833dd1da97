/*
 * Shows one vehicle's latest reported position on a Google map and refreshes it every 30 seconds.
 * The customer and asset ids come from the default shared preferences. Once the map is ready,
 * GetVehicleCurrentLocation starts a VehicleListDetails task. The task fetches a JSON record over
 * HTTP on a background thread and, back on the main thread, fills the text views and places or
 * moves the vehicle marker. A CountDownTimer repeats the fetch each time it finishes and restarts
 * itself; onStop cancels it and onResume starts it again. The marker, the last plotted point and
 * the progress dialog are fields shared across fetches, so each response builds on the state the
 * previous one left.
 */
package com.velvilor.gontracker.VehicleFilter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.velvilor.gontracker.MainActivity;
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
import java.text.DateFormat;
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
 * Holds the map, view and polling state for a single asset. Map and view work runs on the main
 * thread, in lifecycle callbacks, map callbacks, timer callbacks or onPostExecute.
 */
public class CurrentLocationActivity extends AppCompatActivity {
    private ImageView ChangeMapType;

    /**
     * Both are read once from preferences in onCreate, defaulting to an empty string. mAssedtId is
     * put into the request URL each time a VehicleListDetails is created.
     */
    public String mUserID, mAssedtId;
    double Angle_Bring;
    SharedPreferences prefs;
    TextView CurntSped, CurrntDistance, CurnReport, CurtDT, VehicleName, CurntLoc, IgnionStatus;
    ImageView CurntStatus;
    /**
     * lastposition is where the next polyline segment starts. It is set to the first fix when the
     * marker is created and moved to each new fix after a segment is drawn.
     */
    LatLng lastposition, startposition;
    /**
     * Null until the first response that reaches the map code. onPostExecute creates the marker
     * while this is null and animates it on every later response.
     */
    Marker vehicleMarker;
    /**
     * Raw speed string from the latest response, read only inside onPostExecute.
     */
    public String curntSpeed;
    /**
     * Replaced by a new dialog in every onPreExecute. The timer hides whichever one is current
     * before starting the next fetch.
     */
    private ProgressDialog pDialog;
    /**
     * Null until onMapReady runs; the map-type button does nothing while it is null.
     */
    GoogleMap mGoogleMap;
    MapView mMapView;
    private Marker marker;
    Marker myMarker;
    private Runnable locationRunnable; // Runnable to use for Handler object
    String refreshList = "0";                 // must be 1 for refreshing list
    /**
     * Created on the main thread, so it posts to the main looper; onDestroy removes
     * locationRunnable from it.
     */
    final Handler handler = new Handler(); // Initialize Handler
    /**
     * Counts down 30 seconds and restarts itself from onFinish, which gives one fetch every 30
     * seconds while it runs.
     */
    CountDownTimer countDownTimer = null;
    HashMap<Marker, Object> markerMap;
    boolean mapLocationChk;

    GpsTracker gps;
    AlertClass alert;

    /**
     * Wires up the views, starts the MapView and the asynchronous map load, then starts the
     * refresh timer. The first fetch is issued from onMapReady rather than here, so mGoogleMap is
     * set before onPostExecute adds a marker to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_loc);

        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(R.string.live_menu);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mUserID = prefs.getString("customer_id", "");
        mAssedtId = prefs.getString("assets_id", "");


        mMapView = (MapView) findViewById(R.id.mapView);
        // MapView needs the activity's lifecycle calls passed to it. This call hands over the
        // saved state, and the overrides below forward start, resume, pause, stop, destroy and low
        // memory.
        mMapView.onCreate(savedInstanceState);
        CurntSped = (TextView) findViewById(R.id.vehicle_speed);
        CurrntDistance = (TextView) findViewById(R.id.vehicle_distance);
        CurtDT = (TextView) findViewById(R.id.current_date_time);
        VehicleName = (TextView) findViewById(R.id.vehicle_name);
        CurntStatus = (ImageView) findViewById(R.id.app_status);
        CurnReport = (TextView) findViewById(R.id.reported);
        CurntLoc = (TextView) findViewById(R.id.loc_ads);
        IgnionStatus = (TextView) findViewById(R.id.ignition_status);
        ChangeMapType = (ImageView) findViewById(R.id.maptype);

        ChangeMapType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before the map has loaded are ignored.
                if (mGoogleMap == null) {
                    return;
                }
                // Any type other than hybrid switches to hybrid, so repeated taps alternate
                // between hybrid and normal.
                if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        });

        mMapView.onResume();// needed to get the map to display immediately

        // A failure here is only printed; the map load below still goes ahead.
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The callback runs on the main thread once the map has loaded.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;

                // Applies a JSON map style read from the raw resources.
                mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(CurrentLocationActivity.this, R.raw.uber_style));
                if (mGoogleMap != null) {
                    // From KITKAT up, the my-location layer is enabled only if the account
                    // permissions and both location permissions are already granted; nothing is
                    // requested on this path. Below KITKAT the permissions are requested instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                        if (PermissionUtils.checkPermissions(CurrentLocationActivity.this,
                                PermissionUtils.PERMISSIONS_ACCOUNT)
                                && ActivityCompat.checkSelfPermission(CurrentLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(CurrentLocationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            mGoogleMap.setMyLocationEnabled(true);
                        }
                    } else {
                        requestPermissions();
                    }
                } else {

                    // Checking whether Google Play Services are available and updated
                    int googlePlayServicesStatus =
                            GooglePlayServicesUtil.isGooglePlayServicesAvailable(CurrentLocationActivity.this);
                    if (googlePlayServicesStatus != ConnectionResult.SUCCESS) {
                        GooglePlayServicesUtil.getErrorDialog(googlePlayServicesStatus,
                                CurrentLocationActivity.this, 1).show();
                    }
                }
                // A fresh marker map and a cleared flag each time the map becomes ready.
                markerMap = new HashMap<>();
                mapLocationChk = false;
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
                if (mGoogleMap != null) {

                    // A new GpsTracker is built on every press. Returning false lets the map carry
                    // on with its default my-location behaviour after this listener.
                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            gps = new GpsTracker(CurrentLocationActivity.this);
                            if (gps.canGetLocation()) {
                                if (mapLocationChk) {

                                }

                            }
                            return false;
                        }
                    });
                }
                // First fetch; later fetches come from the timer.
                GetVehicleCurrentLocation();
            }
        });


        // The timer starts at once. onResume follows onCreate and cancels and restarts it, so the
        // first timed refresh comes 30 seconds after the activity resumes.
        try {
            countDownTimer = new CountDownTimer(30000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Logs the remaining milliseconds about once a second and does nothing else.
                    Log.e("Timer", "" + millisUntilFinished);
                }

                // Either branch hides the previous progress dialog, if a fetch has made one, and
                // issues a new fetch. The flag only records that at least one timed refresh has run.
                public void onFinish() {
                    if (refreshList == "1") {
                        if (pDialog != null) {
                            pDialog.hide();
                        }
                        GetVehicleCurrentLocation();
                    } else {
                        refreshList = "1";
                        if (pDialog != null) {
                            pDialog.hide();
                        }
                        GetVehicleCurrentLocation();
                    }

                    // Cancelling and then starting begins a full 30-second countdown again, so
                    // fetching repeats until onStop or onDestroy cancels the timer.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer.start();
                }
            }.start();
        } catch (NumberFormatException ex) {

        }
    }

    /**
     * Fetches the current-location record for the asset and applies it to the screen. A new
     * instance is made for each fetch, because an AsyncTask can be executed only once.
     */
    private class VehicleListDetails extends AsyncTask<Void, Void, String> {
        private static final String LOG_TAG = "ExampleApp";
        /**
         * Built when the instance is created, so it uses the asset id held at that moment.
         */
        private final String currentLocationUrl = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/current_location.php?device_id=" + mAssedtId;

        @Override
        protected void onPreExecute() {
            // Shows a new progress dialog on the main thread before the request; onPostExecute
            // hides it in its finally block.
            super.onPreExecute();
            pDialog = new ProgressDialog(CurrentLocationActivity.this);
            pDialog.setMessage("Loading data...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Runs off the main thread. The body is read in 1024-character chunks with the
            // platform default charset. On an IOException the error is logged and whatever was
            // read so far, possibly nothing, is returned, so onPostExecute can receive partial or
            // empty text.
            HttpURLConnection urlConnection = null;
            StringBuilder response = new StringBuilder();
            try {
                URL url = new URL(currentLocationUrl);
                // Create the request to get the information from the server, and open an input stream.
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    response.append(buff, 0, read);
                }
            } catch (IOException e) {
                // Log the error
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                // The connection is closed whether or not reading succeeded. It is null only if
                // building the URL or opening the connection threw.
                if (urlConnection != null) {
                    // Disconnect the HTTP URL connection
                    urlConnection.disconnect();
                }
            }

            return response.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty or partial body makes the JSONObject constructor throw JSONException. That
            // exception is logged below, the dialog is still hidden in finally and no view
            // changes.
            try {

                JSONObject jObj = new JSONObject(result);
                Log.e("Data", jObj.toString());
                // A missing key throws JSONException and drops the whole update, including for
                // keys such as acc whose value is not used.
                String succ = jObj.getString("success");
                // success is compared as text, ignoring case. Any other value shows a toast and
                // leaves the views as they were.
                if (succ.equalsIgnoreCase("true")) {

                    String assets_name = jObj.getString("assets_name");
                    String assets_tiyp_id = jObj.getString("assets_type_id");
                    String sAssetDistance = jObj.getString("assets_distance");
                    String sLat = jObj.getString("lati");
                    String sLong = jObj.getString("longi");
                    String sAngle = jObj.getString("angle_dir");
                    curntSpeed = jObj.getString("speed");
                    String sCurnStatus = jObj.getString("current_event");
                    String sDateTime = jObj.getString("add_date");
                    String sAddress = jObj.getString("address");
                    jObj.getString("acc");
                    String current_time = jObj.getString("current_time");

                    // Name and address are set before the time and coordinate handling, so they
                    // stay updated even if the coordinates later fail to parse.
                    VehicleName.setText(assets_name);
                    CurntLoc.setText("Loc :   " + sAddress);


                    // current_time from the server is read as UTC. The device clock is formatted
                    // and parsed back in the default time zone, which drops its milliseconds, and
                    // the gap between the two is shown as time since the report. If either parse
                    // fails, that side falls back to the current device time.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date dateStart_date = new Date();
                    try {
                        dateStart_date = simpleDateFormat.parse(current_time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    long stdiffdate = dateStart_date.getTime();

                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date currentTime = Calendar.getInstance().getTime();
                    String currentTimeStamp = df.format(currentTime);
                    SimpleDateFormat simplecurrentDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date currentStart_date = new Date();
                    try {
                        currentStart_date = simplecurrentDateFormat.parse(currentTimeStamp);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    long currentDate = currentStart_date.getTime();


                    // Milliseconds; negative when the server time is later than the device time.
                    long different = currentDate - stdiffdate;


                    System.out.println("different : " + different);

                    long secondsInMilli = 1000;
                    long minutesInMilli = secondsInMilli * 60;
                    long hoursInMilli = minutesInMilli * 60;
                    long daysInMilli = hoursInMilli * 24;

                    // Each division takes whole units and the modulo passes the remainder on.
                    // Example: a gap of 90,061,000 ms gives 1 day with 3,661,000 left, then 1 hour
                    // with 61,000 left, then 1 minute with 1,000 left, then 1 second.
                    long elapsedDays = different / daysInMilli;
                    different = different % daysInMilli;

                    long elapsedHours = different / hoursInMilli;
                    different = different % hoursInMilli;

                    long elapsedMinutes = different / minutesInMilli;
                    different = different % minutesInMilli;

                    long elapsedSeconds = different / secondsInMilli;

                    // Once a day has passed the seconds are left out; the example shows "Reported
                    // 1 days 1 hours 1 minutes". A negative gap, such as -5,000 ms, gives zero
                    // days and the second form with -5 seconds, since Java division truncates
                    // toward zero.
                    if (elapsedDays > 0) {
                        CurnReport.setText("Reported  " + elapsedDays + " days " + elapsedHours + " hours " + elapsedMinutes + " minutes  ");
                    } else {
                        CurnReport.setText("Reported  " + elapsedHours + " hours " + elapsedMinutes + " minutes  " + elapsedSeconds + " seconds  ");
                    }
                    // Over Speed shows the moving image with the label Ignition On. Any other
                    // event leaves the image and label from the previous response.
                    if (sCurnStatus.equals("Ignition Off")) {
                        CurntStatus.setImageResource(R.drawable.parked);
                        IgnionStatus.setText(sCurnStatus);
                    } else if (sCurnStatus.equals("Ignition On")) {
                        CurntStatus.setImageResource(R.drawable.moving);
                        IgnionStatus.setText(sCurnStatus);
                    } else if (sCurnStatus.equals("Over Speed")) {
                        CurntStatus.setImageResource(R.drawable.moving);
                        IgnionStatus.setText("Ignition On");
                    }

                    // add_date is also read as UTC, and the current time is used if parsing fails.
                    // Its millisecond value and the display pattern are handed to DateFormatter.
                    SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date parsed = new Date();
                    try {
                        parsed = sourceFormat.parse(sDateTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String resultDate = DateFormatter.getCurrentDateTime("dd-MM-yyyy hh:mm a", parsed.getTime(), null, -1);

                    CurtDT.setText(resultDate);
                    CurrntDistance.setText(sAssetDistance);
                    // Only the exact string "0" is shown as "00". Any other value, including
                    // "0.0", is shown as received.
                    if (curntSpeed.equals("0")) {
                        CurntSped.setText("00");
                    } else {
                        CurntSped.setText(curntSpeed);
                    }


                    double lati;
                    double longi;

                    // A non-numeric latitude or longitude throws NumberFormatException, which the
                    // outer handler catches. The map then stays unchanged for this response,
                    // though the text views above are already updated.
                    lati = Double.parseDouble(sLat);
                    longi = Double.parseDouble(sLong);
                    LatLng ItemLatLong = new LatLng(lati, longi);
                    // The Location object only carries the coordinates; its provider string is
                    // never read.
                    Location targetLocation = new Location("your provider name");//provider name is unecessary
                    targetLocation.setLatitude(ItemLatLong.latitude);
                    targetLocation.setLongitude(ItemLatLong.longitude);

                    // Failures from here on, such as a non-numeric angle_dir, are caught and
                    // printed by the inner handler, so the dialog is still hidden afterwards.
                    try {
                        float bearingValue = Float.parseFloat(sAngle);
                        LatLng item_location = new LatLng(targetLocation.getLatitude(), targetLocation.getLongitude());
                        // On later responses the existing marker slides to the new point and the
                        // camera follows at zoom 16. A 6-pixel black geodesic segment is also
                        // added from the previous point. Segments accumulate, so the map shows the
                        // path taken while this screen stays open.
                        if (vehicleMarker != null) {

                            AnimationUtil.animateMarkerTo(vehicleMarker, item_location);
                            CameraPosition googlePlex = new CameraPosition.Builder()
                                    .target(new LatLng(targetLocation.getLatitude(), targetLocation.getLongitude()))
                                    .zoom(16)
                                    .build();
                            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(googlePlex));

                            ArrayList<LatLng> arrPoints = new ArrayList<>();
                            PolylineOptions Chnglineoptions = new PolylineOptions();
                            arrPoints.add(lastposition);
                            arrPoints.add(item_location);
                            Chnglineoptions.addAll(arrPoints);
                            Chnglineoptions.width(6);
                            Chnglineoptions.color(ContextCompat.getColor(CurrentLocationActivity.this, R.color.black)).geodesic(true);
                            mGoogleMap.addPolyline(Chnglineoptions);

                            // Moves the start of the next segment; without this, every segment
                            // would begin at the first fix.
                            lastposition = item_location;

                        } else {
                            // First response: records the starting point and creates the marker
                            // centred on the fix and rotated by angle_dir. Icon and rotation are
                            // set only in this branch, so later responses move the marker without
                            // changing either.
                            startposition = ItemLatLong;
                            lastposition = startposition;

                            vehicleMarker = mGoogleMap.addMarker(new MarkerOptions()
                                    .position(item_location)
                                    .anchor(0.5f, 0.5f)
                                    .rotation(bearingValue));

                            // The icon is chosen by event and asset type id. Ignition Off uses the
                            // red set, while Ignition On and Over Speed use identical green sets.
                            // Unlisted type ids fall back to the truck icon, and an event outside
                            // these three keeps the default marker icon.
                            if (sCurnStatus.equals("Ignition Off")) {
                                if (assets_tiyp_id.equalsIgnoreCase("118")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.red_color_bike));

                                } else if (assets_tiyp_id.equalsIgnoreCase("117")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.red_bus));

                                } else if (assets_tiyp_id.equalsIgnoreCase("146")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tractor));

                                } else if (assets_tiyp_id.equalsIgnoreCase("7")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_red));

                                } else if (assets_tiyp_id.equalsIgnoreCase("36")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_red));

                                } else if (assets_tiyp_id.equalsIgnoreCase("125")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_red));

                                } else if (assets_tiyp_id.equalsIgnoreCase("106")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.man));

                                } else {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_red));

                                }
                            } else if (sCurnStatus.equals("Ignition On")) {
                                if (assets_tiyp_id.equalsIgnoreCase("118")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.green_bike));

                                } else if (assets_tiyp_id.equalsIgnoreCase("117")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.green_bus));

                                } else if (assets_tiyp_id.equalsIgnoreCase("146")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tractor));

                                } else if (assets_tiyp_id.equalsIgnoreCase("7")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_green));

                                } else if (assets_tiyp_id.equalsIgnoreCase("36")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_green));

                                } else if (assets_tiyp_id.equalsIgnoreCase("125")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));

                                } else if (assets_tiyp_id.equalsIgnoreCase("106")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.man));

                                } else {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));

                                }
                            } else if (sCurnStatus.equals("Over Speed")) {
                                if (assets_tiyp_id.equalsIgnoreCase("118")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.green_bike));

                                } else if (assets_tiyp_id.equalsIgnoreCase("117")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.green_bus));

                                } else if (assets_tiyp_id.equalsIgnoreCase("146")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.tractor));

                                } else if (assets_tiyp_id.equalsIgnoreCase("7")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_green));

                                } else if (assets_tiyp_id.equalsIgnoreCase("36")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.car_green));

                                } else if (assets_tiyp_id.equalsIgnoreCase("125")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));

                                } else if (assets_tiyp_id.equalsIgnoreCase("106")) {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.man));

                                } else {
                                    vehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.truck_green));

                                }
                            }

                            // Centres the camera on the first fix at zoom 16.
                            double ac_lati = targetLocation.getLatitude();
                            double ac_long = targetLocation.getLongitude();
                            CameraPosition googlePlex = new CameraPosition.Builder()
                                    .target(new LatLng(ac_lati, ac_long))
                                    .zoom(16)
                                    .build();

                            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(googlePlex));
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    // No retry is scheduled here; the next timer finish fetches again.
                    Toast.makeText(CurrentLocationActivity.this, "No Result Found", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException | NumberFormatException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
            } finally {
                // Hides rather than dismisses the dialog; each fetch creates its own.
                pDialog.hide();
            }
        }
    }

    /**
     * Up navigation goes to MainActivity, while Back returns to the list that opened it.
     * Both finish this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home: {
                // Starts MainActivity with a new intent rather than returning through the back
                // stack, then finishes this screen.
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                finish();
                return true;
            }
            default:
                // Any other item goes to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts one fetch per call. Without a network it builds an AlertClass with a message and
     * starts no task, so the next timer finish is the next attempt.
     */
    private void GetVehicleCurrentLocation() {
        if (Network.isNetworkAvailable(CurrentLocationActivity.this)) {
            new VehicleListDetails().execute();
        } else {
            alert = new AlertClass(CurrentLocationActivity.this, "No Network Connection");
        }
    }

    /**
     * Asks for the account permission set with request code 1.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(CurrentLocationActivity.this,
                PermissionUtils.PERMISSIONS_ACCOUNT,
                1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwards start to the MapView.
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    /**
     * Stops polling when the activity leaves the screen. onResume restarts the timer.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mMapView != null) {
            mMapView.onStop();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        // Only the MapView is paused here; the timer keeps running until onStop.
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * Clears map views, destroys the MapView and cancels the timer before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (mMapView != null) {
            // Views added to the MapView are removed before the view itself is destroyed.
            mMapView.removeAllViews();
            mMapView.onDestroy();
        }
        handler.removeCallbacks(locationRunnable);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Forwards resume to the MapView, which depends on the host passing lifecycle events on, and
     * restarts the polling countdown that onStop cancelled.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        // Cancelling first removes any countdown still pending, so only one runs after the
        // restart.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    /**
     * Passes low-memory signals on to the MapView so it can release what it holds.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }
}

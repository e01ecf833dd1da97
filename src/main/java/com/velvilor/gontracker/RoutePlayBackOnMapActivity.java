/*
 * Plays back a vehicle's recorded route on a Google map. At start the activity requests the route
 * through ServiceRouteCalls, and onCallComplete turns the reply's RouteDataList rows into
 * mRoutePlayBackList. ParserTask then draws the whole route: a gray line, start and end markers,
 * and a direction arrow at each point. Pressing Play starts a background thread (timerworking)
 * that, every timersleep milliseconds, runs MovingCarResult on the UI thread to draw one blue
 * segment, move the vehicle marker and advance the shared cursor indexnew; the speed buttons
 * restart that thread with a shorter delay and Stop interrupts it. The filter icon loads the
 * vehicle list (VehicleNameList) into a dialog whose Submit checks the chosen period and requests
 * the route again.
 */
package com.velvilor.gontracker;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.datetimepicker1.date.DatePickerDialog;
import com.android.datetimepicker1.time.RadialPickerLayout;
import com.android.datetimepicker1.time.TimePickerDialog;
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
import com.google.android.gms.maps.model.PolylineOptions;
import com.velvilor.gontracker.interfaces.ServiceCallInterface;
import com.velvilor.gontracker.list.IgnitionReportSpinner;
import com.velvilor.gontracker.list.RoutePlayBackList;
import com.velvilor.gontracker.network.ServiceRouteCalls;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.DateFormatter;
import com.velvilor.gontracker.utils.GpsTracker;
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
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves both the activity's own views and the views of the filter dialog,
 * because Filteralert registers this activity as the listener for the dialog's fields and buttons.
 * ServiceRouteCalls reports back through onCallComplete.
 */
public class RoutePlayBackOnMapActivity extends FragmentActivity implements View.OnClickListener, ServiceCallInterface {
    static final int mTimeOutConn = 100000;
    static final int mTimeOutSocket = 150000;
    GoogleMap mGoogleMap;
    private ImageView ChangeMapType, FilterCalender;
    ImageView mImgPlayTracking, mImgPlayStop;
    MapView mMapView;
    boolean mapLocationChk;
    /**
     * Current playback thread from timerworking. Each start replaces this reference with a new
     * thread. The old one stops only through the interrupt() calls made before timerworking, in
     * onStop, or when playback reaches the last point.
     */
    Thread timer;
    /**
     * Delay between playback steps in milliseconds, kept as decimal text and parsed on every loop
     * pass: 500, 400, 350 and 250 for the 1x to 4x buttons.
     */
    String timersleep;
    String messageType;
    ArrayList<String> spinnerList;
    private TextView OneXDisable, TwoXDisable, ThreeXDisable, FourXDisable, OneXActive, TwoXActive, ThreeXActive, FourXActive, CurrentLocation, CurrentSpeed, CurrentDistance;
    private LinearLayout StatusResult;
    /**
     * Chosen playback speed as "1" to "4". The Play button reads it to pick the delay and to
     * decide which speed label shows as active.
     */
    String selectedresult;
    TextView mTxtBeginDate, mTxtBeginTime, mTxtEndDate, mTxtEndTime, mTxtDistanceCovered;
    Button mBtnSubmit;
    /**
     * Moving vehicle marker. MovingCarResult removes it and adds a new one at each step, so one
     * such marker is on the map at a time.
     */
    private Marker marker;
    /**
     * Last bearing in degrees, from 0 up to 360, written as a side effect by both
     * bearingBetweenLocations methods.
     */
    double Angle_Bring;
    SharedPreferences prefs;
    String mUserID;
    private ProgressDialog pDialog;
    AlertClass alert;
    /**
     * Last vehicle array received by VehicleNameList.
     */
    JSONArray mArrResponse = new JSONArray();
    /**
     * newURL must be set before a VehicleNameList is created, since that task copies it into its
     * own field when it is constructed.
     */
    String vehicleName, bbid, newURL, mBbID, mVehicleName;
    Spinner navVehicleSpinner;
    /**
     * Route points in recorded order. Null means no route is loaded; the reset paths set it back
     * to null before each new request.
     */
    ArrayList<RoutePlayBackList> mRoutePlayBackList;
    ArrayList<RoutePlayBackList> routes;
    IgnitionPlayBack mIgnitionReports;
    /**
     * Spinner entries: the "Choose Vehicle" placeholder first, then one entry per vehicle row.
     */
    ArrayList<IgnitionReportSpinner> mIgnitionSpinner;
    double Angle_Marker_Bring;
    /**
     * Shared by the date and time pickers. Each pick writes into it, so the next picker opens at
     * the last chosen date and time.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    String beginTime, endTime;
    boolean isALertShow;
    Dialog dialogRoute;
    TextView mTxtNoRecord;
    GpsTracker gps;
    /**
     * Buffer for the row being parsed in onCallComplete. A field is only overwritten when the row
     * has a non-empty value that is not the text "null", so a blank value repeats the previous
     * row's value.
     */
    String mDateTime, mLatitude, mLongitude, mLocation, mSpeed, mOverspeed, mCumuladistance, mDistance;
    String moverspeed;
    View rootView2;
    String selectBeginDate, selectEndDate;

    /**
     * Sets up the map view and controls, then asks for the route straight away, before any filter
     * has been chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routeplay);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Holds an empty string when no customer id is stored. It is only used in the vehicle-list
        // request.
        mUserID = prefs.getString("customer_id","");
        mMapView = (MapView) findViewById(R.id.mapView);
        // MapView needs its owner's lifecycle forwarded: onCreate with the saved state before
        // getMapAsync, and onResume so the map starts drawing.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map arrives asynchronously, so mGoogleMap stays null until this callback runs. That
        // is why the clear() calls below check for null.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(RoutePlayBackOnMapActivity.this, R.raw.style_dark));

            }
        });
        ChangeMapType = (ImageView) findViewById(R.id.maptype);
        ChangeMapType.setOnClickListener(this);
        FilterCalender = (ImageView) findViewById(R.id.filter_search);
        FilterCalender.setOnClickListener(this);
        mImgPlayTracking = (ImageView) findViewById(R.id.mapplay);
        mImgPlayStop = (ImageView) findViewById(R.id.mapplay_stop);
        mImgPlayTracking.setOnClickListener(this);
        mImgPlayStop.setOnClickListener(this);

        OneXDisable = (TextView) findViewById(R.id.one_ax);
        TwoXDisable = (TextView) findViewById(R.id.two_ax);
        ThreeXDisable = (TextView) findViewById(R.id.three_ax);
        FourXDisable = (TextView) findViewById(R.id.four_ax);
        OneXActive = (TextView) findViewById(R.id.one_ax_active);
        TwoXActive = (TextView) findViewById(R.id.two_ax_active);
        ThreeXActive = (TextView) findViewById(R.id.three_ax_active);
        FourXActive = (TextView) findViewById(R.id.four_ax_active);
        StatusResult = (LinearLayout) findViewById(R.id.show_result);
        CurrentLocation = (TextView) findViewById(R.id.current_location);
        CurrentSpeed = (TextView) findViewById(R.id.current_speed);
        CurrentDistance = (TextView) findViewById(R.id.current_distance);

        OneXDisable.setOnClickListener(this);
        TwoXDisable.setOnClickListener(this);
        ThreeXDisable.setOnClickListener(this);
        FourXDisable.setOnClickListener(this);

        // On a new instance indexnew still holds its initial 1, so the else branch runs. Both
        // branches hide Stop, the status panel and every speed label, show Play, drop any old
        // route and request a new one.
        if (indexnew != 1) {
            if (mGoogleMap != null) {
                mGoogleMap.clear();
            }
            routes = null;
            mRoutePlayBackList = null;
            indexnew = 1;
            selectedresult = String.valueOf(1);
            mImgPlayStop.setVisibility(View.GONE);
            StatusResult.setVisibility(View.GONE);
            mImgPlayTracking.setVisibility(View.VISIBLE);

            OneXActive.setVisibility(View.GONE);
            OneXDisable.setVisibility(View.GONE);
            TwoXActive.setVisibility(View.GONE);
            ThreeXActive.setVisibility(View.GONE);
            FourXActive.setVisibility(View.GONE);

            TwoXDisable.setVisibility(View.GONE);
            ThreeXDisable.setVisibility(View.GONE);
            FourXDisable.setVisibility(View.GONE);
            callForPostService();
        } else {

            mImgPlayStop.setVisibility(View.GONE);
            StatusResult.setVisibility(View.GONE);
            mImgPlayTracking.setVisibility(View.VISIBLE);

            OneXActive.setVisibility(View.GONE);
            OneXDisable.setVisibility(View.GONE);
            TwoXActive.setVisibility(View.GONE);
            ThreeXActive.setVisibility(View.GONE);
            FourXActive.setVisibility(View.GONE);

            TwoXDisable.setVisibility(View.GONE);
            ThreeXDisable.setVisibility(View.GONE);
            FourXDisable.setVisibility(View.GONE);
            if (mGoogleMap != null) {
                mGoogleMap.clear();
            }
            routes = null;
            mRoutePlayBackList = null;
            callForPostService();
        }
    }

    /**
     * Builds the vehicle-list URL for the stored user id and starts VehicleNameList, which opens
     * the filter dialog when the list arrives. Without a network only an alert is shown.
     */
    private void RouteMapForGetVehicleData() {

            newURL = "http://api1.example/api/fleetapi/Live-status?userId=" + mUserID;
            if (Network.isNetworkAvailable(this)) {
                new VehicleNameList().execute();
            } else {
                alert = new AlertClass(this, "No Network Connection");
            }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.maptype:
                if (mGoogleMap == null) {
                    break;
                }
                // Toggles between hybrid and normal. Any other type, such as the map's starting
                // type, switches to hybrid on the first tap.
                if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                    this.mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else {
                    this.mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                break;
            // Fetches the vehicle list, then opens the filter dialog with it (VehicleNameList).
            case R.id.filter_search:
                RouteMapForGetVehicleData();
                break;
            // These ids belong to the filter dialog, so they only fire after Filteralert has
            // created dialogRoute and the date and time fields.
            case R.id.btnCancel:
                dialogRoute.dismiss();
                break;
            case R.id.tvroutebegindate:
                showDateDialog("date", "beginDate");
                break;
            case R.id.tvroutebegintime:
                showTimeDialog("Time", "beginTime");
                break;
            case R.id.tvrouteenddate:
                showDateDialog("date", "endDate");
                break;
            case R.id.tvrouteendtime:
                showTimeDialog("Time", "endTime");
                break;
            // Pauses playback. indexnew is left as it is, so pressing Play again continues from
            // the next point rather than from the start.
            case R.id.mapplay_stop:

                mImgPlayStop.setVisibility(View.GONE);
                StatusResult.setVisibility(View.VISIBLE);
                mImgPlayTracking.setVisibility(View.VISIBLE);
                valueresult = "run";

                OneXActive.setVisibility(View.GONE);
                OneXDisable.setVisibility(View.GONE);
                TwoXActive.setVisibility(View.GONE);
                ThreeXActive.setVisibility(View.GONE);
                FourXActive.setVisibility(View.GONE);

                TwoXDisable.setVisibility(View.GONE);
                ThreeXDisable.setVisibility(View.GONE);
                FourXDisable.setVisibility(View.GONE);
                timer.interrupt();
                break;
            case R.id.mapplay:
                // No route yet (still loading, or the load failed): nothing to play.
                if (mRoutePlayBackList == null) {
                    break;
                }
                // indexnew equals size + 1 only after MovingCarResult has handled its finishing
                // step, which also increments it. For a three-point route the steps draw 0 to 1
                // and 1 to 2; at indexnew 3 the finish branch runs and leaves 4. Play then only
                // shows the stopped controls and interrupts the timer. A later Submit resets the
                // cursor.
                if (indexnew == (mRoutePlayBackList.size() + 1)) {
                    mImgPlayStop.setVisibility(View.GONE);
                    StatusResult.setVisibility(View.VISIBLE);
                    mImgPlayTracking.setVisibility(View.VISIBLE);
                    valueresult = "run";

                    OneXActive.setVisibility(View.GONE);
                    OneXDisable.setVisibility(View.GONE);
                    TwoXActive.setVisibility(View.GONE);
                    ThreeXActive.setVisibility(View.GONE);
                    FourXActive.setVisibility(View.GONE);

                    TwoXDisable.setVisibility(View.GONE);
                    ThreeXDisable.setVisibility(View.GONE);
                    FourXDisable.setVisibility(View.GONE);
                    timer.interrupt();
                } else {
                    // Restarts the timer at the delay for the stored speed: "4" gives 250 ms, "3"
                    // 350 ms, "2" 400 ms and "1" 500 ms. Each case interrupts the running thread
                    // before timerworking creates the next one.
                    if (selectedresult == "4") {
                        valueresult = "track";
                        mImgPlayStop.setVisibility(View.VISIBLE);
                        StatusResult.setVisibility(View.VISIBLE);
                        mImgPlayTracking.setVisibility(View.GONE);

                        OneXActive.setVisibility(View.GONE);
                        OneXDisable.setVisibility(View.VISIBLE);
                        TwoXActive.setVisibility(View.GONE);
                        ThreeXActive.setVisibility(View.GONE);
                        FourXActive.setVisibility(View.VISIBLE);

                        TwoXDisable.setVisibility(View.VISIBLE);
                        ThreeXDisable.setVisibility(View.VISIBLE);
                        FourXDisable.setVisibility(View.GONE);
                        timer.interrupt();
                        timersleep = "250";
                        timerworking();
                    } else if (selectedresult == "3") {
                        valueresult = "track";
                        mImgPlayStop.setVisibility(View.VISIBLE);
                        StatusResult.setVisibility(View.VISIBLE);
                        mImgPlayTracking.setVisibility(View.GONE);

                        OneXActive.setVisibility(View.GONE);
                        OneXDisable.setVisibility(View.VISIBLE);
                        TwoXActive.setVisibility(View.GONE);
                        ThreeXActive.setVisibility(View.VISIBLE);
                        FourXActive.setVisibility(View.GONE);

                        TwoXDisable.setVisibility(View.VISIBLE);
                        ThreeXDisable.setVisibility(View.GONE);
                        FourXDisable.setVisibility(View.VISIBLE);
                        timer.interrupt();
                        timersleep = "350";
                        timerworking();
                    } else if (selectedresult == "2") {
                        valueresult = "track";
                        mImgPlayStop.setVisibility(View.VISIBLE);
                        StatusResult.setVisibility(View.VISIBLE);
                        mImgPlayTracking.setVisibility(View.GONE);

                        OneXActive.setVisibility(View.GONE);
                        OneXDisable.setVisibility(View.VISIBLE);
                        TwoXActive.setVisibility(View.VISIBLE);
                        ThreeXActive.setVisibility(View.GONE);
                        FourXActive.setVisibility(View.GONE);

                        TwoXDisable.setVisibility(View.GONE);
                        ThreeXDisable.setVisibility(View.VISIBLE);
                        FourXDisable.setVisibility(View.VISIBLE);
                        timer.interrupt();
                        timersleep = "400";
                        timerworking();
                    } else if (selectedresult == "1") {
                        valueresult = "track";
                        mImgPlayStop.setVisibility(View.VISIBLE);
                        StatusResult.setVisibility(View.VISIBLE);
                        mImgPlayTracking.setVisibility(View.GONE);

                        OneXActive.setVisibility(View.VISIBLE);
                        OneXDisable.setVisibility(View.GONE);
                        TwoXActive.setVisibility(View.GONE);
                        ThreeXActive.setVisibility(View.GONE);
                        FourXActive.setVisibility(View.GONE);

                        TwoXDisable.setVisibility(View.VISIBLE);
                        ThreeXDisable.setVisibility(View.VISIBLE);
                        FourXDisable.setVisibility(View.VISIBLE);
                        timer.interrupt();
                        timersleep = "500";
                        timerworking();
                    } else {
                        valueresult = "track";
                        mImgPlayStop.setVisibility(View.VISIBLE);
                        StatusResult.setVisibility(View.VISIBLE);
                        mImgPlayTracking.setVisibility(View.GONE);

                        OneXActive.setVisibility(View.VISIBLE);
                        OneXDisable.setVisibility(View.GONE);
                        TwoXActive.setVisibility(View.GONE);
                        ThreeXActive.setVisibility(View.GONE);
                        FourXActive.setVisibility(View.GONE);

                        TwoXDisable.setVisibility(View.VISIBLE);
                        ThreeXDisable.setVisibility(View.VISIBLE);
                        FourXDisable.setVisibility(View.VISIBLE);
                        timersleep = "500";
                        timerworking();
                    }
                }
                break;
            case R.id.btnroutesubmit:
                // Submit always resets playback first: stops a running playback, clears the map,
                // drops the old route, returns the controls to the stopped state and, on the
                // indexnew != 1 path, sets the cursor back to 1.
                if (timer != null) {
                    timer.interrupt();
                }
                // The else branch below does the same reset and checks, except that it leaves
                // indexnew and selectedresult untouched.
                if (indexnew != 1) {
                    if (mGoogleMap != null) {
                        mGoogleMap.clear();
                    }
                    routes = null;
                    mRoutePlayBackList = null;
                    indexnew = 1;
                    selectedresult = String.valueOf(1);
                    mImgPlayStop.setVisibility(View.GONE);
                    StatusResult.setVisibility(View.GONE);
                    mImgPlayTracking.setVisibility(View.VISIBLE);

                    OneXActive.setVisibility(View.GONE);
                    OneXDisable.setVisibility(View.GONE);
                    TwoXActive.setVisibility(View.GONE);
                    ThreeXActive.setVisibility(View.GONE);
                    FourXActive.setVisibility(View.GONE);

                    TwoXDisable.setVisibility(View.GONE);
                    ThreeXDisable.setVisibility(View.GONE);
                    FourXDisable.setVisibility(View.GONE);
                    // vehicleName comes from the spinner listener in VehicleNameList. "Choose
                    // Vehicle" is the placeholder added as the first spinner entry.
                    if (!vehicleName.equalsIgnoreCase("Choose Vehicle")) {
                        // The checks run in this order, so a period that fails both shows only the
                        // 24-hour message. On any failure the dialog stays open and Play is
                        // hidden, because the old route has already been cleared above.
                        if (validateDate()) {
                            if (validateFromDate()) {
                                callForPostService();
                                dialogRoute.dismiss();

                            } else {
                                mImgPlayTracking.setVisibility(View.GONE);
                                alert = new AlertClass(this, "Begin date should be less than End date.");
                            }
                        } else {
                            mImgPlayTracking.setVisibility(View.GONE);
                            alert = new AlertClass(this, "Time difference can not exceed 24 hours.");
                        }
                    } else {
                        mImgPlayTracking.setVisibility(View.GONE);
                        alert = new AlertClass(this, "Please select a vehicle first");
                    }
                } else {
                    mImgPlayStop.setVisibility(View.GONE);
                    StatusResult.setVisibility(View.GONE);
                    mImgPlayTracking.setVisibility(View.VISIBLE);

                    OneXActive.setVisibility(View.GONE);
                    OneXDisable.setVisibility(View.GONE);
                    TwoXActive.setVisibility(View.GONE);
                    ThreeXActive.setVisibility(View.GONE);
                    FourXActive.setVisibility(View.GONE);

                    TwoXDisable.setVisibility(View.GONE);
                    ThreeXDisable.setVisibility(View.GONE);
                    FourXDisable.setVisibility(View.GONE);
                    if (mGoogleMap != null) {
                        mGoogleMap.clear();
                    }
                    routes = null;
                    mRoutePlayBackList = null;

                    if (!vehicleName.equalsIgnoreCase("Choose Vehicle")) {
                        if (validateDate()) {
                            if (validateFromDate()) {
                                callForPostService();
                                dialogRoute.dismiss();

                            } else {
                                mImgPlayTracking.setVisibility(View.GONE);
                                alert = new AlertClass(this, "Begin date should be less than End date.");
                            }
                        } else {
                            mImgPlayTracking.setVisibility(View.GONE);
                            alert = new AlertClass(this, "Time difference can not exceed 24 hours.");
                        }
                    } else {
                        mImgPlayTracking.setVisibility(View.GONE);
                        alert = new AlertClass(this, "Please select a vehicle first");
                    }
                }
                break;

            // Only the Disable labels get click listeners here; the active label of the current
            // speed has none set. Each speed button stores its speed, interrupts the running
            // thread and starts a new one with its delay. indexnew is kept, so playback continues
            // from the same point.
            case R.id.one_ax:
                valueresult = "track";
                OneXActive.setVisibility(View.VISIBLE);
                OneXDisable.setVisibility(View.GONE);
                TwoXActive.setVisibility(View.GONE);
                ThreeXActive.setVisibility(View.GONE);
                FourXActive.setVisibility(View.GONE);

                TwoXDisable.setVisibility(View.VISIBLE);
                ThreeXDisable.setVisibility(View.VISIBLE);
                FourXDisable.setVisibility(View.VISIBLE);

                selectedresult = "1";
                timer.interrupt();
                timersleep = "500";
                timerworking();
                break;
            case R.id.two_ax:
                valueresult = "track";
                OneXActive.setVisibility(View.GONE);
                OneXDisable.setVisibility(View.VISIBLE);
                TwoXActive.setVisibility(View.VISIBLE);
                ThreeXActive.setVisibility(View.GONE);
                FourXActive.setVisibility(View.GONE);

                TwoXDisable.setVisibility(View.GONE);
                ThreeXDisable.setVisibility(View.VISIBLE);
                FourXDisable.setVisibility(View.VISIBLE);

                selectedresult = "2";
                timer.interrupt();
                timersleep = "400";
                timerworking();
                break;
            case R.id.three_ax:
                valueresult = "track";
                OneXActive.setVisibility(View.GONE);
                OneXDisable.setVisibility(View.VISIBLE);
                TwoXActive.setVisibility(View.GONE);
                ThreeXActive.setVisibility(View.VISIBLE);
                FourXActive.setVisibility(View.GONE);

                TwoXDisable.setVisibility(View.VISIBLE);
                ThreeXDisable.setVisibility(View.GONE);
                FourXDisable.setVisibility(View.VISIBLE);

                selectedresult = "3";
                timer.interrupt();
                timersleep = "350";
                timerworking();
                break;
            case R.id.four_ax:
                valueresult = "track";
                OneXActive.setVisibility(View.GONE);
                OneXDisable.setVisibility(View.VISIBLE);
                TwoXActive.setVisibility(View.GONE);
                ThreeXActive.setVisibility(View.GONE);
                FourXActive.setVisibility(View.VISIBLE);

                TwoXDisable.setVisibility(View.VISIBLE);
                ThreeXDisable.setVisibility(View.VISIBLE);
                FourXDisable.setVisibility(View.GONE);

                selectedresult = "4";
                timer.interrupt();
                timersleep = "250";
                timerworking();
                break;
        }
    }

    /**
     * One-based playback cursor: the next MovingCarResult step draws from point indexnew - 1 to
     * point indexnew. It equals size once the last segment has been drawn, and size + 1 after the
     * finishing step.
     */
    int indexnew = 1;
    /**
     * Set to "track" while playback runs and back to "run" when it stops or finishes.
     */
    String valueresult = "run";

    /**
     * Starts a fresh thread that keeps posting playback steps until it is interrupted. Callers
     * interrupt the previous thread first where one exists. The delay is read from timersleep on
     * every pass, so timersleep must hold a number.
     */
    private void timerworking() {

        timer = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        // An interrupt during the sleep throws InterruptedException and ends the
                        // thread. One that arrives between sleeps is caught by the isInterrupted()
                        // check.
                        Thread.sleep(Long.parseLong(timersleep));

                        // Each step is started from the UI thread, because an AsyncTask must be
                        // executed there and MovingCarResult's onPostExecute changes views and the
                        // map. A new task is created on every pass, since a task can only be
                        // executed once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new MovingCarResult().execute(mRoutePlayBackList);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        timer.start();
    }

/**
 * Requests the route and marks the pending reply as "Tracking", so onCallComplete parses it as
 * route data.
 */
private void callForPostService() {
        messageType = "Tracking";
        String newURL = "vts/mo_test_old/mobapi/root_map.php?assets_id=323&start_date=2019-12-23&end_date=2019-12-25";
        // Encodes any spaces in the query as %20 before the request.
        newURL = newURL.replaceAll(" ", "%20");
        if (Network.isNetworkAvailable(this)) {
        // Passes this activity as the callback, so the reply arrives in onCallComplete as a Bundle
        // whose MESSAGE and RESPONSE entries are read there.
        new ServiceRouteCalls(this, this, newURL, 1, true).execute(2);

        } else {
            alert = new AlertClass(this, "No Network Connection");
        }
    }


    /**
     * True when the end is at most 24 whole hours after the begin. Each value is the dialog's date
     * text, a space, then its time text, parsed as "MMM dd, yyyy hh:mma" in English, so a time
     * must look like 11:59PM with no space. Text that cannot be parsed returns false.
     */
    private boolean validateDate() {
        String begin_date = mTxtBeginDate.getText() + " " + mTxtBeginTime.getText();
        String end_date = mTxtEndDate.getText() + " " + mTxtEndTime.getText();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mma", Locale.ENGLISH);
        Date date1 = null, date2 = null;
        try {
            date1 = simpleDateFormat.parse(begin_date);
            date2 = simpleDateFormat.parse(end_date);
            //milliseconds
            long different = date2.getTime() - date1.getTime();
            // toHours truncates: a gap of 24 h 59 min gives 24 and passes, while 25 h gives 25 and
            // fails. A negative gap (end before begin) also passes here and is rejected by
            // validateFromDate. The default 12:00AM to 11:59PM on one day gives 23.
            long hours = TimeUnit.MILLISECONDS.toHours(different);
            if (hours <= 24)
                return true;
            else
                return false;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only when the begin instant is strictly before the end. Equal instants, or text that
     * cannot be parsed, return false.
     */
    private boolean validateFromDate() {
        String begin_date = mTxtBeginDate.getText() + " " + mTxtBeginTime.getText();
        String end_date = mTxtEndDate.getText() + " " + mTxtEndTime.getText();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mma", Locale.ENGLISH);
        Date date1 = null, date2 = null;
        try {
            date1 = simpleDateFormat.parse(begin_date);
            date2 = simpleDateFormat.parse(end_date);
            //milliseconds
            long different = date2.getTime() - date1.getTime();
            long hours = TimeUnit.MILLISECONDS.toHours(different);
                if (date1.getTime() < date2.getTime()) {

                    return true;
                } else {
                    return false;
                }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Builds and shows the filter dialog. It must run before VehicleNameList fills the spinner,
     * because it assigns navVehicleSpinner and the four date and time fields used by the spinner
     * code, the validators and the pickers.
     */
    public void Filteralert() {
        dialogRoute = new Dialog(this, R.style.dialog_style);
        Log.e("error", "error in method");
        dialogRoute.setContentView(R.layout.dialog_alert_filter);
        // Stretches the dialog window over the whole screen and replaces its default background
        // with a transparent one.
        dialogRoute.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogRoute.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        mTxtBeginDate = (TextView) dialogRoute.findViewById(R.id.tvroutebegindate);
        mTxtBeginTime = (TextView) dialogRoute.findViewById(R.id.tvroutebegintime);
        mTxtEndDate = (TextView) dialogRoute.findViewById(R.id.tvrouteenddate);
        mTxtEndTime = (TextView) dialogRoute.findViewById(R.id.tvrouteendtime);
        navVehicleSpinner = (Spinner) dialogRoute.findViewById(R.id.spinnerrouteplay);
        Button mBtnSubmit = (Button) dialogRoute.findViewById(R.id.btnroutesubmit);
        Button mBtnCancel = (Button) dialogRoute.findViewById(R.id.btnCancel);
        mTxtBeginDate.setOnClickListener(this);
        mTxtBeginTime.setOnClickListener(this);
        mTxtEndDate.setOnClickListener(this);
        mTxtEndTime.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);

        // Defaults to today from 12:00AM to 11:59PM, a 23-hour gap that passes both validators.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
        String formattedDate = df.format(c.getTime());
        mTxtBeginDate.setText(formattedDate);
        mTxtEndDate.setText(formattedDate);
        mTxtBeginTime.setText("12:00AM");
        mTxtEndTime.setText("11:59PM");
        // Back presses and taps outside cannot close the dialog; only Cancel or a valid Submit
        // dismisses it.
        dialogRoute.setCancelable(false);
        dialogRoute.show();
    }

    /**
     * Opens a date picker for the begin or end date field named by dateCallerType. It starts at
     * the date held in mCalendar.
     */
    private void showDateDialog(String dialogTitle, final String dateCallerType) {
        // Create the dialog
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Removes a date picker left over from an earlier tap, so only one is shown under the
        // "date_dialog" tag.
        Fragment prev = getFragmentManager().findFragmentByTag("date_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DatePickerDialog dateDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int month,
                                          int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        // The chosen day is written into mCalendar, keeping its time of day, so
                        // the formatted text and the next picker reflect the choice.
                        mCalendar.set(Calendar.YEAR, year);
                        mCalendar.set(Calendar.MONTH, month);
                        mCalendar.set(Calendar.DAY_OF_MONTH, day);

                        String dateString = "MMM dd, yyyy";
                        String formattedDate = DateFormatter.getCurrentDateTime(dateString,
                                mCalendar.getTimeInMillis(), null,
                                -1);
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                        try {
                            // The formatted date parses back to midnight of the chosen day, which
                            // is compared with the current instant. Today's midnight is earlier
                            // than now, so today is accepted. Any later day triggers an alert and
                            // leaves the field unchanged.
                            if (date.compareTo(sdf.parse(formattedDate)) < 0) {
                                alert = new AlertClass(RoutePlayBackOnMapActivity.this, "You are not allowed to select future date");

                            } else {
                                if (dateCallerType.equalsIgnoreCase("beginDate")) {
                                    mTxtBeginDate.setText(formattedDate);
                                }

                                if (dateCallerType.equalsIgnoreCase("endDate")) {
                                    mTxtEndDate.setText(formattedDate);
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));

        dateDialog.show(ft, "date_dialog");
    }

    /**
     * Opens a time picker for the begin or end time field named by timeCallerType, starting at
     * mCalendar's hour and minute.
     */
    private void showTimeDialog(String dialogTitle, final String timeCallerType) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("time_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        TimePickerDialog timeDialog = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay,
                                          int minute) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mCalendar.set(Calendar.MINUTE, minute);
                        // The formatted time has its spaces removed, so a value such as 9:05 PM
                        // becomes 9:05PM and fits the "hh:mma" part that the validators parse.
                        String dateString = "h:mm a"; // 12H format
                        String formattedFromTime = DateFormatter.getCurrentDateTime(dateString,
                                mCalendar.getTimeInMillis(), null,
                                -1).replace(" ", "");

                        if (timeCallerType.equalsIgnoreCase("beginTime")) {
                            mTxtBeginTime.setText(formattedFromTime);
                        }
                        if (timeCallerType.equalsIgnoreCase("endTime")) {
                            mTxtEndTime.setText(formattedFromTime);
                        }
                    }


                }, mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE), false, 1);

        timeDialog.show(ft, "time_dialog");
    }

    /**
     * Handles the route reply. A null bundle is ignored. A MESSAGE without "OK" shows an alert and
     * hides Play, leaving mRoutePlayBackList as it was, which is null after the reset paths.
     */
    @Override
    public void onCallComplete(Bundle bundle) {

        if (bundle == null) {
            return;
        }

        String message = bundle.getString("MESSAGE");

        if(!message.contains("OK"))

        {
            alert = new AlertClass(this, "No Record Found, Please retry!");
            mImgPlayTracking.setVisibility(View.GONE);
            return;
        }

        // Only "Tracking" replies, the kind callForPostService requests, are parsed.
        if(messageType.equalsIgnoreCase("Tracking"))

        {
            try {
                JSONObject object = new JSONObject(bundle.getString("RESPONSE"));
                // The reply is a JSON object whose RouteDataList array holds one object per
                // recorded point, with dDate, Latitude, Longitude, Location, speed and Overspeed.
                JSONArray resultArray = object.getJSONArray("RouteDataList");
                if (resultArray.length() > 0) {
                    mRoutePlayBackList = new ArrayList<RoutePlayBackList>();
                   for (int i = 0; i < resultArray.length(); i++) {

                        JSONObject row = resultArray.getJSONObject(i);

                        // A row that lacks one of these keys makes getString throw JSONException.
                        // Parsing then stops in the catch below with the list only partly filled
                        // and startTracking not called. For the first row, a blank value keeps
                        // whatever the previous reply left, or null.
                        if (!TextUtils.isEmpty(row.getString("dDate")) && !row.getString("dDate").equalsIgnoreCase("null"))
                            mDateTime = row.get("dDate").toString();
                        if (!TextUtils.isEmpty(row.getString("Latitude")) && !row.getString("Latitude").equalsIgnoreCase("null"))
                            mLatitude = row.get("Latitude").toString();
                        if (!TextUtils.isEmpty(row.getString("Longitude")) && !row.getString("Longitude").equalsIgnoreCase("null"))
                           mLongitude = row.get("Longitude").toString();
                        if (!TextUtils.isEmpty(row.getString("Location")) && !row.getString("Location").equalsIgnoreCase("null"))
                            mLocation = row.get("Location").toString();
                        if (!TextUtils.isEmpty(row.getString("speed")) && !row.getString("speed").equalsIgnoreCase("null"))
                            mSpeed = row.get("speed").toString();
                        if (!TextUtils.isEmpty(row.getString("Overspeed")) && !row.getString("Overspeed").equalsIgnoreCase("null"))
                            mOverspeed = row.get("Overspeed").toString();

                       RoutePlayBackList routePlayBackList = new RoutePlayBackList(mDateTime, mLatitude, mLongitude,  mLocation, mSpeed, mOverspeed);
                        mRoutePlayBackList.add(routePlayBackList);
                    }
                    // Draws the full route once every row is in the list.
                    startTracking();
                } else {
                    alert = new AlertClass(this, "Data not found");
                    mImgPlayStop.setVisibility(View.GONE);
                    mImgPlayTracking.setVisibility(View.GONE);
                    // With no points, the map is centred on the device at zoom 14 when GPS can
                    // give a location.
                    GpsTracker gps = new GpsTracker(RoutePlayBackOnMapActivity.this);
                    // check if GPS enabled
                    if(gps.canGetLocation()){

                        double latitudeGPS = gps.getLatitude();
                        double longitudeGPS = gps.getLongitude();

                        // Center the map on the device location
                        if (mGoogleMap != null) {
                            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitudeGPS, longitudeGPS), 14));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
        /**
         * Starts ParserTask on the loaded route, or shows an alert when no route is loaded.
         */
        private void startTracking() {
        if (mRoutePlayBackList == null) {
            alert = new AlertClass(this, "Submit Details First");

        } else {
            ParserTask parserTask = new ParserTask();
            parserTask.execute(mRoutePlayBackList);
        }
    }
/**
 * Draws the whole route as a static overview. Its background step only passes the list through and
 * sets routes; all drawing happens in onPostExecute on the UI thread.
 */
public class ParserTask extends AsyncTask<ArrayList<RoutePlayBackList>, Integer, ArrayList<RoutePlayBackList>> {
    @Override
    protected ArrayList<RoutePlayBackList> doInBackground(ArrayList<RoutePlayBackList>... jsonData) {
        routes = null;
        routes = jsonData[0];
        return routes;
    }

    @Override
    protected void onPostExecute(ArrayList<RoutePlayBackList> result) {
        // Drawing polyline in the Google Map for the i-th route
        if (mGoogleMap != null) {
            // Clearing removes the previous route, markers and any blue playback segments before
            // the full route is redrawn.
            mGoogleMap.clear();//to clear the old visible data on google maps
            double  latitude,longitude, oldLatitude, oldLongitude, new_Angle_Bring = 0;

            // Coordinates are stored as text and parsed here. The first point gets the start icon,
            // and its info window is opened to show the location and date-time.
            double dLat = Double.parseDouble(result.get(0).getLatitude());
            double dLng = Double.parseDouble(result.get(0).getLongitude());
            Marker startPosition = mGoogleMap.addMarker(new MarkerOptions().title("Start Location :" + result.get(0).getLocation()).snippet(result.get(0).getDateTime()).position(new LatLng(dLat, dLng)));
            startPosition.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.route_start));
            startPosition.showInfoWindow();

            double  DestLatitude,DestLongitude;

            // The last point gets the end icon. With a single-point route both markers sit on the
            // same spot and the loop below draws nothing.
            DestLatitude = Double.parseDouble(result.get(result.size() - 1).getLatitude());
            DestLongitude = Double.parseDouble(result.get(result.size() - 1).getLongitude());
            Marker endLocation = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(DestLatitude, DestLongitude)));
            endLocation.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.route_end));
            endLocation.setTitle("End Location :" + result.get(result.size() - 1).getLocation());
            endLocation.setSnippet(result.get(result.size() - 1).getDateTime());

            // For each consecutive pair i and i+1, draws a gray geodesic segment of width 6 and an
            // arrow at point i, rotated to the bearing toward point i+1. The last point gets no
            // arrow, only the end marker.
            for (int i = 0; i < result.size() - 1; i++) {
                ArrayList<LatLng> points = new ArrayList<LatLng>();
                PolylineOptions lineOptions = new PolylineOptions();
                oldLatitude = Double.parseDouble(result.get(i).getLatitude());
                oldLongitude = Double.parseDouble(result.get(i).getLongitude());
                latitude = Double.parseDouble(result.get(i + 1).getLatitude());
                longitude = Double.parseDouble(result.get(i + 1).getLongitude());

                LatLng oldPos = new LatLng(oldLatitude, oldLongitude);
                LatLng newPos = new LatLng(latitude, longitude);
                points.add(oldPos);
                points.add(newPos);
                new_Angle_Bring = bearingBetweenLocations(oldPos, newPos);
                // Overspeed is compared as text: only "1" selects the overspeed arrow, and any
                // other value gives the normal one.
                if (result.get(i).getOverspeed().equalsIgnoreCase("1")) {
                    Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(oldLatitude, oldLongitude)).title(result.get(i).getLocation()).rotation((float) new_Angle_Bring));
                    marker.setAnchor(0.5f, 0.5f);
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.arrow_overspeed));
                    marker.hideInfoWindow();
                } else {
                    Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(oldLatitude, oldLongitude)).title(result.get(i).getLocation()).rotation((float) new_Angle_Bring));
                    marker.setAnchor(0.5f, 0.5f);
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.arrow_normal_speed));
                    marker.hideInfoWindow();
                }
                lineOptions.addAll(points);
                lineOptions.width(6);
                lineOptions.color(getResources().getColor(R.color.dark_gray)).geodesic(true);
                mGoogleMap.addPolyline(lineOptions);
                // The camera jumps to each segment's end at zoom 16, so after the loop it rests on
                // the last point. Rotate gestures are also turned off here.
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
                mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
            }
        }
    }
}
    /**
     * One playback step, started on each timer tick. Like ParserTask, its background step only
     * passes the list through. The step itself runs in onPostExecute, where it reads and advances
     * indexnew.
     */
    public class MovingCarResult extends AsyncTask<ArrayList<RoutePlayBackList>, Integer, ArrayList<RoutePlayBackList>> {

        @Override
        protected ArrayList<RoutePlayBackList> doInBackground(ArrayList<RoutePlayBackList>... jsonData) {

            routes = null;
            routes = jsonData[0];
            return routes;
        }

        @Override
        protected void onPostExecute(ArrayList<RoutePlayBackList> Result) {

            double latitude, longitude, oldLatitude, oldLongitude, new_Angle_Bring = 0;
            String mLocation, mSpeed;

            // indexnew == size means the previous step drew the final segment. Playback switches
            // back to the stopped controls and the timer thread is ended. indexnew is still
            // incremented below, to size + 1, which is the value the Play button checks.
            if (indexnew == Result.size()) {

                mImgPlayStop.setVisibility(View.GONE);
                mImgPlayTracking.setVisibility(View.VISIBLE);
                valueresult = "run";

                OneXActive.setVisibility(View.GONE);
                OneXDisable.setVisibility(View.GONE);
                TwoXActive.setVisibility(View.GONE);
                ThreeXActive.setVisibility(View.GONE);
                FourXActive.setVisibility(View.GONE);

                TwoXDisable.setVisibility(View.GONE);
                ThreeXDisable.setVisibility(View.GONE);
                FourXDisable.setVisibility(View.GONE);
                timer.interrupt();

            } else {

                ArrayList<LatLng> points = new ArrayList<LatLng>();
                PolylineOptions lineOptions = new PolylineOptions();

                // Draws a blue segment from point indexnew - 1 to point indexnew over the gray
                // route, so the part already played shows in blue.
                oldLatitude = Double.parseDouble(Result.get(indexnew - 1).getLatitude());
                oldLongitude = Double.parseDouble(Result.get(indexnew - 1).getLongitude());
                latitude = Double.parseDouble(Result.get(indexnew).getLatitude());
                longitude = Double.parseDouble(Result.get(indexnew).getLongitude());

                lineOptions.color(Color.BLUE);
                lineOptions.width(6);

                LatLng oldPos = new LatLng(oldLatitude, oldLongitude);
                LatLng newPos = new LatLng(latitude, longitude);

                points.add(oldPos);
                points.add(newPos);
                lineOptions.addAll(points);

                mGoogleMap.addPolyline(lineOptions);
                mSpeed = Result.get(indexnew).getSpeed();
                mLocation = Result.get(indexnew).getLocation();

                // The status panel shows the location and speed of the point just reached. The
                // speed is shown as received, with km/h appended.
                CurrentLocation.setText(mLocation);
                CurrentSpeed.setText("Speed : " + mSpeed+ " km/h");

                Angle_Bring = bearingBetweenLocations(oldPos, newPos);
                new_Angle_Bring = Angle_Bring;

                // The old vehicle marker is removed before a new one is added, so only the current
                // position is shown.
                if (marker != null) {
                    marker.remove();
                }

                // The marker is flat and rotated to the segment's bearing, so the icon points
                // along the direction of travel. The camera then animates to the new point at zoom
                // 15.05.
                marker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_harvester)).rotation((float) new_Angle_Bring));

                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15.05f));
                marker.setAnchor(0.5f, 0.5f);
                marker.setPosition(new LatLng(latitude, longitude));

            }
            // Runs on both paths, so the finishing step also moves the cursor, to size + 1.
            indexnew++;
        }
        /**
         * Same computation as the activity's bearingBetweenLocations. Calls made inside this task
         * resolve to this copy, which also writes the activity's Angle_Bring.
         */
        private double bearingBetweenLocations(LatLng first, LatLng second) {

            double PI = 3.14159;
            double lat1 = first.latitude * PI / 180;
            double long1 = first.longitude * PI / 180;
            double lat2 = second.latitude * PI / 180;
            double long2 = second.longitude * PI / 180;
            double dLon = (long2 - long1);
            double y = Math.sin(dLon) * Math.cos(lat2);
            double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
            double brng = Math.atan2(y, x);
            brng = Math.toDegrees(brng);
            brng = (brng + 360) % 360;
            return Angle_Bring = brng;
        }
    }

    /**
     * Adapter for the vehicle spinner. Both the closed view and the drop-down rows show only the
     * vehicle name, in colorPrimaryDark.
     */
    class IgnitionPlayBack extends ArrayAdapter<IgnitionReportSpinner> {

        public IgnitionPlayBack(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A new row view is inflated only when none is recycled. Its text view is kept in a
            // ViewHolder tag, so recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);

                // Lookup view for data population
                viewHolder.mSpinnerText = (TextView) convertView
                        .findViewById(android.R.id.text1);

                // Cache the viewHolder object inside the fresh view
                convertView.setTag(viewHolder);
            } else {
                // View is being recycled, retrieve the viewHolder object
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Populate the data from the data object via the viewHolder object
            IgnitionReportSpinner iObject = getItem(position);
            String iName = iObject.getVehicleName();
            viewHolder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            viewHolder.mSpinnerText.setText(iName);
            // Return the completed view to render on screen
            return convertView;
        }

        /**
         * Works like getView but uses the drop-down item layout.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // Get the datamodel for this position
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(
                        android.R.layout.simple_spinner_dropdown_item, parent,
                        false);

                // Lookup view for data population
                viewHolder.mSpinnerText = (TextView) convertView
                        .findViewById(android.R.id.text1);

                // Cache the viewHolder object inside the fresh view
                convertView.setTag(viewHolder);
            } else {
                // View is being recycled, retrieve the viewHolder object
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Populate the data from the data object via the viewHolder object
            // into the template view.

            IgnitionReportSpinner iObject = getItem(position);
            String iName = iObject.getVehicleName();
            viewHolder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            viewHolder.mSpinnerText.setText(iName);
            // Return the completed view to render on screen
            return convertView;
        }

        // View lookup cache
        private class ViewHolder {
            TextView mSpinnerText;
        }
    }

    /**
     * Fetches the user's vehicles as a JSON array, then opens the filter dialog and fills its
     * spinner. A progress dialog stays up while the request runs.
     */
    private class VehicleNameList extends AsyncTask<Void, Void, String> {
        private static final String LOG_TAG = "ExampleApp";
        /**
         * Copied from newURL when the task is created, so changing newURL afterwards does not
         * affect a request already started.
         */
        private final String MachineURL = newURL;
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder result = new StringBuilder();

            HttpURLConnection urlConnection = null;
            try {
                // Plain GET with the connection's default settings. The whole body is read into
                // result in chunks of up to 1024 characters.
                URL url = new URL(MachineURL);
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
            // If reading fails, whatever was read so far is returned, possibly empty. An empty
            // body then fails to parse in onPostExecute, which hides the progress dialog and tells
            // the user to try again.
            return result.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled by the user. It stays on screen until
            // onPostExecute hides it.
            pDialog = new ProgressDialog(RoutePlayBackOnMapActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String vehicleJsonStr) {

            try {
                // The body must be a JSON array. Anything else, including an empty body, goes to
                // the catch below.
                JSONArray jsonArray = new JSONArray(vehicleJsonStr);
                if (jsonArray.length() > 0) {
                    // Filteralert runs before the spinner code because it assigns
                    // navVehicleSpinner. An empty array opens no dialog.
                    Filteralert();
                    // Get the entire result as JSONArray
                    mArrResponse = jsonArray;
                    if (mArrResponse.length()>0) {
                        spinnerList = new ArrayList<String>();
                        mIgnitionSpinner = new ArrayList<>();
                        // The placeholder is the first entry, which lets Submit tell that no
                        // vehicle was chosen.
                        mIgnitionSpinner.add(new IgnitionReportSpinner("Choose Vehicle", ""));

                        // Looping through all the details
                        for (int i = 0; i < mArrResponse.length(); i++) {
                            JSONObject row = mArrResponse.getJSONObject(i);
                            // As in onCallComplete, an empty or "null" value keeps the previous
                            // row's name or id.
                            if (!TextUtils.isEmpty(row.getString("VehicleName")) && !row.getString("VehicleName").equalsIgnoreCase("null"))
                                mVehicleName = row.get("VehicleName").toString();
                            if (!TextUtils.isEmpty(row.getString("BBID")) && !row.getString("BBID").equalsIgnoreCase("null"))
                                mBbID = row.get("BBID").toString();

                            mIgnitionSpinner.add(new IgnitionReportSpinner(mVehicleName, mBbID));
                            // The adapter is recreated with the list so far and set on the spinner
                            // on every pass. The adapter left after the last pass holds the
                            // placeholder and every row.
                            mIgnitionReports = new IgnitionPlayBack(RoutePlayBackOnMapActivity.this, android.R.layout.simple_spinner_item);
                            mIgnitionReports.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mIgnitionReports.addAll(mIgnitionSpinner);
                            mIgnitionReports.notifyDataSetChanged();
                            navVehicleSpinner.setAdapter(mIgnitionReports);
                            // Selecting an entry stores its id in bbid and its name in
                            // vehicleName. Submit checks vehicleName against the placeholder.
                            navVehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    IgnitionReportSpinner spinnerObj = (IgnitionReportSpinner) parent.getItemAtPosition(position);
                                    bbid = spinnerObj.getBoxID();
                                    vehicleName = spinnerObj.getVehicleName();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    }else {
                        Toast.makeText(RoutePlayBackOnMapActivity.this, "No record found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty array only sets isALertShow to false and shows no dialog.
                    isALertShow = false;
                }
                // Takes the progress dialog off the screen on success. The catch below does the
                // same before its toast.
                pDialog.hide();
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                Toast.makeText(RoutePlayBackOnMapActivity.this, "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Used by ParserTask to set the arrow directions. The result is in degrees, from 0 up to 360,
     * and is also stored in Angle_Bring.
     */
    private double bearingBetweenLocations(LatLng first, LatLng second) {

        double PI = 3.14159;
        double lat1 = first.latitude * PI / 180;
        double long1 = first.longitude * PI / 180;
        double lat2 = second.latitude * PI / 180;
        double long2 = second.longitude * PI / 180;
        // Computes the initial great-circle bearing from first to second. atan2 of the east and
        // north parts gives -180 to 180 degrees, and (brng + 360) % 360 maps that to 0 up to 360.
        // From lat/lng 0,0 to 1,0: y = 0 and x > 0, giving 0 (north). From 0,0 to 0,1: x = 0 and y
        // > 0, giving 90 (east). From 0,0 to 0,-1: the result is -90, stored as 270 (west).
        double dLon = (long2 - long1);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        double brng = Math.atan2(y, x);
        brng = Math.toDegrees(brng);
        brng = (brng + 360) % 360;
        return Angle_Bring = brng;
    }

    /**
     * Interrupts playback when the activity leaves the screen, so the thread stops posting steps.
     * indexnew is kept, so Play resumes from the same point.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            timer.interrupt();
        }
    }

    /**
     * Removes the MapView's child views before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mMapView != null) {

            mMapView.removeAllViews();
        }
        super.onDestroy();
    }

    /**
     * Forwards resume to the MapView, which needs its owner's lifecycle calls to keep drawing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {

            mMapView.onResume();
        }
    }

    /**
     * Passes low-memory notices on to the MapView.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {

            mMapView.onLowMemory();
        }
    }
}

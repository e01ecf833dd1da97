/*
 * Lets the user pick a vehicle and a date and time range, downloads the recorded points of that
 * range page by page, and replays them on a map by stepping a rotated marker along blue line
 * segments. onCreateView starts VehicleNameList, whose answer fills the spinner of the dialog that
 * Filteralert builds; Submit in that dialog runs callForPostService, which builds the request for
 * RoutePlaybackList. RoutePlaybackList appends the points to mRoutePlayBackList, and for the first
 * page startTracking runs ParserTask to place the start marker and the camera. Play starts
 * timerworking, a thread that every timersleep milliseconds posts a MovingCarResult; it draws the
 * segment ending at indexnew and, once indexnew reaches the list size, raises item_Page and
 * fetches the next page. indexnew, item_Page, timer, mRoutePlayBackList and the shared pDialog are
 * fields that all of these steps read and write, so Submit resets them before a new first request.
 */
package com.velvilor.gontracker.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.interfaces.ServiceCallInterface;
import com.velvilor.gontracker.list.IgnitionReportSpinner;
import com.velvilor.gontracker.list.RoutePlayBackList;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Constants;
import com.velvilor.gontracker.utils.DateFormatter;
import com.velvilor.gontracker.utils.GpsTracker;
import com.velvilor.gontracker.utils.Network;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles the taps of the fragment's own views and of the filter dialog's views,
 * told apart by view id. onCallComplete is the ServiceCallInterface entry, and it takes a Bundle
 * carrying MESSAGE and RESPONSE strings.
 */
public class RoutePlaybackFragment extends Fragment implements View.OnClickListener, ServiceCallInterface
{

    /**
     * After callForPostService these hold the converted forms, yyyy-MM-dd dates and HH:mm:ss
     * times, which MovingCarResult reuses for later pages. messageType is set to Tracking there,
     * and onCallComplete only parses an answer when it has that value.
     */
    String selectBeginDate, selectEndDate, beginTime, endTime, messageType;
    /**
     * Angle_Bring receives the last bearing in degrees from either bearingBetweenLocations method
     * and is read as the marker rotation.
     */
    double Angle_Marker_Bring, Angle_Bring;
    //..THRESHOLDS
    static final int mTimeOutConn = 100000;
    static final int mTimeOutSocket = 150000;
    /**
     * Holds the data array of the vehicle-list answer once that array has at least one entry.
     */
    JSONArray mArrResponse = new JSONArray();
    SharedPreferences prefs;
    /**
     * Vehicle-list URL built by RouteMapForGetVehicleData; VehicleNameList copies it into its own
     * field when the task object is created.
     */
    String newURL;
    View rootView2;
    private TextView FourXActive, TwoXActive, ThreeXActive, OneXActive, CurrentLocation, CurrentSpeed, CurrentDistance;
    /**
     * Chosen speed as a string from 1 to 4, set by the speed buttons and set back to 1 by a
     * repeated Submit; the play button picks its tick interval from it.
     */
    String selectedresult;
    ArrayList<IgnitionReportSpinner> mIgnitionSpinner;
    ArrayList<String> spinnerList;
    private TextView OneXDisable, TwoXDisable, ThreeXDisable, FourXDisable;
    private ImageView ChangeMapType;
    TextView mTxtBeginDate, mTxtBeginTime, mTxtEndDate, mTxtEndTime, mTxtNoRecord, mTxtDistanceCovered;
    /**
     * Either run or track, written together with each change of the play, stop and speed views.
     */
    String valueresult = "run";
    boolean mapLocationChk;
    /**
     * Name of the spinner item last selected; Submit compares it with the Choose Vehicle
     * placeholder before sending a request.
     */
    String vehicleName;
    Button mBtnSubmit;
    Spinner navVehicleSpinner;
    /**
     * Id of the selected vehicle, sent as assets_id; the placeholder item carries an empty id.
     */
    String bbid;
    IgnitionPlayBack mIgnitionReports;
    AlertClass alert;
    /**
     * Filter dialog created by Filteralert. It stays null when the vehicle list could not be
     * loaded or was empty, and the filter and Submit handlers reuse the same instance.
     */
    Dialog dialogRoute;
    /**
     * mBbID, like mVehicleName below, is a field rather than a loop local, so an id that is empty
     * or null in one vehicle entry keeps the previous entry's value.
     */
    String mBbID;
    String mUserID;
    boolean isALertShow;
    /**
     * All points of the current search. Pages after the first are appended, and playback indexes
     * into the list with indexnew.
     */
    ArrayList<RoutePlayBackList> mRoutePlayBackList;
    private ImageView FilterCalender;
    /**
     * Shared by both pickers: each opens at the date and time last chosen, and each writes its
     * choice back here.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    String postURL;
    /**
     * Scratch fields for parsing one route point. Empty or null JSON values leave the previous
     * point's value in place, so if point 3 has address null it is stored with point 2's address;
     * mSpeed and mOverspeed both take the speed value.
     */
    String mDateTime, mLatitude, mLongitude, mLocation, mSpeed, mOverspeed, moverspeed, mVehicleName, mDistance, mCumuladistance;
    MapView mMapView;
    GoogleMap mGoogleMap;///..! Google map instance
    ImageView mImgPlayTracking, mImgPlayStop;
    private Marker marker;
    /**
     * Index of the point the next tick draws to; the segment runs from indexnew - 1 to indexnew.
     * Starting at 1 makes the first tick draw from point 0 to point 1, and when indexnew equals
     * the list size the page is finished.
     */
    int indexnew = 1;
    /**
     * Tick thread. timerworking replaces it with a new thread each time, and interrupting it ends
     * that thread's loop.
     */
    Thread timer;
    /**
     * Tick interval in milliseconds, kept as text and parsed on each tick: 100 for 4X, 250 for 2X,
     * 300 for 1X, 350 on a play with no speed chosen yet, and for 3X either 200 from its button or
     * 150 when play resumes.
     */
    String timersleep;

    /**
     * Progress dialog shared by all tasks: each onPreExecute replaces it, and later steps show,
     * hide or dismiss whichever one is current.
     */
    private ProgressDialog pDialog;
    /**
     * List last passed through ParserTask or MovingCarResult; it is the same list object as
     * mRoutePlayBackList.
     */
    ArrayList<RoutePlayBackList> routes;
    private LinearLayout StatusResult;
    GpsTracker gps;
    /**
     * 1-based page number sent as start_page. It rises by one each time playback reaches the end
     * of the loaded points; Submit sets it back to 1.
     */
    int item_Page = 1;
    //..!Constructor
    public RoutePlaybackFragment()
    {

    }

    /**
     * Builds the map view and wires every control, then requests the vehicle list. The map arrives
     * through getMapAsync, so mGoogleMap stays null until onMapReady runs, and several handlers
     * check for null before touching it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView2 = inflater.inflate(R.layout.activity_routeplay, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // With no stored customer_id, the request is sent with an empty user_id.
        mUserID = prefs.getString("customer_id", "");

        mMapView = (MapView) rootView2.findViewById(R.id.mapView);
        // A MapView only works when the host forwards lifecycle calls to it; onCreate and onResume
        // are forwarded here, and the overrides further down forward onResume and onLowMemory.
        mMapView.onCreate(savedInstanceState);
        // initialise Map
        mMapView.onResume(); //..!Default execution
        try {
            // Initialises the maps library so the descriptor and camera factories used later can
            // run; a failure is only printed.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                // Applies the map style from a raw resource once the map exists.
                mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle( getActivity(), R.raw.uber_style));
            }
        });
        ChangeMapType = (ImageView) rootView2.findViewById(R.id.maptype);
        ChangeMapType.setOnClickListener(this);

        //.Filter
        FilterCalender = (ImageView) rootView2.findViewById(R.id.filter_search);
        FilterCalender.setOnClickListener(this);

        //.Play and Stop
        mImgPlayTracking = (ImageView) rootView2.findViewById(R.id.mapplay);
        mImgPlayStop = (ImageView) rootView2.findViewById(R.id.mapplay_stop);
        mImgPlayTracking.setOnClickListener(this);
        mImgPlayStop.setOnClickListener(this);

        //..Playback speed
        OneXDisable = (TextView) rootView2.findViewById(R.id.one_ax);
        TwoXDisable = (TextView) rootView2.findViewById(R.id.two_ax);
        ThreeXDisable = (TextView) rootView2.findViewById(R.id.three_ax);
        FourXDisable = (TextView) rootView2.findViewById(R.id.four_ax);

        OneXActive = (TextView) rootView2.findViewById(R.id.one_ax_active);
        TwoXActive = (TextView) rootView2.findViewById(R.id.two_ax_active);
        ThreeXActive = (TextView) rootView2.findViewById(R.id.three_ax_active);
        FourXActive = (TextView) rootView2.findViewById(R.id.four_ax_active);

        StatusResult = (LinearLayout) rootView2.findViewById(R.id.show_result);
        CurrentLocation = (TextView) rootView2.findViewById(R.id.current_location);
        CurrentSpeed = (TextView) rootView2.findViewById(R.id.current_speed);
        CurrentDistance = (TextView) rootView2.findViewById(R.id.current_distance);

        OneXDisable.setOnClickListener(this);
        TwoXDisable.setOnClickListener(this);
        ThreeXDisable.setOnClickListener(this);
        FourXDisable.setOnClickListener(this);

        // The filter dialog is only built after this request succeeds, so no dialog appears until
        // the list arrives.
        RouteMapForGetVehicleData();

        return rootView2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.route_map_menu);
    }

    /**
     * Builds the vehicle-list URL for the stored user and runs VehicleNameList. Without a network
     * only an alert is shown and no dialog is ever built, so the filter button then does nothing.
     */
    private void RouteMapForGetVehicleData()
    {
        newURL = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/vehicle_list.php?user_id=" + mUserID;
        if (Network.isNetworkAvailable(getActivity())) //..!Executing Network
        {
            new VehicleNameList().execute();
        } else {
            alert = new AlertClass(getActivity(), "No Network Connection");
        }
    }

    /**
     * Each speed choice shows its Active view and hides its Disable view, while the other speeds
     * show their Disable views; stop and end of page hide all eight. Where a branch interrupts the
     * old tick thread before timerworking starts a new one, only the new thread goes on posting
     * ticks.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Toggles between hybrid and normal; any other map type switches to hybrid. Before the
            // map is ready a tap does nothing.
            case R.id.maptype: //..! Google map maxtype change

                if (mGoogleMap == null)
                    break;
                if (mGoogleMap.getMapType() == mGoogleMap.MAP_TYPE_HYBRID)
                    mGoogleMap.setMapType(mGoogleMap.MAP_TYPE_NORMAL);
                else
                    mGoogleMap.setMapType(mGoogleMap.MAP_TYPE_HYBRID);
                break;

            // Reopens the dialog built by Filteralert, keeping the values last chosen in it. There
            // is none when the vehicle list failed or was empty.
            case R.id.filter_search:
                if (dialogRoute != null) {
                    dialogRoute.show();
                }
                break;

            case R.id.mapplay: //..!Map Play
                // indexnew equals size() + 1 after the last tick of a page has run and the next
                // page added no points. Example: with 5 points the ticks leave indexnew at 6, so
                // play only shows the stopped state instead of starting again.
                if (indexnew == mRoutePlayBackList.size() + 1) {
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

                } else if ("4".equals(selectedresult)) {
                    // Resuming at 4X: the playing views come back with the 4X pair marked, and
                    // ticks come every 100 ms.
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

                    //..4X
                    timer.interrupt();
                    timersleep = "100";
                    timerworking();
                    break;

                } else if ("3".equals(selectedresult)) {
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
                    //..3X
                    timer.interrupt();
                    timersleep = "150";
                    timerworking();
                    break;

                } else if ("2".equals(selectedresult)) {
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
                    //..2X
                    timer.interrupt();
                    timersleep = "250";
                    timerworking();
                    break;

                } else if ("1".equals(selectedresult)) {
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
                    //..1X
                    timer.interrupt();
                    timersleep = "300";
                    timerworking();
                    break;
                } else {
                    // Taken while selectedresult is still null, as on the first play after the
                    // first search; play starts with the 1X pair marked and a 350 ms tick, and
                    // this branch calls no interrupt before timerworking.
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
                    //..1X
                    timersleep = "350";
                    timerworking();
                    break;
                }
            case R.id.mapplay_stop: //..!Stop
                // Stop keeps indexnew, so the next play continues from the point where the marker
                // stopped.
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

            case R.id.one_ax: //..!1X
                // The speed buttons store their choice in selectedresult so that a later play
                // resumes at the same speed, and then restart the tick thread with the new
                // interval.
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
                //..1X
                timer.interrupt();
                timersleep = "300";
                timerworking();
                break;

            case R.id.two_ax: //..!2X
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
                //..2X
                timer.interrupt();
                timersleep = "250";
                timerworking();
                break;

            case R.id.three_ax: //..!3X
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

                //..3X
                timer.interrupt();
                timersleep = "200";
                timerworking();
                break;

            case R.id.four_ax: //..!4X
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
                //..4X
                timer.interrupt();
                timersleep = "100";
                timerworking();
                break;

            //.., BTN
            case R.id.btnroutesubmit:
                // A new search stops a running playback and asks for its first page again.
                if (timer != null) {
                    timer.interrupt();
                }
                item_Page = 1;
                // indexnew differs from 1 once a playback has advanced; this branch also rewinds
                // it to 1 and sets the speed back to 1, while the other branch finds indexnew
                // already at 1.
                if (indexnew != 1) {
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
                    // Both branches clear the drawn route and start an empty list, so
                    // RoutePlaybackList fills the new search into a fresh list rather than
                    // appending to the old one.
                    routes = null;
                    mRoutePlayBackList = new ArrayList<>();
                    //..Default MIN
                    indexnew = 1;
                    selectedresult = String.valueOf(1);
                    // The request is sent before the dialog is dismissed. callForPostService reads
                    // the dialog's text views, which keep their values while hidden and show them
                    // again on the next filter tap.
                    if (!vehicleName.equalsIgnoreCase("Choose Vehicle")) {
                        callForPostService();
                        dialogRoute.dismiss();
                        break;
                    } else {
                        // With no vehicle chosen the dialog stays open, and the play button is
                        // hidden because nothing was loaded.
                        mImgPlayTracking.setVisibility(View.GONE);
                        alert = new AlertClass(getActivity(), "Please select a vehicle first");
                        break;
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
                    mRoutePlayBackList = new ArrayList<>();
                    if (!vehicleName.equalsIgnoreCase("Choose Vehicle")) {
                        callForPostService();
                        dialogRoute.dismiss();
                        break;
                    } else {
                        mImgPlayTracking.setVisibility(View.GONE);
                        alert = new AlertClass(getActivity(), "Please select a vehicle first");
                        break;
                    }
                }
            case R.id.btnCancel:
                // Cancel closes the dialog and replaces this screen with HomeNewFragment in
                // frame_container; the back-stack entry lets Back return here.
                dialogRoute.dismiss();
                //..!Fragment
                Fragment fragment = new HomeNewFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.frame_container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.tvroutebegindate:
                // The second argument chooses which text view receives the picked value.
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

        }
    }

    /**
     * Starts a new tick thread that sleeps timersleep milliseconds and then posts a
     * MovingCarResult for mRoutePlayBackList onto the UI thread, so all drawing happens there. An
     * interrupt during the sleep throws InterruptedException, and one between sleeps fails the
     * loop test, so either way the thread ends; a tick already posted still runs.
     */
    private void timerworking()
    {

        timer = new Thread() {

            public void run() {
                try {
                    while (!isInterrupted()) {
                        // Example: 250 parses to 250 ms, which gives four steps per second.
                        Thread.sleep(Long.parseLong(timersleep));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new MovingCarResult()
                                        .execute(mRoutePlayBackList);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        //..
        timer.start();
    }

    /**
     * Turns the dialog's texts into the request URL and runs RoutePlaybackList. Example: Jul 01,
     * 2016 with 12:00AM and 11:59PM becomes start_date 2016-07-01 00:00:00 and end_date 2016-07-01
     * 23:59:00 before spaces are encoded.
     */
    private void callForPostService() {
        messageType = "Tracking";
        //..!Begin Date
        selectBeginDate = mTxtBeginDate.getText().toString();
        selectEndDate = mTxtEndDate.getText().toString();

        // The pattern must match the text written by Filteralert and showDateDialog, for example
        // "Jul 01, 2016". If parsing fails, beginDate or endDate stays at the current time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        // If the begin text fails to parse, the end text is skipped too and also stays at the
        // current time.
        Date beginDate = new Date();
        Date endDate = new Date();

        try {
            beginDate = dateFormat.parse(selectBeginDate);
            endDate = dateFormat.parse(selectEndDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        long beginMils = beginDate.getTime();
        long endMils = endDate.getTime();

        //..2016-07-01 07:15:44
        selectBeginDate = DateFormatter.getCurrentDateTime("yyyy-MM-dd", beginMils, null, -1);
        selectEndDate = DateFormatter.getCurrentDateTime("yyyy-MM-dd", endMils, null, -1);
        //..!TIME
        beginTime = mTxtBeginTime.getText().toString().replace(" ", "");
        endTime = mTxtEndTime.getText().toString().replace(" ", "");
        // The dialog's defaults, such as 12:00AM, are 12-hour texts. Spaces were removed so that
        // the hh:mmaa pattern can read them, and HH:mm:ss then writes 00:00:00 for that example.
        SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mmaa");
        SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm:ss");

        // If either time fails to parse, both are sent as they stand, without spaces. Text set by
        // showTimeDialog, such as 14:30:00, does not match hh:mmaa, but it is already in the
        // HH:mm:ss form.
        try {
            Date _24HourBeginTime = _12HourSDF.parse(beginTime);
            Date _24HourEndTime = _12HourSDF.parse(endTime);
            beginTime = _24HourSDF.format(_24HourBeginTime);
            endTime = _24HourSDF.format(_24HourEndTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //..
        postURL = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/route_map_live_repeat_five_hour.php?assets_id="
                + bbid + "&start_date=" + selectBeginDate + " " + beginTime + "&end_date=" + selectEndDate + " " + endTime + "&start_page="
                + item_Page;
        // The date and time are joined by a space, which is encoded as %20 for the URL; item_Page
        // selects the page.
        postURL = postURL.replaceAll(" ", "%20");
        if (Network.isNetworkAvailable(getActivity()))  //..Network
            new RoutePlaybackList().execute();
        else
            alert = new AlertClass(getActivity(), "No Network Connection");

    }

    /**
     * Downloads the vehicle list off the UI thread. Then, on the UI thread, it builds the filter
     * dialog and fills its spinner with a placeholder followed by one entry per vehicle.
     */
    private class VehicleNameList extends AsyncTask<Void, Void, String>
    {
        private final String LOG_TAG = "ExampleApp";
        /**
         * Read once when the task is constructed, so a later change to newURL does not affect a
         * task already created.
         */
        private final String MachineURL = newURL;

        @Override
        protected String doInBackground(Void... params)
        {
            StringBuilder response = new StringBuilder();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(MachineURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                // For an HTTP error status getInputStream throws IOException, which ends in the
                // catch below.
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                //..Load the results into a StringBuilder
                int read;
                char[] buff = new char[1024];
                // Reads in 1024-char chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buff)) != -1) {
                    response.append(buff, 0, read);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // On IOException whatever was read, possibly nothing, is returned. onPostExecute then
            // cannot parse it, hides the dialog and asks the user to try again.
            return response.toString();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground; the non-cancelable dialog stays until
            // onPostExecute hides it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String json)
        {
            // A screen left before the answer has nothing to show it in.
            if (getActivity() == null) {
                pDialog.dismiss();
                return;
            }
            // JSON string parsing
            try
            {
                // An empty or partial body throws JSONException here and ends in the retry toast.
                JSONObject jsonObj = new JSONObject(json);
                String success = jsonObj.getString("success");

                // Any success value other than true only hides the dialog.
                if (success.equalsIgnoreCase("true"))
                {
                    JSONArray arrray = jsonObj.getJSONArray("data");
                    // Getting JSON Array node
                    if (arrray.length() > 0)
                    {
                        // Filteralert must run before the loop, because it creates
                        // navVehicleSpinner, which the loop then sets its adapter on.
                        Filteralert();
                        mArrResponse = arrray;

                        if (mArrResponse.length() > 0)
                        {
                            spinnerList = new ArrayList<>();
                            mIgnitionSpinner = new ArrayList<IgnitionReportSpinner>();
                            // Position 0 is the placeholder with an empty id; Submit rejects it by
                            // its name.
                            mIgnitionSpinner.add(new IgnitionReportSpinner("Choose Vehicle", ""));

                            // The adapter and listener are rebuilt and set on every pass, each
                            // time with all vehicles read so far; the ones from the last pass hold
                            // the placeholder and every vehicle.
                            for (int i = 0; i < mArrResponse.length(); i++) {//..! loop Vehicles
                                JSONObject jsonObject = mArrResponse.getJSONObject(i);

                                // getString throws for a missing key, which abandons the whole
                                // list in the catch block. An empty or null name or id keeps the
                                // previous vehicle's value, and for the first vehicle that value
                                // is null.
                                if (!TextUtils.isEmpty(jsonObject.getString("assets_name")) &&
                                        !jsonObject.getString("assets_name").equalsIgnoreCase("null")) {
                                    mVehicleName = jsonObject.get("assets_name").toString();
                                }
                                if (!TextUtils.isEmpty(jsonObject.getString("id")) &&
                                        !jsonObject.getString("id").equalsIgnoreCase("null")) {
                                    mBbID = jsonObject.get("id").toString();
                                }

                                mIgnitionSpinner.add(new IgnitionReportSpinner(mVehicleName, mBbID));
                                mIgnitionReports = new IgnitionPlayBack(getActivity(), android.R.layout.simple_spinner_item);
                                mIgnitionReports.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                mIgnitionReports.addAll(mIgnitionSpinner);
                                mIgnitionReports.notifyDataSetChanged();
                                navVehicleSpinner.setAdapter(mIgnitionReports);

                                //..!listener on spinner
                                navVehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        //..!get the selected item text
                                        IgnitionReportSpinner selectedItem = (IgnitionReportSpinner) parent.getItemAtPosition(position);
                                        // bbid and vehicleName feed Submit's placeholder check and
                                        // the assets_id parameter of callForPostService.
                                        bbid = selectedItem.getBoxID();
                                        vehicleName = selectedItem.getVehicleName();

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        //..! do nothing
                                    }
                                });
                            }
                        } else {
                            pDialog.hide();
                            Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // An empty data array builds no dialog, so the filter button has nothing
                        // to reopen.
                        isALertShow = false;
                    }
                    //.., hide
                    pDialog.hide();
                } else {
                    //.., hide
                    pDialog.hide();
                }

            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Spinner adapter that shows each entry's vehicle name, both in the closed spinner and in its
     * drop-down; rows are recycled through a ViewHolder stored in the view's tag.
     */
    class IgnitionPlayBack extends ArrayAdapter<IgnitionReportSpinner> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //..holder pattern
            ViewHolder holder;
            // A recycled row already carries its holder, so the inflate and the lookup only happen
            // for new rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
                holder.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //..get the vehicle name
            String name = getItem(position).getVehicleName();
            // getResources here resolves to the enclosing fragment, since the adapter classes have
            // no such method.
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(name);
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            //..holder patern
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                holder.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //..get the vehicle name
            String name = getItem(position).getVehicleName();
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(name);
            return convertView;
        }


        /**
         * getView and getDropDownView inflate their own layouts, so the resource given here only
         * matters to ArrayAdapter's own view methods, which are overridden.
         */
        public IgnitionPlayBack(Context context, int resource) {
           super(context, resource);
        }

        /**
         * Caches the row's text1 view so that recycled rows skip findViewById.
         */
        private class ViewHolder
        {
            TextView mSpinnerText;
        }

    }

    /**
     * Builds the full-screen filter dialog, binds the date, time and spinner fields to its views,
     * sets the default range of today from 12:00AM to 11:59PM, and shows it. It is called once per
     * successful vehicle-list answer. Because it is not cancelable, Back and outside taps do not
     * close it, so it closes only through Submit or Cancel.
     */
    public void Filteralert()
    {

        dialogRoute = new Dialog(getActivity(), R.style.dialog_style);
        //..
        Log.e("error", "error in method");
        dialogRoute.setContentView(R.layout.dialog_routemap_alert_filter);
        // The dialog fills the window. The transparent drawable replaces the default window
        // background.
        dialogRoute.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogRoute.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //..
        mTxtBeginDate = (TextView) dialogRoute.findViewById(R.id.tvroutebegindate);
        // These fields point into this dialog; callForPostService and the pickers read and write
        // them after it has been built.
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

        Calendar calendar = Calendar.getInstance();
        String format = "MMM dd, yyyy";//..format
        DateFormat df = new SimpleDateFormat(format);
        String textToDisplay = df.format(calendar.getTime());
        //..!set date
        mTxtBeginDate.setText(textToDisplay);
        // Example: on the first of July 2016 both dates read Jul 01, 2016, the form that
        // callForPostService and showDateDialog parse with the same pattern and default locale.
        mTxtEndDate.setText(textToDisplay);
        // 12-hour texts without a space, matching the hh:mmaa pattern that callForPostService
        // reads.
        mTxtBeginTime.setText("12:00AM");
        mTxtEndTime.setText("11:59PM");
        dialogRoute.setCancelable(false);
        dialogRoute.show(); //..!Show Dialog
    }

    /**
     * Opens a date picker as a dialog fragment tagged date_dialog, first removing any earlier one
     * with that tag so that only one is shown. A picked date later than today shows an alert;
     * otherwise the formatted date goes into the text view named by callerType.
     */
    private void showDateDialog(String act, final String callerType)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("date_dialog");
        if (prev != null)
            ft.remove(prev);

        ft.addToBackStack(null);


        DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(Calendar.YEAR, year);
                newDate.set(Calendar.MONTH, monthOfYear);
                newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // mCalendar keeps the picked date even when it is rejected, so the picker reopens
                // on it.
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The picked date is formatted and parsed back, which drops the time of day, so it
                // becomes midnight of that day. Example: picking today gives midnight, which is
                // before the current time and is accepted; picking tomorrow gives a date after
                // today and shows the alert.
                String datastring = DateFormatter.getCurrentDateTime("MMM dd, yyyy", mCalendar.getTimeInMillis(), null, -1);

                Date today = new Date();
                SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
                try {
                    Date dateSpecified = format.parse(datastring);
                    if (today.compareTo(dateSpecified) < 0) {
                        //your date is in future
                        alert = new AlertClass(getActivity(), "You are not allowed to select future date");

                    } else {
                        // your date is in past or now.
                        if (callerType.equalsIgnoreCase("beginDate"))
                            mTxtBeginDate.setText(datastring);

                        if (callerType.equalsIgnoreCase("endDate"))
                            mTxtEndDate.setText(datastring);

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show(ft, "date_dialog");
    }

    /**
     * Opens a time picker tagged time_dialog, replacing any earlier one, and writes the picked
     * time in 24-hour form into the text view named by callerType.
     */
    private void showTimeDialog(String act, final String callerType)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("time_dialog");
        if (prev != null)
            ft.remove(prev);

        ft.addToBackStack(null);


        TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(RadialPickerLayout view, int h, int m) {

                Calendar newCalendar = Calendar.getInstance();
                newCalendar.set(Calendar.HOUR_OF_DAY, h);
                newCalendar.set(Calendar.MINUTE, m);

                // mCalendar keeps the hour and minute, so the next picker of either kind opens on
                // them.
                mCalendar.set(Calendar.HOUR_OF_DAY, h);
                mCalendar.set(Calendar.MINUTE, m);

                // Example: 2:30 PM gives 14:30:00, which callForPostService's 12-hour parse
                // rejects, so that text is sent as written.
                String tt = DateFormatter.getCurrentDateTime("HH:mm:ss", mCalendar.getTimeInMillis(), null, -1);
                tt = tt.replace(" ", "");
                if (callerType.equalsIgnoreCase("beginTime"))
                    mTxtBeginTime.setText(tt);

                if (callerType.equalsIgnoreCase("endTime"))
                    mTxtEndTime.setText(tt);
            }
        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), false, 1).show(ft, "time_dialog");
    }

    /**
     * Downloads one page of route points for postURL, appends them to mRoutePlayBackList and
     * starts playback. The first page goes through startTracking; a later page restarts the tick
     * thread one point back, so the segment joining the pages is drawn.
     */
    private class RoutePlaybackList extends AsyncTask<Void, Void, String>
    {

        private final String LOG_TAG = "ExampleApp";
        private final String reports = postURL;
        /**
         * The URL is copied when the task is created. Both callers have already encoded the
         * spaces, so this replacement leaves it unchanged.
         */
        private final String Routemap = reports.replaceAll(" ", "%20");

        @Override
        protected String doInBackground(Void... params)
        {
            StringBuilder response = new StringBuilder();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(Routemap);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                //..Load the results into a StringBuilder
                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    response.append(buff, 0, read);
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
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Replaces the shared pDialog; the tasks that follow hide or dismiss this one.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected void onPostExecute(String json)
        {
            // A screen left before the answer has nothing to show it in.
            if (getActivity() == null) {
                pDialog.dismiss();
                return;
            }
            // JSON string parsing
            //..!JSON
            try
            {
                // An empty body from a failed connection throws here and ends in the retry toast.
                JSONObject jsonObj = new JSONObject(json);
                String success = jsonObj.getString("success");

                if (success.equalsIgnoreCase("true")) {
                    //..
                    JSONArray arrray = jsonObj.getJSONArray("data");
                    // Getting JSON Array node
                    if (arrray.length() > 0)
                    {
                        // Submit puts an empty list here first, so page 1 fills a fresh list while
                        // later pages append to it; the list is null only before any Submit.
                        if (mRoutePlayBackList == null)
                            mRoutePlayBackList = new ArrayList<RoutePlayBackList>();

                        for (int i = 0; i < arrray.length(); i++)
                        {
                                JSONObject point = arrray.getJSONObject(i);
                                //..!data

                                if (!TextUtils.isEmpty(point.getString("date")) &&
                                        !point.getString("date").equalsIgnoreCase("null")) {
                                    // Each field keeps its previous value when this point's value
                                    // is empty or null. A missing key throws, which drops the
                                    // remaining points of the page.
                                    mDateTime = point.get("date").toString();
                                }
                                if (!TextUtils.isEmpty(point.getString("lati")) &&
                                        !point.getString("lati").equalsIgnoreCase("null")) {
                                    mLatitude = point.get("lati").toString();
                                }
                                if (!TextUtils.isEmpty(point.getString("longi")) &&
                                        !point.getString("longi").equalsIgnoreCase("null")) {
                                    mLongitude = point.get("longi").toString();
                                }
                                if (!TextUtils.isEmpty(point.getString("address")) &&
                                        !point.getString("address").equalsIgnoreCase("null")) {
                                    mLocation = point.get("address").toString();
                                }
                                if (!TextUtils.isEmpty(point.getString("speed")) &&
                                        !point.getString("speed").equalsIgnoreCase("null")) {
                                    mSpeed = point.get("speed").toString();
                                }
                                if (!TextUtils.isEmpty(point.getString("speed")) &&
                                        !point.getString("speed").equalsIgnoreCase("null")) {
                                    mOverspeed = point.get("speed").toString();
                                }

                            // Every point is stored, including those whose fields fell back to
                            // earlier values.
                            mRoutePlayBackList.add(new RoutePlayBackList(mDateTime, mLatitude, mLongitude, mLocation, mSpeed, mOverspeed));
                        }

                            // Once per page, after all its points are in the list.
                            if (item_Page > 1) {
                                // The views switch to the playing state with the 4X pair marked,
                                // while the thread started below keeps the last timersleep value.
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
                                //..
                                timer.interrupt();
                                // Back to the old size(), so the seam segment is drawn first.
                                indexnew--;
                                // Restarts the ticks now that the new points are in the list. The
                                // first page instead goes to startTracking, which draws the start
                                // marker.
                                timerworking();
                            } else {
                                //..! tracking
                                startTracking();
                            }
                    } else {
                        pDialog.hide();
                        //..!Alert
                        alert = new AlertClass(getActivity(), "Data not found");
                        // No points for this page: the play and stop buttons are hidden, and if
                        // GpsTracker reports a location while a map exists, the camera centres
                        // there at zoom 14.
                        mImgPlayStop.setVisibility(View.GONE);
                        mImgPlayTracking.setVisibility(View.GONE);
                        GpsTracker gpsCoordinates = new GpsTracker(getActivity());
                        if (gpsCoordinates.canGetLocation()) {
                            //..move directly on center position of latitude and longitude
                            if(mGoogleMap != null)
                                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gpsCoordinates.getLatitude(),
                                        gpsCoordinates.getLongitude()), 14));

                        }

                    }
                } else if (success.equalsIgnoreCase("false")) {
                    // A success value of false only reports that no record was found.
                    pDialog.hide();
                    Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Prepares the map for a new playback. onPostExecute clears the map, drops a start marker with
     * the first point's address and time, and walks every segment so that the camera ends on the
     * last point at zoom 16. The list must hold at least one point; its callers start it only
     * after points have been added.
     */
    public class ParserTask extends AsyncTask<ArrayList<RoutePlayBackList>, Integer, ArrayList<RoutePlayBackList>> {
        @Override
        protected ArrayList<RoutePlayBackList> doInBackground(ArrayList<RoutePlayBackList>... jsonData) {
            // Runs on a worker thread and only passes the list through, storing it in routes.
            routes = null;
            routes = jsonData[0];
            return routes;
        }

        @Override
        protected void onPostExecute(ArrayList<RoutePlayBackList> actualRoute) {

            /*
             * Show Progress
             */
            pDialog.show();

            if (mGoogleMap != null) {

                // Clearing removes any earlier route and markers, so the map shows only this
                // playback.
                mGoogleMap.clear();
                //..
                double Latitudetemp,Longtitudetemp;
                //..
                Latitudetemp = Double.parseDouble(actualRoute.get(0).getLatitude());
                Longtitudetemp = Double.parseDouble(actualRoute.get(0).getLongitude());


                // getLocation is null only while no point since the fragment was created has had
                // an address, because mLocation carries over between points and searches.
                if(actualRoute.get(0).getLocation() != null) {
                    Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                            .title("Start Location :" + actualRoute.get(0).getLocation())
                            .snippet(actualRoute.get(0).getDateTime())
                            .position(new LatLng(Latitudetemp, Longtitudetemp)));
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.route_start));
                    //..
                    marker.showInfoWindow();
                } else {
                    Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                            .title("Start Location :" + "No Location Found")
                            .snippet(actualRoute.get(0).getDateTime())
                            .position(new LatLng(Latitudetemp, Longtitudetemp)));
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.route_start));
                    //..
                    marker.showInfoWindow();
                }

                Double endLatitude = Double.parseDouble(actualRoute.get(actualRoute.size()-1).getLatitude());
                Double endLongtitude = Double.parseDouble(actualRoute.get(actualRoute.size()-1).getLongitude());

                //..Loop all GeoPoint
                for (int i=0;i<actualRoute.size()-1;i++) {
                    // Each pass moves the camera to the end point of its segment, so after the
                    // loop the camera rests on the last point. Example: with 3 points it moves to
                    // point 1, then to point 2.
                    ArrayList<LatLng> points = new ArrayList<LatLng>();
                    PolylineOptions lineOptions = new PolylineOptions();
                    //..
                    double Latitude = Double.parseDouble(actualRoute.get(i).getLatitude());
                    double Longtitude = Double.parseDouble(actualRoute.get(i).getLongitude());
                    double nextLatitude = Double.parseDouble(actualRoute.get(i + 1).getLatitude());
                    double nextLongtitude = Double.parseDouble(actualRoute.get(i+1).getLongitude());

                    LatLng start = new LatLng(Latitude, Longtitude);
                    LatLng end = new LatLng(nextLatitude, nextLongtitude);
                    points.add(start);
                    points.add(end);

                    bearingBetweenLocations(start,end);
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(nextLatitude, nextLongtitude), 16));
                    // Rotation gestures are switched off, so the user cannot rotate the map while
                    // the marker turns.
                    mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
                }
            }

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            //.., hide
            pDialog.hide();
        }

    }

    /**
     * Shows the loading dialog and runs ParserTask on the collected points; ParserTask's
     * onPostExecute dismisses the dialog. With no list yet, only an alert appears.
     */
    private void startTracking() {
        pDialog.show();
        pDialog.setMessage("Loading depends on your connection speed.");
        if (mRoutePlayBackList == null) {
            alert = new AlertClass(getActivity(), "Submit Details First");
        } else {
            ParserTask parserTask = new ParserTask();
            parserTask.execute(mRoutePlayBackList);
        }
    }

    //.. BRING
    private double bearingBetweenLocations(LatLng latLng1,LatLng latLng2) {

        // Initial great-circle bearing from the first point to the second, in degrees clockwise
        // from north; degrees become radians with 3.14159 for pi. Example: from (0, 0) to (0, 1),
        // y is the sine of the longitude step and x is 0, so atan2 gives 90, which is east.
        double PI = 3.14159;
        double lat1 = latLng1.latitude * PI/180;
        double long1 = latLng1.longitude * PI/180;
        double lat2 = latLng2.latitude * PI/180;
        double long2 = latLng2.longitude * PI/180;

        double dLon = (long2 - long1);

        double y = (Math.sin(dLon) * Math.cos(lat2));
        double x = ((Math.cos(lat1)*Math.sin(lat2)) - (Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon)));

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        // atan2 returns values from -180 to 180; adding 360 and taking the remainder maps them to
        // 0 up to 360, so -90 becomes 270.
        brng = (brng + 360) % 360;
        Angle_Bring = brng;
        return brng;
    }

    //..Moves the vehicle marker one point further on each timer tick
    public class MovingCarResult extends AsyncTask<ArrayList<RoutePlayBackList>, Integer, ArrayList<RoutePlayBackList>> {
        /**
         * Passes the list through on a worker thread; all drawing happens in onPostExecute on the
         * UI thread.
         */
        @Override
        protected ArrayList<RoutePlayBackList> doInBackground(ArrayList<RoutePlayBackList>... jsonData) {
            routes = null;
            routes = jsonData[0];
            return routes;
        }

        /**
         * One tick. When indexnew has reached the list size, the page is finished; otherwise the
         * segment from indexnew - 1 to indexnew is drawn, and indexnew is increased in either
         * case. Example: with 5 points, the ticks at indexnew 1 to 4 draw segments 0-1 to 3-4, and
         * the tick at 5 requests the next page.
         */
        @Override
        protected void onPostExecute(ArrayList<RoutePlayBackList> actualRoute) {

            //..

            if (indexnew == actualRoute.size()) {
                // End of page: the stopped views return, and the tick thread is interrupted before
                // the next page is requested; RoutePlaybackList starts a new thread when points
                // arrive.
                pDialog.hide();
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
                //..
                item_Page++;
                // Later pages use root_map.php with the dates and times that callForPostService
                // already converted; the increment above counts the pages.
                postURL = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/root_map.php?assets_id="
                        + bbid + "&start_date=" + selectBeginDate + " " + beginTime + "&end_date=" + selectEndDate
                        + " " + endTime + "&start_page=" + item_Page;
                Log.e("check_url",postURL);
                //..
                postURL = postURL.replaceAll(" ", "%20");

                // RoutePlaybackList appends the next page to the same list. indexnew, now the old
                // size() + 1, is stepped back one there, so with 5 old points the next tick draws
                // from point 4 to point 5, the seam between the pages.
                if (Network.isNetworkAvailable(getActivity()))  //..Network
                    new RoutePlaybackList().execute();
                else
                    alert = new AlertClass(getActivity(), "No Network Connection");

            } else {
                //..ANIMATE
                try {
                    // Any exception while drawing, such as an unparsable coordinate or a map that
                    // is gone, is printed and the step is skipped; indexnew still advances.
                    pDialog.hide();
                    ArrayList<LatLng> points = new ArrayList<LatLng>();
                    PolylineOptions lineOptions = new PolylineOptions();
                    // Coordinates are stored as text and parsed on every tick.
                    double Latitude = Double.parseDouble(actualRoute.get(indexnew - 1).getLatitude());
                    double Longtitude = Double.parseDouble(actualRoute.get(indexnew - 1).getLongitude());
                    double nextLatitude = Double.parseDouble(actualRoute.get(indexnew).getLatitude());
                    double nextLongtitude = Double.parseDouble(actualRoute.get(indexnew).getLongitude());
                        //..Draw Polyline

                    if (Latitude != nextLatitude || Longtitude != nextLongtitude) {

                        // Reached when either coordinate changed. A step that stays on the same
                        // point draws nothing and moves no marker, but indexnew is still advanced
                        // below.
                        lineOptions.color(Color.BLUE);
                        lineOptions.width(8);

                        LatLng start = new LatLng(Latitude, Longtitude);
                        LatLng end = new LatLng(nextLatitude, nextLongtitude);
                        points.add(start);
                        points.add(end);

                        //..add points to create Polyline
                        lineOptions.addAll(points);
                        mGoogleMap.addPolyline(lineOptions);
                        // The location and speed shown are those of the point just reached.
                        String speed = actualRoute.get(indexnew).getSpeed();
                        String location = actualRoute.get(indexnew).getLocation();
                        CurrentLocation.setText(location);
                        CurrentSpeed.setText("Speed : " + speed + " km/h");
                        //..Marker heading
                        bearingBetweenLocations(start,end);
                        // The marker is removed and added again on each step, so its position and
                        // rotation come from the new point and Angle_Bring.
                        if (marker != null) {
                            marker.remove();
                            //..add new Marker
                            marker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(nextLatitude, nextLongtitude)).flat(true)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_harvester)).rotation((float) Angle_Bring));
                        } else {
                            //..add new Marker
                            marker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(nextLatitude, nextLongtitude)).flat(true)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_harvester)).rotation((float) Angle_Bring));
                        }
                        // The camera follows each new position at zoom 15 with an animation.
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(nextLatitude, nextLongtitude), 15));
                        //..
                        marker.setAnchor(0.5f, 0.5f);
                        // Anchoring at the centre makes the flat icon rotate about its middle
                        // rather than its bottom edge.
                        marker.setPosition(new LatLng(nextLatitude, nextLongtitude));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Advanced after every tick, including end-of-page ticks, steps without movement and
            // failed steps; RoutePlaybackList steps it back by one for the next page.
            indexnew++;
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }

        /**
         * Same bearing computation as the outer method. The caller above ignores the return value
         * and reads the rotation from Angle_Bring, which this method sets in the fragment.
         */
        private double bearingBetweenLocations(LatLng latLng1,LatLng latLng2) {

            double PI = 3.14159;
            double lat1 = latLng1.latitude * PI/180;
            double long1 = latLng1.longitude * PI/180;
            double lat2 = latLng2.latitude * PI/180;
            double long2 = latLng2.longitude * PI/180;

            double dLon = (long2 - long1);

            double y = Math.sin(dLon) * Math.cos(lat2);
            double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                    * Math.cos(lat2) * Math.cos(dLon);

            double brng = Math.atan2(y, x);

            brng = Math.toDegrees(brng);
            brng = (brng + 360) % 360;
            Angle_Bring = brng;


            return brng;
        }

    }



    /**
     * Ticks stop when the fragment stops. indexnew keeps its place and onResume does not restart
     * the thread, so playback continues only after play or a speed button is tapped.
     */
    @Override
    public void onStop()
    {
        super.onStop(); //..default
        if(timer != null) {
            timer.interrupt();
        }
    }

    /**
     * Removes the map's child views before the fragment is destroyed.
     */
    @Override
    public void onDestroy()
    {
        if (mMapView != null) {
            mMapView.removeAllViews();
        }
        super.onDestroy(); //..!default
    }

    /**
     * Forwards onResume to the MapView, which depends on the host's lifecycle calls.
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


    @Override
    public void onDestroyView() {

        // Dropping the map reference makes the null checks in several handlers and tasks skip map
        // work once the view is gone.
        mGoogleMap = null;
        if (mMapView != null) {
            mMapView.removeAllViews();
        }
        super.onDestroyView();
    }

    /**
     * Handles a service answer delivered as a Bundle: MESSAGE must contain OK, and RESPONSE holds
     * the same success and data JSON that RoutePlaybackList reads. A null bundle is ignored.
     */
    @Override
    public void onCallComplete(Bundle b) {

        if (b == null) {
            return;
        }

        String Verification = b.getString("MESSAGE");
        //..!OK_SUCCESS
        if (Verification.contains("OK")==false) {
            // A failed call hides the play button, so playback cannot start without data.
            alert = new AlertClass(getActivity(), "No Record Found, Please retry!");
            mImgPlayTracking.setVisibility(View.GONE);
            return;
        }

        // Only answers that arrive while messageType is Tracking are parsed.
        if (messageType.equalsIgnoreCase("Tracking"))   //..Callfor Tracking
        {
            JSONArray arrray;
            try {
                JSONObject parentObj = new JSONObject(b.getString("RESPONSE"));
                //..
                String success = parentObj.getString("success");
                //..
                JSONArray arrray2 = parentObj.getJSONArray("data");
                // An empty data array is handled as in RoutePlaybackList: an alert, hidden
                // buttons, and the camera on the device location when one is available.
                if (arrray2.length() > 0) {
                    arrray = arrray2;
                } else {
                    //..!ALERT
                    alert = new AlertClass(getActivity(), "Data not found");
                    mImgPlayStop.setVisibility(View.GONE);
                    mImgPlayTracking.setVisibility(View.GONE);

                    //..
                    GpsTracker gpsCoordinates = new GpsTracker(getActivity());
                    if (gpsCoordinates.canGetLocation()) {
                        if(mGoogleMap != null)
                            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gpsCoordinates.getLatitude(),
                                    gpsCoordinates.getLongitude()), 14));

                    }
                    //..
                    return;
                }
                //..! init
                mRoutePlayBackList = new ArrayList<>();
                // Unlike RoutePlaybackList, this path replaces mRoutePlayBackList with a new list
                // rather than appending, and it leaves indexnew as it was.
                for (int i = 0; i < arrray.length(); i++) {
                    //..! objectArray
                    JSONObject jsonRouteObject = arrray.getJSONObject(i);
                    // Same fallback as in RoutePlaybackList: an empty or null field keeps the
                    // previous point's value.
                    if (!TextUtils.isEmpty(jsonRouteObject.getString("date")) &&
                            !jsonRouteObject.getString("date").equalsIgnoreCase("null")) {
                        //..! date
                        mDateTime = jsonRouteObject.get("date").toString();
                    }
                    if (!TextUtils.isEmpty(jsonRouteObject.getString("lati")) &&
                            !jsonRouteObject.getString("lati").equalsIgnoreCase("null")) {
                        //..! lati
                        mLatitude = jsonRouteObject.get("lati").toString();
                    }
                    if (!TextUtils.isEmpty(jsonRouteObject.getString("longi")) &&
                            !jsonRouteObject.getString("longi").equalsIgnoreCase("null")) {
                        //..! longti
                        mLongitude = jsonRouteObject.get("longi").toString();
                    }
                    if (!TextUtils.isEmpty(jsonRouteObject.getString("address")) &&
                            !jsonRouteObject.getString("address").equalsIgnoreCase("null")) {
                        //..! address
                        mLocation = jsonRouteObject.get("address").toString();
                    }
                    if (!TextUtils.isEmpty(jsonRouteObject.getString("speed")) &&
                            !jsonRouteObject.getString("speed").equalsIgnoreCase("null")) {
                        //..! Speed
                        mSpeed = jsonRouteObject.get("speed").toString();
                    }

                    if (!TextUtils.isEmpty(jsonRouteObject.getString("speed")) &&
                            !jsonRouteObject.getString("speed").equalsIgnoreCase("null")) {
                        //..! speed
                        mOverspeed = jsonRouteObject.get("speed").toString();
                    }
                    mRoutePlayBackList.add( new RoutePlayBackList(mDateTime, mLatitude, mLongitude, mLocation, mSpeed,mOverspeed));

                }

                //..! Route tracking
                startTracking();

            } catch (JSONException j) {
                // A JSON error is only printed; no alert is shown and startTracking is not
                // reached.
                j.printStackTrace();
            }
        }  //..Tracking

    }
}

/*
 * Shows the user's vehicles as pins on a Google map. onCreate reads the stored customer id, starts
 * the live-status request and asks for the map asynchronously. These two finish in either order,
 * so the parsed vehicle array is kept in mArrResponse and drawn by whichever of onCallComplete and
 * onMapReady runs second. showMap clears the map and adds one pin per vehicle with usable
 * coordinates, picking the icon from its status. It keeps a pin-to-vehicle mapping for a custom
 * info window and centres the camera on the pins. Back and Up both open MainActivity.
 */
package com.velvilor.gontracker;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velvilor.gontracker.interfaces.ServiceCallInterface;
import com.velvilor.gontracker.network.ServiceCalls;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.GpsTracker;
import com.velvilor.gontracker.utils.Network;
import com.velvilor.gontracker.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationMapActivity extends AppCompatActivity implements OnMapReadyCallback, ServiceCallInterface {


    public String mUserID, mVehicleName;
    String url = "http://api.example/api/fleetapi/Live-status?userId=";
    /**
     * Scratch values that showMap overwrites for each vehicle, so after a draw they hold the last
     * row processed.
     */
    public String latitude, longitude, status, speed, distance, location, time, boxId;
    AlertClass alert;
    /**
     * Last non-empty vehicle array from the server. It starts empty, so onMapReady draws nothing
     * until a reply has arrived.
     */
    JSONArray mArrResponse = new JSONArray();
    GoogleMap mGoogleMap;
    GpsTracker gps;
    boolean mapLocationChk;
    /**
     * Maps each pin to its vehicle's JSONObject so the info window adapter can find the row behind
     * a tapped marker. It is created in onMapReady.
     */
    HashMap<Marker, Object> markerRows;
    /**
     * Non-zero coordinates gathered by showMap and used only to work out the camera centre. Each
     * successful reply replaces them with fresh lists.
     */
    ArrayList<Double> arrLatitude, arrLongitude;
    SupportMapFragment mapFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locationmap);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Map");
        // If no id is stored the default "" is used, and it is appended as is to the userId query.
        mUserID = PreferenceManager.getDefaultSharedPreferences(this).getString("customer_id", "");
        // The request starts before the map is requested, so its reply can arrive while mGoogleMap
        // is still null. showMap then returns early, and onMapReady redraws from mArrResponse.
        serviceForLocationOnMap();
        mapFrag = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapView);
        mapFrag.getMapAsync(this);
    }

    private void serviceForLocationOnMap() {
        if (Network.isNetworkAvailable(this)) {
            // This activity is passed as the ServiceCallInterface, whose onCallComplete receives
            // the reply.
            new ServiceCalls(this, this, url + mUserID, 1, true).execute(2);
        } else {
            alert = new AlertClass(this, "No Network Connection");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                startActivity(new Intent(LocationMapActivity.this, MainActivity.class));
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default onBackPressed finishes this activity, and MainActivity is then started
        // explicitly.
        super.onBackPressed();

        startActivity(new Intent(LocationMapActivity.this, MainActivity.class));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        if (mGoogleMap != null) {
            // Enable MyLocation Layer of Google Map
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (PermissionUtils.checkPermissions(this, PermissionUtils.PERMISSIONS_ACCOUNT)
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mGoogleMap.setMyLocationEnabled(true);
                }
            } else {
                requestPermissions();
            }

        } else {
            // No map: report the Google Play Services status
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (status != ConnectionResult.SUCCESS) {
                int requestCode = 1;
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
                dialog.show();
            }
        }

        markerRows = new HashMap<>();
        mapLocationChk = false;

        //hide the default button in the top-right corner
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

        if (mGoogleMap != null) {
            // The button is hidden above, so this listener runs only if the button is shown again.
            // It builds a GpsTracker and returns false, so the map still does its default move to
            // the user's location.
            mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {

                    gps = new GpsTracker(getApplicationContext());
                    gps.canGetLocation();
                    return false;
                }
            });
        }
        // A reply that came before the map is drawn now.
        if (mArrResponse.length() > 0) {
            showMap(mArrResponse);
        }
    }

    /**
     * Short-toast helper. Inside it, Toast.makeText still resolves to the Android Toast class.
     */
    private void Toast(String text) {
        Toast.makeText(LocationMapActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCallComplete(Bundle data) {
        if (data == null) {
            Toast("nothing returned");
            return;
        }
        String result = data.getString("MESSAGE");
        if (!result.contains("OK")) {
            return;
        }
        try {
            if (result.contains("OK")) {
                // A RESPONSE that is not a JSON array throws, and the error is only logged.
                JSONArray vehicles = new JSONArray(data.getString("RESPONSE"));
                arrLatitude = new ArrayList<>();
                arrLongitude = new ArrayList<>();
                if (vehicles.length() > 0) {
                    mArrResponse = vehicles;
                    showMap(mArrResponse);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showMap(JSONArray array) {
        // Does nothing until the map exists. The caller keeps the array so onMapReady can draw it
        // later.
        if (mGoogleMap == null) {
            return;
        }
        try {
            if (array.length() > 0) {
                // Clearing removes every old pin, so each call redraws the full set instead of
                // adding to it.
                mGoogleMap.clear();
                for(int i = 0; i < array.length(); i++) {
                    JSONObject vehicle = array.getJSONObject(i);
                    // Each getString throws when its key is missing, which sends the whole loop to
                    // the catch. Pins added so far stay, but the camera is not moved. Blank values
                    // and the literal text "null" count as absent.
                    if (!TextUtils.isEmpty(vehicle.getString("VehicleName")) && !vehicle.getString("VehicleName").equalsIgnoreCase("null")) {
                        mVehicleName = (vehicle.get("VehicleName").toString());
                    }
                    // A vehicle without a usable latitude or longitude gets no pin and is left out
                    // of the bounds.
                    if (!TextUtils.isEmpty(vehicle.getString("Latitude")) && !vehicle.getString("Latitude").equalsIgnoreCase("null")) {
                        latitude = (vehicle.get("Latitude").toString());
                    } else {
                        continue;
                    }
                    if (!TextUtils.isEmpty(vehicle.getString("Longitude")) && !vehicle.getString("Longitude").equalsIgnoreCase("null")) {
                        longitude = (vehicle.get("Longitude").toString());
                    } else {
                        continue;
                    }
                    if (!TextUtils.isEmpty(vehicle.getString("ProgressStatus")) && !vehicle.getString("ProgressStatus").equalsIgnoreCase("null")) {
                        status = (vehicle.get("ProgressStatus").toString());
                    } else {
                        // Status is reset for each vehicle so an earlier row's status cannot
                        // choose this pin's icon. An empty or unrecognised status keeps the
                        // default marker.
                        status = "";
                    }
                    if (!TextUtils.isEmpty(vehicle.getString("Speed")) && !vehicle.getString("Speed").equalsIgnoreCase("null")) {
                        speed = (vehicle.get("Speed").toString());
                    }
                    if (!TextUtils.isEmpty(vehicle.getString("Distance")) && !vehicle.getString("Distance").equalsIgnoreCase("null")) {
                        distance = vehicle.get("Distance").toString();
                    }
                    if (!TextUtils.isEmpty(vehicle.getString("Location")) && !vehicle.getString("Location").equalsIgnoreCase("null")) {
                        location = vehicle.get("Location").toString();
                    }
                    if (!TextUtils.isEmpty(vehicle.getString("DateTime")) && !vehicle.getString("DateTime").equalsIgnoreCase("null")) {
                        time = vehicle.get("DateTime").toString();
                    }

                    double lat = Double.parseDouble(latitude);
                    double lng = Double.parseDouble(longitude);
                    // A zero latitude or longitude is left out of the centring lists, but the pin
                    // is still placed.
                    if (lat != 0) {
                        arrLatitude.add(lat);
                    }
                    if (lng != 0) {
                        arrLongitude.add(lng);
                    }
                    if (mGoogleMap != null) {
                        Marker pin = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)));
                        if (status.equalsIgnoreCase("Machine Stopped")) {
                            pin.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_stopped));
                        } else if (status.equalsIgnoreCase("Machine Moving")) {
                            pin.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_moving));
                        } else if (status.equalsIgnoreCase("Machine IgnitionOn")) {
                            pin.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_ignitionon));
                        } else if (status.equalsIgnoreCase("Machine UnReachable")) {
                            pin.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_unreachable));
                        } else if (status.equalsIgnoreCase("Machine Hispeed")) {
                            pin.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hispeed));
                        } else if (status.equalsIgnoreCase("Machine Towed")) {
                            pin.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_towed));
                        }
                        // The Marker objects are the keys, so the adapter looks up the exact row
                        // behind the tapped pin.
                        markerRows.put(pin, vehicle);
                        // The adapter and the click listener are set again for every pin, and each
                        // call replaces the previous one. Because they read markerRows, the last
                        // one set serves all pins.
                        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                            @Override
                            public View getInfoWindow(final Marker marker) {
                                JSONObject listdata = (JSONObject) markerRows.get(marker);

                                View view = getLayoutInflater().inflate(R.layout.set_custom_marker, null);

                                TextView mvehiclename = (TextView) view.findViewById(R.id.tvmVehicleName);
                                ImageView mstatus = (ImageView) view.findViewById(R.id.ivlocstatus);
                                TextView mlocation = (TextView) view.findViewById(R.id.tvmCurrentLocation);
                                TextView mspeed = (TextView) view.findViewById(R.id.tvmCurrentSpeed);
                                TextView mDistance = (TextView) view.findViewById(R.id.tvmDistance);
                                TextView mTime = (TextView) view.findViewById(R.id.tvmCurrenttime);

                                if (listdata != null && listdata.length() > 0 && marker != null) {
                                    if (listdata != null) {
                                        try {
                                            mvehiclename.setText(listdata.getString("VehicleName"));
                                            mlocation.setText(listdata.getString("Location"));
                                            String speedd = listdata.getString("Speed");
                                            // Units are appended to the server value as given,
                                            // e.g. Speed "42" shows as "42 km/h".
                                            mspeed.setText(speedd + " km/h");
                                            String distance = listdata.getString("Distance");
                                            mDistance.setText(distance + " km");
                                            mTime.setText(listdata.getString("DateTime"));
                                            mstatus.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    marker.hideInfoWindow();
                                                }
                                            });

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            return null;
                                        }
                                    }
                                } else {
                                    return null;
                                }
                                return view;
                            }

                            @Override
                            public View getInfoContents(Marker marker) {
                                return null;
                            }
                        });
                        // Tapping an open info window only closes it.
                        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(final Marker marker) {
                                marker.hideInfoWindow();
                            }
                        });
                    }
                }
            }
            // Finds the bounding box of the collected points. The seeds of ±Double.MAX_VALUE make
            // the first point set all four bounds.
            if (arrLatitude.size() > 0) {
                double bestLatitude = -Double.MAX_VALUE;
                double LeastLatitude = Double.MAX_VALUE;
                double bestLongitude = -Double.MAX_VALUE;
                double LeastLongitude = Double.MAX_VALUE;
                for (int i = 0; i < arrLatitude.size(); i++) {
                    double currentLatitude = arrLatitude.get(i);
                    double currentLongitude = arrLongitude.get(i);

                    bestLatitude = Math.max(currentLatitude, bestLatitude);
                    LeastLatitude = Math.min(currentLatitude, LeastLatitude);
                    bestLongitude = Math.max(currentLongitude, bestLongitude);
                    LeastLongitude = Math.min(currentLongitude, LeastLongitude);
                }
                // The camera goes to the box centre at a fixed zoom of 14, however far the points
                // spread. For example, latitudes 12.9 and 13.1 with longitudes 77.5 and 77.7
                // centre at 13.0, 77.6.
                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng((bestLatitude + LeastLatitude) / 2, (bestLongitude + LeastLongitude) / 2), 14);

                if (mGoogleMap != null) {
                    mGoogleMap.animateCamera(center);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the PermissionUtils set with request code 1. It is called only from onMapReady on
     * devices below API 19.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, PermissionUtils.PERMISSIONS_ACCOUNT, 1);
    }
}

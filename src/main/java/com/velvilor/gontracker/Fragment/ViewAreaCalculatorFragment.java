package com.velvilor.gontracker.Fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.velvilor.gontracker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the dark-styled map for the geofence area. This class forwards the fragment's lifecycle
 * calls to the MapView.
 */
public class ViewAreaCalculatorFragment extends Fragment{
    MapView GeofenceAreaMap;
    GoogleMap mGoogleMap;
    SharedPreferences prefs;
    String mUserID;
    String geoFence;

    private ArrayList<ArrayList<String>> arrayPoints = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_areaviewmap, container, false);

        //Get the current user id
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserID = prefs.getString("customer_id", "");

        GeofenceAreaMap = (MapView) rootView.findViewById(R.id.areamap);
        // The MapView needs the saved state before getMapAsync. The onResume call below starts
        // rendering; onResume, onPause and onDestroy below forward the later lifecycle calls.
        GeofenceAreaMap.onCreate(savedInstanceState);
        GeofenceAreaMap.onResume();

        try {
            // If initialization fails, the exception is only printed and map setup still goes
            // ahead.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        GeofenceAreaMap.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.style_dark));

                // For showing a move to my loction button
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    return;
                // Reached only when fine or coarse location permission is granted. Without either,
                // the callback returns here and the geofence string below is never split.
                mGoogleMap.setMyLocationEnabled(true);

                geoFence = "lat/lng: (30.72622870524779,76.76872327923775), lat/lng: (30.72438414648009,76.76565483212471), lat/lng: (30.722871581954184,76.77121236920357)";
                // Splitting on commas also breaks each point apart. The three points give 6
                // entries, e.g. "lat/lng: (30.72622870524779" and "76.76872327923775)", so the
                // loop takes them in pairs and keeps only the digits of each.
                List<String> geoFenceParts = new ArrayList<String>(Arrays.asList(geoFence.split(",")));

                PolygonOptions area = new PolygonOptions();
                for (int j = 0; j + 1 < geoFenceParts.size(); j += 2) {
                    area.add(new LatLng(Double.parseDouble(geoFenceParts.get(j).replaceAll("[^0-9.-]", "")),
                            Double.parseDouble(geoFenceParts.get(j + 1).replaceAll("[^0-9.-]", ""))));
                }
                mGoogleMap.addPolygon(area);
            }

            });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("View Area");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (GeofenceAreaMap != null) {
            GeofenceAreaMap.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (GeofenceAreaMap != null) {
            GeofenceAreaMap.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (GeofenceAreaMap != null) {
            GeofenceAreaMap.onDestroy();
        }
        super.onDestroy();
    }
}

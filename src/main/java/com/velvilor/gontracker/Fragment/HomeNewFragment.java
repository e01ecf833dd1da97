/*
 * Shows a home screen that downloads the signed-in customer's vehicles, sorts each one into one of
 * five status groups, and shows the counts as a pie chart above a list. onCreateView reads the
 * customer id from the default shared preferences, starts LiveStatusTask, sets up the chart, and
 * asks the server whether the login is still valid; if it is not, the stored session keys are
 * removed and LoginActivity opens. LiveStatusTask downloads on a background thread, then on the
 * main thread fills the list the adapter shows, keeps the raw response and rebuilds the chart.
 * Tapping a slice opens LiveStatusActivity for that status, passing along the saved raw response.
 */
package com.velvilor.gontracker.Fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.velvilor.gontracker.Adapter.LiveStatusAdapter;
import com.velvilor.gontracker.LoginActivity;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.VehicleFilter.LiveStatusActivity;
import com.velvilor.gontracker.model.LiveStatus;
import com.velvilor.gontracker.model.VehicleStatusCounts;
import com.velvilor.gontracker.server.ServerConnector;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.AssetUtils;
import com.velvilor.gontracker.utils.Constants;
import com.velvilor.gontracker.utils.Network;
import com.velvilor.gontracker.utils.PieChartValueFormatter;
import com.velvilor.gontracker.utils.VehicleInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewFragment extends Fragment implements OnChartValueSelectedListener, View.OnClickListener {

    private PieChart chart;
    public LiveStatusAdapter adapter;
    ArrayList<LiveStatus> driverDataList;
    ArrayList<LiveStatus> driverDataArrayList;
    ListView mListView;
    Button TabMapView, TabLiveList;

    LinearLayout circle_bg;

    private ProgressDialog pDialog;
    /**
     * Raw text of the last vehicle-list response, passed on when a slice is tapped; until a
     * response arrives, taps pass an empty JSON object.
     */
    String currentResponseJson = "{}";
    public String current_event;
    AlertClass alert;
    public String mUserID, mVehicleName, location, speed, time, status, longitude, latitude;
    JSONArray mArrResponse = new JSONArray();
    TextView totalVehicleTV;
    /**
     * The one list shared with the adapter; onPostExecute clears and refills it in place so the
     * adapter sees each new load.
     */
    public ArrayList<LiveStatus> list = new ArrayList<LiveStatus>();
    private ProgressDialog alertDialog;

    SharedPreferences prefs;
    public String muserLogin;
    HashMap<String, String> user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_home_new_fragm, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An absent id becomes an empty string and is still sent to both server calls.
        mUserID = prefs.getString("customer_id", "");
        muserLogin = prefs.getString("user_login", "");


        // execute runs onPreExecute at once but onPostExecute only later on the main thread, after
        // this method returns, so the adapter and chart set up below exist by the time results
        // arrive.
        if (Network.isNetworkAvailable(getActivity())) {
            new LiveStatusTask().execute();
        } else {
            alert = new AlertClass(getActivity(), "Please check your internet connection, Please retry!");
        }

        mListView = (ListView) view.findViewById(R.id.lvlivestatus);
        adapter = new LiveStatusAdapter(getActivity(), list);
        mListView.setAdapter(adapter);



        TabMapView = (Button) view.findViewById(R.id.tab_map_view);

        TabLiveList = (Button) view.findViewById(R.id.tab_live_view);


        // Each tab swaps the fragment in frame_container and adds it to the back stack; pressing
        // Back recreates this view, which runs onCreateView again and reloads the data.
        TabLiveList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new LiveStatusFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        TabMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new LocationOnMapFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });


        chart = (PieChart) view.findViewById(R.id.chart1);

        // Slice values are raw numbers, not percentages; every slice is given the same value in
        // updateChartData.
        chart.setUsePercentValues(false);

        chart.getDescription().setEnabled(false);

        chart.setDragDecelerationFrictionCoef(0.95f);


        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(140);

        chart.setHoleRadius(20f);
        chart.setTransparentCircleRadius(20f);

        chart.setDrawCenterText(true);

        chart.setRotationAngle(0);

        // disable rotation of the chart by touch
        chart.setRotationEnabled(false);
        // Taps highlight a slice, and the listener below turns that highlight into navigation.
        chart.setHighlightPerTapEnabled(true);

        chart.setOnChartValueSelectedListener(this);


        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        l.setYOffset(5f);

        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(12f);


        // Runs on every view creation, alongside the vehicle-list download.
        checkLoginExpiryAPI(mUserID);

        return view;
    }

    /**
     * Sends the URL-encoded user id to the validity endpoint and acts only when the reply's
     * success field is anything other than the string "true". In that case it removes the session
     * keys, starts LoginActivity and finishes the hosting activity. A reply that is not JSON, or
     * has no success field, throws inside the listener and is only logged, so the session is kept.
     */
    public void checkLoginExpiryAPI(String userId) {
        try {
            // URLEncoder's checked encoding exception is caught by the outer catch, which also
            // means the request is never sent.
            String data = "user_id=" + URLEncoder.encode(userId, "UTF-8");
            ServerConnector addDataFromWebConnet1 = new ServerConnector(data);
            addDataFromWebConnet1.setDataDownloadListner(response -> {
                Log.e("Response", "Response : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The comparison is case-sensitive, so "True" counts as a failed check and
                    // logs the user out.
                    if (!"true".equals(jsonObject.getString("success"))) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("customer_id");
                        editor.remove("user_name");
                        editor.remove("user_login");
                        editor.remove("save_log");
                        editor.remove("lat");
                        editor.remove("lng");
                        editor.remove("addres");
                        editor.remove("staus");
                        editor.remove("curtime");
                        editor.remove("update_distance");
                        editor.remove("base_url");
                        // commit writes synchronously, so the keys are gone before LoginActivity
                        // starts.
                        editor.commit();

                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            addDataFromWebConnet1.execute(Constants.CHECK_USER_VALIDITY);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.home_frag_title);
    }


    /**
     * The highlight's x is the slice index within the data set, and updateChartData adds the
     * slices in the order Stop, Idle, Moving, No Data, Inactive, so indexes 0 to 4 map to those
     * statuses. Reordering the status counts in onPostExecute would send taps to the wrong status.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

        if (e == null)
            return;

        if ((int) h.getX() == 0) {
            LiveStatusActivity.startActivity(getActivity(), mUserID, VehicleInfo.VehicleStatus.STOP, currentResponseJson);
        } else if ((int) h.getX() == 1) {
            LiveStatusActivity.startActivity(getActivity(), mUserID, VehicleInfo.VehicleStatus.IDLE_PARKED, currentResponseJson);
        } else if ((int) h.getX() == 2) {
            LiveStatusActivity.startActivity(getActivity(), mUserID, VehicleInfo.VehicleStatus.RUNNING, currentResponseJson);
        } else if ((int) h.getX() == 3) {
            LiveStatusActivity.startActivity(getActivity(), mUserID, VehicleInfo.VehicleStatus.OUT_OF_NETWORK, currentResponseJson);
        } else if ((int) h.getX() == 4) {
            LiveStatusActivity.startActivity(getActivity(), mUserID, VehicleInfo.VehicleStatus.DEVICE_FAULT, currentResponseJson);
        }
        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", index: " + h.getX()
                        + ", DataSet index: " + h.getDataSetIndex());

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            default:
                break;
        }

    }

    /**
     * Thin wrapper kept private; onPostExecute calls it with the five status counts.
     */
    private void updateChart(ArrayList<VehicleStatusCounts> list) {
        updateChartData(list);
    }


    /**
     * Gives every status a slice of equal value 20, so the five slices are always the same size
     * and the real count appears only in the label. For example, a STOP entry with a count of 3
     * yields the label " Stop 3". Counts whose status matches none of the five branches are
     * dropped. The center text needs driverDataArrayList to be set, which updateDriverList does
     * before this is called.
     */
    public void updateChartData(ArrayList<VehicleStatusCounts> list) {
        chart.animateY(1400, Easing.EaseInOutQuad);

        int totalVehicles = 0;

        if (driverDataArrayList != null) {
            totalVehicles = driverDataArrayList.size();
        }


        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        for (int i = 0; i < list.size(); i++) {
            VehicleStatusCounts counts = list.get(i);
            if (counts.getVehicleStatus() == VehicleInfo.VehicleStatus.STOP) {
                entries.add(new PieEntry(20, " Stop " + counts.getVehicleCount()));
            } else if (counts.getVehicleStatus() == VehicleInfo.VehicleStatus.IDLE_PARKED) {
                entries.add(new PieEntry(20, " Idle " + counts.getVehicleCount()));
            } else if (counts.getVehicleStatus() == VehicleInfo.VehicleStatus.RUNNING) {
                entries.add(new PieEntry(20, " Moving " + counts.getVehicleCount() + " "));
            } else if (counts.getVehicleStatus() == VehicleInfo.VehicleStatus.OUT_OF_NETWORK) {
                entries.add(new PieEntry(20, " No Data " + counts.getVehicleCount()));
            } else if (counts.getVehicleStatus() == VehicleInfo.VehicleStatus.DEVICE_FAULT) {
                entries.add(new PieEntry(20, " Inactive " + counts.getVehicleCount()));
            }
        }

        // The data-set label appears in the legend as an extra line after the slice labels.
        PieDataSet dataSet = new PieDataSet(entries, "Vehicle Status");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);
        dataSet.setValueTextSize(14f);
        dataSet.setValueTextColor(Color.GRAY);

        dataSet.setIconsOffset(new MPPointF(0, 40));

        dataSet.setSelectionShift(5f);

        // Colors are applied to slices by position, so the first color goes to the first entry,
        // which is Stop when all five statuses are present.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.rgb(255, 63, 50));
        colors.add(Color.rgb(254, 192, 59));
        colors.add(Color.rgb(16, 163, 108));
        colors.add(Color.rgb(68, 67, 65));
        colors.add(Color.rgb(26, 181, 211));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PieChartValueFormatter(chart));
        // A value text size of zero hides the slice numbers, leaving only the labels with counts.
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.WHITE);

        chart.setCenterText(generateCenterSpannableText());
        chart.getCenterCircleBox();
        chart.setData(data);


        // undo all highlights
        chart.highlightValues(null);

        chart.invalidate();
    }

    /**
     * Builds the "Total N" center label from the size of driverDataArrayList, enlarged by a factor
     * of 1.4; with 12 vehicles in the list it reads "Total 12". It throws if called before
     * updateDriverList has run.
     */
    private SpannableString generateCenterSpannableText() {
        SpannableString s = new SpannableString("Total " + driverDataArrayList.size());
        s.setSpan(new RelativeSizeSpan(1.4f), 0, s.length(), 0);
        return s;
    }

    private void updateDriverList(ArrayList<LiveStatus> driverData) {
        // Points driverDataArrayList at the shared list, so the chart total and the adapter both
        // reflect every vehicle loaded so far.
        driverDataArrayList = list;

        adapter.updateList(driverDataArrayList);
    }

    private class LiveStatusTask extends AsyncTask<Void, Void, String> {
        private static final String LOG_TAG = "ExampleApp";
        /**
         * Built when the task is constructed, so mUserID must already be read from preferences;
         * onCreateView does this before calling execute.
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
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Runs on the main thread. It stores the raw text first, so chart taps pass this response
         * even when parsing fails later. A non-JSON body, a missing success or data field, or any
         * vehicle lacking one of the keys read below throws JSONException; that is logged,
         * vehicles already added stay in the list, and the finally block hides the dialog.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                setCurrentResponseJson(result);
                JSONObject jsonObject = new JSONObject(result);
                String success = jsonObject.getString("success");
                if (success.equalsIgnoreCase("true")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // An empty data array leaves the previous list and chart untouched; only the
                    // adapter is refreshed.
                    if (jsonArray != null && jsonArray.length() > 0) {

                        driverDataList = new ArrayList<LiveStatus>();
                        int totalStopCounts = 0;
                        int totalMovingCounts = 0;
                        int totalParkedCounts = 0;
                        int totalNoDataCounts = 0;
                        int totalInactiveCounts = 0;

                        // A view created again (Back) loads the list again, so it starts empty.
                        list.clear();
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
                            try {
                                // Speed and beforeTime must parse as whole numbers; a value such
                                // as "12.5" or an empty string throws NumberFormatException, and
                                // the catch below counts that vehicle as No Data. A status code
                                // matching no branch is not counted at all.
                                int mVehicleStatus = AssetUtils.getVehicleStatusByBeforeTime(Integer.parseInt(liveItem.getSpeed()), Integer.parseInt(liveItem.getBeforeTime()), liveItem.getIgnitionOn());
                                if (mVehicleStatus == VehicleInfo.VehicleStatus.STOP) {
                                    totalStopCounts++;
                                } else if (mVehicleStatus == VehicleInfo.VehicleStatus.IDLE_PARKED) {
                                    totalParkedCounts++;
                                } else if (mVehicleStatus == VehicleInfo.VehicleStatus.RUNNING) {
                                    totalMovingCounts++;
                                } else if (mVehicleStatus == VehicleInfo.VehicleStatus.OUT_OF_NETWORK) {
                                    totalNoDataCounts++;
                                } else if (mVehicleStatus == VehicleInfo.VehicleStatus.DEVICE_FAULT) {
                                    totalInactiveCounts++;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                totalNoDataCounts++;
                            }


                            // Rebuilt after every vehicle, in the fixed order that onValueSelected
                            // relies on, so the chart is redrawn once per vehicle and after the
                            // last one it covers the whole array.
                            ArrayList<VehicleStatusCounts> statusCounts = new ArrayList<>();
                            statusCounts.add(new VehicleStatusCounts(VehicleInfo.VehicleStatus.STOP, totalStopCounts));
                            statusCounts.add(new VehicleStatusCounts(VehicleInfo.VehicleStatus.IDLE_PARKED, totalParkedCounts));
                            statusCounts.add(new VehicleStatusCounts(VehicleInfo.VehicleStatus.RUNNING, totalMovingCounts));
                            statusCounts.add(new VehicleStatusCounts(VehicleInfo.VehicleStatus.OUT_OF_NETWORK, totalNoDataCounts));
                            statusCounts.add(new VehicleStatusCounts(VehicleInfo.VehicleStatus.DEVICE_FAULT, totalInactiveCounts));
                            updateDriverList(driverDataList);
                            updateChart(statusCounts);
                            pDialog.hide();

                        }

                    }
                    // Called even when the array was empty, so the list view stays in step with
                    // the shared list.
                    adapter.notifyDataSetChanged();
                    pDialog.hide();

                } else {
                    // Shown when success is anything other than "true" in any letter case.
                    Toast.makeText(getActivity(), "No Result Found", Toast.LENGTH_LONG).show();
                    pDialog.hide();
                }

            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
            } finally {
                // Hides the dialog on every path, including JSON errors, so the non-cancelable
                // dialog cannot stay on screen.
                pDialog.hide();
            }
        }
    }

    /**
     * Keeps the raw response for onValueSelected and writes the full text to the error log.
     */
    private void setCurrentResponseJson(String currentResponseJson) {
        this.currentResponseJson = currentResponseJson;
        Log.e("test", currentResponseJson);
    }

}

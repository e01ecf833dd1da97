/*
 * Builds a vehicle list screen from a JSON string passed in the launching Intent. startActivity
 * packs the payload together with a user ID and a status code, and onCreate reads them back.
 * parseFromJson then turns each element of the payload's data array into a LiveStatus, keeping
 * those whose computed status equals the requested code, or every one when the code is ALL. The
 * list built there goes to LiveStatusListAdapter, whose filter is rerun on each change to the
 * search box. The refresh menu item parses the same stored payload again, and both up navigation
 * and back start MainActivity.
 */
package com.velvilor.gontracker.VehicleFilter;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvilor.gontracker.Adapter.LiveStatusListAdapter;
import com.velvilor.gontracker.MainActivity;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.LiveStatus;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.AssetUtils;
import com.velvilor.gontracker.utils.Network;
import com.velvilor.gontracker.utils.VehicleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the vehicles from a JSON payload handed over at launch, keeping only those whose computed
 * status matches the requested one (every one for ALL), with a search box that filters the shown
 * rows.
 */
public class LiveStatusActivity extends AppCompatActivity {

    SharedPreferences prefs;
    LinearLayout TabLayout;

    public LiveStatusListAdapter adapter;
    /**
     * Holds the rows kept for the requested status. parseFromJson assigns a new list here on every
     * parse that finds a non-empty data array, so after construction the adapter learns of new
     * rows only through updateList.
     */
    ArrayList<LiveStatus> DriverDataList;
    /**
     * Read from default shared preferences under customer_id, and an empty string when absent; the
     * user ID from the Intent is kept separately in userId.
     */
    String mUserID;
    /**
     * Progress Dialog
     */
    private ProgressDialog pDialog;
    private EditText mEdtSearch = null;

    String  refreshList = "0";
    final Handler handler = new Handler();
    private Runnable locationRunnable;
    private ImageView imgRefresh;
    String userId = "";
    /**
     * The status code the rows must match; it is 0 when the Intent carries no vehicle_status
     * extra.
     */
    int vehicleStatus = 0;
    ListView mListView;
    ActionBar actionBar;
    AlertClass alert;
    /**
     * The launch payload, kept so that the refresh item can parse it again with the same status.
     */
    String filterDriverListJSON = "";

    /**
     * Packs the three values under user_id, vehicle_status and json, the keys onCreate reads back.
     * The JSON must be an object with a success value and a data array, as parseFromJson reads it.
     */
    public static void startActivity(Context context, String userID, int vehicleStatus, String filterDriverListJSON)
    {
        Intent intent = new Intent(context, LiveStatusActivity.class);
        intent.putExtra("user_id", userID);
        intent.putExtra("vehicle_status", vehicleStatus);
        intent.putExtra("json", filterDriverListJSON);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_status);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.live_menu);
        Intent intent = getIntent();
        if(intent != null)
        {
            userId = intent.getStringExtra("user_id");
            vehicleStatus = intent.getIntExtra("vehicle_status", 0);
            filterDriverListJSON = intent.getStringExtra("json");
        }
        Log.e("test_work", filterDriverListJSON);
        TabLayout = (LinearLayout) findViewById(R.id.tabLayout);
        // The tab strip from the layout is not used on this screen, so it is hidden.
        TabLayout.setVisibility(View.GONE);


        prefs = PreferenceManager.getDefaultSharedPreferences(LiveStatusActivity.this);
        mUserID = prefs.getString("customer_id", "");

        DriverDataList = new ArrayList<>();
        // Hide the Soft Keyboard
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Parsing runs before the adapter exists, so the adapter built below wraps whichever list
        // parseFromJson left in DriverDataList.
        parseFromJson(filterDriverListJSON, vehicleStatus);
        /**
         *Set List View
         */

        mListView = (ListView) findViewById(R.id.lvlivestatus);
        adapter = new LiveStatusListAdapter(LiveStatusActivity.this, DriverDataList);
        mListView.setAdapter(adapter);
        mListView.setTextFilterEnabled(true);


        /**
         * Enabling Search Filter
         */


        mEdtSearch = (EditText) findViewById(R.id.edtlivesearch);
        mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
        // Each edit of the search text reruns the adapter filter; the watcher is removed again in
        // onDestroy.
        mEdtSearch.addTextChangedListener(filterTextWatcher);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Item id 1 is the refresh action that onOptionsItemSelected matches; the empty title
        // leaves only the refresh icon on the bar.
        menu.add(0, 1, 1, "")
                .setIcon(R.drawable.ic_refresh)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if(itemId == 1) {
            // Refresh runs only when Network reports a connection; otherwise an AlertClass is
            // created with a no-network message.
            if (Network.isNetworkAvailable(LiveStatusActivity.this)) {
                // If the payload's data array is empty, parseFromJson leaves DriverDataList as
                // this cleared list and never calls updateList.
                DriverDataList.clear();
                adapter.notifyDataSetChanged();
                parseFromJson(filterDriverListJSON, vehicleStatus);
            } else {
                alert = new AlertClass(LiveStatusActivity.this, "No Network Connection");
            }

            return true;
        } else if(itemId == android.R.id.home) {
            // Up starts a new MainActivity and finishes this screen.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back first finishes this screen through super, then still starts MainActivity.
        startActivity(new Intent(this, MainActivity.class));
    }

    private TextWatcher filterTextWatcher = new TextWatcher() {


        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The full current text, not just the changed part, is handed to the adapter's filter
            // on each change.
            adapter.getFilter().filter(s.toString());
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

    };


    /**
     * Hide Soft Keyboard
     *
     * @param activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // Needs a focused view, since the window token is taken from getCurrentFocus().
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Expects an object whose success value reads as true in any letter case and whose data value
     * is an array of vehicle objects. Each element becomes a LiveStatus and is kept when its
     * computed status equals status, or when status is ALL. Any exception in the outer block is
     * printed and swallowed.
     */
    public void parseFromJson(String jsonString, int status) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getString turns a JSON boolean into its text, so both true and the string "true"
            // pass the check below.
            String successwebresponse = jsonObject.getString("success");
            if (successwebresponse.equalsIgnoreCase("true")) {
                JSONArray jsonArrayResponse = jsonObject.getJSONArray("data");
                // An empty data array skips the rebuild, so neither DriverDataList nor the
                // adapter's list is replaced.
                if (jsonArrayResponse !=null && jsonArrayResponse.length() > 0) {
                    // A fresh list on each parse, so rows from an earlier parse are never mixed
                    // into the new result.
                    DriverDataList = new ArrayList<>();
                    for (int k = 0; k < jsonArrayResponse.length(); k++) {
                        JSONObject MachineDataObj = jsonArrayResponse.getJSONObject(k);

                        // Set the Assets Details into LiveStatus Bean
                        LiveStatus status1 = new LiveStatus();
                        // getString throws for any missing key here. That exception is outside the
                        // inner try, so one incomplete element stops the whole loop and no later
                        // element is read.
                        status1.setId(MachineDataObj.getString("id"));
                        status1.setVehicleName(MachineDataObj.getString("assets_name"));
                        status1.setVehicleId(MachineDataObj.getString("device_id"));
                        status1.setVehicleTypeId(MachineDataObj.getString("assets_type_id"));
                        status1.setLat(MachineDataObj.getString("lati"));
                        status1.setLng(MachineDataObj.getString("longi"));
                        status1.setSpeed(MachineDataObj.getString("speed"));
                        status1.setDateTime(MachineDataObj.getString("add_date"));
                        status1.setIgnitionOn(MachineDataObj.getString("current_event"));
                        status1.setAconOff(MachineDataObj.getString("acc"));
                        status1.setLocAddress(MachineDataObj.getString("address"));
                        status1.setBeforeTime(MachineDataObj.getString("beforeTime"));
                        status1.setStausTime(MachineDataObj.getString("current_time"));
                        status1.setNewDateTime(MachineDataObj.getString("new_add_date"));
                        status1.setSimNumber(MachineDataObj.getString("sim_number"));
                        status1.setDeviceDescription(MachineDataObj.getString("device_desc"));
                        status1.setTelecomProvider(MachineDataObj.getString("telecom_provider"));
                        status1.setIgnitionPermision(MachineDataObj.getString("igntion_permision"));
                        status1.setAntitheftMsg(MachineDataObj.getString("Antitheft_msg"));
                        status1.setVehNumber(MachineDataObj.getString("veh_number"));

                        // getting asset status
                        try {
                            // Speed and beforeTime must parse as whole numbers. A speed sent as
                            // 12.5 throws NumberFormatException, which the inner catch prints, so
                            // only that vehicle is dropped and the loop goes on.
                            int assetStatus = AssetUtils.getVehicleStatusByBeforeTime(Integer.parseInt(status1.getSpeed()),
                                            Integer.parseInt(status1.getBeforeTime()), status1.getIgnitionOn());

                            if (assetStatus == VehicleInfo.VehicleStatus.STOP) {

                            } else if (assetStatus == VehicleInfo.VehicleStatus.IDLE_PARKED) {

                            } else if (assetStatus == VehicleInfo.VehicleStatus.RUNNING) {

                            } else if (assetStatus == VehicleInfo.VehicleStatus.OUT_OF_NETWORK) {

                            } else if (assetStatus == VehicleInfo.VehicleStatus.DEVICE_FAULT)
                            {

                            }

                            // filtering the vehicle list based on status (ALL keeps every vehicle)
                            if(status == assetStatus || status == VehicleInfo.VehicleStatus.ALL)
                            {
                                // Example: with status RUNNING and three vehicles computed as
                                // RUNNING, STOP and RUNNING, the first and third are added in
                                // payload order.
                                DriverDataList.add(status1);
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }// End for Loop

                    // Update the List View Adapter
                    if(VehicleInfo.VehicleStatus.ALL == status)
                    {
                        // In both branches the rebuilt list reaches the adapter through
                        // updateList.
                        updateDriverList(DriverDataList);
                    }
                    else {
                        updateDriverList(DriverDataList);
                    }
                }
                /**
                 * Update the Live Status to List View
                 */
                adapter.notifyDataSetChanged();
            } else {

                String message = "No Result Found";
                // A success value other than true only shows this toast; DriverDataList and the
                // adapter are left as they were.
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();

            }// if
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateDriverList(ArrayList<LiveStatus> vehicleDetailsArrayList)
    {
        // This is the only route by which a rebuilt list reaches the adapter after it is
        // constructed.
        adapter.updateList(vehicleDetailsArrayList);
    }
    @Override
    public void onDestroy() {
        // Drops any pending post of locationRunnable from handler before the activity goes away.
        handler.removeCallbacks(locationRunnable);
        super.onDestroy();
        // Removing the Filter from EditText after destroying the Object.
        mEdtSearch.removeTextChangedListener(filterTextWatcher);
    }
}

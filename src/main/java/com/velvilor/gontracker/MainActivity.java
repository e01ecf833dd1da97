/*
 * Runs the vehicle-tracking side of the app after login. It applies the saved language, builds a
 * toolbar with a navigation drawer, and swaps fragments into one container as drawer items are
 * chosen. Session data is read from the default shared preferences. Every drawer choice goes
 * through displaySelectedScreen, which replaces the fragment or opens an activity or dialog, and
 * then closes the drawer. Logout runs LogoutUser off the main thread, and only a successful server
 * reply clears the stored session and returns to LoginActivity.
 */
package com.velvilor.gontracker;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.MapFragment;
import com.google.android.material.navigation.NavigationView;
import com.velvilor.gontracker.Adapter.LiveStatusAdapter;
import com.velvilor.gontracker.Analysis.DailyReportFragment;
import com.velvilor.gontracker.Analysis.EngineReportFragment;
import com.velvilor.gontracker.Analysis.IgnitionReportFragment;
import com.velvilor.gontracker.Analysis.OverSpeedReportFragment;
import com.velvilor.gontracker.Analysis.ThreasherReportFragment;
import com.velvilor.gontracker.Fragment.ChangePasswordFragment;
import com.velvilor.gontracker.Fragment.ContactDetailsFragment;
import com.velvilor.gontracker.Fragment.DailyDistanceFragment;
import com.velvilor.gontracker.Fragment.DriverInfoFragment;
import com.velvilor.gontracker.Fragment.FastTagRequestFragment;
import com.velvilor.gontracker.Fragment.HomeNewFragment;
import com.velvilor.gontracker.Fragment.InsuranceRequestFragment;
import com.velvilor.gontracker.Fragment.LiveStatusFragment;
import com.velvilor.gontracker.Fragment.LocationOnMapFragment;
import com.velvilor.gontracker.Fragment.MachineTypeFragment;
import com.velvilor.gontracker.Fragment.QRCodeScannerFragment;
import com.velvilor.gontracker.Fragment.RequestStatusFragment;
import com.velvilor.gontracker.Fragment.ServiceRequestFragment;
import com.velvilor.gontracker.Fragment.ViewAreaCalculatorFragment;
import com.velvilor.gontracker.Fragment.RoutePlaybackFragment;
import com.velvilor.gontracker.ImageView.CircularImageView;
import com.velvilor.gontracker.setting.SettingsFragment;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Constants;
import com.velvilor.gontracker.utils.Network;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the drawer's item listener in onCreate, so drawer taps reach
 * displaySelectedScreen through onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Public session fields filled from preferences in onCreate. mUserID is also baked into the
     * logout URL when a LogoutUser is constructed.
     */
    public String mUserID, location, status, time, speed, distance,
            longitude, latitude, mLanguage, mVehicleName, muserLogin, musername;
    MapFragment mapFrag;
    SharedPreferences prefs;
    /**
     * Static, so one dialog instance is reachable through the class, and each onCreate replaces it
     * with one bound to the newest activity.
     */
    public static ProgressDialog progressDialog;
    public LiveStatusAdapter adapter;
    /**
     * Dialog owned by LogoutUser: it is created in onPreExecute and hidden in onPostExecute on
     * both the success path and the JSON-error path.
     */
    private ProgressDialog pDialog;
    DrawerLayout drawer;
    AlertClass alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be loaded before anything below reads the session keys.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_main);

        // Each key falls back to an empty string, so a missing session yields empty values rather
        // than null for the setText and URL uses below.
        mUserID = prefs.getString("customer_id","");
        muserLogin = prefs.getString("user_login", "");
        musername= prefs.getString("user_name","");
        mLanguage= prefs.getString("lang_select","");
        // With no saved lang_select the locale is built from an empty language code, so no
        // language-qualified resources match and default ones are used.
        Locale locale = new Locale(mLanguage);
        Configuration config = new Configuration(getResources().getConfiguration());
        // Sets both the JVM default locale and the configuration's locale. It then pushes the
        // configuration into the base context's resources so later string lookups in this activity
        // use it.
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        // Inflating again after the configuration update makes the views resolve their text under
        // the chosen locale; all findViewById calls below work on this second layout.
        setContentView(R.layout.activity_main);

        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage("Login, Please wait...");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);

        // The toggle ties the toolbar's home button to the drawer. Calling syncState after
        // addDrawerListener sets the icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);

        // Header index 0 is the navigation view's first header. Its user_name text shows the name
        // stored at login, or nothing if none is stored.
        View header=   navigationView.getHeaderView(0);

        TextView user_name= header.findViewById(R.id.user_name);

        CircularImageView imageView= header.findViewById(R.id.circular_image_view);

        user_name.setText(musername);
        // Opens the home screen on every creation, including recreation, since savedInstanceState
        // is not checked.
        displaySelectedScreen(R.id.dashboard);
    }

    @Override
    public void onBackPressed() {
        // Closes an open drawer first. Only when the drawer is already closed does Back reach the
        // default behaviour and leave the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps a drawer item id to an action. Most ids only set fragment, and the shared block below
     * commits it. Ids that do their own work (dashboard, web portal, logout) leave fragment null,
     * so that block is skipped. An unknown id does nothing except close the drawer.
     */
    private void displaySelectedScreen(int itemId) {

        //creating fragment object
        Fragment fragment = null;

        //initializing the fragment object which is selected
        switch (itemId) {
            case R.id.dashboard:
                // The home fragment is committed right here; fragment stays null, so the shared
                // block does not replace it a second time.
                HomeNewFragment homeNewFragment= new HomeNewFragment();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, homeNewFragment)
                        .commit();
                break;
            case R.id.change_password:
                fragment = new ChangePasswordFragment();
                break;
            case R.id.LocationOnmap:
                fragment = new LocationOnMapFragment();
                break;
            case R.id.live_status:
                fragment= new LiveStatusFragment();
                break;

            case R.id.route_map_ui_playback:
                fragment= new RoutePlaybackFragment();
                break;
            case R.id.km_report:
                fragment = new DailyDistanceFragment();
                break;
            case R.id.daily_report:
                fragment = new DailyReportFragment();
                break;
            case R.id.ignition_report:
                fragment = new IgnitionReportFragment();
                break;
            case R.id.engine_report:
                fragment = new OverSpeedReportFragment();
                break;           
            case R.id.engine_working_report:
                fragment = new EngineReportFragment();
                break;
            case R.id.thresher_report:
                fragment = new ThreasherReportFragment();
                break;
            case R.id.service_request:
                fragment = new ServiceRequestFragment();
                break;
            case R.id.request_status:
                fragment = new RequestStatusFragment();
                break;
            case R.id.machine_type:
                fragment = new MachineTypeFragment();
                break;
            case R.id.driver_info:
                fragment = new DriverInfoFragment();
                break;
            case R.id.view_area:
                fragment = new ViewAreaCalculatorFragment();
                break;
            case R.id.web_portal:
                // Opens the web view as a separate activity on top; the fragment container keeps
                // its current content.
                startActivity(new Intent(this, WebViewAppActivity.class));
                break;
            case R.id.customer_Care:
                fragment = new ContactDetailsFragment();
                break;
            case R.id.setting_view:
                fragment= new SettingsFragment();
                break;
            case R.id.rfid_tag:
                // Scanner access is gated by the qrcode_scanner preference, which defaults to "0".
                // Only the value "1" opens the scanner; any other value shows a toast and leaves
                // the current screen in place.
                String userPermisionRfid = prefs.getString("qrcode_scanner", "0");
                if (userPermisionRfid.equalsIgnoreCase("1")) {
                    fragment = new QRCodeScannerFragment();
                } else {
                    Toast.makeText(this, "Please take permision first", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fasttag:
                fragment=new FastTagRequestFragment();
                break;
            case R.id.insurace:
                fragment=new InsuranceRequestFragment();
                break;
            case R.id.logout:
                // Logout first asks for confirmation. The negative button has no listener, so it
                // only dismisses the dialog, and nothing is removed unless the positive button is
                // pressed.
                AlertDialog log_out_dialog = new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.logout_msg_title)
                        .setMessage(R.string.logout_msg)
                        .setNegativeButton(R.string.no_log_title, null)
                        .setPositiveButton(R.string.yes_log_title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Connectivity is checked at click time, so a connection lost
                                // while the dialog was open stops the request and shows an alert
                                // instead.
                                boolean isConnected = Network.isNetworkAvailable(MainActivity.this);
                                if (isConnected) {
                                    new LogoutUser().execute();
                                } else {
                                    alert = new AlertClass(MainActivity.this, "Please check your internet connection, Please retry!");
                                }
                            }
                        }).create();

                log_out_dialog.show();
                break;
        }
        //replacing the fragment
        if (fragment != null) {
            // Replace removes whatever fragment is in frame_container, so only one screen lives
            // there at a time. No back stack entry is added, so Back does not step to the previous
            // screen.
            FragmentManager ft = getFragmentManager();
            ft.beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .commit();
        }
            // Runs for every id, including the dialog and activity cases, so the drawer is always
            // closed after a choice.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        displaySelectedScreen(item.getItemId());
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }
    @Override
    public void onResume() {
        super.onResume();
        if(mapFrag != null)
            mapFrag.onResume();

    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mapFrag != null)
            mapFrag.onLowMemory();
    }

    /**
     * Sends the logout request off the main thread and applies its result on the main thread.
     * onPreExecute shows a blocking dialog, doInBackground returns the raw response body, and
     * onPostExecute parses it and clears the session.
     */
    private class LogoutUser extends AsyncTask<Void, Void, String> {
        private static final String LOG_TAG = "ExampleApp";
        /**
         * Built when the task object is created, so it carries the mUserID read in onCreate. The
         * id is appended as is, without URL encoding.
         */
        private final String logout_user_API = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/logout_api.php?user_id=" + mUserID + "&token_id=&app_type=";
        @Override
        protected String doInBackground(Void... urls) {
            HttpURLConnection urlConnection = null;
            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL(logout_user_API);
                urlConnection = (HttpURLConnection) url.openConnection();
                // getInputStream sends the GET request. For an error status code it throws an
                // IOException, which lands in the catch below.
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                int read;
                char[] buff = new char[1024];
                // Reads in 1024-char chunks until read returns -1 at end of stream. Only the read
                // count is appended, so a short last chunk adds no stale characters.
                while ((read = in.read(buff)) != -1) {
                    result.append(buff, 0, read);
                }
            } catch (IOException ex) {
                // A failed request is only logged. The method still returns whatever was read,
                // possibly an empty string, and onPostExecute then fails to parse it.
                Log.e(LOG_TAG, "Error connecting to service", ex);
            } finally {
                // Disconnect runs on success and failure alike, releasing the connection.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return result.toString();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot dismiss it and act while the request runs.
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // An empty or non-JSON body throws JSONException here. The catch then logs it and
                // hides the dialog, and the user stays logged in.
                JSONObject jsonResults = new JSONObject(response);
                // getString coerces a JSON boolean to text, so both true and "true" pass the check
                // below; a missing key throws JSONException.
                String result = jsonResults.getString("success");
                if (result.equalsIgnoreCase("true")) {
                    // Clears the session keys used after login. lang_select is not among them, so
                    // the language choice survives logout.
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
                    editor.remove("qrcode_scanner");
                    editor.remove("base_url");
                    // commit writes synchronously, so the keys are gone before LoginActivity
                    // starts and reads preferences.
                    editor.commit();
                    Intent intent= new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // finish removes this activity so Back from the login screen cannot return to
                    // the logged-in drawer.
                    finish();
                } else {
                    // For any other value the toast shows that value itself, and the session stays
                    // intact.
                    Toast.makeText(MainActivity.this, result, Toast.LENGTH_LONG).show();
                }
                pDialog.hide();
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
            }
        }
    }

}

/*
 * Runs the smart-city side after login, with the same drawer-and-fragment structure as
 * MainActivity but a smaller menu of scanner, report, password and contact screens. Language, user
 * name and session id come from the default shared preferences. displaySelectedScreen handles each
 * drawer choice and closes the drawer afterwards. Logout goes through LogoutUser, and only a reply
 * whose success value is true clears the stored session and returns to LoginSmartActivity.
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
import com.velvilor.gontracker.Fragment.ChangePasswordFragment;
import com.velvilor.gontracker.Fragment.ContactDetailsFragment;
import com.velvilor.gontracker.Fragment.QRScannerHomeFragment;
import com.velvilor.gontracker.Fragment.RFIDReportListFragment;
import com.velvilor.gontracker.ImageView.CircularImageView;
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
 * Receives its own drawer's item taps, registered in onCreate.
 */
public class SmartCityMainActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Filled from preferences in onCreate. mUserID also goes into the logout URL when a LogoutUser
     * is built.
     */
    public String mUserID, location, status, time, speed, distance,
            longitude, latitude, mLanguage, mVehicleName, muserLogin, musername;
    MapFragment mapFrag;
    SharedPreferences prefs;
    /**
     * Static, so each onCreate replaces it with the newest activity's instance, and other code can
     * reach it through the class.
     */
    public static ProgressDialog progressDialog;
    public LiveStatusAdapter adapter;
    private ProgressDialog pDialog;
    DrawerLayout drawer;
    AlertClass alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first because the session and language keys are read right below.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_smart_city_main);

        // Missing keys give empty strings, never null, so the calls that use these fields get a
        // string.
        mUserID = prefs.getString("customer_id","");
        muserLogin = prefs.getString("user_login", "");
        musername= prefs.getString("user_name","");
        mLanguage= prefs.getString("lang_select","");
        // The locale is built from lang_select, which is an empty code when no language was saved.
        // It becomes the JVM default and is set on the configuration pushed into the base
        // context's resources.
        Locale locale = new Locale(mLanguage);
        Configuration config = new Configuration(getResources().getConfiguration());
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        // Inflated again after the configuration update so the views pick up strings in the chosen
        // locale; the lookups below work on this layout.
        setContentView(R.layout.activity_smart_city_main);

        progressDialog = new ProgressDialog(SmartCityMainActivity.this);
        progressDialog.setMessage("Login, Please wait...");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);

        // Calling syncState after registering the toggle makes the toolbar icon match the drawer's
        // current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);

        View header=   navigationView.getHeaderView(0);

        TextView user_name= header.findViewById(R.id.user_name);

        CircularImageView imageView= header.findViewById(R.id.circular_image_view);

        // Shows the name saved at login in the drawer header, or empty text when none is stored.
        user_name.setText(musername);
        // Always opens the scanner home screen at creation, whether or not state was saved.
        displaySelectedScreen(R.id.dashboard);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise falls through to the default
        // handling.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Turns a drawer id into a screen change. Cases that set fragment rely on the commit below.
     * Dashboard commits its own fragment and logout shows a dialog, and both leave fragment null.
     * Unlisted ids cause no change other than closing the drawer.
     */
    private void displaySelectedScreen(int itemId) {

        //creating fragment object
        Fragment fragment = null;

        //initializing the fragment object which is selected
        switch (itemId) {
            case R.id.dashboard:
                // Committed directly; fragment stays null, so the shared commit is skipped.
                QRScannerHomeFragment qrScannerHomeFragment= new QRScannerHomeFragment();
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, qrScannerHomeFragment)
                        .commit();
                break;
            case R.id.change_password:
                fragment = new ChangePasswordFragment();
                break;

            case R.id.customer_Care:
                fragment = new ContactDetailsFragment();
                break;

            case R.id.rfid_report:
                fragment= new RFIDReportListFragment();
                break;
            case R.id.rfid_tag:
                // The scanner opens only if the qrcode_scanner preference is "1"; its default "0"
                // or any other value gives a toast and no screen change. When allowed, the same
                // QRScannerHomeFragment as the dashboard case is shown, through the shared commit.
                String userPermisionRfid = prefs.getString("qrcode_scanner", "0");
                if (userPermisionRfid.equalsIgnoreCase("1")) {
                    fragment = new QRScannerHomeFragment();
                } else {
                    Toast.makeText(this, "Please take permision first", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.logout:
                // Nothing happens until the positive button is pressed; the negative button only
                // dismisses the dialog.
                AlertDialog log_out_dialog = new AlertDialog.Builder(SmartCityMainActivity.this)
                        .setTitle(R.string.logout_msg_title)
                        .setMessage(R.string.logout_msg)
                        .setNegativeButton(R.string.no_log_title, null)
                        .setPositiveButton(R.string.yes_log_title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Connectivity is checked when the user confirms. If offline, an
                                // alert is shown and the task is never started.
                                boolean isConnected = Network.isNetworkAvailable(SmartCityMainActivity.this);
                                if (isConnected) {
                                    new LogoutUser().execute();
                                } else {
                                    alert = new AlertClass(SmartCityMainActivity.this, "Please check your internet connection, Please retry!");
                                }
                            }
                        }).create();

                log_out_dialog.show();
                break;
        }
        //replacing the fragment
        if (fragment != null) {
            // Replacing without a back stack entry means Back leaves the activity rather than
            // stepping to the previous screen.
            FragmentManager ft = getFragmentManager();
            ft.beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .commit();
        }
        // Reached for every id, so the drawer closes after any choice.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true tells the navigation view to highlight the chosen item.
        displaySelectedScreen(item.getItemId());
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
     * The background thread sends a GET request and returns the body as text. On the main thread,
     * a blocking dialog is shown before the request, then the reply is parsed and the session
     * cleared.
     */
    private class LogoutUser extends AsyncTask<Void, Void, String> {
        private static final String LOG_TAG = "ExampleApp";
        /**
         * Captured at construction with the current mUserID, appended without URL encoding.
         */
        private final String logout_user_API = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/logout_api.php?user_id=" + mUserID + "&token_id=&app_type=";
        @Override
        protected String doInBackground(Void... urls) {
            HttpURLConnection urlConnection = null;
            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL(logout_user_API);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Opening the input stream performs the request; an error status code throws
                // IOException.
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                int read;
                char[] buff = new char[1024];
                // Appends exactly the characters read on each pass, until -1 marks the end of the
                // stream.
                while ((read = in.read(buff)) != -1) {
                    result.append(buff, 0, read);
                }
            } catch (IOException ex) {
                // On failure the partial or empty body is still returned, so parsing in
                // onPostExecute throws and its catch handles it.
                Log.e(LOG_TAG, "Error connecting to service", ex);
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return result.toString();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable until onPostExecute hides it.
            pDialog = new ProgressDialog(SmartCityMainActivity.this);
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // A body that is not a JSON object throws here, and the catch leaves the session
                // as it was.
                JSONObject jsonResults = new JSONObject(response);
                // The value is coerced to text, so boolean true and the string "true" both match;
                // a missing key throws.
                String result = jsonResults.getString("success");
                if (result.equalsIgnoreCase("true")) {
                    // Removes the login-time keys and commits synchronously before the login
                    // screen opens; lang_select is kept.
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
                    editor.commit();
                    Intent intent= new Intent(SmartCityMainActivity.this, LoginSmartActivity.class);
                    startActivity(intent);
                    // finish drops this activity so Back from LoginSmartActivity cannot reopen it.
                    finish();
                } else {
                    // Any value other than true is shown to the user as is.
                    Toast.makeText(SmartCityMainActivity.this, result, Toast.LENGTH_LONG).show();
                }
                pDialog.hide();
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
            }
        }
    }

}

/*
 * Runs the smart-city login screen. A login flag saved in shared preferences sends a returning
 * user straight to SmartCityMainActivity. Otherwise the screen asks for a server, applies the
 * saved language and shows an image slider above the login form. A login tap builds a request URL
 * holding the credentials, a device hash and the push token in the userLoginURL field. The inner
 * AsyncTask turns that URL into a POST, sends it off the main thread and parses the JSON reply
 * back on the main thread. On success the user details and the login flag are written to the same
 * preferences, and the language links restart the activity to apply a new locale.
 */
package com.velvilor.gontracker;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.velvilor.gontracker.Adapter.ServerAdapter;
import com.velvilor.gontracker.Adapter.SliderPagerAdapter;
import com.velvilor.gontracker.application.GlobalApplication;
import com.velvilor.gontracker.model.ServerModel;
import com.velvilor.gontracker.model.SliderModel;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Constants;
import com.velvilor.gontracker.utils.HexCoder;
import com.velvilor.gontracker.utils.Network;
import com.velvilor.gontracker.utils.PermissionUtils;
import com.velvilor.gontracker.utils.ServerUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSmartActivity extends Activity implements View.OnClickListener {
    TextView CompanyContactcall, CompanyEmailcall;
    /**
     * Static, so every instance shares one preferences handle; onCreate assigns it before init,
     * the click handlers or the login task read it.
     */
    static SharedPreferences prefs;
    String currentLang, currentLanguage;
    String mUserID, muserLogin;
    /**
     * Written by onClick just before a LoginUserActivity is created; each task copies it when
     * built, so a later tap cannot change the request of a task already running.
     */
    String userLoginURL;
    AlertClass alert;
    /**
     * Created in the task's onPreExecute, so it stays null until the first login attempt.
     */
    ProgressDialog mDialogAlert;
    String Tokenresult;
    AppCompatButton loginBtn, demoBtn;
    AppCompatEditText Username, Password;
    TextView EnglishLang, HindiLang;
    Locale myLocale;

    List<SliderModel> models;
    SliderPagerAdapter adapter;
    ViewPager viewPager;
    /**
     * Null until onCreate fills it; holds one colour per slide, indexed by page position in the
     * scroll listener.
     */
    Integer[] colors = null;
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_city_login);
        prefs = PreferenceManager.getDefaultSharedPreferences(LoginSmartActivity.this);
        mUserID = prefs.getString("customer_id", "");
        muserLogin = prefs.getString("user_login", "");
        Tokenresult = FirebaseInstanceId.getInstance().getToken();
        // user_login is set to 2 only by a successful login reply, so a logged-in user skips the
        // form; the return stops the rest of onCreate from building views for a finished activity.
        if (muserLogin.equalsIgnoreCase("2")) {
            Intent intent = new Intent(LoginSmartActivity.this, SmartCityMainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // init may call setLocale, which finishes this activity and starts a fresh one; the slider
        // setup below still runs on this instance until it is gone.
        init();
        models = new ArrayList<>();
        models.add(new SliderModel(R.drawable.truck_new1, "GPS Tracking Device", ""));
        models.add(new SliderModel(R.drawable.insurance_img, "Insurace to Secure Vehicle", ""));
        models.add(new SliderModel(R.drawable.fasttag_img, "FastTag Non-stop Toll", ""));
        models.add(new SliderModel(R.drawable.logo_img_new_login, "Available GPS Tracker ", ""));

        adapter = new SliderPagerAdapter(models, this);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setPadding(0, 0, 0, 0);

        // All four entries resolve to the same colour, so the blend below gives a constant
        // background; each slide still needs an entry because the listener indexes by page.
        colors = new Integer[] {
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary)
        };

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Blends toward the next slide's colour while both the adapter and the array have
                // a next entry. For example, position 1 with positionOffset 0.5 gives the colour
                // halfway between colors[1] and colors[2]; on the last page the else branch uses
                // the final colour.
                if (position < (adapter.getCount() - 1) && position < (colors.length - 1)) {
                    viewPager.setBackgroundColor((Integer) argbEvaluator.evaluate(
                            positionOffset,
                            colors[position],
                            colors[position + 1]
                    ));
                } else {
                    viewPager.setBackgroundColor(colors[colors.length - 1]);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void changeStatusBarColor() {
        // setStatusBarColor exists from Lollipop on and only takes effect when the window draws
        // the system bar backgrounds, so the flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void init() {
        // The server dialog cannot be cancelled and closes only when a server row is picked, which
        // stores that server's domain as the base URL.
        showServerDialog(this);
        currentLanguage = prefs.getString("lang_select", "");
        // When no language is saved, English is stored and setLocale restarts the activity,
        // because currentLanguage is still empty and so differs from en.
        if (currentLanguage == "") {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("lang_select", "en");
            editor.commit();
            setLocale("en");
        } else {
            Locale mylocale = new Locale(currentLanguage);
            // Copies the current configuration with the saved locale into the base context
            // resources, then inflates the layout again so its strings load in that language.
            Configuration config = new Configuration(getBaseContext().getResources().getConfiguration());
            Locale.setDefault(mylocale);
            config.locale = mylocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            setContentView(R.layout.smart_city_login);
        }

        // The views are looked up only after the possible second setContentView, so the fields
        // point at the layout actually on screen rather than at the replaced one.
        Username = findViewById(R.id.user_name_et);
        Password = findViewById(R.id.password_et);
        CompanyContactcall = findViewById(R.id.company_contact_id);
        CompanyEmailcall = findViewById(R.id.company_email_id);
        loginBtn = findViewById(R.id.btn_login);
        demoBtn = findViewById(R.id.btn_demo_login);
        // The demo button starts hidden, so its case in onClick runs only if something makes it
        // visible again.
        demoBtn.setVisibility(View.GONE);
        loginBtn.setOnClickListener(this);
        demoBtn.setOnClickListener(this);
        CompanyContactcall.setOnClickListener(this);
        CompanyEmailcall.setOnClickListener(this);

        EnglishLang = (TextView) findViewById(R.id.english_lang);
        HindiLang = (TextView) findViewById(R.id.hindi_lang);
        HindiLang.setOnClickListener(this);
        EnglishLang.setOnClickListener(this);
    }

    /**
     * Does nothing when the requested language is already current. Otherwise it updates the
     * resources' configuration and replaces this activity with a new instance, whose onCreate
     * reads the language the caller saved under lang_select.
     */
    public void setLocale(String lang) {
        if (!lang.equals(currentLanguage)) {
            myLocale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
            Intent refresh = new Intent(this, LoginSmartActivity.class);
            refresh.putExtra(currentLang, lang);
            startActivity(refresh);
            finish();
        }
    }

    @TargetApi(23)
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_login:

                String username = Username.getText().toString();
                String password = Password.getText().toString();
                // The two checks run on their own, so an empty user name and an empty password
                // each show an error at once; the request is sent only when both are filled.
                if (TextUtils.isEmpty(username)) {
                    Username.setError("Enter User Name");
                }
                if (TextUtils.isEmpty(password)) {
                    Password.setError("Enter Password");
                }
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    Username.setError(null);
                    Password.setError(null);
                    if (Network.isNetworkAvailable(this)) {
                        // Uri.encode percent-escapes the credentials, so an & or = inside a
                        // password cannot split the query into extra fields once the task turns it
                        // into the POST body.
                        userLoginURL = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/login_smart_city.php?username=" +
                                Uri.encode(username) + "&password=" + Uri.encode(password) + "&smart_app_type=qrscan&device_id=" + getDeviceID(this) +
                                "&device_type=android&app_type=smart_city&token_id=" + Tokenresult;
                        new LoginUserActivity().execute();
                    } else {
                        alert = new AlertClass(LoginSmartActivity.this, "No Network Connection");
                    }
                }
                break;
            case R.id.btn_demo_login:
                if (Network.isNetworkAvailable(this)) {
                    // The demo login first stores a fixed host as the server base URL, then builds
                    // its URL with built-in demo credentials.
                    ServerUtils.setServerBaseUrl(GlobalApplication.getAppContext(), "http://203.0.113.10/");
                    userLoginURL = Constants.API_ONE_URL + "vts/mo_test_old/mobapi/login_user_type.php?username=demo&password=2345&device_id=" +
                            getDeviceID(this) + "&device_type=android&app_type=smart_city&token_id=" + Tokenresult;
                    new LoginUserActivity().execute();
                } else {
                    alert = new AlertClass(LoginSmartActivity.this, "No Network Connection");
                }
                break;
            case R.id.company_contact_id:
                // When Constants.DEVICE_SDK_INT is KitKat or newer, the permission set is checked
                // through PermissionUtils; if it is not granted, this branch only requests it and
                // places no call.
                if (Constants.DEVICE_SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (PermissionUtils.checkPermissions(LoginSmartActivity.this, PermissionUtils.PERMISSIONS_CALL)) {
                        Uri uri = Uri.parse("tel:+91 5550100100");
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    } else {
                        requestCallPermissions();
                    }

                } else {
                    Uri uri = Uri.parse("tel:+91 5550100100");
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    // Without the CALL_PHONE permission the method returns silently and no call is
                    // started.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                    startActivity(intent);
                }
                break;
            case R.id.company_email_id:
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@company.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                startActivity(Intent.createChooser(intent, "Send Email..."));
                break;
            case R.id.english_lang:
                // The new value is committed synchronously before setLocale restarts the activity,
                // so the new instance reads this language in onCreate.
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("lang_select");
                editor.putString("lang_select", "en");
                editor.commit();
                setLocale("en");
                break;
            case R.id.hindi_lang:
                SharedPreferences.Editor editor1 = prefs.edit();
                editor1.remove("lang_select");
                editor1.putString("lang_select", "hi");
                editor1.commit();
                setLocale("hi");
                break;
        }
    }

    private void requestCallPermissions() {
        // Request code 2 identifies this request in the permission result callback.
        ActivityCompat.requestPermissions(LoginSmartActivity.this, PermissionUtils.PERMISSIONS_CALL, 2);
    }

    /**
     * Joins Build.DEVICE with the secure ANDROID_ID, hashes the UTF-8 bytes with SHA-1 and returns
     * the 20-byte digest as hex through HexCoder, so one device gives the same value on every
     * call.
     */
    public static String getDeviceID(Context context){
        String android_id= Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String rawDeviceID = Build.DEVICE+ android_id;
        MessageDigest messageDigest = null;
        byte[] rawDeviceIDInBytes = null;
        try{
            messageDigest = MessageDigest.getInstance("SHA1");
            rawDeviceIDInBytes = rawDeviceID.getBytes("UTF-8");
            messageDigest.update(rawDeviceIDInBytes, 0, rawDeviceIDInBytes.length);
        } catch (Exception e){
            e.printStackTrace();
        }
        return HexCoder.toHex(messageDigest.digest());
    }


    /**
     * Runs the login request: onPreExecute shows a blocking progress dialog, doInBackground sends
     * the request off the main thread, and onPostExecute parses the reply and either stores the
     * session or shows the server's message.
     */
    private class LoginUserActivity extends AsyncTask<Void, Void, String> {
        private final String LoginURL = userLoginURL;
        private static final String LOG_TAG = "ExampleApp";

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            StringBuilder responseStrBuilder = new StringBuilder();
            try {
                Log.e("Login", "Sending login request");
                // the query part (with the credentials) goes in a POST body, not in the URL
                URL urlToRequest = new URL(LoginURL.substring(0, LoginURL.indexOf('?')));
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.getOutputStream().write(LoginURL.substring(LoginURL.indexOf('?') + 1).getBytes("UTF-8"));
                // Reads the reply in chunks of up to 1024 chars until end of stream, using the
                // platform default charset.
                InputStreamReader responseStream = new InputStreamReader(urlConnection.getInputStream());
                char[] buff = new char[1024];
                int read;
                while ((read = responseStream.read(buff)) != -1) {
                    responseStrBuilder.append(buff, 0, read);
                }
            } catch (IOException e) {
                // After an IOException whatever was read so far is returned, possibly an empty
                // string, which onPostExecute then cannot parse.
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return responseStrBuilder.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialogAlert = new ProgressDialog(LoginSmartActivity.this);
            mDialogAlert.setMessage("Loading data...");
            mDialogAlert.setCancelable(false);
            mDialogAlert.show();
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // An empty or non-JSON response, or a reply missing any key read below, throws
                // JSONException and ends in the retry toast.
                JSONObject jsonObject = new JSONObject(response);
                String resultStr = jsonObject.getString("success");
                // success is compared as a string in any letter case; a value other than true or
                // false falls through and only hides the progress dialog.
                if (resultStr.equalsIgnoreCase("true")) {
                    String user_Id = jsonObject.getString("user_id");
                    String firstname = jsonObject.getString("first_name");
                    String lastname = jsonObject.getString("last_name");
                    String address = jsonObject.getString("address");
                    String mUsername = jsonObject.getString("username");
                    String mupdate_distance = jsonObject.getString("distance_update");
                    String mqrScanner = jsonObject.getString("qrcode_scanner");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("customer_id", user_Id);
                    editor.putString("user_name", mUsername);
                    editor.putString("update_distance", mupdate_distance);
                    editor.putString("qrcode_scanner", mqrScanner);
                    // This flag is what lets onCreate skip the login screen on the next launch.
                    editor.putString("user_login", "2");
                    editor.commit();
                    mDialogAlert.hide();
                    Intent intent = new Intent(LoginSmartActivity.this, SmartCityMainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (resultStr.equalsIgnoreCase("false")) {
                    String message = jsonObject.getString("message");
                    mDialogAlert.hide();
                    new AlertDialog.Builder(LoginSmartActivity.this)
                            .setTitle("")
                            .setMessage(message)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create()
                            .show();
                }
                mDialogAlert.hide();
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                Toast.makeText(LoginSmartActivity.this, "Please Try again Later", Toast.LENGTH_LONG).show();
            } finally {
                // Runs on every path, including the JSON error, so the progress dialog never stays
                // up after a reply.
                mDialogAlert.hide();
            }
        }
    }

    /**
     * Shows a list of servers from ServerUtils.getServerList under a header row, in a dialog that
     * cannot be cancelled.
     */
    public void showServerDialog(Activity activity){
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.server_layout);
        ListView recyclerView = (ListView)dialog.findViewById(R.id.recyclerView);
        // Setting Header
        ViewGroup headerView = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.server_head, recyclerView, false);
        // The header cannot be selected but still takes list position 0, so the click handler
        // subtracts one: tapping the first server reports position 1 and reads index 0.
        recyclerView.addHeaderView(headerView, null, false);
        final ArrayList<ServerModel> serverModelArrayList =  ServerUtils.getServerList();
        ServerAdapter mAdapter = new ServerAdapter(activity, serverModelArrayList);
        recyclerView.setAdapter(mAdapter);
        //Setting Click Event
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServerModel PojoServer = serverModelArrayList.get(position-1);
                // The chosen domain is stored through ServerUtils before the dialog closes.
                ServerUtils.setServerBaseUrl(GlobalApplication.getAppContext(), PojoServer.getDomain());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismiss the progress dialog when the activity is destroyed
        if (mDialogAlert != null && mDialogAlert.isShowing()) {
            mDialogAlert.cancel();
        }
    }
}

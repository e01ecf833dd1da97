/*
 * Runs the sign-in screen: a server-picker dialog, a swiping image slider, username and password
 * sign-in, a demo sign-in, English/Hindi switching, and phone and email contact links. onCreate
 * loads the saved preferences and goes straight to MainActivity when an earlier sign-in flag is
 * stored; otherwise init wires the views and onClick handles every tap. A sign-in tap builds a
 * query string into userLoginURL, then LoginUserActivity posts it off the main thread and, on a
 * success reply, saves the user fields and opens MainActivity. The static prefs field is set first
 * in onCreate, and init, onClick and the task all read it afterwards.
 */
package com.velvilor.gontracker;

import android.Manifest;
import android.animation.ArgbEvaluator;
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

public class LoginActivity extends Activity implements View.OnClickListener {

    AppCompatEditText Username, Password;
    TextView CompanyContactcall;
    TextView CompanyEmailcall;
    TextView EnglishLang;
    TextView  HindiLang;
    AppCompatButton loginBtn,demoBtn;

    SliderPagerAdapter adapter;
    List<SliderModel> models;
    ViewPager viewPager;
    /**
     * One blend color per slider page, indexed by page position in onPageScrolled.
     */
    Integer[] colors = null;
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Default shared preferences, assigned in onCreate before anything else reads them.
     */
    static SharedPreferences prefs;
    String mUserID,muserLogin;
    /**
     * Shared between the task, which creates, shows and hides it, and onDestroy, which cancels it
     * if still showing.
     */
    ProgressDialog mDialogAlert;
    /**
     * Written by onClick just before a task is started; the task copies it when it is constructed.
     */
    String userLoginURL;
    Locale myLocale;
    /**
     * Saved language code read in init; setLocale compares against it to decide whether a restart
     * is needed.
     */
    String currentLang,currentLanguage;
    AlertClass alert;
    String Tokenresult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mUserID = prefs.getString("customer_id", "");
        muserLogin = prefs.getString("user_login", "");
        Tokenresult = FirebaseInstanceId.getInstance().getToken();
        // The flag "1" is written by onPostExecute after a successful sign-in, so later launches
        // skip this screen; return stops the slider setup from running on a finishing activity.
        if (muserLogin.equalsIgnoreCase("1"))
        {
            Intent loginIntent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(loginIntent);
            finish();
            return;
        }
        // The slider is set up after init because init may inflate the layout again, and the
        // lookup of the view pager must search the layout that is finally shown.
        init();

        models = new ArrayList<>();
        models.add(new SliderModel(R.drawable.truck_new1, "GPS Tracking Device",""));
        models.add(new SliderModel(R.drawable.insurance_img, "Insurace to Secure Vehicle",""));
        models.add(new SliderModel(R.drawable.fasttag_img, "FastTag Non-stop Toll",""));
        models.add(new SliderModel(R.drawable.logo_img_new_login, "Available GPS Tracker ",""));
        adapter = new SliderPagerAdapter(models, this);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setPadding(0, 0, 0, 0);

        // Four entries to match the four slider models; all hold the same primary color, so the
        // blended background stays constant while swiping.
        colors = new Integer[] {
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary),};

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Blends toward the next page's color only while position + 1 is a valid index;
                // for example position 1 at offset 0.5 mixes colors[1] and colors[2] halfway,
                // while on page 3 the last color is used as is.
                if (position < (adapter.getCount() -1) && position < (colors.length - 1)) {
                    viewPager.setBackgroundColor((Integer) argbEvaluator.evaluate(positionOffset, colors[position], colors[position + 1]));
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

    /**
     * On Lollipop and newer, lets the window draw the system bar backgrounds and makes the status
     * bar transparent; on older versions it does nothing.
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    /**
     * Shows the server dialog first; dialog.show returns at once, so the language and view setup
     * below run while the picker is on screen.
     */
    public void init(){
        showServerDialog(LoginActivity.this);
        currentLanguage = prefs.getString("lang_select", "");
        if(currentLanguage == "") {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("lang_select", "en");
            editor.commit();
            setLocale("en");
        }else {
            // Applies the saved language to the base context's resources, then inflates the layout
            // again so its strings come from that locale before the views are looked up.
            Locale locale = new Locale(currentLanguage);
            Configuration config = new Configuration(getBaseContext().getResources().getConfiguration());
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            setContentView(R.layout.activity_login);
        }

        Username = findViewById(R.id.user_name_et);
        Password = findViewById(R.id.password_et);
        CompanyContactcall = findViewById(R.id.company_contact_id);
        CompanyEmailcall = findViewById(R.id.company_email_id);
        loginBtn = findViewById(R.id.btn_login);
        demoBtn = findViewById(R.id.btn_demo_login);
        loginBtn.setOnClickListener(this);
        demoBtn.setOnClickListener(this);
        CompanyContactcall.setOnClickListener(this);
        CompanyEmailcall.setOnClickListener(this);
        EnglishLang = findViewById(R.id.english_lang);
        HindiLang = findViewById(R.id.hindi_lang);
        HindiLang.setOnClickListener(this);
        EnglishLang.setOnClickListener(this);
        findViewById(R.id.forgot_password).setOnClickListener(this);
    }

    /**
     * Acts only when the requested code differs from currentLanguage: it updates the resource
     * configuration and restarts this activity so every string is reloaded. For example, with "hi"
     * saved, tapping English passes "en", which differs, so the screen restarts; tapping Hindi
     * again does nothing.
     */
    public void setLocale(String lang) {
        if(!lang.equals(currentLanguage)) {
            myLocale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);

            Intent refresh = new Intent(this, LoginActivity.class);
            refresh.putExtra(currentLang, lang);
            startActivity(refresh);
            finish();
        }
    }

    @Override
    public void onClick(View view) {

        String username,password;

        // Dispatches on the tapped view's id; ids not listed fall to the default and are ignored.
        switch (view.getId()) {
            case R.id.btn_demo_login:

                if (Network.isNetworkAvailable(LoginActivity.this)) {
                    // The demo sign-in stores a fixed server base URL before building its query,
                    // in place of the one picked in the server dialog.
                    ServerUtils.setServerBaseUrl(GlobalApplication.getAppContext(),"http://203.0.113.10/");
                    userLoginURL = Constants.API_ONE_URL+"vts/mo_test_old/mobapi/login_user_type.php?username=demo&password=2345&" +
                            "device_id="+getDeviceID(LoginActivity.this)+"&device_type=android&app_type=gontrack&token_id="+Tokenresult;
                    new LoginUserActivity().execute();
                } else {
                    alert = new AlertClass(LoginActivity.this,"No Network Connection");
                }
                break;
            case R.id.btn_login:
                username = Username.getText().toString();
                password = Password.getText().toString();

                // Both checks run on their own, so a single tap flags both fields when both are
                // empty; the request is sent only when neither is empty.
                if (TextUtils.isEmpty(username)) {
                    Username.setError("Enter User Name");
                }
                if (TextUtils.isEmpty(password)) {
                    Password.setError("Enter Password");
                }
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    Username.setError(null);
                    Password.setError(null);
                    if (Network.isNetworkAvailable(LoginActivity.this)) {
                        // Uri.encode escapes the credentials so characters like & or = cannot
                        // split the query; a password "a&b" is sent as "a%26b".
                        userLoginURL = Constants.API_ONE_URL+"vts/mo_test_old/mobapi/login_user_type.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&" +
                                "device_id="+getDeviceID(LoginActivity.this)+"&device_type=android&app_type=gontrack&token_id="+Tokenresult;
                        new LoginUserActivity().execute();
                    } else {
                        alert = new AlertClass(LoginActivity.this,"No Network Connection");
                    }
                }
                break;
            case R.id.company_contact_id:
                // On KitKat and newer this branch only asks for the call permission when it is
                // missing (request code 2); the call itself is placed on a later tap once the
                // permission is granted.
                if (Constants.DEVICE_SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (! PermissionUtils.checkPermissions(LoginActivity.this, PermissionUtils.PERMISSIONS_CALL)) {
                        requestCallPermissions();
                    }else {
                        Uri number = Uri.parse("tel:+91 5550000000");
                        Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(callIntent);
                    }
                }else {
                    Uri number = Uri.parse("tel:+91 5550000000");
                    Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    // On older versions a missing CALL_PHONE permission ends the tap quietly, with
                    // no call and no prompt.
                    if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);
                }
                break;

            case R.id.company_email_id:
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","support@helpdesk.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                startActivity(Intent.createChooser(emailIntent, "Send Email..."));
                break;
            case R.id.english_lang:
                // commit writes synchronously, so the saved code is in place before setLocale
                // restarts the activity and the new instance's init reads it.
                SharedPreferences.Editor editorEn = prefs.edit();
                editorEn.remove("lang_select");
                editorEn.putString("lang_select", "en");
                editorEn.commit();
                setLocale("en");
                 break;
            case R.id.hindi_lang:
                SharedPreferences.Editor editorHin = prefs.edit();
                editorHin.remove("lang_select");
                editorHin.putString("lang_select", "hi");
                editorHin.commit();
                setLocale("hi");
                break;
            case R.id.forgot_password:
                // Finishes this screen, so going back from the password screen does not return
                // here.
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                finish();
                break;
            default:
                break;

        }
    }

    private void requestCallPermissions() {
        ActivityCompat.requestPermissions(LoginActivity.this,PermissionUtils.PERMISSIONS_CALL,2);
    }


    /**
     * Builds a stable per-device ID: Build.DEVICE joined with the ANDROID_ID, hashed with SHA-1
     * over its UTF-8 bytes, then hex-encoded by HexCoder. The same device gives the same value on
     * every call, and it is static so it can be called with any Context.
     */
    public static String getDeviceID(Context context) {
        String deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String id = Build.DEVICE + deviceId;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA1");
            byte[] sha1hash = id.getBytes("UTF-8");
            md.update(sha1hash, 0, sha1hash.length);
        }catch (Exception e){
            e.printStackTrace();
        }
        byte[] sha1hash = md.digest();
        return HexCoder.toHex(sha1hash);
    }

    public void showServerDialog(Activity activity){
        final Dialog dialog = new Dialog(activity);
        // Not cancelable, so the user must pick a server row to close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.server_layout);
        ListView listView = dialog.findViewById(R.id.recyclerView);

        final ViewGroup header = (ViewGroup)activity.getLayoutInflater()
                .inflate(R.layout.server_head, listView, false);
        // The header is added as a non-selectable row, which shifts every list position up by one.
        listView.addHeaderView(header, null, false);
        final ArrayList<ServerModel> serverModelArrayList = ServerUtils.getServerList();
        ServerAdapter adapter = new ServerAdapter(activity,serverModelArrayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header row
                ServerModel model = serverModelArrayList.get(position-1);
                // Stores the chosen server's domain through ServerUtils, then closes the dialog.
                ServerUtils.setServerBaseUrl(GlobalApplication.getAppContext(),model.getDomain());
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Sends the sign-in request on a background thread and handles the JSON reply on the main
     * thread.
     */
    private class LoginUserActivity extends AsyncTask<Void, Void, String> {

        private static final String LOG_TAG = "ExampleApp";
        /**
         * Copied when the task is created on the main thread, so a later change to userLoginURL
         * does not affect a task already running.
         */
        private final String LoginURL = userLoginURL;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog blocks further taps until onPostExecute hides it.
            mDialogAlert = new ProgressDialog(LoginActivity.this);
            mDialogAlert.setMessage("Loading data...");
            mDialogAlert.setCancelable(false);
            mDialogAlert.show();
        }

        @Override
        protected String doInBackground(Void... v) {

            /*
               Declared outside the try/catch
               so that it can be disconnected in the finally block.
             */
            HttpURLConnection urlConn = null;
            /*
               Will contain the raw JSON response as a string.
             */
            StringBuilder result = new StringBuilder();

            try {
                // the query part (with the credentials) goes in a POST body, not in the URL
                URL url = new URL(LoginURL.substring(0, LoginURL.indexOf('?')));
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setRequestMethod("POST");
                // setDoOutput must be set before getOutputStream can be used; the written body is
                // sent when the response is requested below.
                urlConn.setDoOutput(true);
                urlConn.getOutputStream().write(LoginURL.substring(LoginURL.indexOf('?') + 1).getBytes("UTF-8"));

                // The reply is read with the platform default charset, in chunks of up to 1024
                // chars.
                InputStreamReader in = new InputStreamReader(urlConn.getInputStream());

                // Do the actual reading of the stream.
                int read;
                char[] buf = new char[1024];
                while ((read = in.read(buf)) != -1) {
                    result.append(buf, 0, read);
                }
            }catch(IOException e){
                Log.e(LOG_TAG, "Error connecting to service", e);
            }finally{
                if(urlConn != null){
                    urlConn.disconnect();
                }
            }
            return result.toString();
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // new JSONObject throws JSONException on empty or non-JSON text, which is handled
                // by the catch below.
                JSONObject mainObj = new JSONObject(result);
                String success = mainObj.getString("success");

                if (success.equalsIgnoreCase("true")) {

                    String user_id = mainObj.getString("user_id");
                    // The values are discarded, but getString throws when a key is absent, so a
                    // reply missing any of these fields goes to the error toast and nothing is
                    // saved.
                    mainObj.getString("first_name");
                    mainObj.getString("last_name");
                    mainObj.getString("address");
                    String username = mainObj.getString("username");
                    String distance_update = mainObj.getString("distance_update");
                    String qrcode_scanner = mainObj.getString("qrcode_scanner");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("customer_id", user_id);
                    editor.putString("user_name", username);
                    editor.putString("update_distance",distance_update);
                    editor.putString("qrcode_scanner",qrcode_scanner);
                    // This flag is what onCreate checks to skip the sign-in screen on the next
                    // launch.
                    editor.putString("user_login","1");
                    editor.commit();
                    mDialogAlert.hide();
                    Intent loginIntent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(loginIntent);
                    finish();

                }else if(success.equalsIgnoreCase("false")){
                    String message = mainObj.getString("message");
                    mDialogAlert.hide();
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle("")
                            .setMessage(message)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create()
                            .show();
                }
                mDialogAlert.hide();
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                Toast.makeText(LoginActivity.this, "Please Try again Later", Toast.LENGTH_LONG).show();
            }finally {
                // Runs on every path, including JSON errors, so the progress dialog never stays on
                // screen after a reply.
                mDialogAlert.hide();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a still-showing progress dialog so its window does not outlive the destroyed
        // activity.
        if (mDialogAlert != null && mDialogAlert.isShowing()){
            mDialogAlert.cancel();
        }
    }
}

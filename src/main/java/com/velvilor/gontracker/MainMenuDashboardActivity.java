/*
 * Acts as the launch-time chooser between the vehicle flow and the smart-city flow. On creation it
 * reads user_login from the default preferences: "1" jumps to MainActivity, "2" jumps to
 * SmartCityMainActivity, and both finish this screen. Any other value, including the empty
 * default, leaves the two cards visible, each opening its own login activity.
 */
package com.velvilor.gontracker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.velvilor.gontracker.utils.AlertClass;

public class MainMenuDashboardActivity extends Activity implements View.OnClickListener {

    static SharedPreferences prefs;
    String mUserID, muserLogin, Tokenresult, userLoginURL;
    AlertClass alert;
    CardView smart_city_login, Vehicle_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu_dashboard);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mUserID = prefs.getString("customer_id", "");
        muserLogin = prefs.getString("user_login", "");
        Tokenresult = FirebaseInstanceId.getInstance().getToken();

        // finish does not return from onCreate, so the card listeners below are still set up in
        // the redirect cases.
        if (muserLogin.equalsIgnoreCase("1")) {
            Intent intent= new Intent(MainMenuDashboardActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (muserLogin.equalsIgnoreCase("2")) {
            Intent intent= new Intent(MainMenuDashboardActivity.this, SmartCityMainActivity.class);
            startActivity(intent);
            finish();
        }
        smart_city_login= findViewById(R.id.smart_city_login);
        Vehicle_login= findViewById(R.id.vehicle_login);
        smart_city_login.setOnClickListener(this);
        Vehicle_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Login activities are started without finishing this one, so Back from a login screen
        // returns here.
        switch (view.getId()) {
            case R.id.smart_city_login:
                Intent intent= new Intent(MainMenuDashboardActivity.this, LoginSmartActivity.class);
                startActivity(intent);
                break;
            case R.id.vehicle_login:
                Intent intent1= new Intent(MainMenuDashboardActivity.this, LoginActivity.class);
                startActivity(intent1);
                break;
        }
    }
}

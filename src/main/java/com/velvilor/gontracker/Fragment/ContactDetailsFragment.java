/*
 * Shows one support phone number and email, chosen from the user_login preference when the view is
 * created, and acts on taps on either. A tap on the number builds an ACTION_CALL intent and starts
 * it only when the call permission is held, asking for it otherwise; a tap on the email opens a
 * chooser for a mailto message with a preset subject.
 */
package com.velvilor.gontracker.Fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.utils.Constants;
import com.velvilor.gontracker.utils.PermissionUtils;

/**
 * Customer care: the support number and email of the login screen the user came from
 * (pref user_login "2" = smart city, otherwise the vehicle app). A tap on the number calls it,
 * a tap on the email opens a mail to it.
 */
public class ContactDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * This pair is used when user_login is anything other than "2", including when it is absent.
     */
    private static final String VEHICLE_PHONE = "+91 5550000000";
    private static final String VEHICLE_EMAIL = "support@helpdesk.example";
    private static final String SMART_CITY_PHONE = "+91 5550100100";
    private static final String SMART_CITY_EMAIL = "support@company.example";

    TextView CompanyContactcall, CompanyEmailcall;
    SharedPreferences prefs;
    /**
     * Fixed in onCreateView and read again by onClick, so both act on the number and address
     * shown.
     */
    String mPhone, mEmail;

    public ContactDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_details, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // An absent preference defaults to an empty string, which falls to the vehicle pair.
        if (prefs.getString("user_login", "").equals("2")) {
            mPhone = SMART_CITY_PHONE;
            mEmail = SMART_CITY_EMAIL;
        } else {
            mPhone = VEHICLE_PHONE;
            mEmail = VEHICLE_EMAIL;
        }

        CompanyContactcall = rootView.findViewById(R.id.contact_phone);
        CompanyEmailcall = rootView.findViewById(R.id.contact_email);
        CompanyContactcall.setText(mPhone);
        CompanyEmailcall.setText(mEmail);
        CompanyContactcall.setOnClickListener(this);
        CompanyEmailcall.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Customer Care");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_phone:
                Uri number = Uri.parse("tel:" + mPhone);
                Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                // FLAG_ACTIVITY_NEW_TASK starts the call in a new task, and
                // FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from being called on the
                // activity being left.
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                if (Constants.DEVICE_SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (!PermissionUtils.checkPermissions(getActivity(), PermissionUtils.PERMISSIONS_CALL)) {
                        // When permission is missing, only the request is made; this tap does not
                        // place the call.
                        requestCallPermissions();
                    } else {
                        startActivity(callIntent);
                    }
                } else {
                    // On older versions a missing CALL_PHONE permission just returns without
                    // asking or calling.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);
                }
                break;
            case R.id.contact_email:
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail
                // addresses.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mEmail, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                startActivity(Intent.createChooser(emailIntent, "Send Email..."));
                break;
            default:
                break;
        }
    }

    private void requestCallPermissions() {
        // Requested through the host activity with request code 2, so the answer reaches the
        // activity's onRequestPermissionsResult, not this fragment.
        ActivityCompat.requestPermissions(getActivity(), PermissionUtils.PERMISSIONS_CALL, 2);
    }
}

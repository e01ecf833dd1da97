/*
 * Takes old, new and confirm passwords, checks them on the form, then sends user_id, old_password
 * and new_password as a URL-encoded body through ServerConnector to the change-password endpoint.
 * The user id is read from the default shared preferences when the view is created. A
 * non-cancelable progress dialog stays up until the connector's listener receives the reply, which
 * is parsed as JSON; on success the three fields are emptied, and the server's message is passed
 * to a new AlertClass either way. Without a network connection nothing is sent and an AlertClass
 * is built with a no-network message.
 */
package com.velvilor.gontracker.Fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.server.ServerConnector;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Constants;
import com.velvilor.gontracker.utils.Network;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Change password: old, new and confirm fields. Empty fields and a confirmation that differs
 * from the new password are refused on the form; otherwise the change is POSTed and the
 * server's message is shown.
 */
public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    private static final String LOG_TAG = "ChangePassword";
    /**
     * Built from the shared API base URL plus this endpoint's path.
     */
    private static final String CHANGE_PASSWORD_URL =
            Constants.API_ONE_URL + "vts/mo_test_old/mobapi/change_password.php";

    AppCompatEditText OldPassword, NewPassword, ConfirmPassword;
    Button btnChangePassword;
    SharedPreferences prefs;
    String mUserID;
    AlertClass alert;
    private ProgressDialog pDialog;

    public ChangePasswordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An absent customer_id is read as an empty string, which is still sent as user_id.
        mUserID = prefs.getString("customer_id", "");

        OldPassword = rootView.findViewById(R.id.old_password);
        NewPassword = rootView.findViewById(R.id.new_password);
        ConfirmPassword = rootView.findViewById(R.id.confirm_password);
        btnChangePassword = rootView.findViewById(R.id.btn_change_password);
        btnChangePassword.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Change Password");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_change_password) {
            String oldPassword = OldPassword.getText().toString();
            String newPassword = NewPassword.getText().toString();
            String confirmPassword = ConfirmPassword.getText().toString();

            boolean valid = true;
            // Every field is checked before returning, so all empty fields get their own error at
            // once instead of only the first.
            if (TextUtils.isEmpty(oldPassword)) {
                OldPassword.setError("Enter your old password");
                valid = false;
            }
            if (TextUtils.isEmpty(newPassword)) {
                NewPassword.setError("Enter a new password");
                valid = false;
            }
            if (TextUtils.isEmpty(confirmPassword)) {
                ConfirmPassword.setError("Confirm the new password");
                valid = false;
            } else if (!confirmPassword.equals(newPassword)) {
                ConfirmPassword.setError("Passwords do not match");
                valid = false;
            }
            if (!valid) {
                return;
            }
            // Errors are cleared only after a fully valid form, so a marked field stays marked
            // until the next valid submit.
            OldPassword.setError(null);
            NewPassword.setError(null);
            ConfirmPassword.setError(null);

            if (Network.isNetworkAvailable(getActivity())) {
                changePassword(oldPassword, newPassword);
            } else {
                alert = new AlertClass(getActivity(), "No Network Connection");
            }
        }
    }

    private void changePassword(String oldPassword, String newPassword) {
        try {
            // Each name and value is URL-encoded as UTF-8, so characters such as & or = in a
            // password cannot split the body; a space becomes "+".
            String data = URLEncoder.encode("user_id", "UTF-8") + "="
                    + URLEncoder.encode(mUserID, "UTF-8");
            data += "&" + URLEncoder.encode("old_password", "UTF-8") + "="
                    + URLEncoder.encode(oldPassword, "UTF-8");
            data += "&" + URLEncoder.encode("new_password", "UTF-8") + "="
                    + URLEncoder.encode(newPassword, "UTF-8");

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            // Not cancelable, so the user cannot dismiss it and resubmit while the request is
            // pending.
            pDialog.setCancelable(false);
            pDialog.show();

            ServerConnector serverConnector = new ServerConnector(data);
            serverConnector.setDataDownloadListner(output -> {
                // Dismissed before parsing, so a malformed reply still releases the screen.
                pDialog.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(output);
                    // getString also yields "true" for a JSON boolean true, and the comparison
                    // ignores case; a missing key throws and is only logged, with no alert shown.
                    if (jsonObj.getString("success").equalsIgnoreCase("true")) {
                        OldPassword.setText("");
                        NewPassword.setText("");
                        ConfirmPassword.setText("");
                    }
                    alert = new AlertClass(getActivity(), jsonObj.getString("message"));
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "Error processing JSON", e);
                }
            });
            serverConnector.execute(CHANGE_PASSWORD_URL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

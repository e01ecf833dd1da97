/*
 * Runs a scan-then-report flow around the fields mQrCode, mWardNo, mLandmark and mAddress. Scan
 * launches an external scanner, and onActivityResult takes the code, clears the old details and
 * sends the user ID and code through ServerConnector to Constants.QR_GET_ALL_DETAILS. showDetails
 * puts the returned row on screen and is the only place that enables Submit. Submit sends the
 * code, its details, the user and any GPS fix to Constants.QR_SEND_ALL_USER_DETAILS and clears the
 * screen when the server reports success. Both requests share one progress dialog through
 * showProgress and hideProgress.
 */
package com.velvilor.gontracker.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.server.ServerConnector;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Constants;
import com.velvilor.gontracker.utils.GpsTracker;
import com.velvilor.gontracker.utils.Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QR survey scan, the smart-city home screen. Scan asks the device's barcode scanner app for a QR
 * code; the code's ward, landmark and address are fetched and shown; Submit records the scan
 * with the device's position. Submit stays disabled until a code has been found.
 */
public class QRScannerHomeFragment extends Fragment implements View.OnClickListener {

    private static final String LOG_TAG = "QRScannerHomeFragment";
    /**
     * Request code checked in onActivityResult, so results from other activities started by this
     * fragment are ignored.
     */
    private static final int REQUEST_SCAN_QR = 101;

    AlertClass alert;
    SharedPreferences prefs;
    private ProgressDialog pDialog;
    String mUserID;
    String musername;
    /**
     * Hold the scanned code and its server row between the fetch and Submit; null means nothing is
     * loaded.
     */
    String mQrCode, mWardNo, mLandmark, mAddress;
    TextView mTxtQrCode, mTxtWardNo, mTxtLandmark, mTxtAddress;
    Button btnScan, btnSubmit;

    public QRScannerHomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qr_scanner, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserID = prefs.getString("customer_id", "");
        musername = prefs.getString("user_name", "");

        mTxtQrCode = (TextView) rootView.findViewById(R.id.tvQrCode);
        mTxtWardNo = (TextView) rootView.findViewById(R.id.tvQrWardNo);
        mTxtLandmark = (TextView) rootView.findViewById(R.id.tvQrLandmark);
        mTxtAddress = (TextView) rootView.findViewById(R.id.tvQrAddress);

        btnScan = (Button) rootView.findViewById(R.id.btnScanQr);
        btnScan.setOnClickListener(this);
        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmitQr);
        btnSubmit.setOnClickListener(this);
        // Submit starts disabled; only showDetails with a non-null row turns it on.
        btnSubmit.setEnabled(false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("QR Code Scanner");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScanQr:
                // The action and the SCAN_MODE and SCAN_RESULT extras follow the public ZXing
                // scanner intent; the result returns through onActivityResult under
                // REQUEST_SCAN_QR.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                startActivityForResult(intent, REQUEST_SCAN_QR);
                break;
            case R.id.btnSubmitQr:
                sendScanReport();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, another request code or a missing Intent leaves the screen unchanged.
        if (requestCode != REQUEST_SCAN_QR || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String code = data.getStringExtra("SCAN_RESULT");
        // Clearing first disables Submit, so the new code can't be sent with the previous code's
        // details while the fetch runs.
        showDetails(null);
        mQrCode = code;
        mTxtQrCode.setText(code);
        fetchQrDetails();
    }

    /** Fills the labels from one fetch_qr_data.php row (null clears them) and enables Submit. */
    private void showDetails(JSONObject row) {
        // optString gives an empty string for a missing key, so a row without ward_no still
        // enables Submit with a blank ward, and all three values stay non-null for the encoder in
        // sendScanReport.
        mWardNo = row == null ? null : row.optString("ward_no");
        mLandmark = row == null ? null : row.optString("landmark");
        mAddress = row == null ? null : row.optString("address");
        mTxtWardNo.setText(mWardNo);
        mTxtLandmark.setText(mLandmark);
        mTxtAddress.setText(mAddress);
        btnSubmit.setEnabled(row != null);
    }

    private void fetchQrDetails() {
        if (!Network.isNetworkAvailable(getActivity())) {
            alert = new AlertClass(getActivity(), "No Network Connection");
            return;
        }
        try {
            // The body is form-encoded, e.g. user_id=U&qr_code=C, with each name and value
            // percent-encoded in UTF-8.
            String data = URLEncoder.encode("user_id", "UTF-8") + "="
                    + URLEncoder.encode(mUserID, "UTF-8");
            data += "&" + URLEncoder.encode("qr_code", "UTF-8") + "="
                    + URLEncoder.encode(mQrCode, "UTF-8");

            showProgress();
            ServerConnector serverConnector = new ServerConnector(data);
            // The listener hides the progress dialog before parsing, so it closes for every reply,
            // including one that is not JSON.
            serverConnector.setDataDownloadListner(output -> {
                Log.e("Response", "Response : " + output);
                hideProgress();
                try {
                    JSONObject returnObject = new JSONObject(output);
                    JSONArray rows = returnObject.optJSONArray("data");
                    // Success needs both success equal to "true" and at least one data row, and
                    // only the first row is used; otherwise the server's message, or No Result
                    // Found, is shown and Submit stays disabled.
                    if (returnObject.getString("success").equalsIgnoreCase("true")
                            && rows != null && rows.length() > 0) {
                        showDetails(rows.getJSONObject(0));
                    } else {
                        Toast.makeText(getActivity(), returnObject.optString("message", "No Result Found"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "Error processing JSON", e);
                    Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
                }
            });
            serverConnector.execute(Constants.QR_GET_ALL_DETAILS);
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "Error encoding request", e);
        }
    }

    private void sendScanReport() {
        if (!Network.isNetworkAvailable(getActivity())) {
            alert = new AlertClass(getActivity(), "No Network Connection");
            return;
        }
        // fetch_address is the device's position as "lat,lng"; empty without a fix.
        GpsTracker gpsTracker = new GpsTracker(getActivity());
        String fetchAddress = "";
        if (gpsTracker.canGetLocation()) {
            fetchAddress = gpsTracker.getLatitude() + "," + gpsTracker.getLongitude();
        }
        try {
            // Reachable only with Submit enabled, after showDetails received a row, so ward,
            // landmark and address are the non-null strings it stored.
            String data = URLEncoder.encode("user_id", "UTF-8") + "="
                    + URLEncoder.encode(mUserID, "UTF-8");
            data += "&" + URLEncoder.encode("username", "UTF-8") + "="
                    + URLEncoder.encode(musername, "UTF-8");
            data += "&" + URLEncoder.encode("qr_code", "UTF-8") + "="
                    + URLEncoder.encode(mQrCode, "UTF-8");
            data += "&" + URLEncoder.encode("ward_no", "UTF-8") + "="
                    + URLEncoder.encode(mWardNo, "UTF-8");
            data += "&" + URLEncoder.encode("landmark", "UTF-8") + "="
                    + URLEncoder.encode(mLandmark, "UTF-8");
            data += "&" + URLEncoder.encode("address", "UTF-8") + "="
                    + URLEncoder.encode(mAddress, "UTF-8");
            data += "&" + URLEncoder.encode("fetch_address", "UTF-8") + "="
                    + URLEncoder.encode(fetchAddress, "UTF-8");
            // lati and longi go only with a fix, while fetch_address is sent either way; for
            // example, latitude 12.5 and longitude 77.25 send fetch_address=12.5%2C77.25 with the
            // comma encoded, lati=12.5 and longi=77.25.
            if (gpsTracker.canGetLocation()) {
                data += "&" + URLEncoder.encode("lati", "UTF-8") + "="
                        + URLEncoder.encode(String.valueOf(gpsTracker.getLatitude()), "UTF-8");
                data += "&" + URLEncoder.encode("longi", "UTF-8") + "="
                        + URLEncoder.encode(String.valueOf(gpsTracker.getLongitude()), "UTF-8");
            }

            showProgress();
            ServerConnector serverConnector = new ServerConnector(data);
            serverConnector.setDataDownloadListner(output -> {
                Log.e("Response", "Response : " + output);
                hideProgress();
                try {
                    JSONObject returnObject = new JSONObject(output);
                    // The server's message is shown whatever the outcome, and is empty if the
                    // reply has none.
                    Toast.makeText(getActivity(), returnObject.optString("message"),
                            Toast.LENGTH_LONG).show();
                    if (returnObject.getString("success").equalsIgnoreCase("true")) {
                        // Saved: clear the screen for the next scan.
                        mQrCode = null;
                        mTxtQrCode.setText(null);
                        showDetails(null);
                    }
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "Error processing JSON", e);
                    Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
                }
            });
            serverConnector.execute(Constants.QR_SEND_ALL_USER_DETAILS);
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "Error encoding request", e);
        }
    }

    private void showProgress() {
        // Each call makes a new dialog and replaces pDialog, so hideProgress closes only the
        // latest one.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading data...");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    private void hideProgress() {
        // Does nothing when no dialog was made or it is already closed.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}

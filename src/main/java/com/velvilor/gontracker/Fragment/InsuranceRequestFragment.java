/*
 * Shows an insurance request screen that loads the list of insurance types from the server, lets
 * the user fill in a request form in a full-screen dialog, and posts the form back. onCreateView
 * reads the customer id and user name from the default shared preferences and starts
 * FastTagTypeListAPI, which downloads the type list off the main thread. If the list is not empty,
 * onPostExecute first builds the dialog through FastTagAlertView and only then fills its spinner
 * through FastTagPlayBack, because the spinner reference is assigned while the dialog is built.
 * Choosing a type stores its id and name in fields that the submit button reads;
 * AddTagRequestQuerty form-encodes the values, sends them through ServerConnector and returns to
 * HomeNewFragment on success.
 */
package com.velvilor.gontracker.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.FastTagTypeSpinner;
import com.velvilor.gontracker.server.ServerConnector;
import com.velvilor.gontracker.utils.Constants;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceRequestFragment extends Fragment implements View.OnClickListener {
    /**
     * Being static, one dialog is shared by every instance of this fragment and is replaced each
     * time onCreateView runs; the submission shows it and the response callback hides it.
     */
    public static ProgressDialog progressDialog;
    ArrayList<Double> arrLongitude;
    ArrayList<Double> arrLatitude;
    FastTagPlayBack mFastTagPlayReports;
    ArrayList<FastTagTypeSpinner> mFastTagPlaySpinner;
    /**
     * Starts empty and is replaced by the "data" array of each successful type-list response.
     */
    JSONArray mArrResponse = new JSONArray();
    public AppCompatEditText Fast_Person_Name;
    public AppCompatEditText Fast_Mobile_no;
    public AppCompatEditText Fast_Vehicle_no;
    public AppCompatEditText Prevoius_PolcyNo;
    public AppCompatEditText Fast_Email_id;
    /**
     * These two hold the values of the row last parsed, and a row's value is stored only when it
     * is non-empty and not the text "null", so such a row reuses the previous row's value: rows
     * {A,1} then {"null",2} give a second entry named A with id 2.
     */
    public String mFastTag_Type_Name;
    public String mFastTag_Type_BbID;
    private ProgressDialog pDialog;
    SharedPreferences prefs;
    private ProgressDialog alertDialog;
    public String mUserID;
    public String musername;
    public ImageView FastTagAlertView;
    /**
     * Written only by the spinner's selection listener; FastTag_Type_bbid stays null until a
     * selection fires, and the placeholder entry sets it to "".
     */
    public String FastTag_Type_Name, FastTag_Type_bbid;
    Spinner Fast_Type_name;
    ArrayList<String> spinnerFastTagList;
    boolean isALertShow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_insurace_details, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Both default to an empty string when nothing is stored, and that empty string is what
        // gets sent as username and user_id.
        mUserID = prefs.getString("customer_id", "");
        musername = prefs.getString("user_name", "");
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Login, Please wait...");
        FastTagAlertView = rootView.findViewById(R.id.insurace_details_insert);
        FastTagAlertView.setOnClickListener(this);
        // The type list is fetched as soon as the view is created, so the request dialog opens
        // without a tap when the list is non-empty.
        new FastTagTypeListAPI().execute();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(R.string.insurace_menu);
    }

    /**
     * Assigns every form field reference, including the spinner, so it must run before the
     * spinner's adapter is set and before the submit listener reads the fields.
     */
    public void FastTagAlertView() {
        final Dialog dialogDaily = new Dialog(getActivity(), R.style.dialog_style);
        Log.e("error", "error in method");
        dialogDaily.setContentView(R.layout.alert_view_add_query_insurance);
        // Full-screen size with a transparent window background, so only the dialog layout's own
        // drawing is visible.
        dialogDaily.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogDaily.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Fast_Vehicle_no = dialogDaily.findViewById(R.id.vehicle_number);
        Fast_Person_Name = dialogDaily.findViewById(R.id.fast_person_name);
        Prevoius_PolcyNo = dialogDaily.findViewById(R.id.previous_policy_no);
        Fast_Mobile_no = dialogDaily.findViewById(R.id.mobile_no);
        Fast_Email_id = dialogDaily.findViewById(R.id.user_email_id);
        Fast_Type_name = dialogDaily.findViewById(R.id.spinnerrouteplay);
        Button submit = dialogDaily.findViewById(R.id.btnroutesubmit);
        Button Cancel = dialogDaily.findViewById(R.id.btnCancel);
        // Cancel closes the dialog and replaces this screen with HomeNewFragment, adding the
        // transaction to the back stack.
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDaily.cancel();
                Fragment fragment = new HomeNewFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String musername = InsuranceRequestFragment.this.musername;
                String mUserId = InsuranceRequestFragment.this.mUserID;
                String FastPassngere = Fast_Person_Name.getText().toString();
                String FastEmailid = Fast_Email_id.getText().toString();
                String FastMobileNumber = Fast_Mobile_no.getText().toString();
                String FastVehicleno = Fast_Vehicle_no.getText().toString();
                String previousPolicyNo = Prevoius_PolcyNo.getText().toString();
                // Each check runs on its own so all empty fields get their error at once instead
                // of stopping at the first.
                if (TextUtils.isEmpty(FastPassngere)) {
                    Fast_Person_Name.setError("Enter your Name");
                }
                if (TextUtils.isEmpty(FastEmailid)) {
                    Fast_Email_id.setError("Enter your email i'd");
                }
                if (TextUtils.isEmpty(FastMobileNumber)) {
                    Fast_Mobile_no.setError("Please enter 10 digit Mobile Number only");
                }
                if (TextUtils.isEmpty(FastVehicleno)) {
                    Fast_Vehicle_no.setError("Enter your Vehicle number");
                }
                // TextUtils.isEmpty treats null as empty, so this catches both no selection yet
                // and the "Choose Vehicle" placeholder with its empty id.
                if (TextUtils.isEmpty(FastTag_Type_bbid)) {
                    Toast.makeText(getActivity(), "Please choose an insurance type", Toast.LENGTH_SHORT).show();
                }
                // The request is sent only when all four required fields are filled and a type is
                // chosen; the previous policy number may be empty. On a failed check the dialog
                // stays open with the field errors shown.
                if (!TextUtils.isEmpty(FastPassngere) && !TextUtils.isEmpty(FastEmailid) && !TextUtils.isEmpty(FastMobileNumber) && !TextUtils.isEmpty(FastVehicleno) && !TextUtils.isEmpty(FastTag_Type_bbid)) {
                    // Errors from an earlier failed attempt are cleared before sending.
                    Fast_Person_Name.setError(null);
                    Fast_Email_id.setError(null);
                    Fast_Mobile_no.setError(null);
                    Fast_Vehicle_no.setError(null);
                    // The selected name in FastTag_Type_Name is passed; inside AddTagRequestQuerty
                    // the parameter named mFastTag_Type_Name hides the field of the same name.
                    AddTagRequestQuerty(musername, FastPassngere, FastMobileNumber, previousPolicyNo, FastEmailid, mUserId, FastVehicleno, FastTag_Type_Name);
                    // The dialog closes right after the request starts, before any response
                    // arrives.
                    dialogDaily.cancel();
                }
            }
        });
        dialogDaily.setCancelable(false);
        dialogDaily.show();
    }

    public void AddTagRequestQuerty(String musername, String FastPassngere, String FastMobileNumber, String previousPolicyNo, String FastEmailid,
                                    String mUserId, String FastVehicleno, String mFastTag_Type_Name) {
        try {
            progressDialog.show();
            // Each value is URL-encoded as UTF-8 into a form body, so "A B" is sent as "A+B"; the
            // vehicle number is sent under both vehicle_name and vehciel_number, and an empty
            // policy number becomes "policy_no=".
            String data = "username=" + URLEncoder.encode(musername, "UTF-8") + "&name=" + URLEncoder.encode(FastPassngere, "UTF-8") + "&user_email=" + URLEncoder.encode(FastEmailid, "UTF-8") + "&user_id=" + URLEncoder.encode(mUserId, "UTF-8") +
                    "&user_mobile=" + URLEncoder.encode(FastMobileNumber, "UTF-8") + "&insurance_type=" + URLEncoder.encode(mFastTag_Type_Name, "UTF-8") + "&vehicle_name=" + URLEncoder.encode(FastVehicleno, "UTF-8")+
                    "&vehciel_number=" + URLEncoder.encode(FastVehicleno, "UTF-8")+"&policy_no=" + URLEncoder.encode(previousPolicyNo, "UTF-8");
            // ServerConnector is built with the encoded body and run with the insert endpoint; its
            // listener receives the response text.
            ServerConnector task = new ServerConnector(data);
            task.setDataDownloadListner(new ServerConnector.OnDataDownloadListner() {
                @Override
                public void OnDataDownloaded(String result) {
                    Log.e("Response", "Response : " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Three outcomes: "success" true shows the message and goes home;
                        // "success" false only hides the progress dialog; no "success" key shows
                        // the message; a missing "message" key throws and is caught below.
                        if (jsonObject.has("success")) {
                            if (jsonObject.getBoolean("success")) {
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                Fragment fragment = new HomeNewFragment();
                                FragmentManager fragmentManager = getFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.frame_container, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                        } else {
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whatever the parse result, so the progress dialog is hidden on
                        // every response the listener receives.
                        progressDialog.hide();
                    }
                }
            });
            task.execute(Constants.INSURANCE_QUERY_INSERT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the insurance details view is handled; each tap starts a new type-list fetch, which
        // opens another request dialog if the list is not empty.
        switch (v.getId()) {
            case R.id.insurace_details_insert:
                new FastTagTypeListAPI().execute();
                break;
        }
    }

    /**
     * Spinner adapter showing each type's name in the primary dark colour for both the closed
     * spinner and its drop-down.
     */
    class FastTagPlayBack extends ArrayAdapter<FastTagTypeSpinner> {

        public FastTagPlayBack(Context context, int resource) {
            super(context, resource);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its TextView in the tag, so findViewById runs only once per
            // inflated view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
                holder.mSpinnerText = convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FastTagTypeSpinner item = getItem(position);
            String FastTagTypename = item.getFastTagType();
            // getResources here is the enclosing fragment's, so the adapter needs the fragment
            // attached when rows are drawn.
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(FastTagTypename);
            return convertView;
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Same as getView but inflates the platform drop-down row layout.
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                holder.mSpinnerText = convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FastTagTypeSpinner item = getItem(position);
            String FastTagTypename = item.getFastTagType();
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(FastTagTypename);
            return convertView;
        }

        private class ViewHolder {
            TextView mSpinnerText;
        }
    }

    /**
     * Downloads the type list with a plain GET and turns the JSON reply into spinner entries on
     * the main thread.
     */
    private class FastTagTypeListAPI extends AsyncTask<Void, Void, String> {

        private final String LOG_TAG = "ExampleApp";
        private final String FastTagURL = Constants.INSURANCE_VEHICLE_TYPE_LIST_API;

        @Override
        protected String doInBackground(Void... params) {
            StringBuilder mStringBuilder = new StringBuilder();
            HttpURLConnection mURLConnection = null;
            try {
                URL mURL = new URL(FastTagURL);
                mURLConnection = (HttpURLConnection) mURL.openConnection();
                // The reader uses the platform default charset, and the body is read 1024
                // characters at a time until read returns -1.
                InputStreamReader mStreamReader = new InputStreamReader(mURLConnection.getInputStream());
                char[] buffer = new char[1024];
                int readSize = 0;
                while ((readSize = mStreamReader.read(buffer)) != -1) {
                    mStringBuilder.append(buffer, 0, readSize);
                }
            } catch (IOException e) {
                // On an I/O error the text read so far is returned, possibly empty; an empty
                // string then fails JSON parsing in onPostExecute and shows the retry toast.
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (mURLConnection != null) {
                    mURLConnection.disconnect();
                }
            }
            return mStringBuilder.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new non-cancelable dialog is made per run and kept in pDialog, which onPostExecute
            // hides on each path.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // When the fragment is detached there is no context for dialogs or toasts, so only the
            // progress dialog is dismissed.
            if (getActivity() == null) {
                pDialog.dismiss();
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // getString turns a JSON boolean true into "true", so both true and a "TRUE"
                // string pass the case-insensitive check.
                if (jsonObj.getString("success").equalsIgnoreCase("true")) {
                    JSONArray response = jsonObj.getJSONArray("data");
                    if (response.length() > 0) {
                        pDialog.hide();
                        // The dialog is built before the adapter work because Fast_Type_name is
                        // assigned inside FastTagAlertView.
                        FastTagAlertView();
                        mArrResponse = response;
                        if (mArrResponse.length() > 0) {
                            spinnerFastTagList = new ArrayList<>();
                            mFastTagPlaySpinner = new ArrayList<FastTagTypeSpinner>();
                            // Index 0 is a placeholder with an empty id, so the spinner's first
                            // automatic selection leaves the id empty and submit is blocked until
                            // a real type is chosen.
                            mFastTagPlaySpinner.add(new FastTagTypeSpinner("Choose Vehicle", ""));
                            for (int i = 0; i < mArrResponse.length(); i++) {
                                JSONObject explrObject = mArrResponse.getJSONObject(i);
                                // getString throws JSONException when a row lacks "insurance_type"
                                // or "id", which abandons the whole list and shows the retry
                                // toast.
                                if (!TextUtils.isEmpty(explrObject.getString("insurance_type")) && !explrObject.getString("insurance_type").equalsIgnoreCase("null")) {
                                    mFastTag_Type_Name = explrObject.get("insurance_type").toString();
                                }
                                if (!TextUtils.isEmpty(explrObject.getString("id")) && !explrObject.getString("id").equalsIgnoreCase("null")) {
                                    mFastTag_Type_BbID = explrObject.get("id").toString();
                                }
                                mFastTagPlaySpinner.add(new FastTagTypeSpinner(mFastTag_Type_Name, mFastTag_Type_BbID));
                                // Built inside the loop, so a new adapter holding every entry
                                // added so far replaces the previous one on each pass; with three
                                // rows it is built three times and ends with four items including
                                // the placeholder.
                                mFastTagPlayReports = new FastTagPlayBack(getActivity(), android.R.layout.simple_spinner_item);
                                mFastTagPlayReports.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                mFastTagPlayReports.addAll(mFastTagPlaySpinner);
                                mFastTagPlayReports.notifyDataSetChanged();
                                Fast_Type_name.setAdapter(mFastTagPlayReports);
                                // Selection copies the chosen entry's id and name into the fields
                                // the submit button checks and sends.
                                Fast_Type_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int typePosition, long id) {
                                        FastTagTypeSpinner typedata = (FastTagTypeSpinner) parent.getItemAtPosition(typePosition);
                                        FastTag_Type_bbid = typedata.getID();
                                        FastTag_Type_Name = typedata.getFastTagType();
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        } else {
                            pDialog.hide();
                            Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty data array opens no dialog; the progress dialog is hidden just
                        // after.
                        isALertShow = false;

                    }
                    pDialog.hide();
                } else {
                    // Any "success" value other than true is reported as no record found.
                    Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                    pDialog.hide();
                }
            } catch (JSONException e) {
                // A parse failure, including an empty body from a failed download, hides the
                // progress dialog and asks the user to try later.
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }
}

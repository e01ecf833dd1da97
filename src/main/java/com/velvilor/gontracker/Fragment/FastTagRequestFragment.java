/*
 * Lets a user request a FastTag for a vehicle through a full-screen dialog form. onCreateView
 * reads the customer id and user name from the default shared preferences, prepares the submit
 * progress dialog and starts FastTagTypeListAPI. Tapping the insert view starts that task again.
 * When the type list arrives with rows, onPostExecute opens the form through FastTagAlertView and
 * then fills its spinner, whose selection sets FastTag_Type_Name and FastTag_Type_bbid. Submit
 * checks the fields and hands them to AddTagRequestQuerty, which posts a URL-encoded form through
 * ServerConnector and, on success, replaces this screen with HomeNewFragment.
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

public class FastTagRequestFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance; each onCreateView replaces it with a dialog tied
     * to the current activity.
     */
    public static ProgressDialog progressDialog;

    private ProgressDialog pDialog;
    SharedPreferences prefs;
    public ImageView FastTagAlertView;
    public AppCompatEditText Fast_Vehicle_no, Fast_Person_Name, Fast_Mobile_no, Fast_Email_id;
    public String musername;
    public String mUserID;
    /**
     * Written only by the spinner listener. bbid is empty while the placeholder row is chosen, and
     * that blocks submit.
     */
    public String FastTag_Type_Name, FastTag_Type_bbid;
    Spinner Fast_Type_name;
    ArrayList<FastTagTypeSpinner> mFastTagPlaySpinner;
    /**
     * Carried across loop iterations while the spinner is filled: a row whose name or id is empty
     * or the text "null" reuses the previous row's value.
     */
    public String mFastTag_Type_Name, mFastTag_Type_BbID;
    FastTagPlayBack mFastTagPlayReports;
    ArrayList<String> spinnerFastTagList;
    JSONArray mArrResponse = new JSONArray();

    boolean isALertShow;
    ArrayList<Double> arrLatitude, arrLongitude;

    private ProgressDialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_fasttag_details, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        mUserID = prefs.getString("customer_id", "");
        musername = prefs.getString("user_name", "");

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Login, Please wait...");

        FastTagAlertView = rootView.findViewById(R.id.fasttag_details_insert);
        FastTagAlertView.setOnClickListener(this);

        // The form is not shown here; it opens only once the vehicle types arrive.
        new FastTagTypeListAPI().execute();

        return rootView;
    }

    /**
     * Builds the request dialog and binds the form fields. Fast_Type_name is null until this runs,
     * so the spinner can be set up only afterwards.
     */
    public void FastTagAlertView() {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_style);
        Log.e("error", "error in method");
        dialog.setContentView(R.layout.alert_view_add_query_fasttag);
        // Full-screen window with a transparent background, so only the inflated layout's own
        // drawing is visible.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Fast_Vehicle_no = dialog.findViewById(R.id.vehicle_number);
        Fast_Person_Name = dialog.findViewById(R.id.fast_person_name);
        Fast_Mobile_no = dialog.findViewById(R.id.mobile_no);
        Fast_Email_id = dialog.findViewById(R.id.user_email_id);

        Fast_Type_name = dialog.findViewById(R.id.spinnerrouteplay);

        Button btnSubmit = dialog.findViewById(R.id.btnroutesubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        // Cancel leaves the feature entirely: it swaps in HomeNewFragment and puts this screen on
        // the back stack.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                HomeNewFragment alert = new HomeNewFragment();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frame_container, alert);
                ft.addToBackStack(null);
                ft.commit();

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mFast_Username = musername;
                String mFast_userId = mUserID;
                String mFast_Person_Name = Fast_Person_Name.getText().toString();
                String mFast_Email_Id = Fast_Email_id.getText().toString();
                String mFast_Mobile_no = Fast_Mobile_no.getText().toString();
                String mFast_Vehicle_no = Fast_Vehicle_no.getText().toString();

                // Each check runs on its own rather than stopping at the first, so every empty
                // field shows its error at the same time.
                if (TextUtils.isEmpty(mFast_Person_Name)) {
                    Fast_Person_Name.setError("Enter your Name");
                }
                if (TextUtils.isEmpty(mFast_Email_Id)) {
                    Fast_Email_id.setError("Enter your email i'd");
                }
                if (TextUtils.isEmpty(mFast_Mobile_no)) {
                    Fast_Mobile_no
                            .setError("Please enter 10 digit Mobile Number only");
                }
                if (TextUtils.isEmpty(mFast_Vehicle_no)) {
                    Fast_Vehicle_no
                            .setError("Enter your Vehicle number");
                }
                // Empty before any selection and while the "Choose Vehicle" placeholder, whose id
                // is "", is selected.
                if (TextUtils.isEmpty(FastTag_Type_bbid)) {
                    Toast.makeText(getActivity(), "Please choose a vehicle type", Toast.LENGTH_SHORT).show();
                }
                // Sends only when all five values are non-empty. The type's display name, not its
                // id, is passed on as veh_type.
                if (!TextUtils.isEmpty(mFast_Person_Name) && !TextUtils.isEmpty(mFast_Email_Id) && !TextUtils.isEmpty(mFast_Mobile_no) && !TextUtils.isEmpty(mFast_Vehicle_no) && !TextUtils.isEmpty(FastTag_Type_bbid)) {
                    Fast_Person_Name.setError(null);
                    Fast_Email_id.setError(null);
                    Fast_Mobile_no.setError(null);
                    Fast_Vehicle_no.setError(null);

                    AddTagRequestQuerty(mFast_Username, mFast_Person_Name, mFast_Mobile_no, mFast_Email_Id, mFast_userId, mFast_Vehicle_no, FastTag_Type_Name);
                    dialog.cancel();

                }

            }
        });
        // Not cancelable, so the dialog closes only through Submit or Cancel.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Builds a form body of key=value pairs joined by "&", each part URL-encoded as UTF-8. For
     * example, name "A B" becomes name=A+B. The fields follow in a fixed order, ending with
     * veh_type and veh_number. Any exception while building or starting the request is caught and
     * only printed.
     */
    public void AddTagRequestQuerty(String Username, String Name, String Mobile, String Email, String user_id, String vehicle_no, String Fast_VehType) {

        try {
            progressDialog.show();
            String data = URLEncoder.encode("username", "UTF-8") + "="
                    + URLEncoder.encode(Username, "UTF-8");
            data += "&" + URLEncoder.encode("name", "UTF-8") + "="
                    + URLEncoder.encode(Name, "UTF-8");
            data += "&" + URLEncoder.encode("user_email", "UTF-8") + "="
                    + URLEncoder.encode(Email, "UTF-8");
            data += "&" + URLEncoder.encode("user_id", "UTF-8") + "="
                    + URLEncoder.encode(user_id, "UTF-8");
            data += "&" + URLEncoder.encode("user_mobile", "UTF-8") + "="
                    + URLEncoder.encode(Mobile, "UTF-8");
            data += "&" + URLEncoder.encode("veh_type", "UTF-8") + "="
                    + URLEncoder.encode(Fast_VehType, "UTF-8");
            data += "&" + URLEncoder.encode("veh_number", "UTF-8") + "="
                    + URLEncoder.encode(vehicle_no, "UTF-8");

            ServerConnector serverConnector = new ServerConnector(data);
            // If "success" is present and true, shows the server message and goes to
            // HomeNewFragment. If it is present and false, nothing is shown. If it is absent, the
            // server message is toasted. The progress dialog is hidden in every case by the
            // finally block.
            serverConnector.setDataDownloadListner(output -> {
                Log.e("Response", "Response : " + output);
                try {
                    JSONObject jboARResponse = new JSONObject(output);
                    if (jboARResponse.has("success")) {
                        if (jboARResponse.getBoolean("success")) {
                            Toast.makeText(getActivity(), jboARResponse.getString("message"), Toast.LENGTH_LONG).show();
                            HomeNewFragment alert = new HomeNewFragment();
                            FragmentManager fm = getFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.frame_container, alert);
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    } else {
                        Toast.makeText(getActivity(), jboARResponse.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progressDialog.hide();
                }

            });
            // The body goes in through the constructor; the endpoint is given only here at
            // execute.
            serverConnector.execute(Constants.FASTTAG_QUERY_INSERT);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.fasttag_menu);
    }

    @Override
    public void onClick(View v) {
        // Re-fetches the types, which opens a fresh form once they arrive.
        if (v.getId() == R.id.fasttag_details_insert) {
            new FastTagTypeListAPI().execute();
        }
    }

    private class FastTagTypeListAPI extends AsyncTask<Void, Void, String> {
        private static final String LOG_TAG = "ExampleApp";
        private final String FastTagURL = Constants.FASTTAG_VEHICLE_TYPE_LIST_API;

        /**
         * Same chunked read as in the driver list: on an IOException it returns the partial or
         * empty text, which then fails parsing and shows the retry toast.
         */
        @Override
        protected String doInBackground(Void... params) {

            HttpURLConnection urlConnection = null;

            // Will contain the raw JSON response as a string.
            StringBuilder reader = new StringBuilder();

            try {
                URL url = new URL(FastTagURL);

                // Open the connection to the service
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(
                        urlConnection.getInputStream());

                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    reader.append(buff, 0, read);
                }
                return reader.toString();

            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);

                return reader.toString();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // Detached fragment: close the loader and skip all UI work.
            if (getActivity() == null) {
                pDialog.dismiss();
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                // "success" is compared as text without case, so a boolean true passes too.
                if (jsonObj.getString("success").equalsIgnoreCase("true")) {
                    // Getting JSON Array node
                    JSONArray jsVproutearrayObject = jsonObj.getJSONArray("data");

                    // Only a non-empty list opens the form; an empty one shows nothing.
                    if (jsVproutearrayObject.length() > 0) {
                        pDialog.hide();
                        // The dialog must exist before the spinner below is used, since
                        // Fast_Type_name is bound inside FastTagAlertView.
                        FastTagAlertView();
                        mArrResponse = jsVproutearrayObject;

                        if (mArrResponse.length() > 0) {

                            spinnerFastTagList = new ArrayList<>();
                            mFastTagPlaySpinner = new ArrayList<>();

                            // The placeholder sits at position 0, which is the spinner's first
                            // selection, so the type id starts empty until a real type is picked.
                            mFastTagPlaySpinner.add(new FastTagTypeSpinner("Choose Vehicle", ""));
                            for (int i = 0; i < mArrResponse.length(); i++) {
                                JSONObject ParkingArray = mArrResponse.getJSONObject(i);

                                // Example: rows {fast_type_name:"Car", id:"4"} and
                                // {fast_type_name:"null", id:"5"} give the entries (Car,4) and
                                // (Car,5), because the second name is skipped and the previous one
                                // is kept. A row lacking either key makes getString throw, which
                                // ends in the catch.
                                if (!TextUtils.isEmpty(ParkingArray.getString("fast_type_name")) && !ParkingArray.getString("fast_type_name").equalsIgnoreCase("null")) {
                                    mFastTag_Type_Name = ParkingArray.get("fast_type_name").toString();
                                }

                                if (!TextUtils.isEmpty(ParkingArray.getString("id")) && !ParkingArray.getString("id").equalsIgnoreCase("null")) {
                                    mFastTag_Type_BbID = ParkingArray.get("id").toString();
                                }

                                mFastTagPlaySpinner.add(new FastTagTypeSpinner(mFastTag_Type_Name, mFastTag_Type_BbID));

                                // A new adapter holding the whole list built so far is attached on
                                // every pass, so after the last pass the spinner holds the
                                // placeholder plus one entry per row.
                                mFastTagPlayReports = new FastTagPlayBack(getActivity(), android.R.layout.simple_spinner_item);
                                mFastTagPlayReports.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                mFastTagPlayReports.addAll(mFastTagPlaySpinner);

                                //Notify The List
                                mFastTagPlayReports.notifyDataSetChanged();

                                Fast_Type_name.setAdapter(mFastTagPlayReports);
                                Fast_Type_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        // Stores the chosen id and name for the submit check and
                                        // the request body.
                                        FastTagTypeSpinner item = (FastTagTypeSpinner) parent.getItemAtPosition(position);
                                        {
                                            FastTag_Type_bbid = item.getID();
                                            FastTag_Type_Name = item.getFastTagType();

                                        }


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
                        isALertShow = false;
                    }

                    pDialog.hide();
                } else {
                    Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                    pDialog.hide();
                }

            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }

    }

    //Spinner adapter for the FastTag vehicle types
    class FastTagPlayBack extends ArrayAdapter<FastTagTypeSpinner> {

        /**
         * Starts empty and is filled by addAll. Its two views inflate the platform spinner layouts
         * themselves instead of using the resource given here.
         */
        public FastTagPlayBack(Context context, int resource) {

            super(context, resource);

        }

        /**
         * Reuses convertView and its tagged ViewHolder, so findViewById runs only when a row is
         * first inflated. The closed spinner shows the type name in colorPrimaryDark.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            if (convertView == null) {

                viewHolder = new ViewHolder();

                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);

                viewHolder.mSpinnerText = convertView.findViewById(android.R.id.text1);
                convertView.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }

            final FastTagTypeSpinner item = getItem(position);
            // For the placeholder this is "Choose Vehicle".
            String mCustomMainRoute = item.getFastTagType();

            viewHolder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            viewHolder.mSpinnerText.setText(mCustomMainRoute);

            return convertView;
        }

        /**
         * Same recycling as getView, but for the open list, using the drop-down layout.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            if (convertView == null) {

                viewHolder = new ViewHolder();

                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);

                viewHolder.mSpinnerText = convertView.findViewById(android.R.id.text1);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final FastTagTypeSpinner item = getItem(position);
            String mCustomMainRoute = item.getFastTagType();
            viewHolder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            viewHolder.mSpinnerText.setText(mCustomMainRoute);

            return convertView;
        }

        /**
         * Caches the single text view of a row so a recycled view does not need another lookup.
         */
        private class ViewHolder {
            TextView mSpinnerText;
        }
    }
}

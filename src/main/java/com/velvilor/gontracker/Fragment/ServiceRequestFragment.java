/*
 * Lets a signed-in customer file a service request: it loads the customer's vehicles, then a list
 * of departments, into two spinners, and on submit sends the chosen vehicle, department and
 * comment to a remote service. Control runs from onCreateView through serviceForGetData to
 * VehicleNameList, whose onPostExecute starts ServiceRelatedToList through ServiceRelatedTo. The
 * submit button goes through onClick to RequestAcceptedRegister. The three AsyncTasks fetch JSON
 * by HTTP GET on a worker thread and parse it on the main thread, writing into fragment fields
 * that the spinner listeners and the submit URL later read.
 */
package com.velvilor.gontracker.Fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.ServiceMachineListSpinner;
import com.velvilor.gontracker.list.ServiceRelatedSpinner;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Network;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are shared by the fragment and its inner tasks and listeners, and they are written
 * only on the main thread: in onCreateView, onPreExecute, onPostExecute, a selection listener or
 * onClick.
 */
public class ServiceRequestFragment extends Fragment implements View.OnClickListener {

    /**
     * These are the backing lists for the two spinners. Position 0 of each holds a placeholder
     * entry with an empty id, and the rest follow the server's data order.
     */
    ArrayList<ServiceMachineListSpinner> mMachineSpinner;
    ArrayList<ServiceRelatedSpinner> mRelatedSpinner;
    /**
     * These scratch values are reused across loop iterations while parsing, so an entry whose Text
     * or Value is empty or JSON null takes the previous entry's value, or null for the first
     * entry.
     */
    String mVehicleName , mBbID, mRequestName, mRequestID;

    ArrayList<String> spinnerList, spinnerRelatedList;

    /**
     * They start as empty arrays rather than null and are replaced only by a non-empty data array.
     */
    JSONArray mArrResponse = new JSONArray();
    JSONArray mArrRelatedTo = new JSONArray();

    ServiceMachineVehiclePlayBack mMachineReports;
    RelatedRequestSpinerPlayBack mRelatedReports;

    /**
     * Each task's onPreExecute replaces this, so it refers to the dialog of the most recently
     * started task.
     */
    ProgressDialog mDialogAlert;
    boolean isALertShow;
    AlertClass alert;
    SharedPreferences prefs;
    /**
     * These are read from the default preferences in onCreateView, and a missing key reads as an
     * empty string rather than null.
     */
    String mUserID, muserLogin, mUserName;
    /**
     * This is the current selection and comment. vehicleName and bbid come from the vehicle
     * spinner listener, reqname and reqid from the department listener, and comBox from onClick.
     * They stay null until set, which onClick checks for vehicleName and reqname.
     */
    String newURL, vehicleName, reqname, reqid, comBox, bbid;

    private Spinner MachineName, ServiceRelated;
    private TextView BelongsToName;
    private EditText CommentBox;
    private Button RequestAdd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_service_request, container, false);

        // Preferences must be read before serviceForGetData runs, because the vehicle URL is built
        // from mUserID.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserID = prefs.getString("customer_id", "");
        muserLogin = prefs.getString("user_login", "");
        mUserName = prefs.getString("user_name", "");

        BelongsToName = (TextView)view.findViewById(R.id.belongsto);
        MachineName = (Spinner)view.findViewById(R.id.spinnerservicerequest);
        ServiceRelated = (Spinner)view.findViewById(R.id.spinnerservicerequestdescription);
        CommentBox = (EditText)view.findViewById(R.id.edtcomment);
        RequestAdd = (Button)view.findViewById(R.id.btnsubmit);

        // The fragment itself handles the click, and onClick filters on the button's id.
        RequestAdd.setOnClickListener(this);

        // Starts the load chain. The department list is requested only after the vehicle response
        // has been processed.
        serviceForGetData();
        return view;
    }


    /**
     * Starts the department fetch, or shows a no-network alert and leaves the department spinner
     * with no adapter.
     */
    private void ServiceRelatedTo() {
        if (Network.isNetworkAvailable(getActivity())) {
            new ServiceRelatedToList().execute();
        } else {
            alert = new AlertClass(getActivity(), "No Network Connection");
        }
    }



    /**
     * Validates in a fixed order, comment, then vehicle, then department, and stops at the first
     * failure, so only one message shows per tap. A vehicle or department counts as unchosen while
     * it is null or equals its placeholder text, ignoring case.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnsubmit) {
            comBox = CommentBox.getText().toString();
            if (TextUtils.isEmpty(comBox)) {
                CommentBox.setError("Enter User Comment");
            } else if (vehicleName == null || vehicleName.equalsIgnoreCase("Choose Vehicle")) {
                alert = new AlertClass(getActivity(), "Please select Machine Type first");
            } else if (reqname == null || reqname.equalsIgnoreCase("Select Department")) {
                alert = new AlertClass(getActivity(), "Please select Department Type");
            } else {
                // The task is constructed here, and its URL field is built at that moment from the
                // current selection and comment, so later changes do not alter a request already
                // started.
                if (Network.isNetworkAvailable(getActivity())) {
                    new RequestAcceptedRegister().execute();
                } else {
                    alert = new AlertClass(getActivity(), "No Network Connection");
                }
            }
        }
    }

    private void serviceForGetData() {
        // The URL is stored in a field because VehicleNameList copies newURL into its own final
        // field when constructed. mUserID is appended as it is, without encoding.
        newURL = "https://api1.fleetservice.example/api/ClaasAPI/BindVehicles?custid="+ mUserID;
        if (Network.isNetworkAvailable(getActivity())) {
            new VehicleNameList().execute();
        } else {
            alert = new AlertClass(getActivity(), "No Network Connection");
        }
    }

    // URL-encodes a query parameter value
    private String encode(String value) {
        // URLEncoder form-encodes the value, so "Tractor 5" becomes "Tractor+5" and "&" becomes
        // "%26". This keeps user text from splitting the query string.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the charset name is rejected, the raw value is returned unchanged.
            return value;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the hosting activity's title once this fragment's view exists.
        getActivity().setTitle("Service Request");
    }




    // AsyncTask to Fetch User Vehicle
    private class VehicleNameList extends AsyncTask<Void, Void, String> {
        private static final String LOG_TAG = "ExampleApp";

        /**
         * The URL is captured when the task object is created, so serviceForGetData must set
         * newURL before constructing the task.
         */
        private final String VehicleURL = newURL;
        protected void onPreExecute() {
            super.onPreExecute();
            mDialogAlert = new ProgressDialog(getActivity());
            mDialogAlert.setMessage("Loading data...");
            mDialogAlert.hide();
        }
        @Override
        protected String doInBackground(Void... params) {

            // On any IOException, the text read so far, possibly empty, is returned. An empty
            // string then fails JSON parsing in onPostExecute, and the user sees the try-again
            // toast.
            StringBuilder response = new StringBuilder();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(VehicleURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                // The stream is decoded with the platform default charset and read in
                // 1024-character chunks until read returns -1 at end of stream.
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                char[] buffer = new char[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    response.append(buffer, 0, read);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return response.toString();
        }

        /**
         * Skips all UI work when the fragment is no longer attached, since the toasts and adapters
         * need the activity as their context.
         */
        protected void onPostExecute(String jsonString) {
            if (getActivity() == null) {
                return;
            }
            try {
                // The reply must be an object whose result reads as true in any letter case. A
                // missing result or data key, or an item without Text or Value, throws
                // JSONException and lands in the catch block.
                JSONObject json = new JSONObject(jsonString);
                String Result = json.getString("result");
                if (Result.equalsIgnoreCase("true")) {
                    JSONArray array = json.getJSONArray("data");
                    // An empty data array shows no message and leaves the vehicle spinner without
                    // an adapter.
                    if (array.length() > 0) {
                        mArrResponse = array;
                        if (mArrResponse.length() > 0) {
                            spinnerList = new ArrayList<String>();
                            mMachineSpinner = new ArrayList();
                            // The placeholder at position 0 carries an empty box id, and onClick
                            // refuses submission while its text is the selection.
                            mMachineSpinner.add(new ServiceMachineListSpinner("Choose Vehicle", ""));

                            for (int i = 0; i < mArrResponse.length(); i++) {
                                JSONObject json_data = mArrResponse.getJSONObject(i);
                                if (!TextUtils.isEmpty(json_data.getString("Text")) &&
                                        !json_data.getString("Text").equalsIgnoreCase("null")) {
                                    mVehicleName = json_data.get("Text").toString();
                                }
                                if (!TextUtils.isEmpty(json_data.getString("Value")) &&
                                        !json_data.getString("Value").equalsIgnoreCase("null")) {
                                    mBbID = json_data.get("Value").toString();
                                }

                                // For example, data of two items with Text A, Value 1 and Text B,
                                // Value 2 yields the entries Choose Vehicle, A and B, in that
                                // order.
                                mMachineSpinner.add(new ServiceMachineListSpinner(mVehicleName,mBbID));

                                mMachineReports = new ServiceMachineVehiclePlayBack(getActivity(),
                                        android.R.layout.simple_spinner_item);
                                mMachineReports.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                mMachineReports.addAll(mMachineSpinner);
                                mMachineReports.notifyDataSetChanged();
                                MachineName.setAdapter(mMachineReports);

                                // The listener copies the selected entry's box id and name into
                                // bbid and vehicleName, which the submit URL reads.
                                // onNothingSelected keeps the previous values.
                                MachineName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                        ServiceMachineListSpinner storage = (ServiceMachineListSpinner) parent.getItemAtPosition(pos);
                                        bbid = storage.getBoxID();
                                        vehicleName = storage.getVehicleName();
                                    }
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });

                            }
                        } else {
                            Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        isALertShow = false;
                    }
                } else {
                    Toast.makeText(getActivity(), "No record found", Toast.LENGTH_LONG).show();
                }
                // This is reached whenever parsing did not throw, including a false result or an
                // empty list, so departments load whether or not any vehicles were found.
                ServiceRelatedTo();
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                // After a parse failure the department fetch is never started.
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }



    // Spiner For Fetch Vehicle Name
    class ServiceMachineVehiclePlayBack extends ArrayAdapter<ServiceMachineListSpinner>  {
        /**
         * The resource id goes to the base class, but getView and getDropDownView inflate the
         * stock layouts themselves.
         */
        public ServiceMachineVehiclePlayBack(Context context, int resource) {
            super(context, resource);
        }

        /**
         * Renders the closed spinner's selected item. It reuses convertView and its tagged
         * ViewHolder when given one, so findViewById runs only on first inflation.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent,false);
                holder.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ServiceMachineListSpinner item = getItem(position);

            String name = item.getVehicleName();
            // getResources here is the enclosing fragment's, since ArrayAdapter has none. Each
            // reuse resets the color and text, so a recycled row shows no stale name.
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(name);
            return convertView;
        }
        /**
         * Follows the same steps as getView, but for rows in the open drop-down list, using the
         * drop-down layout.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent,false);
                holder.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ServiceMachineListSpinner item = getItem(position);
            String name = item.getVehicleName();
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(name);
            return convertView;
        }

        /**
         * Caches the text view found in a row, so reuse skips the lookup.
         */
        private class ViewHolder {
            TextView mSpinnerText;
        }

    }




    /**
     * Mirrors the vehicle adapter but shows each department entry's service name.
     */
    class RelatedRequestSpinerPlayBack extends ArrayAdapter<ServiceRelatedSpinner> {
        public RelatedRequestSpinerPlayBack(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent,false);
                holder.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ServiceRelatedSpinner item = getItem(position);

            String name = item.getServiceName();
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(name);
            return convertView;
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent,false);
                holder.mSpinnerText = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ServiceRelatedSpinner item = getItem(position);
            String name = item.getServiceName();
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(name);
            return convertView;
        }

        private class ViewHolder {
            TextView mSpinnerText;
        }

    }


    // Fetch List of Related To Request //
    private class ServiceRelatedToList extends AsyncTask<Void, Void, String> {
        private static final String LOG_TAG = "ExampleApp";

        /**
         * The URL is fixed and has no parameters, so the department list does not depend on the
         * customer.
         */
        private final String ServiceRelToURL = "https://api1.fleetservice.example/api/ClaasAPI/GetDeptList";

        protected void onPreExecute() {
            super.onPreExecute();
            mDialogAlert = new ProgressDialog(getActivity());
            mDialogAlert.setMessage("Loading data...");
            mDialogAlert.hide();
        }

        @Override
        protected String doInBackground(Void... params) {
            StringBuilder response = new StringBuilder();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(ServiceRelToURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                char[] buffer = new char[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    response.append(buffer, 0, read);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return response.toString();
        }

        /**
         * Parses the department reply with the same rules as the vehicle reply: a true result, a
         * non-empty data array, and Text and Value keys on every item. Unlike the vehicle task, it
         * starts nothing afterward.
         */
        protected void onPostExecute(String jsonString) {
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(jsonString);
                String Result = json.getString("result");
                if (Result.equalsIgnoreCase("true")) {
                    JSONArray array = json.getJSONArray("data");
                    if (array.length() > 0) {
                        mArrRelatedTo = array;
                        if (mArrRelatedTo.length() > 0) {
                            spinnerRelatedList = new ArrayList<String>();
                            mRelatedSpinner = new ArrayList();
                            // This placeholder sits at position 0, and onClick compares against
                            // its text to detect that no department is chosen.
                            mRelatedSpinner.add(new ServiceRelatedSpinner("Select Department", ""));

                            for (int i = 0; i < mArrRelatedTo.length(); i++) {
                                JSONObject json_data = mArrRelatedTo.getJSONObject(i);
                                if (!TextUtils.isEmpty(json_data.getString("Text")) &&
                                        !json_data.getString("Text").equalsIgnoreCase("null")) {
                                    mRequestName = json_data.get("Text").toString();
                                }
                                if (!TextUtils.isEmpty(json_data.getString("Value")) &&
                                        !json_data.getString("Value").equalsIgnoreCase("null")) {
                                    mRequestID = json_data.get("Value").toString();
                                }

                                mRelatedSpinner.add(new ServiceRelatedSpinner(mRequestName,mRequestID));

                                mRelatedReports = new RelatedRequestSpinerPlayBack(getActivity(),
                                        android.R.layout.simple_spinner_item);
                                mRelatedReports.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                mRelatedReports.addAll(mRelatedSpinner);
                                mRelatedReports.notifyDataSetChanged();
                                ServiceRelated.setAdapter(mRelatedReports);

                                // Copies the selected department's id and name into reqid and
                                // reqname for the submit URL.
                                ServiceRelated.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                        ServiceRelatedSpinner storage = (ServiceRelatedSpinner) parent.getItemAtPosition(pos);
                                        reqid = storage.getServcieID();
                                        reqname = storage.getServiceName();
                                    }

                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        isALertShow = false;
                    }
                } else {
                    Toast.makeText(getActivity(), "No record found", Toast.LENGTH_LONG).show();
                }
            } catch (org.json.JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }



    private class RequestAcceptedRegister extends AsyncTask<Void, Void, String> {
        private static final String LOG_TAG = "ExampleApp";
        /**
         * The URL is built when onClick constructs the task. The user name, comment and vehicle
         * name are form-encoded, while mUserID, reqid and bbid go in as they are, and
         * txtdecripation is always sent empty.
         */
        private final String RegisterRequestURL = "https://api1.fleetservice.example/api/ClaasAPI/AddComplaint?custid="+ mUserID +"&belongsto=" + encode(mUserName) + "&" +
                "ComplainRelTo="+ reqid +"&txtComment="+ encode(comBox) +"&vname="+ encode(vehicleName) +"&bbid="+ bbid +"&txtdecripation=";

        protected void onPreExecute() {
            super.onPreExecute();
            mDialogAlert = new ProgressDialog(getActivity());
            mDialogAlert.setMessage("Loading data...");
            // Unlike the loading tasks, this dialog is shown and cannot be cancelled by the user,
            // so it stays over the form while the request runs.
            mDialogAlert.setCancelable(false);
            mDialogAlert.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            StringBuilder response = new StringBuilder();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(RegisterRequestURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                char[] buffer = new char[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    response.append(buffer, 0, read);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return response.toString();
        }

        protected void onPostExecute(String jsonString) {
            // If the fragment was detached, the dialog is still dismissed, so it does not outlive
            // the request.
            if (getActivity() == null) {
                mDialogAlert.dismiss();
                return;
            }
            try {
                JSONObject json = new JSONObject(jsonString);
                String Result = json.getString("result");
                // On success the progress dialog is hidden and a confirmation shows. Pressing OK
                // replaces this fragment in frame_container with HomeNewFragment.
                if (Result.equalsIgnoreCase("true")) {
                    mDialogAlert.hide();
                    new AlertDialog.Builder(getActivity())
                            .setTitle("")
                            .setMessage("Your Service Request Register Accepted.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final Fragment fragment = new HomeNewFragment();
                                    getFragmentManager().beginTransaction()
                                            .replace(R.id.frame_container, fragment)
                                            .commit();
                                }
                            })
                            .create()
                            .show();
                } else {
                    // A result other than true shows the same no-record toast. The form keeps its
                    // values, so the user can submit again.
                    Toast.makeText(getActivity(), "No record found", Toast.LENGTH_LONG).show();
                }
                // Hides the dialog on both result branches; on success this runs after the
                // confirmation dialog is shown.
                mDialogAlert.hide();
            } catch (JSONException e) {
                // A parse failure, including the empty string returned after a network error, also
                // hides the dialog before the toast.
                mDialogAlert.hide();
                Log.e(LOG_TAG, "Error processing JSON", e);
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }
}

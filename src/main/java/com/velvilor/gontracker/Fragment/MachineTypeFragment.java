/*
 * Loads the vehicles of the logged-in customer and a list of machine types, lets the user pick one
 * of each in a full-screen dialog, and shows the rows the server returns after that choice is
 * sent. onCreateView starts the vehicle request. Its result builds the dialog, fills the vehicle
 * spinner, and then starts the machine-type request, which fills the second spinner. The spinner
 * listeners store the chosen box id and type id in fields. Save reads those fields to send the
 * update, and the returned rows are appended to listType, which the list adapter shares.
 */
package com.velvilor.gontracker.Fragment;

import android.app.Dialog;
import android.app.Fragment;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilor.gontracker.Adapter.MachTypeListAdapter;
import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.MachineListSpinner;
import com.velvilor.gontracker.list.MachineTypeSpinner;
import com.velvilor.gontracker.model.MachineTypeList;
import com.velvilor.gontracker.utils.AlertClass;
import com.velvilor.gontracker.utils.Network;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MachineTypeFragment extends Fragment implements View.OnClickListener{

    AlertClass alert;
    boolean isALertShow;
    private ImageView FilterCalender;
    /**
     * Null until a vehicle request returns at least one row. onClick and VehicleNameList both
     * check it before use, so a tap on the filter icon before that does nothing.
     */
    Dialog dialogDaily;
    private Button saveBtn,cancelBtn;
    ListView MachTypeList;
    private MachTypeListAdapter madapter;
    /**
     * Progress dialog created and at once hidden by VehicleNameList and MachineTypeName; the
     * update request uses pDialog instead.
     */
    ProgressDialog mDialogAlert;
    Spinner MachineTypeSpinner;
    /**
     * Per-row values while the type list is parsed. A row whose Text or Value is empty or the
     * literal "null" keeps the value left from the previous row.
     */
    String mMachineID,mMachineTypeName;
    /**
     * Must be assigned before VehicleNameList is constructed, because that task copies it into a
     * final field at construction.
     */
    String newURL;
    ProgressDialog pDialog;
    SharedPreferences prefs;
    /**
     * mVehicleName and mBbID are per-row parsing values, handled like mMachineTypeName above. bbid
     * and vehicleName hold the current vehicle-spinner selection; bbid goes into the update URL.
     */
    String mUserID,mVehicleName,mBbID,bbid;
    Spinner navVehicleSpinner;
    /**
     * machid and machtypename hold the current type-spinner selection; machid goes into the update
     * URL.
     */
    String machid,machtypename,vehicleName;
    JSONArray mArrResponse=new JSONArray();
    JSONArray mArrResType=new JSONArray();
    ArrayList<String> spinnerList,spinnerTypeList;
    ArrayList<MachineListSpinner> mMachineSpinner;
    ArrayList<MachineTypeSpinner> mMachineTypeSpinner;
    MachineVehiclePlayBack mMachineReports;
    MachineTypePlayBack mMachineTypeReports;
    String refer;
    /**
     * The same list object is handed to madapter, so rows are changed by clear/add on this list
     * followed by notifyDataSetChanged, never by replacing the reference.
     */
    ArrayList<MachineTypeList> listType =new ArrayList<MachineTypeList>();

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so this
     * must stay.
     */
    public MachineTypeFragment(){ }

    /**
     * prefs is read before serviceForGetData because the vehicle URL embeds mUserID. With no
     * stored customer id it is "", and the query ends in "custid=".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.machine_type_info, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserID = prefs.getString("customer_id","");

        //Machine List Init
        MachTypeList=(ListView)rootView.findViewById(R.id.machine_type_list);
        madapter =new MachTypeListAdapter(getActivity(),listType);
        //madapter得到listType 集合data
        MachTypeList.setAdapter(madapter);

        FilterCalender=(ImageView)rootView.findViewById(R.id.filter_search);
        FilterCalender.setOnClickListener(this);
        serviceForGetData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set here, after the view exists, so it replaces whatever title the activity
        // had.
        getActivity().setTitle("Set Machine Type");
    }

    @Override
    public void onClick(View v) {
        // The only view registered with this listener is the filter icon.
        switch (v.getId()){
            case R.id.filter_search:
                if (dialogDaily != null) {
                    dialogDaily.show();
                }
                break;
        }
    }

    //Sends the selected machine type for the selected vehicle
    private void AvailableMachineList(){
        // Without a network the request is skipped and an AlertClass is built with the retry
        // message.
        if (Network.isNetworkAvailable(getActivity())){
            new MachineTypeListView().execute();
        }else {
            alert=new AlertClass(getActivity(),"Please check your internet connection, Please retry!");
        }
    }

    private void serviceForGetData(){
        // newURL is set first so that the VehicleNameList created below picks it up.
        newURL="http://api1.tracking.example/api/ClaasAPI/BindVehicles?custid="+mUserID;
        if (Network.isNetworkAvailable(getActivity())) {
            new VehicleNameList().execute();
        }else {
            alert=new AlertClass(getActivity(),"No Network Connection");
        }
    }

    //Filter Alert Method
    public void Filteralert() {
        // Each call builds a new dialog and overwrites dialogDaily. It is called once per
        // successful vehicle load, and the spinner fields below then point into the newest dialog.
        dialogDaily = new Dialog(getActivity(), R.style.dialog_style);
        Log.e("error", "error in method");
        dialogDaily.setContentView(R.layout.dialog_alert_machine_type);
        // Fills the whole window with a transparent background, so only the inflated layout is
        // visible.
        dialogDaily.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogDaily.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //initialising spinner
        navVehicleSpinner = (Spinner) dialogDaily.findViewById(R.id.spinnerrouteplay);
        //MachineType Spinner
        MachineTypeSpinner = (Spinner) dialogDaily.findViewById(R.id.spinner_machine_type);
        saveBtn=(Button)dialogDaily.findViewById(R.id.btnsave);
        cancelBtn = (Button) dialogDaily.findViewById(R.id.btnCancel);
        // Cancel closes the dialog without a request. dialogDaily still refers to it, so the
        // filter icon can show it again with the earlier spinner contents.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogDaily.cancel();
            }
        });

        // The old rows are cleared and the adapter refreshed before the request starts, so the new
        // results replace rather than append to what was shown. AvailableMachineList then uses
        // whatever bbid and machid the spinner listeners last stored.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listType!=null){
                    listType.clear();
                    madapter.notifyDataSetChanged();
                }
                AvailableMachineList();
                dialogDaily.dismiss();
            }
        });
        // Not cancelable, so back or an outside tap does not close it; only the Cancel and Save
        // buttons do.
        dialogDaily.setCancelable(false);
        dialogDaily.show();
    }


    /**
     * Spinner adapter that shows each MachineListSpinner by its vehicle name. getView draws the
     * closed spinner and getDropDownView draws the open list. Both reuse a recycled row through
     * the ViewHolder kept in its tag, so findViewById runs only when a row is first inflated.
     */
    class MachineVehiclePlayBack extends ArrayAdapter<MachineListSpinner> {

        /**
         * The layout id goes to ArrayAdapter, but both overrides inflate the platform spinner
         * layouts themselves.
         */
        public MachineVehiclePlayBack (Context context, int layoutResourceId) {
            super(context, layoutResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            MachineVehiclePlayBack.ViewHolder holder = null;

            // A null convertView means no recycled row exists, so one is inflated and its TextView
            // cached in the tag. Otherwise the cached holder is reused.
            if(v == null) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                v = vi.inflate(android.R.layout.simple_spinner_item, parent, false);
                holder = new MachineVehiclePlayBack.ViewHolder();
                holder.mSpinnerText = (TextView)v.findViewById(android.R.id.text1);
                v.setTag(holder);
            } else {
                holder = (MachineVehiclePlayBack.ViewHolder)v.getTag();
            }

            MachineListSpinner route = getItem(position);

            String BusName = route.getVehicleName();
            // The colour is set on every bind, because a recycled row may be reused for any item.
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(BusName);

            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            MachineVehiclePlayBack.ViewHolder holder;

            if(v == null) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                // The dropdown uses the platform dropdown item layout, which differs from the
                // closed-spinner layout above.
                v = vi.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                holder = new MachineVehiclePlayBack.ViewHolder();
                holder.mSpinnerText = (TextView)v.findViewById(android.R.id.text1);
                v.setTag(holder);
            } else {
                holder = (MachineVehiclePlayBack.ViewHolder)v.getTag();
            }

            MachineListSpinner route = getItem(position);
            String BusName = route.getVehicleName();
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(BusName);

            return v;
        }

        private class ViewHolder {
            TextView mSpinnerText;
        }

    }

    //Spinner adapter for machine types
    class MachineTypePlayBack extends ArrayAdapter<MachineTypeSpinner> {

        /**
         * Same pattern as MachineVehiclePlayBack, but the text is the machine type name.
         */
        public MachineTypePlayBack (Context context, int layoutResourceId) {
            super(context, layoutResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            MachineTypePlayBack.ViewHolder holder = null;

            if(v == null) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                v = vi.inflate(android.R.layout.simple_spinner_item, parent, false);
                holder = new MachineTypePlayBack.ViewHolder();
                holder.mSpinnerText = (TextView)v.findViewById(android.R.id.text1);
                v.setTag(holder);
            } else {
                holder = (MachineTypePlayBack.ViewHolder)v.getTag();
            }

            MachineTypeSpinner route = getItem(position);

            // getItem reads from the items added with addAll in MachineTypeName.onPostExecute.
            String BusName = route.getMachineType();
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(BusName);

            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            MachineTypePlayBack.ViewHolder holder;

            if(v == null) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                v = vi.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                holder = new MachineTypePlayBack.ViewHolder();
                holder.mSpinnerText = (TextView)v.findViewById(android.R.id.text1);
                v.setTag(holder);
            } else {
                holder = (MachineTypePlayBack.ViewHolder)v.getTag();
            }

            MachineTypeSpinner route = getItem(position);
            String BusName = route.getMachineType();
            holder.mSpinnerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            holder.mSpinnerText.setText(BusName);

            return v;
        }

        private class ViewHolder {
            TextView mSpinnerText;
        }

    }



    //获取车牌号
    private class VehicleNameList extends AsyncTask<Void,Void,String> {

        /**
         * Copied when the task is constructed, so later changes to newURL do not affect a task
         * already created.
         */
        private final String VehicleURL=newURL;
        private static final String LOG_TAG = "ExampleApp";

        /**
         * Reads the whole response body in 1024-character chunks. On an IOException the error is
         * logged and whatever was read is returned. For an unreachable server that is "", which
         * makes the JSONObject parse in onPostExecute throw and show the retry toast.
         */
        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            StringBuilder result = new StringBuilder();

            try {
                URL url = new URL(VehicleURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    result.append(buff, 0, read);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialogAlert = new ProgressDialog(getActivity());
            mDialogAlert.setMessage("Loading data...");
            mDialogAlert.hide();
        }

        @Override
        protected void onPostExecute(String result) {
            // If the fragment is detached by the time the response arrives, getActivity() is null
            // and the Toasts and adapters below could not be built, so the result is dropped.
            if (getActivity() == null) {
                return;
            }

            try {
            // Expects an object whose "result" is "true" (any case) and whose "data" is an array
            // of objects with "Text" and "Value". A missing key throws JSONException, which is
            // caught at the end.
            JSONObject JsonObject = new JSONObject(result);
            String itemName = JsonObject.getString("result");

                if (itemName.equalsIgnoreCase("true")) {
                    JSONArray dataArray = JsonObject.getJSONArray("data");
                    if (dataArray.length() > 0) {
                        // Must run before the loop, because the loop uses navVehicleSpinner, which
                        // Filteralert assigns from the new dialog.
                        Filteralert(); //弹出FIlterAlert
                        mArrResponse = dataArray;
                        if (mArrResponse.length() > 0) {
                            spinnerList=new ArrayList<>();
                            mMachineSpinner = new ArrayList<>();
                            // Each pass builds a new adapter from all rows parsed so far and sets
                            // it on the spinner. With 3 rows, three adapters are made holding 1, 2
                            // and 3 items, and the last one with all 3 remains.
                            for (int mGet = 0; mGet < mArrResponse.length(); mGet++){
                                JSONObject jData = mArrResponse.getJSONObject(mGet);

                                if (!TextUtils.isEmpty(jData.getString("Text")) && !jData.getString("Text").equalsIgnoreCase("null")){
                                    mVehicleName = jData.get("Text").toString();
                                }
                                if (!TextUtils.isEmpty(jData.getString("Value")) && !jData.getString("Value").equalsIgnoreCase("null")){
                                    mBbID= jData.get("Value").toString();
                                }

                                // Added even when both checks above failed, in which case the
                                // values from the previous row, or from an earlier load, are
                                // reused.
                                mMachineSpinner.add(new MachineListSpinner(mVehicleName, mBbID));

                                mMachineReports = new MachineVehiclePlayBack(getActivity(), android.R.layout.simple_spinner_item);
                                mMachineReports.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                mMachineReports.addAll(mMachineSpinner);
                                mMachineReports.notifyDataSetChanged();
                                navVehicleSpinner.setAdapter(mMachineReports);

                                navVehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Fires when the user picks a vehicle. The stored box id
                                        // is what Save later sends as bbid.
                                        MachineListSpinner SpvehInfo = (MachineListSpinner) adapterView.getItemAtPosition(i);
                                        //Box Id of vehicle
                                        bbid = SpvehInfo.getBoxID();
                                        vehicleName=SpvehInfo.getVehicleName();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }
                        } else {
                            Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        isALertShow = false;
                    }
                }else {
                    Toast.makeText(getActivity(), "No record found", Toast.LENGTH_LONG).show();
                }
            // The type request runs only once a dialog exists, because its results go into a
            // spinner inside the dialog. If the first load found no vehicles, no type list is
            // fetched.
            if (dialogDaily != null) {
                new MachineTypeName().execute();
            }
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }


    //获取机械类型
    private class MachineTypeName extends AsyncTask<Void,Void,String>{

        private final String macTypeURL="http://api1.tracking.example/api/ClaasAPI/GetMachineTypes";
        private static final String LOG_TAG = "ExampleApp";

        /**
         * Same read loop and error handling as VehicleNameList.doInBackground: on failure it
         * returns the partial or empty body.
         */
        @Override
        protected String doInBackground(Void... voids) {

            HttpURLConnection urlConnection = null;
            StringBuilder result = new StringBuilder();

            try {
                URL url = new URL(macTypeURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    result.append(buff, 0, read);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialogAlert = new ProgressDialog(getActivity());
            mDialogAlert.setMessage("Loading data...");
            mDialogAlert.hide();
        }

        @Override
        protected void onPostExecute(String s) {
            // Same detach check as the vehicle task.
            if (getActivity() == null) {
                return;
            }
            try {
                // Same response shape as the vehicle list: "result" plus a "data" array of
                // Text/Value objects.
                JSONObject JsonObject = new JSONObject(s);
                String itemName = JsonObject.getString("result");

                if (itemName.equalsIgnoreCase("true")) {
                    JSONArray dataArray = JsonObject.getJSONArray("data");
                    if (dataArray.length() > 0) {
                        mArrResType = dataArray;
                        if (mArrResType.length() > 0) {
                            spinnerTypeList = new ArrayList<>();
                            mMachineTypeSpinner = new ArrayList<>();
                            // As in the vehicle loop, an adapter is rebuilt on every row, and the
                            // last one, holding all rows, is the one left on the spinner.
                            for (int mGetBox = 0; mGetBox < mArrResType.length(); mGetBox++) {
                                JSONObject jData = mArrResType.getJSONObject(mGetBox);

                                if (!TextUtils.isEmpty(jData.getString("Text")) && !jData.getString("Text").equalsIgnoreCase("null")){
                                    mMachineTypeName = jData.get("Text").toString();
                                }

                                if (!TextUtils.isEmpty(jData.getString("Value")) && !jData.getString("Value").equalsIgnoreCase("null")){
                                    mMachineID = jData.get("Value").toString();
                                }

                                mMachineTypeSpinner.add(new MachineTypeSpinner(mMachineTypeName, mMachineID));

                                mMachineTypeReports = new MachineTypePlayBack(getActivity(), android.R.layout.simple_spinner_item);
                                mMachineTypeReports.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                mMachineTypeReports.addAll(mMachineTypeSpinner);
                                mMachineTypeReports.notifyDataSetChanged();
                                // Here MachineTypeSpinner is the Spinner field. In an expression
                                // Java resolves the name to the field before the model class of
                                // the same name, while the cast below uses the class.
                                MachineTypeSpinner.setAdapter(mMachineTypeReports);

                                MachineTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        MachineTypeSpinner MACHINFO = (MachineTypeSpinner) adapterView.getItemAtPosition(i);
                                        // The chosen type id is stored for the Save button; the
                                        // update URL reads it when MachineTypeListView is
                                        // constructed.
                                        machid = MACHINFO.getMachineTypeId();
                                        machtypename=MACHINFO.getMachineType();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }
                        }else {
                            Toast.makeText(getActivity(), "No record found", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        isALertShow = false;
                    }
                }else{
                    Toast.makeText(getActivity(), "No record found", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }

//机械类型AsyncTask
    private class MachineTypeListView extends AsyncTask<Void,Void,String>{

        /**
         * Built when the task object is created, from the machid and bbid stored by the spinner
         * listeners at that moment.
         */
        private final String MachInfo = "http://api1.tracking.example/api/ClaasAPI/UpdateMachineInfo?Typeid="+ machid+"&bbid="+ bbid;
        private static final String LOG_TAG = "ExampleApp";

        /**
         * Same read loop as the other tasks: an IOException leaves a partial or empty body, which
         * then fails to parse.
         */
        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            StringBuilder result = new StringBuilder();

            try {
                URL url = new URL(MachInfo);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    result.append(buff, 0, read);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to service", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result.toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A non-cancelable progress dialog blocks the screen until onPostExecute hides it on
            // every path.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading data...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed even when detached, so it does not outlive the request.
            if (getActivity() == null) {
                pDialog.dismiss();
                return;
            }
            try {
                JSONObject JsonObject = new JSONObject(s);
                // A "result" of "true" (any case) with a non-empty "data" array adds rows. Any
                // other result, or an empty array, shows "No Record Found" and leaves the list
                // empty, since Save cleared it.
                String itemName = JsonObject.getString("result");

                if (itemName.equalsIgnoreCase("true")) {
                    JSONArray dataArray = JsonObject.getJSONArray("data");
                    if (dataArray.length() > 0) {
                        for (int machcount = 0; machcount < dataArray.length(); machcount++) {
                            JSONObject jData = dataArray.getJSONObject(machcount);
                            // Each row needs SNO, MachType, CutterBarWidth and ImagePath. If any
                            // of them is missing the parse throws, rows already added stay in
                            // listType, and the catch hides the dialog and shows the retry toast.
                            MachineTypeList listAllDetail=new MachineTypeList();

                            listAllDetail.setSrno(jData.getString("SNO"));
                            listAllDetail.setMachineName(jData.getString("MachType"));
                            listAllDetail.setCutterBar(jData.getString("CutterBarWidth"));
                            listAllDetail.setMachImage(jData.getString("ImagePath"));
                            //添加单个item到listType里面
                            listType.add(listAllDetail);
                            pDialog.hide();
                        }
                    }else {
                        Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();
                        pDialog.hide();
                    }
                    // A single refresh after the loop shows every appended row at once. It also
                    // runs when data was empty, which keeps the cleared list displayed as empty.
                    madapter.notifyDataSetChanged();
                    pDialog.hide();
                }
                else {
                    Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();
                    pDialog.hide();
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error processing JSON", e);
                pDialog.hide();
                Toast.makeText(getActivity(), "Please Try again Later", Toast.LENGTH_LONG).show();
            }
        }
    }


}

/*
 * Lists each machine's tracker details, driver and alert numbers, and lets the user edit a row's
 * driver name and mobile number. Tapping a row's edit image calls Filteralert to build a
 * full-screen dialog, then stores the row and its box id in adapter fields and fills the dialog
 * inputs. The Update button copies the inputs into dvname and drv_number and starts
 * UpdateInfDriver. That task sends them as a GET query and, when the reply's result is "true",
 * writes them into the stored row and redraws. Because these fields are shared, each new tap
 * overwrites the pending edit's target.
 */
package com.velvilor.gontracker.Adapter;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.DriverInfoStatus;
import com.velvilor.gontracker.utils.Network;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverInfoListAdapter extends BaseAdapter {
    TextView MachineName,DriverName,BoxId,InstalltionDate,MachineOrder,DriverMobileno,MobilenoAlerts;
    ImageView InstallUpdateName;
    public ArrayList<DriverInfoStatus> DataList;
    public boolean isFirstTime = true;
    public boolean isCompactView;
    private Context context;
    Button UpdateInformation,CancleInfo;
    EditText driver_name,driver_mobileno;
    /**
     * Edit state shared between the dialog and UpdateInfDriver; it must be filled before the task
     * is constructed, because the task's URL reads it at that moment.
     */
    String dvname,drv_number,boxid;
    DriverInfoStatus editedRow;
    Dialog dialogRoute;
    private ProgressDialog pDialog;
    private LayoutInflater inflater;

    public DriverInfoListAdapter(Context context, ArrayList<DriverInfoStatus> DataList) {
        this.context = context;
        this.DataList = DataList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return DataList.size();
    }

    @Override
    public Object getItem(int position) {
        return DataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.set_driver_info_listview, null);
        MachineName= (TextView) convertView.findViewById(R.id.tvMachineName);
        // This image serves as the row's edit trigger.
        InstallUpdateName= (ImageView) convertView.findViewById(R.id.tvInstallationDate);
        BoxId= (TextView) convertView.findViewById(R.id.box_id);
        DriverName= (TextView) convertView.findViewById(R.id.driver_name);
        MachineOrder= (TextView) convertView.findViewById(R.id.machine_order);
        DriverMobileno= (TextView) convertView.findViewById(R.id.driver_mobile_number);
        MobilenoAlerts= (TextView) convertView.findViewById(R.id.mobile_no_alerts);
        InstalltionDate= (TextView) convertView.findViewById(R.id.tvInstallation_Date);

       final DriverInfoStatus dinfo = DataList.get(position);

        MachineName.setText( dinfo.getMachineName());
        BoxId.setText(dinfo.getBoxId());
        DriverName.setText( dinfo.getDrivername());
        MachineOrder.setText(dinfo.getMachineorder());
        DriverMobileno.setText(dinfo.getDrivermobileno());
        MobilenoAlerts.setText(dinfo.getMobilenoalert());
        InstalltionDate.setText(dinfo.getInstaltiondate());


        InstallUpdateName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Filteralert must run first: it creates the dialog and assigns driver_name and
                // driver_mobileno, which are null before the first tap.
                Filteralert();
                boxid=dinfo.getBoxId();
                // Keeping the row object lets a successful reply update exactly this entry,
                // whatever position it holds by then.
                editedRow=dinfo;
                driver_name.setText( dinfo.getDrivername());
                driver_mobileno.setText(dinfo.getDrivermobileno());
            }
        });
        return convertView;
    }
    public void Filteralert() {

        // Each call builds a new dialog and overwrites dialogRoute, so later cancels reach only
        // the latest one.
        dialogRoute = new Dialog(context, R.style.dialog_style);
        Log.e("error","error in method");
        dialogRoute.setContentView(R.layout.dialog_alert_driverinfo);
        dialogRoute.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        dialogRoute.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        driver_name= (EditText) dialogRoute.findViewById(R.id.edtusername);
        driver_mobileno= (EditText) dialogRoute.findViewById(R.id.edtmobileno);
        UpdateInformation= (Button) dialogRoute.findViewById(R.id.btnupdatesubmit);
        CancleInfo= (Button) dialogRoute.findViewById(R.id.btnCancel);

        UpdateInformation.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When offline, the inputs are not read and the dialog stays open so the
                        // user can retry.
                        if (Network.isNetworkAvailable(context)) {
                            dvname=driver_name.getText().toString();
                            drv_number=driver_mobileno.getText().toString();
                            // A new task is needed on each press because an AsyncTask instance can
                            // execute only once.
                            new UpdateInfDriver().execute();

                        } else {
                            Toast.makeText(context,"Please check Internet connection, please retry", Toast.LENGTH_LONG).show();
                        }
                    }

                });
        CancleInfo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialogRoute.cancel();
                    }
                });


        // Back and outside touches cannot dismiss the dialog; only Cancel or the task's reply
        // closes it.
        dialogRoute.setCancelable(false);
        dialogRoute.show();
    }


    private class UpdateInfDriver extends AsyncTask<Void, Void, String> {

        /**
         * Evaluated when the task object is created, which happens after dvname, drv_number and
         * boxid are set in the Update click. Uri.encode escapes each value so spaces or symbols in
         * a name cannot break the query string.
         */
        private final String updateInfo ="http://api1.fleetservice.example/api/FleetAPI/UpdatedriverInfo?drivername="+Uri.encode(dvname)+"&drivermobile="+Uri.encode(drv_number)+"&bbid="+Uri.encode(boxid);
         private static final String LOG_TAG = "ExampleApp";



        @Override
        protected String doInBackground(Void... params) {

            StringBuilder result = new StringBuilder();
            HttpURLConnection urlConnection = null;

            try

            {

                URL url = new URL(updateInfo);

                urlConnection = (HttpURLConnection) url.openConnection();
                // getInputStream throws IOException for an error status or a failed connection,
                // which skips to the catch. Otherwise the body is read in 1024-char chunks using
                // the default charset.
                InputStreamReader input = new InputStreamReader(urlConnection.getInputStream());
                final char[] buff = new char[1024];
                int read = 0;

                while ((read = input.read(buff)) != -1){

                    result.append(buff, 0, read);
                }
                return result.toString();

            } catch (

                    IOException e)

            {
                Log.e(LOG_TAG, "Error connecting to service", e);

            }

            finally

            {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // After a failure this returns whatever was read, usually empty text; JSONObject then
            // throws in onPostExecute and the user sees the try-again toast.
            return result.toString();
        }




        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            {
                // Created on the main thread before doInBackground starts; both branches of
                // onPostExecute hide it.
                pDialog = new ProgressDialog(context);
                pDialog.setMessage("Loading data...");
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }


          @Override
          protected void onPostExecute(String result) {

              try {


                  JSONObject msg = new JSONObject(result);

                  // A missing "result" key throws JSONException; the comparison ignores case.
                  String get_result=msg.getString("result");
                  if (get_result.equalsIgnoreCase("true"))
                  {
                      Toast.makeText(context, "updated success", Toast.LENGTH_SHORT).show();
                      // Writes the sent values into the row captured at tap time, so the redraw
                      // shows them without refetching the list.
                      editedRow.setDrivername(dvname);
                      editedRow.setDrivermobileno(drv_number);
                      notifyDataSetChanged();
                      dialogRoute.cancel();

                          }

                  else {
                      // Any other result closes the dialog and leaves the row unchanged.
                      Toast.makeText(context, "Please retry ", Toast.LENGTH_SHORT).show();
                      dialogRoute.cancel();
                  }

                  pDialog.hide();

              } catch (JSONException e) {
                  // On unreadable JSON the edit dialog is left open, so the typed values can be
                  // submitted again.
                  Log.e(LOG_TAG, "Error processing JSON", e);
                  pDialog.hide();
                  Toast.makeText(context, "Please Try again Later", Toast.LENGTH_LONG).show();
              }
          }

    }

}

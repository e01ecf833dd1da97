/*
 * Lists per-asset travel distances and, when the "update_distance" preference is "1", shows an
 * edit icon on each row that opens a dialog to change that row's distance. Submitting the dialog
 * posts the asset id, date and new distance as a form body through ServerConnector to
 * Constants.UPDATE_DISTANCE_API. On a "true" success reply the matching DataList entry is changed
 * and the list redrawn; otherwise the server's message is toasted.
 */
package com.velvilor.gontracker.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.KmDistanceReport;
import com.velvilor.gontracker.server.ServerConnector;
import com.velvilor.gontracker.utils.Constants;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class DistanceReportAdapter extends BaseAdapter {

    TextView txtAssetsName, txtDateTime, txtDistance;
    public ArrayList<KmDistanceReport> DataList;
    public boolean isFirstTime = true;
    public boolean isCompactView;
    Activity activity;
    private Context context;
    private LayoutInflater inflater;
    ImageView imgUpdateDistance;
    SharedPreferences prefs;
    String distance_check;
    public DistanceReportAdapter(Context context, ArrayList<KmDistanceReport> DataList) {
        this.context = context;
        this.DataList = DataList;
        // The cast throws ClassCastException unless the adapter is built from an Activity, which
        // the update dialog needs as its owner.
        this.activity = (Activity) context;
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
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.set_distance_km_report, null);
        // The flag is reread on every bind, so changing the "update_distance" preference takes
        // effect on the next redraw without a new adapter.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        distance_check = prefs.getString("update_distance", "");
        txtAssetsName = (TextView) convertView.findViewById(R.id.assets_name);
        txtDateTime = (TextView) convertView.findViewById(R.id.tvDateTime);
        txtDistance = (TextView) convertView.findViewById(R.id.total_dist_travel);
        imgUpdateDistance= (ImageView) convertView.findViewById(R.id.update_distance_icon);

        // Only the string "1" shows the edit icon; a missing preference reads as the empty default
        // and hides it.
        if(distance_check.equalsIgnoreCase("1")){
            imgUpdateDistance.setVisibility(View.VISIBLE);
        }else{
            imgUpdateDistance.setVisibility(View.GONE);
        }
        KmDistanceReport kmDistanceReport= DataList.get(pos);

        // A fresh listener on every bind makes a recycled row's icon edit the entry it now shows,
        // not the one it was first built for.
        imgUpdateDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUpdateDistanceDialog(activity,kmDistanceReport.getAssets_id(),kmDistanceReport.getDateTravel(),kmDistanceReport.getDistance());
            }
        });

        txtDateTime.setText(kmDistanceReport.getDateTravel());
        txtAssetsName.setText(kmDistanceReport.getAssetsName());
        // A distance of "12.5" shows as "Total Distance Travel :12.5K.M.".
        txtDistance.setText("Total Distance Travel :"+kmDistanceReport.getDistance()+"K.M.");

        return convertView;
    }

    /**
     * The input is prefilled with the row's current distance; only the button starts an update,
     * while cancelling just closes the dialog.
     */
    public void showUpdateDistanceDialog(Activity activity, final String assets_id, String currentdate, String distance) {

        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.update_distance_view);

         AppCompatEditText update_distance = (AppCompatEditText) dialog.findViewById(R.id.user_name_et);
         update_distance.setText(distance);
        AppCompatButton btn_dialog_update = (AppCompatButton) dialog.findViewById(R.id.btn_update_distance);

        btn_dialog_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input_Distance = update_distance.getText().toString();
                // The typed text goes out without checks, and the dialog closes as soon as the
                // request is started rather than when the reply arrives.
                UpdateDistanceAPI(input_Distance,assets_id,currentdate);
                dialog.cancel();
            }
        });

        dialog.show();
    }

    public void UpdateDistanceAPI(String input_Distance,String assets_id,String date_of_add) {

        try {

            // Builds a form body shaped assets_id=…&add_date=…&distance=…, with every key and
            // value URL-encoded as UTF-8.
            String data = URLEncoder.encode("assets_id", "UTF-8") + "=" + URLEncoder.encode(assets_id, "UTF-8");
            data += "&" + URLEncoder.encode("add_date", "UTF-8") + "=" + URLEncoder.encode(date_of_add, "UTF-8");
            data += "&" + URLEncoder.encode("distance", "UTF-8") + "=" + URLEncoder.encode(input_Distance, "UTF-8");

            ServerConnector serverConnector = new ServerConnector(data);

            serverConnector.setDataDownloadListner(res -> {
                Log.e("Response", "Response : " + res);

                try {
                    JSONObject jObj = new JSONObject(res);
                    String success = jObj.getString("success");
                    if("true".equals(success)){
                        // The row is found by asset id plus travel date. With several matches the
                        // last one wins, and with none, index stays 0 so the first row takes the
                        // value. An empty list throws here, and the catch below only prints it.
                        int index = 0;
                        for(int i =0;i<DataList.size();i++){
                            if(DataList.get(i).getAssets_id().equals(assets_id) && DataList.get(i).getDateTravel().equals(date_of_add)){
                                index = i;
                            }
                        }
                        DataList.get(index).setDistance(input_Distance);
                        // Redraws the list so the new distance appears without a reload.
                        notifyDataSetChanged();
                    }else{
                        // A reply lacking "message" throws JSONException, which lands in the same
                        // catch.
                        String message = jObj.getString("message");
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
            serverConnector.execute(Constants.UPDATE_DISTANCE_API);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

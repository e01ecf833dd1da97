/*
 * Feeds a ListView with NotificationList entries, each row showing the alert header and message in
 * the activity_notify_view layout alongside a delete button. Items and count come straight from
 * the shared DataList. Rows are inflated only when no recycled view is passed in.
 */
package com.velvilor.gontracker.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.NotificationList;

import java.util.ArrayList;

public class EmailAlertAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    public ArrayList<NotificationList> DataList;
    public boolean isFirstTime = true;
    public boolean isCompactView;

    TextView mTxtTxtMsg,mTxtTitleMsg;
    Button DeleteBtn;
    private ProgressDialog pDialog;
    Activity activity;


    public EmailAlertAdapter(Context c,  ArrayList<NotificationList>DataList) {

        inflater = LayoutInflater.from(c);
        this.context = c;
        // The cast throws ClassCastException unless the adapter is built from an Activity.
        this.activity= (Activity) c;
        this.DataList = DataList;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    /**
     * Only delegates to BaseAdapter, so observers are told the data changed exactly as they would
     * be without the override.
     */
    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();


    }

    public int getCount() {
        return DataList.size();
    }

    public Object getItem(int position) {
        return DataList.get(position);
    }

    public long getItemId(int position) {
        // The id is the position, so it changes when entries shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.activity_notify_view, null);

        // Views are looked up on each bind because the fields only keep the views of the last
        // bound row.
        mTxtTitleMsg = (TextView) convertView.findViewById(R.id.TitleMsg);
        mTxtTxtMsg = (TextView) convertView.findViewById(R.id.TextMessage);
        DeleteBtn = (Button) convertView.findViewById(R.id.DeleteNotiBtn);

        final NotificationList ms = DataList.get(position);
        mTxtTitleMsg.setText(ms.getAlertHeader());
        mTxtTxtMsg.setText(ms.getAlertMessage());

        DeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

}

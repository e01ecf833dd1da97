/*
 * Feeds a ListView with AlertsStatuslist entries, one set_alert_listview row per entry showing its
 * machine name and date-time. Count and items come straight from the shared DataList, so edits to
 * that list show up once the owner calls notifyDataSetChanged. getView inflates a row only when no
 * recycled view is passed in.
 */
package com.velvilor.gontracker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.AlertsStatuslist;

import java.util.ArrayList;

public class AlertStatusAdapter extends BaseAdapter {
    TextView MachineName;
    TextView CurrentDateTime;
    TextView AlertStatus;
    public ArrayList<AlertsStatuslist> DataList;
    public boolean isFirstTime = true;
    public boolean isCompactView;
    private Context context;
    private LayoutInflater inflater;

    public AlertStatusAdapter(Context context, ArrayList<AlertsStatuslist> DataList) {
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
        // The id is just the position, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.set_alert_listview, null);
        // Lookups run on every bind, recycled or not, because the view fields only ever hold the
        // row bound last.
        MachineName= (TextView) convertView.findViewById(R.id.tvMachinName);
        CurrentDateTime= (TextView) convertView.findViewById(R.id.tvDateTime);
        AlertsStatuslist ms = DataList.get(position);
        MachineName.setText( ms.getMachineName());
        CurrentDateTime.setText(ms.getDateTime());
        return convertView;
    }
}

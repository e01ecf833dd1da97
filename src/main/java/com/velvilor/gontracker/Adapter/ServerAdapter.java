/*
 * Backs a list of servers by index: count, item and id come from the held list, and getView
 * inflates a row only when none is recycled, caching its single text view in a holder kept as the
 * view's tag before writing the server's name.
 */
package com.velvilor.gontracker.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.ServerModel;

import java.util.ArrayList;

/**
 * Rows of the login screens' server dialog: one row per server, showing its name.
 */
public class ServerAdapter extends BaseAdapter {
    /**
     * Held, not copied, so the dialog shows the caller's current list.
     */
    private ArrayList<ServerModel> serverList;
    private LayoutInflater inflater;

    public ServerAdapter(Activity activity, ArrayList<ServerModel> serverList) {
        this.serverList = serverList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return serverList.size();
    }

    @Override
    public Object getItem(int position) {
        return serverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The parent supplies layout parameters while attachToRoot false leaves adding the row
            // to the list.
            convertView = inflater.inflate(R.layout.server_list_item, parent, false);
            holder = new ViewHolder();
            holder.serverName = (TextView) convertView.findViewById(R.id.server_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Written on every bind, so a recycled row never keeps an earlier server's name.
        holder.serverName.setText(serverList.get(position).getName());
        return convertView;
    }

    private static class ViewHolder {
        TextView serverName;
    }
}

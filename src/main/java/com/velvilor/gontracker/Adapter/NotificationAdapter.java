/*
 * Feeds a ListView from a shared list of notifications, building a row only when no recycled one
 * is given and keeping its two text views in a holder tagged on the row. Count, item and id all
 * come from the list by position.
 */
package com.velvilor.gontracker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.list.NotificationList;

import java.util.ArrayList;

/**
 * One row per notification: its header and its message.
 * The list is the caller's own; it clears and fills it, then calls notifyDataSetChanged.
 */
public class NotificationAdapter extends BaseAdapter {
    /**
     * Held, not copied: the caller's list is read live by getCount and getView.
     */
    public ArrayList<NotificationList> DataList;
    private Context context;
    private LayoutInflater inflater;

    public NotificationAdapter(Context context, ArrayList<NotificationList> DataList) {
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
        // Index as id; ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.set_notification_design, null);
            holder = new ViewHolder();
            holder.txtTitleMsg = (TextView) convertView.findViewById(R.id.TitleMsg);
            holder.txtMessage = (TextView) convertView.findViewById(R.id.TextMessage);
            convertView.setTag(holder);
        } else {
            // A recycled row brings its holder; both texts are overwritten below so the old
            // notification does not show through.
            holder = (ViewHolder) convertView.getTag();
        }

        NotificationList notification = DataList.get(position);
        holder.txtTitleMsg.setText(notification.getAlertHeader());
        holder.txtMessage.setText(notification.getAlertMessage());

        return convertView;
    }

    private static class ViewHolder {
        TextView txtTitleMsg, txtMessage;
    }
}

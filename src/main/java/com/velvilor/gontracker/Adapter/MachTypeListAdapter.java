/*
 * Feeds a ListView with machine types, one row per list entry showing serial number, machine name,
 * cutter bar and image text. Rows are recycled: a new row is inflated only when convertView is
 * null, and its four text views are cached in a holder kept as the view's tag. The list passed in
 * is held, not copied, so the caller's edits show after notifyDataSetChanged.
 */
package com.velvilor.gontracker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.MachineTypeList;

import java.util.ArrayList;

public class MachTypeListAdapter extends BaseAdapter {
    public ArrayList<MachineTypeList> DataList;
    private Context context;
    private LayoutInflater inflater;

    public MachTypeListAdapter(Context context, ArrayList<MachineTypeList> DataList) {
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
        // Position as id, so ids follow the current order of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row take its layout parameters
            // from the list while leaving the attaching to the ListView.
            convertView = inflater.inflate(R.layout.set_machine_type_listview, parent, false);
            holder = new ViewHolder();
            holder.txtSrno = (TextView) convertView.findViewById(R.id.tvSrno);
            holder.txtMachineName = (TextView) convertView.findViewById(R.id.tvMachineType);
            holder.txtCutterBar = (TextView) convertView.findViewById(R.id.tvCutterBar);
            holder.txtMachImage = (TextView) convertView.findViewById(R.id.tvMachImage);
            convertView.setTag(holder);
        } else {
            // A recycled row brings its cached views; all four texts are rewritten below so the
            // previous entry does not show through.
            holder = (ViewHolder) convertView.getTag();
        }

        MachineTypeList machineType = DataList.get(position);

        holder.txtSrno.setText(machineType.getSrno());
        holder.txtMachineName.setText(machineType.getMachineName());
        holder.txtCutterBar.setText(machineType.getCutterBar());
        // The image field is shown as text in a TextView, not loaded as a picture.
        holder.txtMachImage.setText(machineType.getMachImage());

        return convertView;
    }

    private static class ViewHolder {
        TextView txtSrno, txtMachineName, txtCutterBar, txtMachImage;
    }
}

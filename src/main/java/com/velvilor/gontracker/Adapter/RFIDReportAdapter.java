/*
 * Binds each RfidReportModel in a caller-supplied list to a row that shows ward number, date-time
 * and an address prefixed with "Location :". The adapter keeps the caller's list itself, not a
 * copy, so getCount, getItem and getView read whatever it currently holds. getView reuses a
 * recycled row when one is passed in and inflates a new row only when convertView is null.
 */
package com.velvilor.gontracker.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.RfidReportModel;

import java.util.ArrayList;

public class RFIDReportAdapter extends BaseAdapter {
	SharedPreferences prefs;
	TextView txtWardNo, txtDateTime, txtLocation;
	ImageView txtUpdateDistance;

	// Activity context
	private Context context;
	Activity activity;
	public boolean isCompactView;
	public boolean isFirstTime = true;
	String distance_check;
	// Arraylist for listview
	public ArrayList<RfidReportModel> DataList;
	// Layout inflator
	private LayoutInflater inflater;

	/**
	 * The context must be an Activity because it is cast to one here; any other Context type
	 * throws ClassCastException.
	 */
	public RFIDReportAdapter(Context context, ArrayList<RfidReportModel> resultFB) {
		this.context = context;
		DataList = resultFB;
		activity = (Activity) context;
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		// Only a null convertView is inflated, and a recycled row is refilled below, so every text
		// field must be set on each call.
		if (convertView == null) {
			if (this.isCompactView) {
				convertView = inflater.inflate(
						R.layout.set_rfid_report_listview_detail, null);
			} else {
				convertView = inflater.inflate(
						R.layout.set_rfid_report_listview_detail, null);
			}
		}
		txtWardNo = (TextView) convertView.findViewById(R.id.assets_name);
		txtDateTime = (TextView) convertView.findViewById(R.id.tvDateTime);
		txtLocation = (TextView) convertView.findViewById(R.id.total_dist_travel);


		RfidReportModel msg =DataList.get(position);

		txtDateTime.setText(msg.getAdd_date_time());
		txtWardNo.setText(msg.getWard_no());
		// For example, the address "Main Road" is shown as "Location :Main Road", with no space
		// after the colon.
		txtLocation.setText("Location :"+msg.getFetch_address());
		return convertView;
	}

}

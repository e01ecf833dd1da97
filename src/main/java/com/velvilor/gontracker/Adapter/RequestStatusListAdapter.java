/*
 * Turns a list of RequestStatus records into list rows, each showing machine name, complaint id
 * and date, assignment date, assignee, status and comment. The adapter holds the caller's list
 * instance, so its count and rows follow that list's current contents. getView inflates a row only
 * when no recycled row is offered, then writes all seven text fields from the record at that
 * position.
 */
package com.velvilor.gontracker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.gontracker.R;
import com.velvilor.gontracker.model.RequestStatus;

import java.util.ArrayList;

public class RequestStatusListAdapter extends BaseAdapter {

	/**
	 * These view references are fields rather than locals, so each getView call reassigns them,
	 * and they point only into the most recently bound row.
	 */
	TextView MachineName, ComplaintId, AssignedOn, AssignedTo, ComplaindStatus , ComplaintDate, CommentBox;

	// Activity context
	private Context context;

	public boolean isCompactView;
	public boolean isFirstTime = true;

	// Arraylist for listview
	public ArrayList<RequestStatus> DataList;

	// Layout inflator
	private LayoutInflater inflater;

	public RequestStatusListAdapter(Context context, ArrayList<RequestStatus> resultFB) {
		this.context = context;
		this.DataList = resultFB;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position doubles as the item id, so ids follow list order rather than identifying a
		// particular record.
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (convertView == null) {
			if (this.isCompactView) {
				convertView = inflater.inflate(R.layout.set_request_list_view,
						null);
			} else {
				convertView = inflater.inflate(R.layout.set_request_list_view,
						null);
			}
		}

		MachineName = (TextView) convertView.findViewById(R.id.tvMachineName);
		ComplaintId = (TextView) convertView.findViewById(R.id.complaint_id);
		ComplaintDate = (TextView) convertView.findViewById(R.id.complaint_date);
		AssignedOn = (TextView) convertView.findViewById(R.id.assigned_on);
		AssignedTo = (TextView) convertView.findViewById(R.id.assigned_to);
		ComplaindStatus = (TextView) convertView.findViewById(R.id.tvstatus);
		CommentBox = (TextView) convertView.findViewById(R.id.comments);



		// Every field is set on every call, which replaces any text a recycled row still shows
		// from its previous record.
		RequestStatus msg = DataList.get(position);
		MachineName.setText(msg.getMachineName());
			ComplaintId.setText(msg.getComplaintId());
			ComplaintDate.setText(msg.getComplaintDate());
			AssignedOn.setText(msg.getAssignOn());
			AssignedTo.setText(msg.getAssignTo());
			ComplaindStatus.setText(msg.getStatus());
			CommentBox.setText(msg.getCompComment());



		return convertView;
	}

}

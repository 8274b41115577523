package com.prilatro.studyabroad.application.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilatro.studyabroad.R;

import java.util.List;

/**
 * Shows a list of strings, one per row: the college condition choices and the ranking categories.
 */
public class CollegeConditionSelectionListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<String> mList;

	public CollegeConditionSelectionListAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mList == null) ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_college_condition_selection_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.college_condition_selection_list_item_text)).setText(mList
				.get(position));
		return convertView;
	}
}

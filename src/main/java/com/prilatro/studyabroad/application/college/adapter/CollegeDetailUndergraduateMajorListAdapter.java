/*
 * Shows a flat list of CollegeMajor rows as an expandable list, grouping consecutive rows that
 * share an English category name. calcIndexes records where each run of equal names starts, group
 * g spans from that start to the next start or the list end, and children are read by offset into
 * the flat list. Rows of one category must therefore be adjacent; a category that recurs later
 * forms a separate group. Group titles prefer the Chinese category name, child rows prefer the
 * Chinese major name, and each child shows up to four degree icons.
 */
package com.prilatro.studyabroad.application.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.common.entity.CollegeMajor;
import com.prilatro.studyabroad.common.utils.CollectionUtils;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class CollegeDetailUndergraduateMajorListAdapter extends BaseExpandableListAdapter {
	private List<CollegeMajor> mList;
	/**
	 * Start positions of each group in mList, in ascending order. When mList is non-empty it
	 * starts with 0, and its size equals the group count.
	 */
	private List<Integer> mIndexes;
	private Context mContext;

	public CollegeDetailUndergraduateMajorListAdapter(List<CollegeMajor> list, Context context) {
		mList = list;
		mContext = context;
		// Recomputed together with mList here and in refresh, so the two always describe the same
		// list.
		mIndexes = calcIndexes(list);
	}

	public void refresh(List<CollegeMajor> list) {
		mList = list;
		mIndexes = calcIndexes(list);
		notifyDataSetChanged();
	}

	// Start index in the list of each major category group
	private List<Integer> calcIndexes(List<CollegeMajor> list) {
		List<Integer> indexes = new ArrayList<Integer>();
		if (!CollectionUtils.isCollectionEmpty(list)) {
			String majorcat = null;
			for (int i = 0; i < list.size(); i++) {
				CollegeMajor major = list.get(i);
				// A new group starts when the name differs from the previous row's, or when the
				// previous name was empty. For categories A, A, B, A this gives [0, 2, 3], three
				// groups. Rows following an empty or null category name each start a new group.
				if (StrUtils.isEmpty(majorcat) || !majorcat.equals(major.getMajorCatelogENName())) {
					indexes.add(i);
					majorcat = major.getMajorCatelogENName();
				}
			}
		}
		return indexes;
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Offset from the group's start; childPosition stays below getChildrenCount, so the index
		// never crosses into the next group.
		return mList.get(mIndexes.get(groupPosition) + childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_college_undergraduate_major_child_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mMajorNameTextView = (TextView) convertView.findViewById(R.id.college_detail_rank_child_name);
			viewHolder.mMajorDoctorView = (ImageView) convertView.findViewById(R.id.college_undergraduate_major_doctor);
			viewHolder.mMajorMasterView = (ImageView) convertView.findViewById(R.id.college_undergraduate_major_master);
			viewHolder.mMajorRegularView = (ImageView) convertView.findViewById(R.id.college_undergraduate_major_regular);
			viewHolder.mMajorJuniorView = (ImageView) convertView.findViewById(R.id.college_undergraduate_major_junior);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CollegeMajor major = mList.get(mIndexes.get(groupPosition) + childPosition);
		// Falls back to the plain major name when the Chinese name is empty.
		String majorName = StrUtils.isEmpty(major.getMajorCNName()) ? major.getMajorName() : major.getMajorCNName();
		viewHolder.mMajorNameTextView.setText(majorName);
		// Each icon is set both ways because recycled rows keep the previous major's state.
		// INVISIBLE keeps the icon columns aligned.
		if (major.hasCertificate()) {
			viewHolder.mMajorJuniorView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mMajorJuniorView.setVisibility(View.INVISIBLE);
		}
		if (major.hasBachelor()) {
			viewHolder.mMajorRegularView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mMajorRegularView.setVisibility(View.INVISIBLE);
		}
		if (major.hasMaster()) {
			viewHolder.mMajorMasterView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mMajorMasterView.setVisibility(View.INVISIBLE);
		}
		if (major.hasDoctoral()) {
			viewHolder.mMajorDoctorView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mMajorDoctorView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: with indexes [0, 2, 3] and 4 rows, group 0 has 2 − 0 = 2 children and the last
		// group has 4 − 3 = 1.
		int start = mIndexes.get(groupPosition);
		int end = 0;
		if (groupPosition == mIndexes.size() - 1) {
			end = mList.size();
		} else {
			end = mIndexes.get(groupPosition + 1);
		}
		return end - start;
	}

	@Override
	public Object getGroup(int groupPosition) {
		CollegeMajor rankCat = mList.get(mIndexes.get(groupPosition));
		// Returns the Chinese category name only, without the English fallback that getGroupView
		// applies.
		return rankCat == null ? null : rankCat.getMajorCatelogCNName();
	}

	@Override
	public int getGroupCount() {
		// An empty or null list gives an empty index list, and so zero groups.
		return mIndexes == null ? 0 : mIndexes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_college_undergraduate_major_group_item, null);
			viewHolder = new GroupViewHolder();
			viewHolder.mGroupFolderImageView = (ImageView) convertView.findViewById(R.id.college_undergraduate_major_group_fold);
			viewHolder.mGroupUndergraduateMajorNameTextView = (TextView) convertView.findViewById(R.id.college_undergraduate_major_group_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}

		CollegeMajor major = mList.get(mIndexes.get(groupPosition));
		// Falls back to the English category name, the same value the grouping in calcIndexes is
		// based on.
		String majorCatName = StrUtils.isEmpty(major.getMajorCatelogCNName()) ? major.getMajorCatelogENName() : major.getMajorCatelogCNName();
		viewHolder.mGroupUndergraduateMajorNameTextView.setText(majorCatName);

		// Set on every bind because a recycled row may still show the previous group's arrow.
		if (isExpanded) {
			viewHolder.mGroupFolderImageView.setImageResource(R.drawable.img_schooldetai_unfold);
		} else {
			viewHolder.mGroupFolderImageView.setImageResource(R.drawable.img_schooldetai_fold);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	private class ViewHolder {
		private TextView mMajorNameTextView;
		private ImageView mMajorDoctorView;
		private ImageView mMajorMasterView;
		private ImageView mMajorRegularView;
		private ImageView mMajorJuniorView;
	}

	private class GroupViewHolder {
		private TextView mGroupUndergraduateMajorNameTextView;
		private ImageView mGroupFolderImageView;
	}
}

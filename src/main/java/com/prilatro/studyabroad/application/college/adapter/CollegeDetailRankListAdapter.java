/*
 * Adapts a list of ranking categories to an ExpandableListView. Each CollegeRankCat is a group row
 * showing a name, a fold or unfold arrow and an optional rank icon, and its sub-ranks are the
 * child rows, each showing a name and a formatted rank. Row views are reused through holder
 * objects stored as view tags. refresh swaps the backing list and tells the view to redraw. Every
 * id is 0, ids are declared unstable and children cannot be selected.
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
import com.prilatro.studyabroad.common.entity.CollegeRank;
import com.prilatro.studyabroad.common.entity.CollegeRankCat;
import com.prilatro.studyabroad.common.utils.CollectionUtils;
import com.prilatro.studyabroad.common.utils.CommonUtils;

import java.util.List;

public class CollegeDetailRankListAdapter extends BaseExpandableListAdapter {
	/**
	 * May be null; getGroupCount then reports zero groups.
	 */
	private List<CollegeRankCat> mList;
	private Context mContext;

	public CollegeDetailRankListAdapter(List<CollegeRankCat> list, Context context) {
		mList = list;
		mContext = context;
	}

	public void refresh(List<CollegeRankCat> list) {
		mList = list;
		// The new list is rendered only after this notification; until it arrives, the view may
		// still hold positions from the old list.
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		CollegeRankCat rankCat = mList.get(groupPosition);
		// Returns null when a category has no sub-ranks; getChildrenCount reports zero for that
		// case.
		return CollectionUtils.isCollectionEmpty(rankCat.getSubRanks()) ? null : rankCat.getSubRanks().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every id is 0, which works only because hasStableIds returns false and the list does not
		// rely on ids.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row already carries its holder in its tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_college_introduce_rank_child_item, null);
			viewHolder = new ViewHolder();

			viewHolder.mSubRankNameTextView = (TextView) convertView.findViewById(R.id.college_detail_rank_child_name);
			viewHolder.mSubRankTextView = (TextView) convertView.findViewById(R.id.college_detail_rank_child_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CollegeRankCat rank = mList.get(groupPosition);
		// childPosition is below getChildrenCount, so the sub-rank list is non-null and the index
		// is in range.
		CollegeRank subRank = (CollegeRank) rank.getSubRanks().get(childPosition);

		viewHolder.mSubRankNameTextView.setText(subRank.getName());
		viewHolder.mSubRankTextView.setText(CommonUtils.getCollegeChildEvaluateRankSpan(subRank.getRank()));

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		CollegeRankCat rankCat = mList.get(groupPosition);
		// A null category or a null sub-rank list yields zero children instead of throwing.
		return rankCat == null || rankCat.getSubRanks() == null ? 0 : rankCat.getSubRanks().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		CollegeRankCat rankCat = mList.get(groupPosition);
		return rankCat == null ? null : rankCat;
	}

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_college_introduce_rank_group_item, null);
			viewHolder = new GroupViewHolder();

			viewHolder.mGroupFolderImageView = (ImageView) convertView.findViewById(R.id.college_detail_rank_group_fold);
			viewHolder.mGroupRankIconImageView = (ImageView) convertView.findViewById(R.id.college_detail_rank_group_rank_icon);
			viewHolder.mGroupRankNameTextView = (TextView) convertView.findViewById(R.id.college_detail_rank_group_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}

		CollegeRankCat rankCat = mList.get(groupPosition);
		viewHolder.mGroupRankNameTextView.setText(rankCat.getName());

		// Set on every bind because a recycled row may still show the arrow of the group it
		// displayed before.
		if (isExpanded) {
			viewHolder.mGroupFolderImageView.setImageResource(R.drawable.img_schooldetai_unfold);
		} else {
			viewHolder.mGroupFolderImageView.setImageResource(R.drawable.img_schooldetai_fold);
		}

		int rankID = CommonUtils.getCollegeEvaluateRankRID(rankCat.getRank());
		// -1 means no icon for this rank. INVISIBLE keeps the icon's space so names stay aligned,
		// and the else branch restores visibility on recycled rows.
		if (rankID == -1) {
			viewHolder.mGroupRankIconImageView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.mGroupRankIconImageView.setVisibility(View.VISIBLE);
			viewHolder.mGroupRankIconImageView.setImageResource(rankID);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Caches a child row's two text views in the row's tag.
	 */
	private class ViewHolder {
		private TextView mSubRankNameTextView;
		private TextView mSubRankTextView;
	}

	/**
	 * Caches a group row's name, rank icon and fold arrow.
	 */
	private class GroupViewHolder {
		private TextView mGroupRankNameTextView;
		private ImageView mGroupRankIconImageView;
		private ImageView mGroupFolderImageView;
	}
}

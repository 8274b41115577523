package com.prilatro.studyabroad.application.evaluate.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.evaluate.EvaluateSummaryActivity.UserInfoItem;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.List;

/**
 * 评估汇总列表：每行一个标题和它的值，没有值的行显示“未填写”。
 */
public class UserEvaluateSummaryAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserInfoItem> mUserInfoList;

	public UserEvaluateSummaryAdapter(Context context, List<UserInfoItem> userInfoList) {
		mContext = context;
		mUserInfoList = userInfoList;
	}

	@Override
	public int getCount() {
		return mUserInfoList.size();
	}

	@Override
	public UserInfoItem getItem(int position) {
		return mUserInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_evaluate_summary_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.mTitleTextView = (TextView) convertView.findViewById(R.id.evaluate_summary_item_title);
			holder.mContentTextView = (TextView) convertView.findViewById(R.id.evaluate_summary_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfoItem item = getItem(position);
		holder.mTitleTextView.setText(item.itemTitle);
		if (StrUtils.isEmpty(item.itemContent)) {
			holder.mContentTextView.setText(R.string.activity_evaluate_summary_no_value);
		} else {
			holder.mContentTextView.setText(item.itemContent);
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView mTitleTextView;
		private TextView mContentTextView;
	}
}

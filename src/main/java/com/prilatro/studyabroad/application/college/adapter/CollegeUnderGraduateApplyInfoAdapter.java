/*
 * Shows a college's undergraduate application info as one list that mixes section headings and
 * label/value rows. Each CollegeDetailListItem picks its row type through isCatalog(). A heading
 * shows only its category label; a normal item shows its label and value inside the item layout.
 * Both kinds share one layout and a ViewHolder cached in the view tag, and refresh swaps the list
 * and redraws.
 */
package com.prilatro.studyabroad.application.college.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatro.studyabroad.R;

import java.util.List;

/**
 * 学校本科申请 - 学校的申请信息 fragment Adapter
 * 
 */
public class CollegeUnderGraduateApplyInfoAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Null is treated as empty by getCount and getItem; refresh replaces the whole list.
     */
    private List<CollegeDetailListItem> mList;

    public CollegeUnderGraduateApplyInfoAdapter(Context context, List<CollegeDetailListItem> list) {
        mContext = context;
        mList = list;
    }

    public void refresh(List<CollegeDetailListItem> list) {
        mList = list;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return (mList == null) ? 0 : mList.size();

    }

    @Override
    public Object getItem(int position) {
        // A null list or out-of-range position gives null instead of throwing.
        return (mList == null || position < 0 || position >= mList.size()) ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent, so the layout_ parameters on the item's root are not
            // resolved against the ListView.
            convertView =
                LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_college_undergraduate_apply_info_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mItemLayout =
                (LinearLayout) convertView
                    .findViewById(R.id.college_undergraduate_apply_info_item_layout);
            viewHolder.mCatLabelTextView =
                (TextView) convertView
                    .findViewById(R.id.college_undergraduate_apply_info_item_cat_label);
            viewHolder.mItemLabelTextView =
                (TextView) convertView.findViewById(R.id.college_undergraduate_apply_info_item_label);
            viewHolder.mItemValueTextView =
                (TextView) convertView.findViewById(R.id.college_undergraduate_apply_info_item_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Unlike getItem, there is no bounds check here; the ListView only asks for positions
        // below getCount.
        final CollegeDetailListItem item = mList.get(position);
        // Both visibilities are set in each branch because a recycled view may last have shown the
        // other row type.
        if (item.isCatalog()) {
            viewHolder.mItemLayout.setVisibility(View.GONE);
            viewHolder.mCatLabelTextView.setVisibility(View.VISIBLE);
            viewHolder.mCatLabelTextView.setText(item.getLabel());
        } else {
            viewHolder.mItemLayout.setVisibility(View.VISIBLE);
            viewHolder.mCatLabelTextView.setVisibility(View.GONE);
            viewHolder.mItemLabelTextView.setText(item.getLabel());
            viewHolder.mItemValueTextView.setText(item.getValue());
        }

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout mItemLayout;
        private TextView mCatLabelTextView;
        private TextView mItemLabelTextView;
        private TextView mItemValueTextView;
    }
}

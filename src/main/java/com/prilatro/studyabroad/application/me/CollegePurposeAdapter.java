/*
 * Feeds a sticky-header list of recommended colleges. Each row shows a college's logo, names,
 * rank, ranges and tuition, plus a button that toggles the college in a comparison list. The
 * college list is sorted in place by recommend type whenever it is set, and getHeaderId returns
 * that type, so rows of one type form one block under one header. The comparison list is shared by
 * reference with the creator and capped at three entries. Each toggle updates that list, the
 * button look and the optional OnAddCompareListener. The scrolling flag received from
 * CommonPullRefreshListView is passed to AsyncImageLoader on every logo load.
 */
package com.prilatro.studyabroad.application.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.application.view.BaseActivity;
import com.prilatro.studyabroad.application.view.CommonPullRefreshListView;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.utils.AsyncImageLoader;
import com.prilatro.studyabroad.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CollegePurposeAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener,
        StickyListHeadersAdapter {

    /**
     * Called after each completed toggle: true when a college was added to the comparison list,
     * false when one was removed. It is not called when the three-entry cap blocks an add.
     */
    public interface OnAddCompareListener {
        void onAddCompare(boolean isAdd);
    }

    /**
     * Caches the views of one recycled row. The logo view id is handed to the base holder together
     * with the row view.
     */
    class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
        ImageView mLogoImageView;

        Button mAddCompareButton;

        TextView mCollegeCNNameTextView;
        TextView mCollegeENNameTextView;

        TextView mCollegeRankTextView;
        TextView mCollegeEnrollAccrateTextView;
        TextView mCollegeTOEFTextView;

        TextView mCollegeSATTextView;
        TextView mCollegeBudgetTextView;

        public ViewHolder(View baseView, int[] imageIds) {
            super(baseView, imageIds);
        }
    }

    private Context mContext;
    private OnAddCompareListener mListener;
    private List<College> mList;
    private LayoutInflater mInflater;
    /**
     * Last scroll state reported through OnScrolling. It is read on each logo load.
     */
    private boolean mIsScrolling;
    /**
     * The constructor replaces this empty list with the caller's list, so adds and removes made
     * here change the caller's list too.
     */
    private List<College> mComparedList = new ArrayList<College>();

    private static class HeaderViewHolder {
        View topDivider;
        View bottomDivider;
        TextView headerView;
    }

    /**
     * Orders nulls first, then colleges by ascending recommend type, with ties returning 0.
     * Collections.sort is stable, so colleges of the same type keep their incoming order. Example:
     * types 3, 1, 2, 1 sort to 1, 1, 2, 3.
     */
    private Comparator<College> mSortByRecommendTypeComparator = new Comparator<College>() {

        @Override
        public int compare(College lhs, College rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            }
            if (lhs == null) {
                return -1;
            }
            if (rhs == null) {
                return 1;
            }
            if (lhs.getRecommendType() != rhs.getRecommendType()) {
                return lhs.getRecommendType() > rhs.getRecommendType() ? 1 : -1;
            }
            return 0;
        }

    };

    /**
     * Sorts collegeList in place, so the caller's list is reordered. A null list is accepted and
     * gives an empty adapter.
     */
    public CollegePurposeAdapter(Context context, List<College> collegeList, List<College> combinedColleges) {
        mContext = context;
        mList = collegeList;
        mInflater = LayoutInflater.from(mContext);
        mIsScrolling = false;
        mComparedList = combinedColleges;
        if (mList != null) {
            Collections.sort(mList, mSortByRecommendTypeComparator);
        }
    }

    public List<College> getComparedList() {
        return mComparedList;
    }

    /**
     * Swaps the comparison list by reference without redrawing. Rows show the new membership only
     * when they are next bound.
     */
    public void setComparedList(List<College> notice) {
        mComparedList = notice;
    }

    public void setOnAddCompareListener(OnAddCompareListener listener) {
        mListener = listener;
    }

    /**
     * Applies the same in-place sort as the constructor, then redraws the list.
     */
    public void refresh(List<College> collegeList) {
        mList = collegeList;
        if (mList != null) {
            Collections.sort(mList, mSortByRecommendTypeComparator);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        // Inflates a row and caches its views in the tag only when no recycled view is offered.
        // Otherwise it reuses the holder stored in the tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.layout_me_purpose_college_item, parent, false);
            viewHolder = new ViewHolder(view, new int[] { R.id.layout_purpose_college_item_college_logo });
            viewHolder.mLogoImageView = (ImageView) view.findViewById(R.id.layout_purpose_college_item_college_logo);
            viewHolder.mAddCompareButton = (Button) view
                    .findViewById(R.id.layout_purpose_college_item_add_compare_button);

            viewHolder.mCollegeCNNameTextView = (TextView) view
                    .findViewById(R.id.layout_purpose_college_item_college_cnname);
            viewHolder.mCollegeENNameTextView = (TextView) view
                    .findViewById(R.id.layout_purpose_college_item_college_enname);

            viewHolder.mCollegeRankTextView = (TextView) view
                    .findViewById(R.id.layout_purpose_college_item_condition_layout_rank_value_textview);
            viewHolder.mCollegeEnrollAccrateTextView = (TextView) view
                    .findViewById(R.id.layout_purpose_college_item_condition_layout_enroll_accrate_value_textview);
            viewHolder.mCollegeTOEFTextView = (TextView) view
                    .findViewById(R.id.layout_purpose_college_item_condition_layout_toef_value_textview);

            viewHolder.mCollegeSATTextView = (TextView) view
                    .findViewById(R.id.layout_purpose_college_item_condition_layout_sat_value_textview);
            viewHolder.mCollegeBudgetTextView = (TextView) view
                    .findViewById(R.id.layout_purpose_college_item_condition_layout_budget_value_textview);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Binding runs on both paths, so a recycled view is always overwritten with the current
        // college.
        setViewResource(position, viewHolder);

        return view;
    }

    /**
     * Linear search by college id. It returns the index of the first match in the comparison list,
     * or -1 when the id is absent. Example: comparison ids A, B with collegeId B gives 1.
     */
    private int isAddCompared(String collegeId) {
        int pos = 0;
        int index = -1;
        for (College college : mComparedList) {
            if (college.getCollegeId().equals(collegeId)) {
                index = pos;
                break;
            }
            pos += 1;
        }
        return index;
    }

    private void setViewResource(int position, final ViewHolder holder) {
        final College college = mList.get(position);
        loadImage(college.getLogo(), holder.mLogoImageView);
        // A new listener is attached on every bind. A recycled button therefore acts on the
        // college it now shows, not on the one it was built for.
        holder.mAddCompareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int indexOfComparedList = isAddCompared(college.getCollegeId());
                // There are three cases. A college already compared is removed. Otherwise, a list
                // already holding three or more blocks the add and shows a dialog, which needs
                // mContext to be a BaseActivity because of the cast. Otherwise the college is
                // added. Example: with three colleges compared, tapping a fourth shows the dialog
                // and leaves the list at three, while tapping one of the three drops it to two.
                if (indexOfComparedList >= 0) {
                    mComparedList.remove(indexOfComparedList);
                    if (mListener != null) {
                        mListener.onAddCompare(false);
                    }
                    holder.mAddCompareButton.setText(R.string.common_button_compare_add);
                    holder.mAddCompareButton.setBackgroundResource(R.drawable.common_button_green);
                } else if (mComparedList.size() >= 3) {
                    ((BaseActivity) mContext).showDialogFragement(
                            null,
                            StudyAbroadApp.getStringByResId(R.string.activity_college_purpose_compare_begin),
                            StudyAbroadApp.getStringByResId(R.string.activity_college_purpose_compare_can_not_more_than_3),
                            "Confirm");
                } else {
                    mComparedList.add(college);
                    if (mListener != null) {
                        mListener.onAddCompare(true);
                    }
                    holder.mAddCompareButton.setText(R.string.common_button_compare_cancel);
                    holder.mAddCompareButton.setBackgroundResource(R.drawable.btn_selectschool_favored);
                }
            }
        });

        // Sets the button's starting text and background from current membership, matching the two
        // states the click handler switches between.
        int indexOfComparedList = isAddCompared(college.getCollegeId());
        if (indexOfComparedList >= 0) {
            holder.mAddCompareButton.setText(R.string.common_button_compare_cancel);
            holder.mAddCompareButton.setBackgroundResource(R.drawable.btn_selectschool_favored);
        } else {
            holder.mAddCompareButton.setText(R.string.common_button_compare_add);
            holder.mAddCompareButton.setBackgroundResource(R.drawable.common_button_green);
        }

        holder.mCollegeCNNameTextView.setText(college.getCNName());
        holder.mCollegeENNameTextView.setText(college.getENName());

        holder.mCollegeRankTextView.setText(CommonUtils.toRankString(college.getRank()));
        holder.mCollegeEnrollAccrateTextView.setText(CommonUtils.toStartEndString(college.getEnrollAccrateStart(),
                college.getEnrollAccrateEnd(), "%"));
        holder.mCollegeTOEFTextView.setText(CommonUtils.toStartEndString(college.getTOFELSoreStart(),
                college.getTOFELSoreEnd(), ""));

        holder.mCollegeSATTextView.setText(CommonUtils.toStartEndString(college.getSATSoreStart(),
                college.getSATSoreEnd(), ""));
        holder.mCollegeBudgetTextView.setText(CommonUtils.formatCurrencyString(college.getBasicTuition()));
    }

    /**
     * The loader receives the scroll flag as it stands at bind time, together with the view and
     * the url.
     */
    private void loadImage(String url, ImageView logoImageView) {
        AsyncImageLoader.getInstance().loadingImage(logoImageView, mIsScrolling, url);
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder viewHolder = null;
        View view = null;
        if (convertView == null) {
            // The header is inflated without a parent. Its background is set only at creation,
            // since it is the same for every header.
            view = mInflater.inflate(R.layout.layout_common_single_text_sticky_list_header_view, null);
            viewHolder = new HeaderViewHolder();
            viewHolder.headerView = (TextView) view.findViewById(R.id.common_sticky_list_header_title);
            viewHolder.topDivider = view.findViewById(R.id.common_sticky_list_header_top_divider);
            viewHolder.bottomDivider = view.findViewById(R.id.common_sticky_list_header_bottom_divider);
            viewHolder.headerView.setBackgroundResource(R.color.activity_background);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (HeaderViewHolder) view.getTag();
        }

        bindHeaderView(position, viewHolder);

        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // A negative position or a missing list gives -1. Otherwise the recommend type is the
        // header id, so a new header appears at each change of type in the sorted list.
        if (position < 0 || mList == null || position > mList.size()) {
            return -1;
        }
        return mList.get(position).getRecommendType();
    }

    private void bindHeaderView(int position, HeaderViewHolder viewHolder) {
        // When the position or the list cannot be used, falls back to the unknown-type label with
        // both dividers shown.
        if (position < 0 || mList == null || position > mList.size()) {
            // 不能获取信息，则显示未知类型
            viewHolder.topDivider.setVisibility(View.VISIBLE);
            viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            viewHolder.headerView.setText("未知类型");
            return;
        }

        // Type 1 hides the top divider and type 3 hides the bottom one. Type 2 and any unlisted
        // type show both, and unlisted types share the unknown-type label.
        switch (mList.get(position).getRecommendType()) {
            case 1:
                viewHolder.topDivider.setVisibility(View.GONE);
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
                viewHolder.headerView.setText(R.string.activity_college_recommend_me_core_college_label);
                break;
            case 2:
                viewHolder.topDivider.setVisibility(View.VISIBLE);
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
                viewHolder.headerView.setText(R.string.activity_college_recommend_me_ideal_college_label);
                break;
            case 3:
                viewHolder.topDivider.setVisibility(View.VISIBLE);
                viewHolder.bottomDivider.setVisibility(View.GONE);
                viewHolder.headerView.setText(R.string.activity_college_recommend_me_safety_college_label);
                break;
            default:
                viewHolder.topDivider.setVisibility(View.VISIBLE);
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
                viewHolder.headerView.setText("未知类型");
                break;
        }
    }
}

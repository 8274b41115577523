/*
 * Adapts a list of QuestionCategory for a list with sticky headers. Each row shows the category
 * title and a subtitle with the question count, answer count and update month. getHeaderId returns
 * the same id for every row, so one header spans the whole list. The adapter keeps the caller's
 * list itself rather than a copy. refresh swaps that list and clears the two subscription id lists
 * that the adapter exposes to callers.
 */
package com.prilatro.studyabroad.application.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.question.entity.QuestionCategory;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class QuestionCategoryAdapter extends BaseAdapter implements
        StickyListHeadersAdapter {

    private List<QuestionCategory> mQuestionCategories;
    private Context mContext;
    /**
     * Ids for subscribe and unsubscribe; callers read them through the getters, and refresh
     * empties both lists.
     */
    private List<String> mSubscribeIdList;
    private List<String> mUnsubscribeIdList;
    private boolean mIsEnableSuscribeBtn = true;
    /**
     * Created once from mContext and used for both row views and header views.
     */
    private LayoutInflater mInflater;

    public QuestionCategoryAdapter(Context context,
            List<QuestionCategory> questionCategories,
            boolean isEnableSubscribeBtn) {
        mContext = context;
        // Stored by reference, so changes the caller makes appear after the next
        // notifyDataSetChanged.
        mQuestionCategories = questionCategories;
        mInflater = LayoutInflater.from(mContext);
        mIsEnableSuscribeBtn = isEnableSubscribeBtn;
        mSubscribeIdList = new ArrayList<String>();
        mUnsubscribeIdList = new ArrayList<String>();
    }

    public QuestionCategoryAdapter(Context context,
            List<QuestionCategory> questionCategories) {
        this(context, questionCategories, true);
    }

    @Override
    public int getCount() {
        return mQuestionCategories == null ? 0 : mQuestionCategories.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for any position outside the list, or when no list is held.
        return (mQuestionCategories != null
                && position < mQuestionCategories.size() && position >= 0) ? mQuestionCategories
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryItemViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against parent without attaching gives the row the parent's layout params.
            convertView = mInflater.inflate(
                    R.layout.layout_question_category_list_item, parent, false);
            viewHolder = new CategoryItemViewHolder();
            viewHolder.subscribeBtn = (Button) convertView
                    .findViewById(R.id.question_category_subscribe_btn);
            viewHolder.subTitleView = (TextView) convertView
                    .findViewById(R.id.question_category_list_item_subtitle);
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.question_category_list_item_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryItemViewHolder) convertView.getTag();
        }
        bindCategoryItemView(viewHolder, position);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        CategoryGroupHeaderViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater
                    .inflate(
                            R.layout.layout_common_single_text_sticky_list_header_view,
                            parent, false);
            viewHolder = new CategoryGroupHeaderViewHolder();
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.common_sticky_list_header_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryGroupHeaderViewHolder) convertView.getTag();
        }
        // Returned either reused or newly inflated; no text is written to its titleView here.
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Every position shares id 1, so the list draws a single header above all rows.
        return 1;
    }

    public void refresh(List<QuestionCategory> refreshedData) {
        mSubscribeIdList.clear();
        mUnsubscribeIdList.clear();
        mQuestionCategories = refreshedData;
        notifyDataSetChanged();
    }

    public List<String> getSubscribeIdList() {
        // Returns the live list, not a copy, so a later refresh also clears what the caller holds.
        return mSubscribeIdList;
    }

    public List<String> getUnsubscribeIdList() {
        return mUnsubscribeIdList;
    }

    public void setIsEnableSubscribeButton(boolean isEnable) {
        mIsEnableSuscribeBtn = isEnable;
    }

    private void bindCategoryItemView(
            CategoryItemViewHolder viewHolder, final int position) {
        // Bounds are checked again here; an out-of-range position leaves the reused views with
        // their previous text.
        if (mQuestionCategories != null && position < mQuestionCategories.size()
                && position >= 0) {
            QuestionCategory cat = mQuestionCategories.get(position);

            // The subtitle's format arguments, in order, are the question count, the answer count,
            // and the update time as a two-digit year and month (yy-MM).
            viewHolder.subTitleView.setText(mContext.getString(
                    R.string.fragment_question_category_list_item_subtitle,
                    cat.getQuestionCount(), cat.getAnswerCount(),
                    new StudyDateTime(cat.getUpdateTime()).toLocalString(
                            "yy-MM")));

            viewHolder.titleView.setText(cat.getQuestionCategoryTitle());
            
            bindSubscribeBtn(viewHolder, cat, position);
        }
    }

    private void bindSubscribeBtn(
            CategoryItemViewHolder viewHolder,
            QuestionCategory cat, final int position) {
        // The subscribe button is hidden on every row, whatever the enable flag or the category.
        viewHolder.subscribeBtn.setVisibility(View.GONE);
    }

    private static class CategoryGroupHeaderViewHolder {
        TextView titleView;
    }

    private static class CategoryItemViewHolder {
        Button subscribeBtn;
        TextView subTitleView;
        TextView titleView;
    }
}

/*
 * Feeds a StickyListHeaders list with news categories split into a subscribed group and a
 * non-subscribed group, and records the user's pending subscription changes. The category list is
 * sorted with mSortByIsSubscribe on construction, on refresh and after each button click, and
 * getHeaderId and getHeaderView rely on that order so each group forms one contiguous run under
 * its header. getView inflates or reuses a row and hands it to bindCategoryItemView, which fills
 * the texts and then calls bindSubscribeBtn. The button's click listener flips the category, moves
 * its id between mSubscribeIdList and mUnsubscribeIdList and re-sorts. Callers read the two id
 * lists through their getters, and refresh clears them.
 */
package com.prilatro.studyabroad.application.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.news.entity.NewsCategory;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class NewsCategoryAdapter extends BaseAdapter implements
        StickyListHeadersAdapter {

    /**
     * Caches the three child views of a row so that a recycled row skips findViewById.
     */
    private static class CategoryItemViewHolder {
        TextView subTitleView;

        Button subscribeBtn;

        TextView titleView;
    }

    private static class CategoryGroupHeaderViewHolder {
        TextView titleView;
    }

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Held by reference, not copied, so sorting and the click handler reorder the caller's list
     * and change its NewsCategory objects.
     */
    private List<NewsCategory> mNewsCategories;

    /**
     * Ids of categories switched to unsubscribed since construction or the last refresh; each
     * click moves an id out of one list and into the other, so an id sits in at most one of them.
     */
    private List<String> mUnsubscribeIdList;

    private List<String> mSubscribeIdList;

    /**
     * When false, rows hide the subscribe button; setIsEnableSubscribeButton changes it, but a row
     * only picks up the new value when it is bound again.
     */
    private boolean mIsEnableSuscribeBtn = true;

    public NewsCategoryAdapter(Context ctx, List<NewsCategory> list) {
        this(ctx, list, true);
    }

    public NewsCategoryAdapter(Context ctx, List<NewsCategory> list, boolean isEnableSuscribeBtn) {
        mContext = ctx;
        mNewsCategories = list;
        mInflater = LayoutInflater.from(mContext);
        mIsEnableSuscribeBtn = isEnableSuscribeBtn;
        if (mNewsCategories != null) {
            Collections.sort(mNewsCategories, mSortByIsSubscribe);
        }
        mSubscribeIdList = new ArrayList<String>();
        mUnsubscribeIdList = new ArrayList<String>();
    }

    /**
     * Puts subscribed categories before non-subscribed ones and returns 0 within a group or when
     * either side is null. Collections.sort is stable, so [A unsubscribed, B subscribed, C
     * unsubscribed, D subscribed] becomes [B, D, A, C], keeping the incoming order inside each
     * group.
     */
    private Comparator<NewsCategory> mSortByIsSubscribe = new Comparator<NewsCategory>() {

        @Override
        public int compare(NewsCategory lhs, NewsCategory rhs) {
            int result = 0;
            if (lhs != null && rhs != null) {
                if (lhs.isSubscribed() != rhs.isSubscribed()) {
                    result = (lhs.isSubscribed() ? -1 : 1);
                }
            }
            return result;
        }
    };

    @Override
    public int getCount() {
        return mNewsCategories == null ? 0 : mNewsCategories.size();
    }

    @Override
    public Object getItem(int position) {
        Object result = null;
        // A null list or an out-of-range position yields null rather than throwing.
        if (mNewsCategories != null && position < mNewsCategories.size()
                && position >= 0) {
            result = mNewsCategories.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever a click re-sorts the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewToDisplay = null;
        CategoryItemViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so the row is inflated with
        // attachToRoot false, because the list adds it itself, and a holder is stored in its tag;
        // otherwise the holder stored earlier is reused.
        if (convertView == null) {
            viewToDisplay = mInflater.inflate(
                    R.layout.layout_news_category_list_item, parent, false);
            viewHolder = new CategoryItemViewHolder();
            viewHolder.subscribeBtn = (Button) viewToDisplay
                    .findViewById(R.id.news_category_subscribe_btn);
            viewHolder.subTitleView = (TextView) viewToDisplay
                    .findViewById(R.id.news_category_list_item_subtitle);
            viewHolder.titleView = (TextView) viewToDisplay
                    .findViewById(R.id.news_category_list_item_title);
            viewToDisplay.setTag(viewHolder);
        } else {
            viewToDisplay = convertView;
            viewHolder = (CategoryItemViewHolder) viewToDisplay.getTag();
        }
        bindCategoryItemView(viewHolder, position);
        return viewToDisplay;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View viewToDisplay = null;
        CategoryGroupHeaderViewHolder viewHolder = null;
        if (convertView == null) {
            viewToDisplay = mInflater.inflate(
                    R.layout.layout_common_single_text_sticky_list_header_view,
                    parent, false);
            viewHolder = new CategoryGroupHeaderViewHolder();
            viewHolder.titleView = (TextView) viewToDisplay
                    .findViewById(R.id.common_sticky_list_header_title);
            viewToDisplay.setTag(viewHolder);
        } else {
            viewToDisplay = convertView;
            viewHolder = (CategoryGroupHeaderViewHolder) viewToDisplay.getTag();
        }
        // The header text follows the group of the row at this position, matching getHeaderId.
        if (mNewsCategories.get(position).isSubscribed()) {
            viewHolder.titleView
                    .setText(R.string.fragment_news_category_subscribed);
        } else {
            viewHolder.titleView
                    .setText(R.string.fragment_news_category_non_subscribed);
        }
        return viewToDisplay;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same id share one header, so 0 marks the subscribed group and 1 the rest;
        // this gives exactly two headers only because the list is kept sorted by
        // mSortByIsSubscribe.
        return mNewsCategories.get(position).isSubscribed() ? 0 : 1;
    }

    public void refresh(List<NewsCategory> refreshedData) {
        // Pending changes are dropped because they refer to the previous data.
        mSubscribeIdList.clear();
        mUnsubscribeIdList.clear();
        mNewsCategories = refreshedData;
        if (mNewsCategories != null) {
            Collections.sort(mNewsCategories, mSortByIsSubscribe);
        }
        notifyDataSetChanged();
    }

    public List<String> getSubscribeIdList() {
        return mSubscribeIdList;
    }

    public List<String> getUnsubscribeIdList() {
        return mUnsubscribeIdList;
    }

    public void setIsEnableSubscribeButton(boolean isEnable) {
        mIsEnableSuscribeBtn = isEnable;
    }

    private void bindCategoryItemView(CategoryItemViewHolder viewHolder,
            int position) {
        // Positions outside the list leave the row's previous content in place.
        if (mNewsCategories == null || position >= mNewsCategories.size()
                || position < 0) {
            return;
        }
        NewsCategory cat = mNewsCategories.get(position);
        // The subtitle format receives the order count and the update time, which StudyDateTime
        // renders with the pattern from news_list_item_title_time_formatter.
        viewHolder.subTitleView
                .setText(mContext.getString(
                        R.string.fragment_news_category_list_item_subtitle,
                        cat.getOrderCount(),
                        new StudyDateTime(cat.getUpdateTime())
                                .toLocalString(mContext
                                        .getString(R.string.news_list_item_title_time_formatter))));
        viewHolder.titleView.setText(cat.getCategoryTitle());
        bindSubscribeBtn(viewHolder, cat, position);
    }

    private void bindSubscribeBtn(CategoryItemViewHolder viewHolder,
            final NewsCategory cat, int position) {
        if (mIsEnableSuscribeBtn) {
            viewHolder.subscribeBtn.setVisibility(View.VISIBLE);
            if (cat.isSubscribed()) {
                viewHolder.subscribeBtn
                        .setText(R.string.fragment_news_category_remove_subscribe_btn);
            } else {
                viewHolder.subscribeBtn
                        .setText(R.string.fragment_news_category_subscribe_btn);
            }
            // A new listener is attached on every bind, replacing the one left from the row's
            // previous category. It captures cat rather than position because a click re-sorts the
            // list.
            viewHolder.subscribeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each click toggles the current state. For example, an unsubscribed category
                    // with order count 10 becomes subscribed with count 11 and its id ends up only
                    // in mSubscribeIdList; a second click returns the count to 10 and moves the id
                    // to mUnsubscribeIdList.
                    boolean isSubscribe = !cat.isSubscribed();
                    String catId = cat.getCategoryId();
                    if (isSubscribe) {
                        mUnsubscribeIdList.remove(catId);
                        mSubscribeIdList.add(catId);
                        cat.mOrderCount += 1;
                    } else {
                        mSubscribeIdList.remove(catId);
                        mUnsubscribeIdList.add(catId);
                        cat.mOrderCount -= 1;
                    }
                    cat.setSubScribed(isSubscribe);
                    // Re-sorting moves the category into its new group before the views are
                    // redrawn.
                    Collections.sort(mNewsCategories, mSortByIsSubscribe);
                    notifyDataSetChanged();
                }
            });
        } else {
            // GONE rather than INVISIBLE frees the button's space in the row.
            viewHolder.subscribeBtn.setVisibility(View.GONE);
        }
    }
}

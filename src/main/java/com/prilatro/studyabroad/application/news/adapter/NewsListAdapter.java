/*
 * Supplies a plain ListView with news rows ordered newest update time first. The constructor and
 * refresh both copy the given list and sort the copy with mSortByUpdateTimeComparator, so the
 * caller's list keeps its order; refresh then calls notifyDataSetChanged. getView inflates or
 * reuses a row whose child views are cached in a NewsListItemViewHolder tag. bindView then fills
 * the title, source, formatted update time and reviewed count.
 */
package com.prilatro.studyabroad.application.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.news.entity.News;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private static class NewsListItemViewHolder {
        TextView subTitleSourceView;
        TextView subTitleUpdateTimeView;
        TextView subTitleViewCountView;
        TextView titleView;
    }

    private Context mContext;

    private List<News> mNewsList;

    public NewsListAdapter(Context ctx, List<News> list) {
        mContext = ctx;
        // Copying keeps later changes to the caller's list from reaching the adapter. The list
        // must be non-null, since the ArrayList copy constructor throws NullPointerException on
        // null.
        mNewsList = new ArrayList<News>(list);

        Collections.sort(mNewsList, mSortByUpdateTimeComparator);
    }

    /**
     * Orders by descending update time with null entries last. Times 300, 100 and 200 sort to 300,
     * 200, 100, and equal times return 0, so the stable sort keeps their incoming order.
     */
    private Comparator<News> mSortByUpdateTimeComparator = new Comparator<News>() {
        @Override
        public int compare(News lhs, News rhs) {
            int result = 0;
            if (lhs == null && rhs == null) {
                result = 0;
            } else {
                if (lhs != null && rhs == null) {
                    result = -1;
                } else if (lhs == null && rhs != null) {
                    result = 1;
                } else {
                    if (lhs.getUpdateTime() > rhs.getUpdateTime()) {
                        result = -1;
                    } else if (lhs.getUpdateTime() < rhs.getUpdateTime()) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                }
            }
            return result;
        }
    };

    @Override
    public int getCount() {
        return mNewsList == null ? 0 : mNewsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (mNewsList != null && position >= 0 && position < mNewsList.size()) {
            return mNewsList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsListItemViewHolder viewHolder;
        // Only a fresh row pays for inflation and findViewById; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_news_list_item, null);
            viewHolder = new NewsListItemViewHolder();
            viewHolder.subTitleSourceView = (TextView) convertView
                    .findViewById(R.id.news_list_item_subtitle_source);
            viewHolder.subTitleUpdateTimeView = (TextView) convertView
                    .findViewById(R.id.news_list_item_subtitle_update_time);
            viewHolder.subTitleViewCountView = (TextView) convertView
                    .findViewById(R.id.news_list_item_subtitle_reviewed_count);
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.news_list_item_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NewsListItemViewHolder) convertView.getTag();
        }
        bindView(position, viewHolder);
        return convertView;
    }

    public void refresh(List<News> refresh) {
        // As in the constructor, the argument must be non-null and is copied before sorting.
        mNewsList = new ArrayList<News>(refresh);

        Collections.sort(mNewsList, mSortByUpdateTimeComparator);
        notifyDataSetChanged();
    }

    private void bindView(int position, NewsListItemViewHolder viewHolder) {
        // Positions outside the list leave the row's previous text in place.
        if (mNewsList == null || mNewsList.size() <= position || position < 0) {
            return;
        }
        News news = mNewsList.get(position);
        viewHolder.titleView.setText(news.getNewsTitle());
        viewHolder.subTitleSourceView.setText(news.getSource());
        viewHolder.subTitleUpdateTimeView.setText(new StudyDateTime(news
                .getUpdateTime()).toLocalString(mContext
                .getString(R.string.news_list_item_title_time_formatter)));
        // The reviewed count is substituted into the activity_news_reviewed_number_format string.
        viewHolder.subTitleViewCountView.setText(mContext.getString(
                R.string.activity_news_reviewed_number_format,
                news.getReviewedNum()));
    }

}

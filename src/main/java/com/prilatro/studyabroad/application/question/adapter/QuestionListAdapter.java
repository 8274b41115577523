/*
 * Adapts a list of Question to rows that show the question content, its update month, and its
 * reply and reviewed counts. The adapter keeps its own copy of the list, made in the constructor
 * and again on each refresh. Changes to the caller's list therefore appear only after refresh is
 * called with it.
 */
package com.prilatro.studyabroad.application.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.question.entity.Question;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {

    private List<Question> mQuestionList;
    private Context mContext;

    public QuestionListAdapter(Context context, List<Question> question) {
        super();
        mContext = context;
        // new ArrayList throws on a null argument, so the list passed in must not be null; the
        // same holds for refresh.
        mQuestionList = new ArrayList<Question>(question);
    }

    @Override
    public int getCount() {
        return mQuestionList == null ? 0 : mQuestionList.size();
    }

    @Override
    public Object getItem(int position) {

        // Null for out-of-range positions.
        return (mQuestionList != null && position >= 0 && position < mQuestionList
                .size()) ? mQuestionList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionListItemViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with no parent; the holder caches the three text views in the tag for
            // reuse.
            convertView = inflater.inflate(
                    R.layout.layout_question_list_item, null);
            viewHolder = new QuestionListItemViewHolder();
            viewHolder.subTitleAnswerCountView = (TextView) convertView.findViewById(R.id.question_list_item_subtitle_answercount);
            viewHolder.subTitleUpdateTimeView = (TextView) convertView
                    .findViewById(R.id.question_list_item_subtitle_update_time);
            viewHolder.questionContentView = (TextView) convertView.findViewById(R.id.question_list_item_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QuestionListItemViewHolder) convertView.getTag();
        }
        bindView(position, viewHolder);
        return convertView;
    }

    public void refresh(List<Question> refresh) {
        mQuestionList = new ArrayList<Question>(refresh);
        notifyDataSetChanged();
    }

    private void bindView(int position, QuestionListItemViewHolder viewHolder) {
        // A position outside the copy leaves the row with its previous text.
        if (mQuestionList != null && mQuestionList.size() > position
                && position >= 0) {
            Question question = mQuestionList.get(position);
            viewHolder.questionContentView.setText(question.getQuestionContent());
            // The update time is formatted as a two-digit year and month (yy-MM) into the subtitle
            // string.
            viewHolder.subTitleUpdateTimeView.setText(mContext.getString(
                    R.string.fragment_question_list_item_subtitle_updatetime,
                    new StudyDateTime(question.getUpdateTime()).toLocalString("yy-MM")));
            // The reply count and the reviewed count fill the subtitle string's two arguments, in
            // that order.
            viewHolder.subTitleAnswerCountView.setText(mContext.getString(
                    R.string.fragment_question_list_item_subtitle_answercount,
                    question.getReplyCount(), question.getReviewedCount()));

        }
    }

    private static class QuestionListItemViewHolder {
        TextView subTitleAnswerCountView;
        TextView subTitleUpdateTimeView;
        TextView questionContentView;
    }
}

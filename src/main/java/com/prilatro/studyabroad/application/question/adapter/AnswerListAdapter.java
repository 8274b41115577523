/*
 * Binds Answer rows for a list, showing the author name, date, content, like count and avatar,
 * plus like and share buttons. Rows reuse inflated views through a ViewHolder kept in each view's
 * tag. The list calls OnScrolling to report whether it is scrolling, and that flag is passed to
 * AsyncImageLoader for each avatar. Like and share taps go to the optional ProcessAnswerListener,
 * after the row has been updated for a like.
 */
package com.prilatro.studyabroad.application.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.application.question.entity.Answer;
import com.prilatro.studyabroad.application.view.CommonPullRefreshListView;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.utils.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AnswerListAdapter extends BaseAdapter implements
        CommonPullRefreshListView.OnScrollingStateListener {

    /**
     * Private copy of the caller's answers. It stays null until a list is given, and while it is
     * null the adapter is empty.
     */
    private List<Answer> mData;
    private boolean mIsScrolling = false;
    private ProcessAnswerListener mListener = null;

    public AnswerListAdapter() {
        mListener = null;
        mData = null;
    }

    public AnswerListAdapter(ProcessAnswerListener listener) {
        mListener = listener;
        mData = null;
    }

    public AnswerListAdapter(List<Answer> answers) {
        // this() leaves the listener null; attach one with setProcessAnswerListener.
        this();
        mData = new ArrayList<Answer>(answers);
    }

    public void setAnswer(List<Answer> answerList) {
        // Copies the list but does not notify the view; use refresh when the shown rows must
        // update.
        mData = new ArrayList<Answer>(answerList);
    }

    public void setProcessAnswerListener(ProcessAnswerListener listener) {
        mListener = listener;
    }

    public void refresh(List<Answer> answerList) {
        mData = new ArrayList<Answer>(answerList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an out-of-range position or when no data is held, and bindView treats
        // null as nothing to bind.
        return (mData != null && position >= 0 && position < mData.size()) ? mData
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated from the application context with no parent.
            LayoutInflater inflater = LayoutInflater.from(StudyAbroadApp
                    .getContext());
            convertView = inflater.inflate(
                    R.layout.layout_question_answer_list_item, null);
            // The ViewHolder constructor finds the six child views and also stores itself as the
            // tag.
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindView(viewHolder, position);
        return convertView;
    }

    @Override
    public void OnScrolling(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    private void bindView(ViewHolder holder, final int position) {
        Answer answer = (Answer) getItem(position);
        if (answer != null) {
            holder.answerContentView.setText(answer.getAnswerContent());
            holder.answererNameView.setText(answer.getAnswererName());
            // The answer time is shown as a local yyyy-MM-dd date.
            holder.answerTimeView.setText(new StudyDateTime(answer
                    .getAnswerTime()).toLocalString("yyyy-MM-dd"));
            holder.likeButton.setText(String.valueOf(answer.getFavorCount()));
            loadImage(answer.getAnswererAvatar(), holder.answererAvatar);
            // Both enabled states are set because rows are reused: a view last used for a liked
            // answer must be re-enabled for an unliked one.
            if (answer.isLike()) {
                holder.likeButton.setEnabled(false);
            } else {
                holder.likeButton.setEnabled(true);
                holder.likeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The answer is read again by position when tapped, so after a refresh it
                        // is whichever answer now sits at that row.
                        Answer answer = (Answer) getItem(position);
                        if (answer != null) {
                            // The like is shown at once: the button is disabled and the count
                            // shows favor count plus one (5 shows 6). like() raises the Answer's
                            // own count, so later binds show it too.
                            v.setEnabled(false);
                            answer.like();
                            ((Button) v).setText(String.valueOf(answer
                                    .getFavorCount()));
                            if (mListener != null) {
                                mListener.likeAnswer(answer);
                            }
                        }
                    }
                });
            }
            holder.shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike the like handler, this one passes the answer to the listener even
                    // when it is null.
                    Answer answer = (Answer) getItem(position);
                    if (mListener != null) {
                        mListener.shareAnswer(answer);
                    }
                }
            });
        }
    }

    private void loadImage(String url, ImageView imageView) {
        AsyncImageLoader.getInstance()
                .loadingImage(imageView, mIsScrolling, url);
    }

    /**
     * Callbacks for the row buttons. likeAnswer runs after the row already shows the like, and
     * shareAnswer runs on every share tap.
     */
    public static interface ProcessAnswerListener {
        public void likeAnswer(Answer answer);

        public void shareAnswer(Answer answer);
    }

    private static class ViewHolder {
        TextView answererNameView;
        TextView answerTimeView;
        TextView answerContentView;
        Button likeButton;
        Button shareButton;
        ImageView answererAvatar;

        ViewHolder(View toUpdate) {
            fromView(toUpdate);
            toUpdate.setTag(this);
        }

        void fromView(View view) {
            answererNameView = (TextView) view
                    .findViewById(R.id.answer_item_answerer_name);
            answerTimeView = (TextView) view
                    .findViewById(R.id.answer_item_answer_time);
            answerContentView = (TextView) view
                    .findViewById(R.id.answer_item_answer_content);
            answererAvatar = (ImageView) view
                    .findViewById(R.id.answer_item_answer_avatar_imageview);
            shareButton = (Button) view
                    .findViewById(R.id.answer_item_answer_share_button);
            likeButton = (Button) view
                    .findViewById(R.id.answer_item_answer_like_button);
        }
    }
}

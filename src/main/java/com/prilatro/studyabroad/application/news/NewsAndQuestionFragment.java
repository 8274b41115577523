package com.prilatro.studyabroad.application.news;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.question.QuestionFragment;
import com.prilatro.studyabroad.application.view.BaseFragment;

/**
 * The dashboard's information tab. It holds the news page and the question page and shows one of
 * them; the shown page gets the action bar's search button through select.
 */
public class NewsAndQuestionFragment extends BaseFragment {

	private static final String NEWS_FRAGMENT_TAG = "news";
	private static final String QUESTION_FRAGMENT_TAG = "question";

	private Button mNewsTabButton;
	private Button mQuestionTabButton;
	private boolean mIsNewsShown = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_news_and_question, container, false);
		mNewsTabButton = (Button) rootView.findViewById(R.id.news_and_question_news_tab);
		mQuestionTabButton = (Button) rootView.findViewById(R.id.news_and_question_question_tab);
		mNewsTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(true);
			}
		});
		mQuestionTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(false);
			}
		});

		// The pages are added once; when the tab comes back they are still in the child manager
		// and only their views are created again.
		FragmentManager fm = getChildFragmentManager();
		if (fm.findFragmentByTag(NEWS_FRAGMENT_TAG) == null) {
			QuestionFragment questionFragment = new QuestionFragment();
			Bundle args = new Bundle();
			args.putInt("num", 2);
			questionFragment.setArguments(args);
			fm.beginTransaction()
					.add(R.id.news_and_question_content, NewsMainFragment.newInstance(1), NEWS_FRAGMENT_TAG)
					.add(R.id.news_and_question_content, questionFragment, QUESTION_FRAGMENT_TAG)
					.commit();
		}
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Both pages relabel the shared button when their views are created, so the shown page
		// claims it again each time this tab starts.
		showPage(mIsNewsShown);
	}

	private void showPage(boolean isNews) {
		mIsNewsShown = isNews;
		FragmentManager fm = getChildFragmentManager();
		fm.executePendingTransactions();
		BaseFragment shown = (BaseFragment) fm.findFragmentByTag(isNews ? NEWS_FRAGMENT_TAG : QUESTION_FRAGMENT_TAG);
		BaseFragment hidden = (BaseFragment) fm.findFragmentByTag(isNews ? QUESTION_FRAGMENT_TAG : NEWS_FRAGMENT_TAG);
		fm.beginTransaction().hide(hidden).show(shown).commit();
		fm.executePendingTransactions();
		mNewsTabButton.setSelected(isNews);
		mQuestionTabButton.setSelected(!isNews);
		// select needs the page's view, which exists once the pending transactions have run.
		if (hidden.getView() != null) {
			hidden.select(false);
		}
		if (shown.getView() != null) {
			shown.select(true);
		}
	}
}

/*
 * Fourth evaluation step, which lists major categories, each row with a toggle button and a check
 * icon. mSelectedMajor holds the list positions of the chosen majors. It is loaded from the user's
 * saved numbers, toggled by onSelectedButtonClick from each row's button tag, and read by the
 * adapter to show or hide the icons. Next turns the positions into a bracketed string, saves the
 * user and moves to the TOEFL-score step, while Previous and Back return to the start-time step.
 */
package com.prilatro.studyabroad.application.evaluate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.application.login.LoginApplication;

import java.util.ArrayList;

public class Evaluate4MajoredInterestedActivity extends BaseEvaluateActivity {
	private ListView mListView;
	private Button mPreQuestionButton;
	private Button mNextQuestionButton;
	private MajoredAdapter mMajoredAdapter;
	private ArrayList<Integer> mSelectedMajor;
	/**
	 * Positions in this array are what gets saved, so reordering or inserting entries changes the
	 * meaning of selections already stored.
	 */
	private Integer[] mMajoredItems = { R.string.activity_evaluate_4_marjored_BUSINESS_AND_MANAGEMENT,
			R.string.activity_evaluate_4_marjored_COMPUTER, R.string.activity_evaluate_4_marjored_ENGINEERING,
			R.string.activity_evaluate_4_marjored_SCIENCE_AND_MATH,
			R.string.activity_evaluate_4_marjored_SOCIAL_SCIENCE, R.string.activity_evaluate_4_marjored_NEWS,
			R.string.activity_evaluate_4_marjored_ART, R.string.activity_evaluate_4_marjored_EDUCATION,
			R.string.activity_evaluate_4_marjored_MEDICINE, R.string.activity_evaluate_4_marjored_ARCHITECTURE,
			R.string.activity_evaluate_4_marjored_PUBLIC_AFFAIRS, R.string.activity_evaluate_4_marjored_LAW,
			R.string.activity_evaluate_4_marjored_AGRICULTURE };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_evaluate_4_marjored_interested);

		mListView = (ListView) this.findViewById(R.id.list_view);
		mPreQuestionButton = (Button) findViewById(R.id.activity_evaluate_marjored_interested_pre_evaluate);
		mPreQuestionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startOtherActivity(Evaluate3StudyBeginTimeActivity.class, false);
				finish();
			}
		});
		mNextQuestionButton = (Button) findViewById(R.id.activity_evaluate_marjored_interested_next_evaluate);
		mNextQuestionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next step is started before the selection is saved and this activity is
				// finished.
				startOtherActivity(Evaluate5ToeflScoreActivity.class, true);

				setMajoredInterested();

				finish();
			}
		});

		// Stores list positions as Integer values, taken from the numbers saved in the user
		// profile.
		mSelectedMajor = new ArrayList<Integer>();
		int[] selectedMajor = mUser.getExpectMajoredNumber();
		if (selectedMajor != null) {
			for (int val : selectedMajor) {
				mSelectedMajor.add(val);
			}
		}
		// The resource and text-view ids of 0 are never used for inflating, because getView builds
		// each row from its own layout.
		mListView.setAdapter(mMajoredAdapter = new MajoredAdapter(this, 0, 0, mMajoredItems));
	}

	/**
	 * The position comes from the tag that getView put on the row's button.
	 */
	public void onSelectedButtonClick(View v) {
		Integer position = (Integer) v.getTag();

		if (mSelectedMajor.contains(position)) {
			// position is an Integer, so this calls remove(Object) and deletes that value, not the
			// entry at that index. For example, with [5, 0] selected, clicking row 0 leaves [5].
			mSelectedMajor.remove(position);
		} else {
			mSelectedMajor.add(position);
		}
		mMajoredAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		mPreQuestionButton.performClick();
		super.onBackPressed();
	}

class MajoredAdapter extends ArrayAdapter<Integer> {
	
	public MajoredAdapter(Context context, int resource, int textViewResourceId, Integer[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, and its text, tag and icon are all set again
			// below so that it shows the state for its new position.
			if (convertView == null) {
				convertView = LayoutInflater.from(Evaluate4MajoredInterestedActivity.this).inflate(
						R.layout.layout_evaluate_4_marjored_list_item, null);
			}

			Button b = (Button) convertView.findViewById(R.id.common_select_button);
			// getItem returns a string resource id, which is unboxed into setText(int) and shown
			// as that resource's text.
			b.setText(getItem(position));
			b.setTag(position);

			ImageView v = (ImageView) convertView.findViewById(R.id.common_select_button_selected_icon);
			// The int position is boxed to Integer here, so contains matches the values stored in
			// mSelectedMajor.
			v.setVisibility(mSelectedMajor.contains(position) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	private void setMajoredInterested() {
		// With no selection an empty string is stored. Otherwise each position is followed by a
		// comma inside brackets, so positions 0 and 3 become "[0,3,]".
		String listString = "";
		if (this.mSelectedMajor.size() > 0) {
			listString = "[";
			for (Integer i : this.mSelectedMajor) {
				listString += i + ",";
			}
			listString += "]";
		}
		mUser.setExpectMajored(listString);

		LoginApplication.getInstance().updateUser(mUser);
		this.finish();
	}
}

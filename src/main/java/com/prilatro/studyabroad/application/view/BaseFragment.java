/*
 * Base fragment giving the app's styled toasts, a lazily built full-size loading view, and a way
 * to swap the fragment's root content for another view. The string-resource toast variants do
 * nothing once the fragment has no activity.
 */
package com.prilatro.studyabroad.application.view;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prilatro.studyabroad.R;

public class BaseFragment extends Fragment {
	private View mLoadingView;

	protected void showToast(String text) {
		TextView textView = new TextView(getActivity());
		textView.setText(text);
		textView.setBackgroundColor(getResources().getColor(R.color.black));
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(10, 5, 10, 5);

		Toast toast = new Toast(getActivity());
		toast.setView(textView);
		toast.show();
	}

	/**
	 * Shows nothing once the fragment has left its activity, e.g. for a reply that arrives later.
	 */
	protected void showToast(int textResId) {
		if (getActivity() != null) {
			showToast(getActivity().getString(textResId));
		}
	}

	protected void showToast(int textResId, Object... args) {
		if (getActivity() != null) {
			showToast(getActivity().getString(textResId, args));
		}
	}

	/**
	 * The loading view is inflated once with no parent and given MATCH_PARENT params so it fills
	 * the root it is later added to.
	 */
	protected View getLoadingView() {
		if (mLoadingView == null) {
			mLoadingView = LayoutInflater.from(getActivity()).inflate(
					R.layout.common_loading_layout, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mLoadingView.setLayoutParams(params);
		}
		return mLoadingView;
	}

	protected boolean convertLoadingView() {
		return convertView(getLoadingView());
	}

	protected boolean convertView(View view) {
		// The root view must be a ViewGroup. It is null before the view is created and after it is
		// destroyed, and then the method returns false and changes nothing.
		ViewGroup viewGroup = (ViewGroup) getView();
		boolean converted = false;
		if (viewGroup != null) {
			// Removing all children first means the given view becomes the only content, which
			// also removes the cached loading view before it could be added a second time.
			viewGroup.removeAllViews();
			viewGroup.addView(view);
			converted = true;
		}
		return converted;
	}

	/**
	 * This does nothing here; subclasses may override it.
	 */
	public void select(boolean isSelected) {

	}
}

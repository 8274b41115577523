/*
 * Sets up each test as a fresh user of the stub server, and turns screen state into strings that
 * tests can compare. user() resets the singletons, starts the stub server, stores an access token,
 * then creates a user and writes its uid into the locally stored user so later screens act for it.
 * networkOff() removes the active network. toast() and rows() read the latest toast and a list's
 * rows as text.
 */
package com.prilatro.studyabroad.application.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.TestSupport;
import com.prilatro.studyabroad.application.login.LoginApplication;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.entity.User;
import com.prilatro.studyabroad.common.http.request.AccessTokenRequest;
import com.prilatro.studyabroad.common.http.request.CreateUserRequest;
import com.prilatro.studyabroad.common.http.response.AccessTokenResponse;
import com.prilatro.studyabroad.common.http.response.CreateUserResponse;

import org.robolectric.shadows.ShadowToast;

/** A fresh user on the stub server, signed in as the splash leaves it; and what the tests read off screens. */
public final class SignedIn {
	private SignedIn() {
	}

	public static String user() throws Exception {
		TestSupport.resetSingletons();
		TestSupport.startStubServer();
		AccessTokenResponse token = new AccessTokenResponse();
		new AccessTokenRequest().doRequest(token);
		// The token is read back from the filled response and stored in the property table before
		// the user is created.
		PropertyDBUtils.getInstance().updateWithCheck("COLUMN_HTTP_REQUEST_TOKEN", token.getToken());
		CreateUserResponse created = new CreateUserResponse();
		// System.nanoTime() makes the id differ on each call, so every test gets its own user on
		// the server.
		new CreateUserRequest("uuid-news-" + System.nanoTime()).doRequest(created);
		User user = LoginApplication.getInstance().getUser();
		user.setUserId(created.getUid());
		LoginApplication.getInstance().updateUser(user);
		return created.getUid();
	}

	public static void networkOff() {
		ConnectivityManager cm = (ConnectivityManager) StudyAbroadApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app's connectivity lookup finds no network; nothing here
		// restores it, so it stays off for the rest of the test.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** The text of the latest toast, plain or with the app's own text view. */
	public static String toast() {
		// Returns null while no toast has been shown, so a polling wait can keep checking until
		// one appears.
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		View view = ShadowToast.getLatestToast().getView();
		return text != null ? text : view instanceof TextView ? ((TextView) view).getText().toString() : null;
	}

	/** The texts of a list's rows as shown, one string per row. */
	public static String rows(ViewGroup list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(texts(list.getChildAt(i))).append('\n');
		}
		return sb.toString();
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		// Views that are neither text views nor groups add nothing, and a hidden group drops its
		// whole subtree, but a TextView's own visibility is not checked; for example, a row
		// holding texts A and B gives "A B " and rows() then ends it with a newline.
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}

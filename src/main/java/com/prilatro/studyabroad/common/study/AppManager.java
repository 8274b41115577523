/*
 * Handles app start-up work: a first-launch flag in private preferences, a one-time import of
 * translation rows from a bundled asset, and shortcuts that start background services through the
 * application context. loadTranslationData reads the flag, queues the asset import on the shared
 * executor and then clears the flag, so the import is queued only on the first call after install.
 * The import inserts or updates rows keyed by type and unique identifier, and TranslationManager
 * later queries those rows.
 */
package com.prilatro.studyabroad.common.study;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.common.database.TranslationDBUtils;
import com.prilatro.studyabroad.common.entity.Translation;
import com.prilatro.studyabroad.common.http.JSONSerializer;
import com.prilatro.studyabroad.common.http.response.TranslationResponse;
import com.prilatro.studyabroad.common.http.response.TranslationResponse.Tran;
import com.prilatro.studyabroad.common.http.response.TranslationResponse.TranEntity;
import com.prilatro.studyabroad.common.service.ManageNewsCatSubscribeService;
import com.prilatro.studyabroad.common.service.StepTaskUpdateService;
import com.prilatro.studyabroad.common.service.SyncStepsService;
import com.prilatro.studyabroad.common.service.SyncTranslationService;
import com.prilatro.studyabroad.common.utils.CollectionUtils;
import com.prilatro.studyabroad.common.utils.ExecutorsManager;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppManager {
	
	private static final String LOG_TAG = AppManager.class.getSimpleName();
	
	private static final String APP_DATA = "com.prilatro.studyabroad.common.study.AppManager.APP_DATA";
	
	private static final String APP_FIRST_LAUNCH_STATUS = "com.prilatro.studyabroad.common.study.AppManager.APP_FIRST_LAUNCH_STATUS";

	private AppManager() {
	}
	
	public static boolean isAppFirstLaunch() {
		// A missing key reads as true, so a fresh install reports a first launch until
		// triggerAppFirstLaunchStatus stores false.
		SharedPreferences settings = StudyAbroadApp.getContext().getSharedPreferences(APP_DATA, 0);
		return settings.getBoolean(APP_FIRST_LAUNCH_STATUS, true);
	}
	
	public static void triggerAppFirstLaunchStatus() {
		SharedPreferences settings = StudyAbroadApp.getContext().getSharedPreferences(APP_DATA, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(APP_FIRST_LAUNCH_STATUS, false);
		editor.commit();
	}
	
	public static void loadTranslationData() {
		if (isAppFirstLaunch()) {
			ExecutorsManager.getInstance().excute(new Runnable() {

				@Override
				public void run() {
					loadLocalTranslationData();
				}
				
			});
			// The flag is cleared right after queueing, without waiting for the background import,
			// so later calls never queue it again whatever the outcome of this run.
			triggerAppFirstLaunchStatus();
		}
	}
	
	/**
	 * Each do* method only starts a service with the application context and returns at once; the
	 * work itself runs in the service.
	 */
	public static void doSyncSteps() {
		Intent intent = new Intent(StudyAbroadApp.getContext(), SyncStepsService.class);
		StudyAbroadApp.getContext().startService(intent);
	}
	
	public static void doUpdateTaskStatus() {
		Intent intent = new Intent(StudyAbroadApp.getContext(), StepTaskUpdateService.class);
		StudyAbroadApp.getContext().startService(intent);
	}
	
	public static void doSyncTrans() {
		Intent intent = new Intent(StudyAbroadApp.getContext(), SyncTranslationService.class);
		StudyAbroadApp.getContext().startService(intent);
	}
	
	public static void doManageNewsCatSubScribe(List<String> subscribeCategoryCodeList, List<String> unsubscribeCategoryCodeList) {
		Intent intent = new Intent(StudyAbroadApp.getContext(), ManageNewsCatSubscribeService.class);
		// The casts require both arguments to be ArrayList instances; any other List
		// implementation throws ClassCastException here.
		intent.putStringArrayListExtra("com.prilatro.studyabroad.common.service.SUBSCRIBE_NEWS_CARETORY_ID_LIST_KEY", (ArrayList<String>) subscribeCategoryCodeList);
		intent.putStringArrayListExtra("com.prilatro.studyabroad.common.service.UNSUBSCRIBE_NEWS_CARETORY_ID_LIST_KEY", (ArrayList<String>) unsubscribeCategoryCodeList);
		StudyAbroadApp.getContext().startService(intent);
	}
	
	public static void doManageQuestionCatSubScribe(List<String> subscribeCategoryCodeList, List<String> unsubscribeCategoryCodeList) {
	}
	/**
	 * 从assets加载翻译字符串到数据库
	 */
	private static void loadLocalTranslationData() {
		Log.v(LOG_TAG, "开始加载翻译字符串");

		BufferedReader reader = null;
		InputStream inputstream = null;
		try {
			inputstream = StudyAbroadApp.getContext().getResources().getAssets().open("json/translation.json");
			// The buffered wrapper replaces the raw asset stream in the variable, so the finally
			// block closes the wrapper, which also closes the asset stream.
			inputstream = new BufferedInputStream(inputstream);

			reader = new BufferedReader(new InputStreamReader(inputstream,
					"UTF-8"));
			String content = null;
			// Each non-empty line is parsed as its own JSON object, so the asset must hold one
			// complete object per line; an exception on one line is logged and the loop moves on
			// to the next line.
			while ((content = reader.readLine()) != null) {
				String js = content;
				try {
					if (!StrUtils.isEmpty(js)) {
						TranslationResponse translationResponse = new TranslationResponse();
						JSONSerializer.deserializeJSONObject(translationResponse, new JSONObject(js));
						List<Tran> trans = translationResponse.getTrans();
						if (!CollectionUtils.isCollectionEmpty(trans)) {
							for (Tran tran : trans) {
								int type = tran.getType();
								// A group with a negative type is skipped with all its entries.
								if (type >= 0) {
									List<TranEntity> translationEntities = tran
											.getData();
									for (TranEntity entity : translationEntities) {
										Translation existedTranslation = TranslationDBUtils
												.getInstance()
												.getTran(type,
														entity.getUniqueiIdentifier());
										// The existing row, or null when none matches, is passed
										// to copyTo. The result gets the group's type and is
										// inserted only when no row existed, otherwise updated, so
										// running the import again does not add a second row for
										// the same type and identifier.
										Translation newTranslation = entity.copyTo(existedTranslation);
										newTranslation.setType(type);
										if (existedTranslation == null) {
											TranslationDBUtils.getInstance()
												.insert(newTranslation);
										} else {
											TranslationDBUtils.getInstance()
												.update(newTranslation);
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// 解析json异常
					e.printStackTrace();
					Log.e(LOG_TAG, "JSON parse exception.", e);
				}
			}

		} catch (IOException e) {
			// An IOException, for example from opening the asset, ends the import; rows already
			// written stay in the database.
			e.printStackTrace();
		} finally {
			// Closing the reader also closes the stream beneath it. The separate inputstream close
			// still matters when the stream opened but the reader was never created.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}
}

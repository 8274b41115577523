/*
 * Downloads translation strings changed since the stored translation sync time and writes them
 * into the local translation table. Each group's type is parsed from its string. Groups whose type
 * is negative, including ones that fail to parse and get -1, are skipped. Entries are matched by
 * type plus identifier, filled through copyTo, given the group's type, and then inserted or
 * updated.
 */
package com.prilatro.studyabroad.common.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.database.TranslationDBUtils;
import com.prilatro.studyabroad.common.entity.Translation;
import com.prilatro.studyabroad.common.http.request.TranslationRequest;
import com.prilatro.studyabroad.common.http.response.TranslationResponse;
import com.prilatro.studyabroad.common.utils.CollectionUtils;

import java.util.List;

public class SyncTranslationService extends IntentService {

	private static final String LOG_TAG = SyncTranslationService.class.getSimpleName();
	

	public SyncTranslationService() {
		super(LOG_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		syncTranslation(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(LOG_TAG, "SyncTranslationService destroy.");
	}
	
	private void syncTranslation(Intent intent) {
		long lastSyncTime = PropertyDBUtils.getInstance().getTransLastSyncTime();
		TranslationRequest request = new TranslationRequest(0, lastSyncTime);
		TranslationResponse response = new TranslationResponse();
		request.doRequest(response);
		if (response.isSuccess()) {
			Log.v(LOG_TAG, "同步翻译字符串成功:" + response.toString());
			List<TranslationResponse.Tran> tranList = response.getTrans();
			if (!CollectionUtils.isCollectionEmpty(tranList)) {
				for (TranslationResponse.Tran trans: tranList) {
					int type = trans.getType();
					// A -1 here comes from getType's fallback for a missing or non-numeric type
					// string.
					if (type < 0) continue;
					List<TranslationResponse.TranEntity> list = trans.getData();
					for (TranslationResponse.TranEntity bean : list) {
						// Lookup key is the pair of type and identifier, so equal identifiers
						// under different types are stored as separate rows.
						Translation tmp = TranslationDBUtils.getInstance().getTran(type, bean.getUniqueiIdentifier());
						Translation translation = bean.copyTo(tmp);
						// Needed because copyTo fills only names and identifier, leaving a new
						// Translation without its type.
						translation.setType(type);
						// A null tmp means no stored row, so the entity copyTo created is inserted
						// rather than updated.
						if (tmp == null) {
							TranslationDBUtils.getInstance().insert(translation);
						} else {
							TranslationDBUtils.getInstance().update(translation);
						}
					}
				}
			}
			
		} else {
			Log.v(LOG_TAG, "同步翻译字符串列表失败.[ack=" + response.getAck() + ",msg=" + response.getMsg() + "]");
		}
	}

}

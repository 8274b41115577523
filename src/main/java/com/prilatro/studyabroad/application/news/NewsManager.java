/*
 * Builds the default news categories from two parallel string-array resources, pairing ids and
 * titles by index, and marks each one subscribed with the current local time. A lazily created
 * single instance holds the application context.
 */
package com.prilatro.studyabroad.application.news;

import android.content.Context;
import android.content.res.Resources;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.application.news.entity.NewsCategory;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;

import java.util.ArrayList;
import java.util.List;

public class NewsManager {

    private Context mContext = StudyAbroadApp.getContext();

    private static NewsManager mInstance = null;

    public static NewsManager getInstance() {
        if (mInstance == null) {
            mInstance = new NewsManager();
        }
        return mInstance;
    }

    NewsManager() {

    }

    public List<NewsCategory> generateDefaultNewsCategory() {
        Resources res = mContext.getResources();
        String[] catsTitle = res.getStringArray(R.array.default_news_categories_title);
        String[] catsId =  res.getStringArray(R.array.default_news_categories_ids);

        List<NewsCategory> defaultCategory = new ArrayList<NewsCategory>();
        // Only pairs present in both arrays are used; with 5 titles and 4 ids, 4 categories are
        // produced.
        for(int i = 0; i < Math.min(catsTitle.length, catsId.length); i++) {
            defaultCategory.add(getDefaultCategory(catsId[i], catsTitle[i]));
        }
        return defaultCategory;
    }

    private NewsCategory getDefaultCategory(String catId, String title) {
        NewsCategory cat = new NewsCategory();
        cat.setCategoryId(catId);
        cat.setCategoryTitle(title);
        cat.setUpdateTime(StudyDateTime.now().getLocalTimeInMillis());
        // Defaults start subscribed, so a new user's main list is populated once they are stored.
        cat.setSubScribed(true);
        return cat;
    }
}

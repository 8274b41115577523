/*
 * Sets each College's favorite flag by looking it up in the favorites database for the given user.
 * A college counts as favorited exactly when that lookup returns a record, and each college costs
 * one query.
 */
package com.prilatro.studyabroad.application.college;

import com.prilatro.studyabroad.common.database.CollegeFavoriteDBUtils;
import com.prilatro.studyabroad.common.entity.College;

import java.util.List;

public class CollegesUtils {
    // 批量设置学校收藏
    public static void checkCollegesFavorite(String userId, List<College> collegeList){
        // A null list throws here; an empty list changes nothing.
        for (College college : collegeList) {
            setFavriteForCollege(userId, college);
        }
        return;
    }

    // 设置单个学校的收藏状态
    public static void setFavriteForCollege(String userId, College college){
        College c = CollegeFavoriteDBUtils.getInstance().getCollege(userId, college.getCollegeId());
        college.setIsAddedFavorite(c != null);
        return;
    }


}

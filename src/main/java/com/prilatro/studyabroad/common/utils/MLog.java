/*
 * Writes messages to logcat and appends them to logs.txt in the app's log directory. e messages
 * always go to the file, while v messages go there only when the app is debuggable, and v logs at
 * info level. Each file line is a timestamp, a colon, then tag-->message, with the throwable's
 * toString added by the three-argument e. reportError is synchronized, so file appends from
 * different threads happen one at a time.
 */
package com.prilatro.studyabroad.common.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;

/**
 * send log to the log file or logcat
 *
 */
public class MLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        reportError(tag + "-->" + msg, true);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
        reportError(tag + "-->" + msg + "-->" + tr.toString(), true);
    }

    public static void v(String tag, String text) {
        Log.i(tag, text);
        reportError(tag + "-->" + text, false);
    }

    private static synchronized void reportError(String error,
            boolean forceToReport) {
        int flag = StudyAbroadApp.getContext().getApplicationInfo().flags;
        boolean isDebugMode = ((flag) & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isDebugMode) {
            reportErrorToSD(error);
        } else {
            if (forceToReport) {
                reportErrorToSD(error);
            }
        }
    }

    /**
     * append the error with a timestamp to the log file
     * 
     */
    private static void reportErrorToSD(String text) {
        StringBuilder error = new StringBuilder();
        error.append(StudyDateTime.now().toLocalUniversalString());
        error.append(":");
        error.append(text);
        error.append("\n");

        FileUtils.write2File(error.toString(), StudyAbroadApp.DIR_STUDY_LOG,
                "logs.txt", true);
    }
}

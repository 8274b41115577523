/*
 * Static helpers that turn entity values into display text and map between UI labels and query
 * values. Several formatters share one convention: a non-positive number or an empty string is
 * shown as the not-applicable resource string, and formatFloat drops an all-zero fraction. The
 * search-condition methods compare the selected label with localized string resources and return a
 * range or code string, or an empty string when nothing matches, so their results depend on the
 * current resource values. getCollegeRankCateString and getCollegeRankCateType convert in opposite
 * directions between rank categories 1 to 10 and their labels.
 */
package com.prilatro.studyabroad.common.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.entity.BaseCareerStep;
import com.prilatro.studyabroad.common.entity.CareerStep;
import com.prilatro.studyabroad.common.entity.CareerTaskCat;

public class CommonUtils {
    public static boolean isStep(String type) {
        return "0".equals(type);
    }

    /**
     * Only the exact type "0" gives a CareerStep; null and every other value give a CareerTaskCat.
     */
    public static BaseCareerStep genCareerStep(String type) {
        if (isStep(type)) {
            return new CareerStep();
        } else {
            return new CareerTaskCat();
        }
    }

    /**
     * A null time shows the no-due-time text, a time that isSameDate matches with now shows 今天
     * ("today"), and anything else is formatted with a year, month and day pattern.
     */
    public static String getStepShowTime(StudyDateTime time) {
        if (time == null) {
            return StudyAbroadApp
                    .getStringByResId(R.string.fragment_study_steps_timeline_no_duetime);
        }

        if (time.isSameDate(StudyDateTime.now())) {
            return "今天";
        }

        return time.toLocalString("yyyy年MM月dd日");
    }

    /**
     * Like getStepShowTime but with no today case; the pattern adds E, the day-of-week name.
     */
    public static String getTaskDueTime(StudyDateTime time) {
        if (time == null) {
            return StudyAbroadApp
                    .getStringByResId(R.string.fragment_study_steps_timeline_no_duetime);
        }

        return time.toLocalString("yyyy年MM月dd日 E");
    }

    /**
     * Non-positive bounds count as absent. Both absent gives not applicable, only start absent
     * gives "<=end", only end absent gives ">=start", and otherwise "start-end" with the unit
     * after each number. Example: start 3.0, end 0 and unit "%" give ">=3%", because formatFloat
     * drops the ".0".
     */
    public static String toStartEndString(float start, float end, String unit) {
        String text;

        if ((start <= 0.0f) && (end <= 0.0f)) {
            text = StudyAbroadApp
                    .getStringByResId(R.string.common_not_applicable);
        } else if (start <= 0.0f) {
            text = "<=" + formatFloat(end) + StrUtils.notNullString(unit);
        } else if (end <= 0.0f) {
            text = ">=" + formatFloat(start) + StrUtils.notNullString(unit);
        } else {
            text = formatFloat(start) + StrUtils.notNullString(unit) + "-"
                    + formatFloat(end) + StrUtils.notNullString(unit);
        }

        return text;
    }

    /**
     * Zero, negatives and Integer.MAX_VALUE all show as not applicable; a rank of 12 shows as
     * "12".
     */
    public static String toRankString(int value) {
        if ((value != Integer.MAX_VALUE) && (value > 0)) {
            return String.valueOf(value);
        } else {
            return StudyAbroadApp
                    .getStringByResId(R.string.common_not_applicable);
        }
    }

    /**
     * Empty input shows as not applicable, with StrUtils.isEmpty deciding what counts as empty.
     */
    public static String toNAString(String value) {
        if (StrUtils.isEmpty(value)) {
            return StudyAbroadApp
                    .getStringByResId(R.string.common_not_applicable);
        }

        return value;
    }

    /**
     * The sign goes after the value when suffix is true and before it otherwise, so "30" with "%"
     * and true gives "30%"; empty input gets the not-applicable text with no sign.
     */
    public static String toNAString(String value, String sign, boolean suffix) {
        if (StrUtils.isEmpty(value)) {
            return StudyAbroadApp
                    .getStringByResId(R.string.common_not_applicable);
        }

        return suffix ? value + sign : sign + value;
    }

    /**
     * Zero and negatives are routed through the empty-string case so they share the not-applicable
     * text.
     */
    public static String toNAString(int value) {
        if (value <= 0) {
            return toNAString("");
        }

        return toNAString(String.valueOf(value));
    }

    public static String toNAString(int value, String sign, boolean suffix) {
        if (value <= 0) {
            return toNAString("");
        }

        return toNAString(String.valueOf(value), sign, suffix);
    }

    /**
     * 0 means Yes and every other value means No, the same mapping toYesNoString uses.
     */
    public static String toRequireString(int require) {
        String ret = null;

        if (0 == require) {
            ret = "Yes";
        } else {
            ret = "No";
        }

        return ret;
    }

    public static String toYesNoString(int value) {
        return value == 0 ? "Yes" : "No";
    }

    /**
     * Non-positive amounts show as not applicable; otherwise a dollar sign goes before the trimmed
     * number, so 1500.0 becomes "$1500".
     */
    public static String formatCurrencyString(float value) {
        if (value <= 0.0f) {
            return StudyAbroadApp
                    .getStringByResId(R.string.common_not_applicable);
        }

        return "$" + formatFloat(value);
    }

    /**
     * Only the first letter decides, ignoring case, so "a+" and "A-" both give the A background.
     * Empty input or any other first letter returns -1, which is not a resource id and must be
     * checked before use.
     */
    public static int getCollegeEvaluateRankRID(String letter) {
        int resId = -1;

        if (!StrUtils.isEmpty(letter)) {
            if (letter.toUpperCase().startsWith("A")) {
                resId = R.drawable.common_rank_a_bkg;
            } else if (letter.toUpperCase().startsWith("B")) {
                resId = R.drawable.common_rank_b_bkg;
            } else if (letter.toUpperCase().startsWith("C")) {
                resId = R.drawable.common_rank_c_bkg;
            } else if (letter.toUpperCase().startsWith("D")) {
                resId = R.drawable.common_rank_d_bkg;
            }
        }

        return resId;
    }

    /**
     * Splits at the first slash that comes after position 0, trims both sides, joins them as "a /
     * b" and colors only the left part white. Example: "B+/A" becomes "B+ / A" with "B+" in white.
     * A leading slash or no slash leaves the text unchanged and unstyled, and empty input gives an
     * empty span.
     */
    public static SpannableString getCollegeChildEvaluateRankSpan(String out) {
        SpannableString spanableInfo;
        if (StrUtils.isEmpty(out)) {
            spanableInfo = new SpannableString("");
        } else {
            int pos = out.indexOf("/");
            if (pos > 0) {
                String a = out.substring(0, pos);
                a = a.trim();
                String b = out.substring(pos + 1, out.length());
                b = b.trim();

                spanableInfo = new SpannableString(a + " / " + b);
                ForegroundColorSpan span = new ForegroundColorSpan(
                        StudyAbroadApp.getColorByResId(R.color.white));
                spanableInfo.setSpan(span, 0, a.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanableInfo = new SpannableString(out);
            }
        }

        return spanableInfo;
    }

    /**
     * Uses Float's default string form and drops the fraction only if every digit after the point
     * is 0: 2.0 gives "2" and 2.5 stays "2.5". In scientific form such as 1.0E10 the fraction
     * contains E, so the string is returned unchanged.
     */
    private static String formatFloat(float value) {
        String string = String.valueOf(value);

        int pos = string.indexOf(".");
        if (pos >= 0) {
            for (int i = pos + 1; i < string.length(); i++) {
                char c = string.charAt(i);
                if (c == '0') {
                    continue;
                } else {
                    return string;
                }
            }

            // the fraction is all zeros, drop it
            string = string.substring(0, pos);

            return string;
        }

        return string;
    }

    public static int getCurrentYear() {
        StudyDateTime dt = new StudyDateTime();
        return dt.getLocalYear();
    }

    /**
     * Each range is a bracketed pair of bounds, from [0,50] to [151,200]; empty input or a label
     * that matches none of the four resource strings gives "".
     */
    public static String getCollegeRankSearchCondition(String condition) {
        String country_range = "";

        if (StrUtils.isEmpty(condition)) {
            return country_range;
        }

        if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_rank_condition_1))) {
            country_range = "[0,50]";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_rank_condition_2))) {
            country_range = "[51,100]";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_rank_condition_3))) {
            country_range = "[101,150]";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_rank_condition_4))) {
            country_range = "[151,200]";
        }
        return country_range;
    }

    /**
     * @return "1", "2" or "3" for the matching budget condition, otherwise ""
     */
    public static String getCollegeBudgetSearchCondition(String condition) {
        String country_range = "";

        if (StrUtils.isEmpty(condition)) {
            return country_range;
        }

        if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_budget_condition_1))) {
            country_range = "1";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_budget_condition_2))) {
            country_range = "2";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_budget_condition_3))) {
            country_range = "3";
        }
        return country_range;
    }

    /**
     * Open-ended ranges leave one bound empty, as in "[,10]" for the lowest choice and "[50,]" for
     * the highest; neighbouring ranges share the boundary values 10, 30 and 50.
     */
    public static String getCollegeEnrollAccrateSearchCondition(String condition) {
        String country_range = "";

        if (StrUtils.isEmpty(condition)) {
            return country_range;
        }

        if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_enroll_accrate_condition_1))) {
            country_range = "[,10]";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_enroll_accrate_condition_2))) {
            country_range = "[10,30]";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_enroll_accrate_condition_3))) {
            country_range = "[30,50]";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_enroll_accrate_condition_4))) {
            country_range = "[50,]";
        }
        return country_range;

    }

    /**
     * Maps the three type labels to the codes "0", "1" and "2" in resource order; anything else
     * gives "".
     */
    public static String getCollegeTypeSearchCondition(String condition) {
        String country_range = "";

        if (StrUtils.isEmpty(condition)) {
            return country_range;
        }

        if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_college_type_condition_1))) {
            country_range = "0";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_college_type_condition_2))) {
            country_range = "1";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_college_type_condition_3))) {
            country_range = "2";
        }
        return country_range;
    }

    /**
     * @return "below 1000,[,1000]" "1000-5000,[1000,5000]"
     *         "5000-10000,[5000,10000]" "above 10000,[10000,]"
     */
    public static String getStudentNumberSearchCondition(String condition) {
        String country_range = "";

        if (StrUtils.isEmpty(condition)) {
            return country_range;
        }

        if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_student_number_condition_1))) {
            country_range = "[,1000]";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_student_number_condition_2))) {
            country_range = "[1000,5000]";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_student_number_condition_3))) {
            country_range = "[5000,10000]";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_student_number_condition_4))) {
            country_range = "[10000,]";
        }
        return country_range;
    }

    /**
     * @return "below 80 ,[,80]" "81-90 ,[81,90]" "91-100,[91,
     *         100]" "above 100 ,[100,]"
     */
    public static String getToeflSearchCondition(String condition) {
        String country_range = "";

        if (StrUtils.isEmpty(condition)) {
            return country_range;
        }

        if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_toefl_condition_1))) {
            country_range = "[,80]";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_toefl_condition_2))) {
            country_range = "[81,90]";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_toefl_condition_3))) {
            country_range = "[91,100]";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_toefl_condition_4))) {
            country_range = "[100,]";
        }
        return country_range;

    }

    /**
     * @return "1501-1800,[1501,1800]" "1801-2000,[1801,2000]" "above 2000,[2000,]"
     */
    public static String getSATSearchCondition(String condition) {
        String country_range = "";

        if (StrUtils.isEmpty(condition)) {
            return country_range;
        }

        if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_sat_condition_1))) {
            country_range = "[1501,1800]";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_sat_condition_2))) {
            country_range = "[1801,2000]";
        } else if (condition
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_search_sat_condition_3))) {
            country_range = "[2000,]";
        }

        return country_range;
    }

    /**
     * Numbers 1 to 10 give the matching category label; any other number gives an empty string.
     */
    public static String getCollegeRankCateString(int rankType) {
        String rankCateStr = "";
        switch (rankType) {
        case 1:
            rankCateStr = StudyAbroadApp
                    .getStringByResId(R.string.activity_college_rank_category_list_1);
            break;
        case 2:
            rankCateStr = StudyAbroadApp
                    .getStringByResId(R.string.activity_college_rank_category_list_2);
            break;
        case 3:
            rankCateStr = StudyAbroadApp
                    .getStringByResId(R.string.activity_college_rank_category_list_3);
            break;
        case 4:
            rankCateStr = StudyAbroadApp
                    .getStringByResId(R.string.activity_college_rank_category_list_4);
            break;
        case 5:
            rankCateStr = StudyAbroadApp
                    .getStringByResId(R.string.activity_college_rank_category_list_5);
            break;
        case 6:
            rankCateStr = StudyAbroadApp
                    .getStringByResId(R.string.activity_college_rank_category_list_6);
            break;
        case 7:
            rankCateStr = StudyAbroadApp
                    .getStringByResId(R.string.activity_college_rank_category_list_7);
            break;
        case 8:
            rankCateStr = StudyAbroadApp
                    .getStringByResId(R.string.activity_college_rank_category_list_8);
            break;
        case 9:
            rankCateStr = StudyAbroadApp
                    .getStringByResId(R.string.activity_college_rank_category_list_9);
            break;
        case 10:
            rankCateStr = StudyAbroadApp
                    .getStringByResId(R.string.activity_college_rank_category_list_10);
            break;
        default:
            break;
        }
        return rankCateStr;
    }

    /**
     * Reverse of getCollegeRankCateString, except that empty or unmatched labels fall back to
     * category 1 instead of an empty value, so every input yields a usable type.
     */
    public static int getCollegeRankCateType(String rankCateStr) {
        int rankType = 1;
        if (StrUtils.isEmpty(rankCateStr)) {
            return rankType;
        }
        if (rankCateStr
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_rank_category_list_1))) {
            rankType = 1;
        } else if (rankCateStr
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_rank_category_list_2))) {
            rankType = 2;
        } else if (rankCateStr
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_rank_category_list_3))) {
            rankType = 3;
        } else if (rankCateStr
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_rank_category_list_4))) {
            rankType = 4;
        } else if (rankCateStr
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_rank_category_list_5))) {
            rankType = 5;
        } else if (rankCateStr
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_rank_category_list_6))) {
            rankType = 6;
        } else if (rankCateStr
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_rank_category_list_7))) {
            rankType = 7;
        } else if (rankCateStr
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_rank_category_list_8))) {
            rankType = 8;
        } else if (rankCateStr
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_rank_category_list_9))) {
            rankType = 9;
        } else if (rankCateStr
                .equals(StudyAbroadApp
                        .getStringByResId(R.string.activity_college_rank_category_list_10))) {
            rankType = 10;
        }
        return rankType;
    }

    /**
     * Toggles the sort code: "0" becomes "1", any other non-empty value becomes "0", and empty
     * input starts at "0".
     */
    public static String trigerCollegeSearchType(String searchType) {
        if (StrUtils.isEmpty(searchType)) {
            return "0";
        }

        return ("0".equals(searchType)) ? "1" : "0";
    }

    /**
     * Empty or "0" selects the plain selection icon and any other value selects the up icon, so
     * each toggle by trigerCollegeSearchType switches between the two icons.
     */
    public static int getCollegeSearchSortIconRID(String searchType) {
        int RID = R.drawable.college_search_condition_filter_selection_up;
        if (StrUtils.isEmpty(searchType)) {
            RID = R.drawable.college_search_condition_filter_selection;
            return RID;
        }
        if ("0".equals(searchType)) {
            RID = R.drawable.college_search_condition_filter_selection;
        }

        return RID;
    }
}

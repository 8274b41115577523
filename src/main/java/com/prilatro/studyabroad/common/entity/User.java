/*
 * Holds one user's identity and study-abroad questionnaire answers as a Serializable bean, and
 * converts each coded answer between its stored number or code string and the localized label
 * shown in choice lists. Every label lookup goes through StudyAbroadApp.getStringByResId, so the
 * code-to-label and label-to-code methods depend on the app's string resources and must stay in
 * step with the order of the matching default-array methods. Expected majors are kept as one
 * bracketed string of comma-separated codes. The int[] and String[] setters build that string, and
 * getExpectMajoredNumber parses it back for the name array and the joined name string. Static
 * range checks for test scores stand apart from the score setters, which do no range checking.
 */
package com.prilatro.studyabroad.common.entity;

import android.util.Log;

import com.prilatro.studyabroad.R;
import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.utils.DeviceUtils;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;

public class User implements Serializable {

   /**
    * Fixed stream identifier for Java serialization; changing it makes previously serialized User
    * objects fail to deserialize with InvalidClassException.
    */
   private static final long serialVersionUID = -2403399747223386515L;
   /**
    * The fully qualified class name, used as the Android log tag when a stored major code fails to
    * parse.
    */
   public static final String LOG_TAG = User.class.getName();

   /** *** Calculate factors        **** */
   private String mUUId = DeviceUtils.getDeviceUUId();

   /**
    * Identity fields start null and are filled only by their setters or fromUserInstance; toString
    * prints an unset one as the text null.
    */
   private String mUserID = null;
   private String mUserName = null;
   private String mHeaderImage = null;
   private String mEmail = null;
   /**
    * The constructor replaces this null with a fresh StudyDateTime, and toString dereferences it,
    * so it must not be set back to null before toString is called.
    */
   private StudyDateTime mLoginTime = null;

   /** *** Pre-Calculate factors    **** */
   private int mExpectDegree = 1; // 出国目的课程 1 本科， 2 研究生
   /**
    * The default 2 renders as the freshman-or-sophomore label, which getCurrentDegree(int) also
    * uses for any unknown code.
    */
   private int mCurrentDegree = 2; // 当前学历: 1--高中，2--大一或者大二
   /**
    * Stored in the code form. getStartStudyAbroadTimeStr and setStartStudyAbroadTimeStr convert to
    * and from the displayed form, and getStratAbroadTimeDefault offers only fall options.
    */
   private String mStartStudyAbroadTime; // 打算留学时间，格式为 年份-10（秋季入学）或 年份-4（春季入学）
   /**
    * Kept as text so one field can hold several codes; the MAJORED_* constants give the numbering,
    * and getExpectMajoredNumber turns the text back into ints.
    */
   private String mExpectMajored; // 期望专业 ，可能多个专业，格式如 [0,1]。 0 BUSINESS_AND_MANAGEMENT,1
                                  // COMPUTER,2
                                  // ENGINEERING,3
                                  // SCIENCE_AND_MATH,4
                                  // SOCIAL_SCIENCE,5
                                  // NEWS,6
                                  // ART,7
                                  // EDUCATION,8
                                  // MEDICINE,9
                                  // ARCHITECTURE,10
                                  // PUBLIC_AFFAIRS,11
                                  // LAW,12
                                  // AGRICULTURE

   public final static int SCORE_TOEFL_SCORE_MIN = 0;
   /**
    * Inclusive bounds used by isToeflScoreValid; mTOEFLScore starts at the minimum, 0, which
    * passes that check.
    */
   public final static int SCORE_TOEFL_SCORE_MAX = 120;
   private int mTOEFLScore = SCORE_TOEFL_SCORE_MIN;
   public final static int SCORE_IELTS_SCORE_MIN = 0;
   /**
    * isIeltsScoreValid compares an int against these bounds, while the stored IELTS score is a
    * float.
    */
   public final static int SCORE_IELTS_SCORE_MAX = 9;
   private float mIELTSScore = SCORE_IELTS_SCORE_MIN;
   public final static int SCORE_GPA_MIN = 0;
   /**
    * Inclusive bounds used by isGPAValid; the stored GPA is also rounded to two decimals by its
    * setter and getter.
    */
   public final static int SCORE_GPA_MAX = 4;
   private float mGPAScore = SCORE_GPA_MIN;

   /**
    * Unlike TOEFL, the SAT fields default to 0 rather than their minimum, so a never-set SAT score
    * fails isSATTotalValid and the section checks.
    */
   public final static int SCORE_SAT_TOTAL_MIN = 900;
   public final static int SCORE_SAT_TOTAL_MAX = 2400;
   private int mSATScoreTotal = 0;

   
   /**
    * Each of the three sections spans 300 to 800, so their sums run from 3 × 300 = 900 to 3 × 800
    * = 2400, the same as the total bounds above.
    */
   public final static int SCORE_SAT_READING_MIN = 300;
   public final static int SCORE_SAT_READING_MAX = 800;
   private int mSATScoreReading = 0;
   
   public final static int SCORE_SAT_MATH_MIN = 300;
   public final static int SCORE_SAT_MATH_MAX = 800;
   private int mSATScoreMath = 0;
   
   public final static int SCORE_SAT_WRITING_MIN = 300;
   public final static int SCORE_SAT_WRITING_MAX = 800;
   private int mSATScoreWriting = 0;


   /**
    * The initial -1 matches no BUDGET_* code, so getBudgetStr shows the below-20K label until a
    * budget is chosen.
    */
   private int mBudget = -1; // 打算花费 1:20K以下,2:20K-40K,3:40K以上

   /**
    * Codes 0 to 12 match the positions in getDefaultMajoredNameList, so a list index can be used
    * directly as a major code.
    */
   public final static int MAJORED_BUSINESS_AND_MANAGEMENT = 0;
   public final static int MAJORED_COMPUTER = 1;
   public final static int MAJORED_ENGINEERING = 2;
   public final static int MAJORED_SCIENCE_AND_MATH = 3;
   public final static int MAJORED_SOCIAL_SCIENCE = 4;

   public final static int MAJORED_NEWS = 5;
   public final static int MAJORED_ART = 6;
   public final static int MAJORED_EDUCATION = 7;
   public final static int MAJORED_MEDICINE = 8;

   public final static int MAJORED_ARCHITECTURE = 9;
   public final static int MAJORED_PUBLIC_AFFAIRS = 10;
   public final static int MAJORED_LAW = 11;
   public final static int MAJORED_AGRICULTURE = 12;

   /**
    * Codes start at 1, so the label at index i of getPurposeDegreeDefault has code i + 1.
    */
   public final static int EXPECT_DEGREE_UNDERGRADUATE = 1;
   public final static int EXPECT_DEGREE_POSTGRADUATE = 2;

   /**
    * Code 1 is shown with the senior-high-school label and code 2 with the freshman-or-sophomore
    * label; getCurrentDegreeDefault lists them in that order.
    */
   public final static int CURRENT_DEGREE_UNDERGRADUATE = 1;
   public final static int CURRENT_DEGREE_FRESH_MAN_OR_SOPHOMORE = 2;
   /**
    * Codes 1 to 3 correspond to indexes 0 to 2 of getDefaultBudgetArray.
    */
   public final static int BUDGET_LESS_THAN_20K = 1;
   public final static int BUDGET_BETWEEN_20K_AND_40K = 2;
   public final static int BUDGET_BIGGER_THAN_40K = 3;
   
   /**
    * Default for mCareertemplatetype; this class only stores and copies the value and gives it no
    * meaning of its own.
    */
   public final static int CRREER_TEMPLATE_TYPE = 0;
   private int mCareertemplatetype = CRREER_TEMPLATE_TYPE;

   /**
    * The device UUID comes from its field initializer before this body runs; the body only stamps
    * the login time.
    */
   public User() {
      mLoginTime = new StudyDateTime();
   }

   /**
    * Copies every instance field from user, overwriting this object's device UUID and login time
    * as well. The StudyDateTime reference is shared, not cloned, so a change to it shows in both
    * objects. A null user throws NullPointerException on the first getter call.
    */
   public void fromUserInstance(User user) {
      mUUId = user.getUUId();
      mUserID = user.getUserId();
      mUserName = user.getUserName();
      mHeaderImage = user.getHeaderImage();
      mEmail = user.getEmail();

      mLoginTime = user.getLoginTime();

      mExpectDegree = user.getPurposeDegree();
      mCurrentDegree = user.getCurrentDegree();

      mStartStudyAbroadTime = user.getStartStudyAbroadTime();
      mExpectMajored = user.getExpectMajored();

      mTOEFLScore = user.getTOEFLScore();
      mIELTSScore = user.getIELTSScore();
      mGPAScore = user.getGPAScore();

      mSATScoreTotal = user.getSATScoreTotal();
      mSATScoreReading = user.getSATScoreReading();
      mSATScoreMath = user.getSATScoreMath();
      mSATScoreWriting = user.getSATScoreWriting();

      mBudget = user.getBudget();
      mCareertemplatetype = user.getCareertemplatetype();
   }

   public String getUUId() {
      return mUUId;
   }

   public void setUUId(String id) {
      mUUId = id;
   }

   public String getUserName() {
      return mUserName;
   }

   public void setUserName(String userName) {
      this.mUserName = userName;
   }

   public String getUserId() {
      return mUserID;
   }

   public void setUserId(String mUserID) {
      this.mUserID = mUserID;
   }

   public String getEmail() {
      return mEmail;
   }

   public void setEmail(String email) {
      this.mEmail = email;
   }

   public String getHeaderImage() {
      return mHeaderImage;
   }

   public void setHeaderImage(String mHeaderImage) {
      this.mHeaderImage = mHeaderImage;
   }

   public StudyDateTime getLoginTime() {
      return mLoginTime;
   }

   public void setLoginTime(StudyDateTime loginTime) {
      this.mLoginTime = loginTime;
   }

   /**
    * Returns the stored code; the int and String overloads of this name convert between codes and
    * labels instead.
    */
   public int getPurposeDegree() {
      return mExpectDegree;
   }

   public String getPurposeDegreeStr() {
      return getPurposeDegree(mExpectDegree);
   }

   /**
    * Unknown codes, including 0 or negatives, fall back to the undergraduate label, so the initial
    * empty string is never returned.
    */
   public String getPurposeDegree(int purposeDegree) {
      String tempStr = "";
      switch (purposeDegree) {
      case EXPECT_DEGREE_UNDERGRADUATE:
         tempStr = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_1_degree_undergraduate);
         break;
      case EXPECT_DEGREE_POSTGRADUATE:
         tempStr = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_1_degree_postgraduate);
         break;
      default:
         tempStr = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_1_degree_undergraduate);
         break;
      }
      return tempStr;
   }

   /**
    * Builds a new array on each call, with the labels in code order and undergraduate first.
    */
   public String[] getPurposeDegreeDefault() {
      String[] tempStr = {
         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_1_degree_undergraduate),
         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_1_degree_postgraduate) };
      return tempStr;
   }

   public void setPurposeDegree(int mPurposeDegree) {
      this.mExpectDegree = mPurposeDegree;
   }

   /**
    * Any text that matches neither label, including null, stores 1, because the lookup calls
    * equals on the resource string.
    */
   public void setPurposeDegree(String purposeDegree) {
      this.mExpectDegree = getPurposeDegree(purposeDegree);
   }

   public int getCurrentDegree() {
      return mCurrentDegree;
   }

   public String getCurrentDegreeStr() {
      return getCurrentDegree(mCurrentDegree);
   }

   /**
    * Tries the undergraduate label first, then postgraduate; unmatched text also yields 1.
    */
   public int getPurposeDegree(String purposeDegreeStr) {
      return (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_1_degree_undergraduate).equals(purposeDegreeStr) ? EXPECT_DEGREE_UNDERGRADUATE
         : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_1_degree_postgraduate).equals(purposeDegreeStr) ? EXPECT_DEGREE_POSTGRADUATE
            : EXPECT_DEGREE_UNDERGRADUATE));
   }

   /**
    * Code 1 returns the senior-high-school label. The default case falls through into the code 2
    * case, so any other value gets the freshman-or-sophomore label.
    */
   public String getCurrentDegree(int currentDegree) {
      String tempStr = "";
      switch (currentDegree) {
      case CURRENT_DEGREE_UNDERGRADUATE:
         tempStr = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_2_cur_degree_senior_high_school);
         break;
      default:
      case CURRENT_DEGREE_FRESH_MAN_OR_SOPHOMORE:
         tempStr = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_2_cur_degree_fresh_man_or_sophomore);
         break;
      }
      return tempStr;
   }

   /**
    * A new array on each call, listed in code order: index 0 for code 1 and index 1 for code 2.
    */
   public String[] getCurrentDegreeDefault() {

      String[] tempStr = {
         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_2_cur_degree_senior_high_school),
         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_2_cur_degree_fresh_man_or_sophomore) };
      return tempStr;
   }

   public void setCurrentDegree(int mCurrentDegree) {
      this.mCurrentDegree = mCurrentDegree;
   }

   /**
    * Text matching neither label stores 1, while an unknown int code displays with the label for
    * 2, so the two fallbacks differ.
    */
   public void setCurrentDegree(String currentDegree) {
      this.mCurrentDegree = getCurrentDegree(currentDegree);
   }

   public int getCurrentDegree(String currentDegree) {
      return (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_2_cur_degree_senior_high_school).equals(currentDegree) ? CURRENT_DEGREE_UNDERGRADUATE
         : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_2_cur_degree_fresh_man_or_sophomore).equals(currentDegree) ? CURRENT_DEGREE_FRESH_MAN_OR_SOPHOMORE
            : CURRENT_DEGREE_UNDERGRADUATE));
   }

   /**
    * Offers fall intake for the two years after the device's local year. For local year Y the
    * entries are Y+1 and Y+2 followed by 年秋季, which beginStrToIniStr turns into codes ending in
    * -10.
    */
   public String[] getStratAbroadTimeDefault() {
      String[] startTimeArray = new String[2];
      StudyDateTime beginTime = new StudyDateTime();

      // fall--10 spring--4
      startTimeArray[0] = (beginTime.getLocalYear() + 1) + "年秋季";
      startTimeArray[1] = (beginTime.getLocalYear() + 2) + "年秋季"; 
      return startTimeArray;
   }

   public String getStartStudyAbroadTime() {
      return mStartStudyAbroadTime;
   }

   /**
    * Round trip example: a stored Y-10 is shown as Y年秋季, and passing that text to
    * setStartStudyAbroadTimeStr stores Y-10 again.
    */
   public String getStartStudyAbroadTimeStr() {
      return beginIntStrToStr(mStartStudyAbroadTime);
   }

   public void setStartStudyAbroadTime(String mStartStudyAbroadTime) {
      this.mStartStudyAbroadTime = mStartStudyAbroadTime;
   }

   public void setStartStudyAbroadTimeStr(String startStudyAbroadTimeStr) {
      this.mStartStudyAbroadTime = beginStrToIniStr(startStudyAbroadTimeStr);
   }

   /**
    * Swaps the month suffix for the term text: a code ending in -4 gains 年春季 and one ending in -10
    * gains 年秋季, keeping the year in front.
    */
   private String beginIntStrToStr(String displayIntStr) {
      displayIntStr = StrUtils.replace(displayIntStr, "-4", "年春季");
      displayIntStr = StrUtils.replace(displayIntStr, "-10", "年秋季");
      return displayIntStr;
   }

   /**
    * Inverse of beginIntStrToStr; text containing neither term word passes through unchanged and
    * is stored as given.
    */
   private String beginStrToIniStr(String displayString) {
      displayString = StrUtils.replace(displayString, "年春季", "-4");
      displayString = StrUtils.replace(displayString, "年秋季", "-10");
      return displayString;
   }

   /**
    * Builds a new array in code order, so index 0 is the business-and-management label and index
    * 12 is agriculture.
    */
   public String[] getDefaultMajoredNameList() {
      String[] majoredNameArray = {

      StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_BUSINESS_AND_MANAGEMENT),

         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_COMPUTER),
         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_ENGINEERING),
         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_SCIENCE_AND_MATH),
         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_SOCIAL_SCIENCE),

         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_NEWS),
         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_ART),
         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_EDUCATION),
         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_MEDICINE),

         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_ARCHITECTURE),
         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_PUBLIC_AFFAIRS),
         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_LAW),
         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_AGRICULTURE),
      };

      return majoredNameArray;
   }

   public String getExpectMajored() {
      return mExpectMajored;
   }

   /**
    * Joins the names with commas and no spaces, and returns an empty string when no majors are
    * stored. A code with no name is appended as the text null, since that is how StringBuffer
    * appends a null string.
    */
   public String getExpectMajoredNameString() {
      StringBuffer majoredNameStr = new StringBuffer();
      String[] majoredNameArray = getExpectMajoredNameArray();
      if (majoredNameArray != null && majoredNameArray.length > 0) {
         for (int i = 0; i < majoredNameArray.length; ++i) {
            if (majoredNameStr.length() > 0) {
               majoredNameStr.append(",");
            }

            majoredNameStr.append(majoredNameArray[i]);
         }
      }
      return majoredNameStr.toString();
   }

   /**
    * Returns null for any id outside 0 to 12, unlike the degree and budget lookups, which fall
    * back to a default label.
    */
   public String getExpectMajoredName(int majoredId) {
      String majoredName = null;
      switch (majoredId) {
      case MAJORED_BUSINESS_AND_MANAGEMENT:
         majoredName = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_BUSINESS_AND_MANAGEMENT);
         break;
      case MAJORED_COMPUTER:
         majoredName = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_COMPUTER);
         break;
      case MAJORED_ENGINEERING:
         majoredName = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_ENGINEERING);
         break;
      case MAJORED_SCIENCE_AND_MATH:
         majoredName = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_SCIENCE_AND_MATH);
         break;
      case MAJORED_SOCIAL_SCIENCE:
         majoredName = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_SOCIAL_SCIENCE);
         break;
      case MAJORED_NEWS:
         majoredName = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_NEWS);
         break;
      case MAJORED_ART:
         majoredName = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_ART);
         break;
      case MAJORED_EDUCATION:
         majoredName = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_EDUCATION);
         break;
      case MAJORED_MEDICINE:
         majoredName = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_MEDICINE);
         break;
      case MAJORED_ARCHITECTURE:
         majoredName = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_ARCHITECTURE);
         break;

      case MAJORED_PUBLIC_AFFAIRS:
         majoredName = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_PUBLIC_AFFAIRS);
         break;
      case MAJORED_LAW:
         majoredName = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_LAW);
         break;
      case MAJORED_AGRICULTURE:
         majoredName = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_AGRICULTURE);
         break;
      default:
         break;
      }
      return majoredName;
   }

   /**
    * Returns -1 for text that matches no major label; setExpectMajored(String[]) relies on that
    * value to skip unknown names.
    */
   public int getExpectMajoredID(String majoredName) {
      int expectMajoredID = (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_BUSINESS_AND_MANAGEMENT).equals(majoredName) ? MAJORED_BUSINESS_AND_MANAGEMENT
         : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_COMPUTER).equals(majoredName) ? MAJORED_COMPUTER
            : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_ENGINEERING).equals(majoredName) ? MAJORED_ENGINEERING
               : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_SCIENCE_AND_MATH).equals(majoredName) ? MAJORED_SCIENCE_AND_MATH
                  : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_SOCIAL_SCIENCE).equals(majoredName) ? MAJORED_SOCIAL_SCIENCE
                     : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_NEWS).equals(majoredName) ? MAJORED_NEWS
                        : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_ART).equals(majoredName) ? MAJORED_ART
                           : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_EDUCATION).equals(majoredName) ? MAJORED_EDUCATION
                              : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_MEDICINE).equals(majoredName) ? MAJORED_MEDICINE
                                 : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_ARCHITECTURE).equals(majoredName) ? MAJORED_ARCHITECTURE
                                    : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_PUBLIC_AFFAIRS).equals(majoredName) ? MAJORED_PUBLIC_AFFAIRS
                                       : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_LAW).equals(majoredName) ? MAJORED_LAW
                                          : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_4_marjored_AGRICULTURE).equals(majoredName) ? MAJORED_AGRICULTURE
                                             : -1)))))))))))));
      return expectMajoredID;
   }

   /**
    * Returns null, not an empty array, when getExpectMajoredNumber finds no codes; an entry for a
    * code with no name is null.
    */
   public String[] getExpectMajoredNameArray() {
      String[] majoredNameArray = null;
      int[] expectedMajoredNumberArray = getExpectMajoredNumber();
      if (expectedMajoredNumberArray != null && expectedMajoredNumberArray.length > 0) {
         majoredNameArray = new String[expectedMajoredNumberArray.length];
         for (int i = 0; i < expectedMajoredNumberArray.length; ++i) {
            majoredNameArray[i] = getExpectMajoredName(expectedMajoredNumberArray[i]);
         }
      }
      return majoredNameArray;
   }

   /**
    * Example: "[0,1]" loses its brackets to become "0,1", splits on the comma and yields {0, 1}.
    * Returns null when the field is empty or holds only brackets. A piece that fails to parse is
    * logged, and its slot keeps the array default 0, which reads back as the
    * business-and-management code.
    */
   public int[] getExpectMajoredNumber() {
      int[] majoredNumberArray = null;

      if (!StrUtils.isEmpty(mExpectMajored)) {
         String expectMajored = mExpectMajored.replace("[", "").replace("]", "");
         if (!StrUtils.isEmpty(expectMajored)) {
            String[] expectedMajoredNumberArray = StrUtils.split(expectMajored, ',');
            majoredNumberArray = new int[expectedMajoredNumberArray.length];
            for (int i = 0; i < expectedMajoredNumberArray.length; ++i) {
               try {
                  majoredNumberArray[i] = Integer.valueOf(expectedMajoredNumberArray[i]);
               } catch (Exception e) {
                  Log.e(LOG_TAG, "getExpectMajoredNumber Error！" + expectedMajoredNumberArray[i] + e.getMessage());
               }
            }
         }
      }

      return majoredNumberArray;
   }

   public void setExpectMajored(String expectMajored) {
      this.mExpectMajored = expectMajored;
   }

   /**
    * Example: {1, 3} becomes "[1,3]", the form getExpectMajoredNumber parses. A null or empty
    * array leaves the stored value as it was rather than clearing it.
    */
   public void setExpectMajored(int[] expectMajored) {
      if (expectMajored != null && expectMajored.length > 0) {
         StringBuffer expectedMajored = new StringBuffer();
         expectedMajored.append("[");
         for (int i = 0; i < expectMajored.length; ++i) {
            expectedMajored.append(expectMajored[i]);
            if (i != expectMajored.length - 1) {
               expectedMajored.append(',');
            }
         }
         expectedMajored.append("]");
         mExpectMajored = expectedMajored.toString();
      }
   }

   /**
    * First counts the non-empty names to size the array, then keeps only the names
    * getExpectMajoredID recognises. Example: a computer label, an empty string and an unknown name
    * give a count of 2, one kept code, and "[1]". If no name is recognised, the trimmed array is
    * empty and the stored value does not change.
    */
   public void setExpectMajored(String[] expectMajored) {
      if (expectMajored != null && expectMajored.length > 0) {
         int majoreCount = 0;
         for (int i = 0; i < expectMajored.length; ++i) {
            if (!StrUtils.isEmpty(expectMajored[i])) {
               ++majoreCount;
            }
         }

         int[] expectedMajored = new int[majoreCount];
         int currentIndex = 0;
         for (int i = 0; i < expectMajored.length; ++i) {
            if (!StrUtils.isEmpty(expectMajored[i])) {
               int majoreID = this.getExpectMajoredID(expectMajored[i]);
               if (majoreID != -1) {
                  expectedMajored[currentIndex++] = majoreID;
               }
            }
         }
         // drop the unused slots left by unknown names
         setExpectMajored(Arrays.copyOf(expectedMajored, currentIndex));
      }
   }

   public int getTOEFLScore() {
      return mTOEFLScore;
   }

   /**
    * Parses whole numbers only: "95" gives 95, while "3.5", empty text or null give 0, because
    * Integer.parseInt throws and the catch substitutes 0.
    */
   public static int getScoreFloat(String score) {
      int returnInt = 0;
      try {
         returnInt = Integer.parseInt(score);
      } catch (Exception exception) {
         returnInt = 0;
      }
      return returnInt;
   }
   public void setTOEFLScore(int mTOEFLScore) {
      this.mTOEFLScore = mTOEFLScore;
   }

   public float getIELTSScore() {
      return mIELTSScore;
   }

   public void setIELTSScore(float mIELTSScore) {
      this.mIELTSScore = mIELTSScore;
   }

   /**
    * Rounds the stored value half-up to two decimals and writes it back before returning, so
    * reading the GPA can change the field. BigDecimal starts from the float's exact binary value,
    * so a value that looks like an exact half may round either way.
    */
   public float getGPAScore() {
      this.mGPAScore = new BigDecimal(mGPAScore).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
      return mGPAScore;
   }

   /**
    * Example: 3.456 is stored as 3.46. The result is still a float, so it holds the nearest float
    * to that two-decimal value.
    */
   public void setGPAScore(float gpaScore) {
      this.mGPAScore = new BigDecimal(gpaScore).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
   }

   public int getSATScoreTotal() {
      return mSATScoreTotal;
   }

   public void setSATScoreTotal(int mSATScoreTotal) {
      this.mSATScoreTotal = mSATScoreTotal;
   }

   public int getSATScoreReading() {
      return mSATScoreReading;
   }

   public void setSATScoreReading(int mSATScoreReading) {
      this.mSATScoreReading = mSATScoreReading;
   }

   public int getSATScoreMath() {
      return mSATScoreMath;
   }

   public void setSATScoreMath(int mSATScoreMath) {
      this.mSATScoreMath = mSATScoreMath;
   }

   public int getSATScoreWriting() {
      return mSATScoreWriting;
   }

   public void setSATScoreWriting(int mSATScoreWriting) {
      this.mSATScoreWriting = mSATScoreWriting;
   }

   public String[] getDefaultBudgetArray() {
      String[] defaultBudget = {

      StudyAbroadApp.getStringByResId(R.string.activity_evaluate_6_budget_less_than_20K),
         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_6_budget_between_20K_and_40K),
         StudyAbroadApp.getStringByResId(R.string.activity_evaluate_6_budget_biger_than_40K)
      };
      return defaultBudget;
   }

   /**
    * Unknown text, including null, maps to code 1, the below-20K code.
    */
   public int getBudget(String budgetStr) {
      return (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_6_budget_less_than_20K).equals(budgetStr) ? BUDGET_LESS_THAN_20K
         : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_6_budget_between_20K_and_40K).equals(budgetStr) ? BUDGET_BETWEEN_20K_AND_40K
            : (StudyAbroadApp.getStringByResId(R.string.activity_evaluate_6_budget_biger_than_40K).equals(budgetStr) ? BUDGET_BIGGER_THAN_40K
               : BUDGET_LESS_THAN_20K)));
   }

   public int getBudget() {
      return mBudget;
   }

   public String getBudgetStr() {
      return getBudget(mBudget);
   }

   public void setBudget(int mBudget) {
      this.mBudget = mBudget;
   }

   /**
    * Expects a code number such as "2", not a label; getBudget(String) handles labels. Text that
    * won't parse prints a stack trace and stores 0, which matches no BUDGET_* constant and so
    * displays as the below-20K label.
    */
   public void setBudget(String mBudget) {
      int intBudget = 0;
      try {
         intBudget = Integer.valueOf(mBudget);
      } catch (Exception e) {
         e.printStackTrace();
      }
      this.mBudget = intBudget;
   }

   public int getCareertemplatetype() {
      return mCareertemplatetype;
   }

   public void setCareertemplatetype(int mCareertemplatetype) {
      this.mCareertemplatetype = mCareertemplatetype;
   }

   /**
    * Any value other than 2 or 3, including the initial -1 and the 0 stored after a parse failure,
    * gets the below-20K label.
    */
   public String getBudget(int budget) {
      String tempBudget = "";
      switch (budget) {
      case BUDGET_LESS_THAN_20K:
         tempBudget = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_6_budget_less_than_20K);
         break;
      case BUDGET_BETWEEN_20K_AND_40K:
         tempBudget = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_6_budget_between_20K_and_40K);
         break;
      case BUDGET_BIGGER_THAN_40K:
         tempBudget = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_6_budget_biger_than_40K);
         break;
      default:
         tempBudget = StudyAbroadApp.getStringByResId(R.string.activity_evaluate_6_budget_less_than_20K);
         break;
      }
      return tempBudget;
   }

   /**
    * The expected-majors field is labelled mPurposeMajored in this output. mLoginTime.toString()
    * is called directly, so a null login time throws here.
    */
   @Override
   public String toString() {
      StringBuffer strBuffer = new StringBuffer();
      strBuffer.append("mUUId=");
      strBuffer.append(mUUId);
      strBuffer.append("; mUserId=");
      strBuffer.append(mUserID);
      strBuffer.append("; mUserName=");
      strBuffer.append(mUserName);
      strBuffer.append("; mHeaderImage=");
      strBuffer.append(mHeaderImage);
      strBuffer.append("; mEmail=");
      strBuffer.append(mEmail);

      strBuffer.append("; mLoginTime=");
      strBuffer.append(mLoginTime.toString());

      strBuffer.append("; mExpectDegree=");
      strBuffer.append(mExpectDegree);
      strBuffer.append("; mCurrentDegree=");
      strBuffer.append(mCurrentDegree);

      strBuffer.append("; mStartStudyAbroadTime=");
      strBuffer.append(mStartStudyAbroadTime);
      strBuffer.append("; mPurposeMajored=");
      strBuffer.append(mExpectMajored);

      strBuffer.append("; mTOEFLScore=");
      strBuffer.append(mTOEFLScore);
      strBuffer.append("; mIELTSScore=");
      strBuffer.append(mIELTSScore);
      strBuffer.append("; mGPAScore=");
      strBuffer.append(mGPAScore);

      strBuffer.append("; mSATScoreTotal=");
      strBuffer.append(mSATScoreTotal);
      strBuffer.append("; mSATScoreReading=");
      strBuffer.append(mSATScoreReading);
      strBuffer.append("; mSATScoreMath=");
      strBuffer.append(mSATScoreMath);
      strBuffer.append("; mSATScoreWriting=");
      strBuffer.append(mSATScoreWriting);

      strBuffer.append("; mBudget=");
      strBuffer.append(mBudget);
      return strBuffer.toString();
   }

   /**
    * Every range check is inclusive at both ends; for example, 120 is a valid TOEFL score and 121
    * is not.
    */
   public static boolean isToeflScoreValid(int toeflScore) {
      return (SCORE_TOEFL_SCORE_MIN <= toeflScore) && (toeflScore <= SCORE_TOEFL_SCORE_MAX);
   }

   /**
    * Takes an int, so it checks whole bands only: 9 passes and 10 fails.
    */
   public static boolean isIeltsScoreValid(int ieltsScore) {
      return (SCORE_IELTS_SCORE_MIN <= ieltsScore) && (ieltsScore <= SCORE_IELTS_SCORE_MAX);
   }

   /**
    * Takes a float, so an int score widens without a cast; 900 and 2400 pass, while 899 and the
    * unset default 0 fail.
    */
   public static boolean isSATTotalValid(float satTotal) {
      return (SCORE_SAT_TOTAL_MIN <= satTotal) && (satTotal <= SCORE_SAT_TOTAL_MAX);
   }

   /**
    * Each SAT section check accepts 300 through 800, so 800 passes and 801 fails.
    */
   public static boolean isSATReadingValid(float satReading) {
      return (SCORE_SAT_READING_MIN <= satReading) && (satReading <= SCORE_SAT_READING_MAX);
   }
   
   public static boolean isSATMathValid(float satMath) {
      return (SCORE_SAT_MATH_MIN <= satMath) && (satMath <= SCORE_SAT_MATH_MAX);
   }
   
   public static boolean isSATWritingValid(float satWriting) {
      return (SCORE_SAT_WRITING_MIN <= satWriting) && (satWriting <= SCORE_SAT_WRITING_MAX);
   }

   /**
    * Example: 3.9 passes and 4.01 fails. setGPAScore does not call this, so callers must check a
    * GPA before storing it.
    */
   public static boolean isGPAValid(float gpa) {
      return (SCORE_GPA_MIN <= gpa) && (gpa <= SCORE_GPA_MAX);
   }
}

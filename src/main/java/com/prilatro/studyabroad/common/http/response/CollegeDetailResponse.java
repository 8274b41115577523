/*
 * Holds a college's detail record as read from JSON, with every scalar kept as a string, and turns
 * it into a College entity. copyTo does the work: it parses numeric strings with fallback values
 * and looks up Chinese names for state, settings and sub-rank codes through the TranslationManager
 * singleton. It calls RankCat.copyTo for each category, which calls SubRank.copyTo for each entry,
 * and passes the college id down to both. It then copies the nested bachelor application block
 * field by field. The fields must be filled before copyTo runs, because it reads them directly.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.common.datetime.StudyDateTime;
import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.entity.CollegeRank;
import com.prilatro.studyabroad.common.entity.CollegeRankCat;
import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;
import com.prilatro.studyabroad.common.study.TranslationManager;
import com.prilatro.studyabroad.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import static com.prilatro.studyabroad.common.utils.StrUtils.toFloat;
import static com.prilatro.studyabroad.common.utils.StrUtils.toInt;

/**
 * Each field's annotation names the class to build when the field is filled from JSON, and for the
 * lists it names the element class. Numbers, codes and dates are all declared as String here and
 * only parsed in copyTo.
 */
public class CollegeDetailResponse extends BaseHttpResponse {
    @JSONSerializeAnnotation(actualClass = String.class)
    private String college_id;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String enname;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String cnname;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String rank;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String college_type;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String enroll_accrate;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String exam_TOEFLscore;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String ielts_require;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String exam_SATscore;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String SATmath;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String SATreading;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String SATwriting;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String exp_avgscholarship;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String basic_tuition;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String logo;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String home_page;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String state;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String settings;
    /**
     * Category rankings for the college, each with its own list of sub-rankings. copyTo accepts a
     * null or empty list and turns it into an empty list on the entity.
     */
    @JSONSerializeAnnotation(actualClass = RankCat.class)
    private List<RankCat> rank_cats;
    /**
     * The nested application and statistics block. copyTo reads its fields with no null check, so
     * it must be present before copyTo is called.
     */
    @JSONSerializeAnnotation(actualClass = BachelorAppliationEeq.class)
    private BachelorAppliationEeq bachelor_appliation_req;

    public String getCollegeId() {
        return college_id;
    }

    /**
     * Fills the given College, or a new one when null is passed, and returns it. When an existing
     * College is passed, the state and settings values are only written for usable codes, so
     * otherwise they keep their earlier values.
     */
    public College copyTo(College college) {
        if (college == null) {
            college = new College();
        }
        college.setCollegeId(college_id);
        college.setENName(enname);
        college.setCNName(cnname);
        // Integer.MAX_VALUE is the fallback given to toInt. A parsed 0 is mapped to the same
        // value, so "0" and an unusable rank both end up as MAX_VALUE, while "12" stays 12. In
        // ascending order MAX_VALUE sorts after every real rank.
        int r = toInt(rank, Integer.MAX_VALUE);
        if (r == 0) {
            r = Integer.MAX_VALUE;
        }
        college.setRank(r);
        college.setCollegeType(college_type);
        // The string and int overloads are both called here, but the int accrate is set again near
        // the end of the method from the nested block, with this top-level value as its fallback.
        college.setEnrollAccrate(enroll_accrate);
        college.setEnrollAccrate(toInt(enroll_accrate, 0));
        // The TOEFL score written to setExamTOEFLscore here is replaced near the end of the method
        // by the nested block's exam_TOEFLscore.
        college.setTOFELSore(exam_TOEFLscore);
        college.setExamTOEFLscore(exam_TOEFLscore);
        college.setIELTSSore(ielts_require);
        college.setSATSore(exam_SATscore);
        college.setSATMathSore(SATmath);
        college.setSATReadingSore(SATreading);
        college.setSATWritingSore(SATwriting);
        college.setAvgScholarship(toFloat(exp_avgscholarship, 0));
        college.setBasicTuition(toFloat(basic_tuition, 0));
        college.setLogo(logo);
        college.setHomePage(home_page);
        // -1 is the fallback, and only codes of 0 or more are applied. For example, "3" sets state
        // code 3 plus the Chinese name that TranslationManager returns for 3, while a fallback to
        // -1 leaves both state fields untouched.
        int stateCode = toInt(state, -1);
        if (stateCode >= 0) {
            college.setStateCode(stateCode);
            college.setState(TranslationManager.getInstance().getCollegeStateCNName(stateCode));
        }
        // Settings follow the same rule as state: -1 is the fallback, and a code of 0 or more sets
        // both the code and its translated Chinese name.
        int settingsCode = toInt(settings, -1);
        if (settingsCode >= 0) {
            college.setSettingsCode(settingsCode);
            college.setSettings(TranslationManager.getInstance().getCollegeSettingsCNName(settingsCode));
        }
        //get rank cats
        List<CollegeRankCat> rankCats = new ArrayList<CollegeRankCat>();
        // The college id is passed into each category so that the category and its sub-ranks all
        // carry it. The resulting list is set even when it is empty.
        if (!CollectionUtils.isCollectionEmpty(rank_cats)) {
            for (RankCat cat : rank_cats) {
                CollegeRankCat cc = cat.copyTo(null, college_id);
                rankCats.add(cc);
                // Top-level categories get an empty parent name, whereas RankCat.copyTo sets each
                // sub-rank's parent to its category's name. That difference is what separates the
                // two levels.
                cc.setParentRankName("");
            }
        }
        college.setRankCats(rankCats);
        //get bachelor appliation requirements
        college.setEnrollReqTOEFL(toInt(bachelor_appliation_req.enroll_reqTOEFL, 0));
        college.setEnrollReqSATACT(toInt(bachelor_appliation_req.enroll_reqSATACT, 0));
        college.setACTScore(bachelor_appliation_req.exam_ACT);
        college.setACTMathScore(bachelor_appliation_req.exam_ACTmath);
        college.setACTReadingScore(bachelor_appliation_req.exam_ACTreading);
        college.setACTWritingScore(bachelor_appliation_req.exam_ACTwrite);
        // The false argument is passed through to StudyDateTime. A result whose UTC time is 0 ms
        // is stored as null, so an unset deadline becomes null on the entity instead of a zero
        // timestamp.
        StudyDateTime regul_ardline = new StudyDateTime(bachelor_appliation_req.enroll_regulardline, false);
        if (regul_ardline.getUTCTimeInMillis() == 0) {
            regul_ardline = null;
        }
        college.setEnrollRegulardline(regul_ardline);
        StudyDateTime enroll_earlydline = new StudyDateTime(bachelor_appliation_req.enroll_earlydline, false);
        if (enroll_earlydline.getUTCTimeInMillis() == 0) {
            enroll_earlydline = null;
        }
        college.setEnrollEarlydline(enroll_earlydline);
        StudyDateTime enroll_regularnoti = new StudyDateTime(bachelor_appliation_req.enroll_regularnoti, false);
        if (enroll_regularnoti.getUTCTimeInMillis() == 0) {
            enroll_regularnoti = null;
        }
        college.setEnrollRegularnoti(enroll_regularnoti);
        college.setExamApplyform(bachelor_appliation_req.exam_applyform);
        college.setExamAppendixform(toInt(bachelor_appliation_req.exam_appendixform, 0));
        college.setExamSchollarship(bachelor_appliation_req.exam_schollarship);
        college.setExamReportcard(bachelor_appliation_req.exam_reportcard);
        college.setExamRecommandation(bachelor_appliation_req.exam_recommandation);
        college.setExamEssay(bachelor_appliation_req.exam_essay);
        college.setExamMidyearreport(bachelor_appliation_req.exam_midyearreport);
        college.setExamInterview(bachelor_appliation_req.exam_interview);
        college.setEnrollGPA(toInt(bachelor_appliation_req.enroll_GPA, 0));
        college.setEnrollHsrank(toInt(bachelor_appliation_req.enroll_hsrank, 0));
        college.setEnrollHstranscript(toInt(bachelor_appliation_req.enroll_hstranscript, 0));
        college.setEnrollPrecourses(toInt(bachelor_appliation_req.enroll_precourses, 0));
        college.setEnrollRecommands(toInt(bachelor_appliation_req.enroll_recommands, 0));
        college.setEnrollAudition(toInt(bachelor_appliation_req.enroll_audition, 0));
        college.setEnrollOadmission(toInt(bachelor_appliation_req.enroll_oadmission, 0));
        college.setEnrollCommapply(toInt(bachelor_appliation_req.enroll_commapply, 0));
        college.setEnrollApplyfee(toInt(bachelor_appliation_req.enroll_applyfee, 0));
        college.setEnrollApplywebsite(bachelor_appliation_req.enroll_applywebsite);
        college.setExpInstate(toInt(bachelor_appliation_req.exp_instate, 0));
        college.setExpOutstate(toInt(bachelor_appliation_req.exp_outstate, 0));
        college.setExpAccommodation(toInt(bachelor_appliation_req.exp_accommodation, 0));
        college.setExpOthers(toInt(bachelor_appliation_req.exp_others, 0));
        college.setAidFederalaid(bachelor_appliation_req.aid_federalaid);
        college.setAidGotitpercent(bachelor_appliation_req.aid_gotitpercent);
        // Unlike the three enrollment dates above, this date is stored even when its UTC time is
        // 0.
        StudyDateTime aid_formdeadline = new StudyDateTime(bachelor_appliation_req.aid_formdeadline, false);
        college.setAidFormdeadline(aid_formdeadline);
        college.setAidPhone(bachelor_appliation_req.aid_phone);
        college.setAidEmail(bachelor_appliation_req.aid_email);
        college.setAidWebsite(bachelor_appliation_req.aid_website);
        college.setBasicFulltime(toInt(bachelor_appliation_req.basic_fulltime, 0));
        college.setBasicParttime(toInt(bachelor_appliation_req.basic_parttime, 0));
        college.setBasicMale(toInt(bachelor_appliation_req.basic_male, 0));
        college.setBasicFemale(toInt(bachelor_appliation_req.basic_female, 0));
        college.setBasicGrad(toInt(bachelor_appliation_req.basic_grad, 0));
        college.setBasicFulltimeGrad(toInt(bachelor_appliation_req.basic_fulltimegrad, 0));
        college.setBasicParttimeGrad(toInt(bachelor_appliation_req.basic_parttimegrad, 0));
        college.setEnrollTotalapply(toInt(bachelor_appliation_req.enroll_totalapply, 0));
        college.setEnrollMale(toInt(bachelor_appliation_req.enroll_male, 0));
        college.setEnrollFemale(toInt(bachelor_appliation_req.enroll_female, 0));
        college.setEnrollTotalacc(toInt(bachelor_appliation_req.enroll_totalacc, 0));
        college.setEnrollMaleacc(toInt(bachelor_appliation_req.enroll_maleacc, 0));
        college.setEnrollFemaleacc(toInt(bachelor_appliation_req.enroll_femaleacc, 0));
        // Prefers the nested block's acceptance rate and falls back to the top-level value, then
        // to 0. For example, a missing nested value with a top-level "35" gives 35, and if both
        // are missing the result is 0.
        college.setEnrollAccrate(toInt(bachelor_appliation_req.enroll_accrate, toInt(enroll_accrate, 0)));
        college.setEnrollYield(toInt(bachelor_appliation_req.enroll_yield, 0));
        college.setEnrollPhone(bachelor_appliation_req.enroll_phone);
        college.setEnrollEmail(bachelor_appliation_req.enroll_email);
        college.setEnrollWebsite(bachelor_appliation_req.enroll_website);
        college.setExamTOEFLscore(bachelor_appliation_req.exam_TOEFLscore);
        college.setExamSATrequirement(bachelor_appliation_req.exam_SATrequirement);
        return college;
    }

    /**
     * A plain holder for the application requirements, deadlines, costs, aid contacts and
     * enrollment counts. Every value is a string, and copyTo parses or copies them.
     */
    public static class BachelorAppliationEeq {
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_reqTOEFL;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_reqSATACT;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_ACT;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_ACTmath;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_ACTreading;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_ACTwrite;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_TOEFLscore;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_SATrequirement;

        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_regulardline;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_earlydline;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_regularnoti;

        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_applyform;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_appendixform;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_schollarship;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_reportcard;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_recommandation;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_essay;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_midyearreport;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_interview;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_GPA;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_hsrank;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_hstranscript;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_precourses;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_recommands;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_audition;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_oadmission;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_commapply;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_applyfee;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_applywebsite;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exp_instate;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exp_outstate;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exp_accommodation;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exp_others;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String aid_federalaid;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String aid_gotitpercent;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String aid_formdeadline;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String aid_phone;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String aid_email;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String aid_website;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String basic_fulltime;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String basic_parttime;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String basic_male;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String basic_female;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String basic_grad;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String basic_fulltimegrad;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String basic_parttimegrad;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_totalapply;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_male;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_female;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_totalacc;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_maleacc;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_femaleacc;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_accrate;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_yield;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_phone;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_email;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_website;
    }

    /**
     * One ranking category. Its rank stays a string on CollegeRankCat, unlike the int rank that
     * copyTo sets on College.
     */
    public static class RankCat {
        @JSONSerializeAnnotation(actualClass = String.class)
        private String name;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String rank;
        @JSONSerializeAnnotation(actualClass = SubRank.class)
        private List<SubRank> sub_ranks;

        /**
         * Fills the given CollegeRankCat, or a new one when null is passed. The sub-rank list is
         * always replaced with a new list, which is empty when sub_ranks is null or empty.
         */
        public CollegeRankCat copyTo(CollegeRankCat cc, String collegeId) {
            if (cc == null) {
                cc = new CollegeRankCat();
            }
            cc.setCollegeId(collegeId);
            cc.setName(name);
            cc.setRank(rank);
            List<CollegeRank> subRanks = new ArrayList<CollegeRank>();
            if (!CollectionUtils.isCollectionEmpty(sub_ranks)) {
                for (SubRank sb : sub_ranks) {
                    CollegeRank cc2 = sb.copyTo(null);
                    // SubRank.copyTo takes no college id nor parent, so each result is tagged here
                    // before it is added.
                    cc2.setCollegeId(collegeId);
                    cc2.setParentRankName(name);
                    subRanks.add(cc2);
                }
            }
            cc.setSubRanks(subRanks);
            return cc;
        }

        @Override
        public String toString() {
            return "RankCat [name=" + name + ", rank=" + rank + ", sub_ranks="
                    + sub_ranks + "]";
        }
    }

    /**
     * One sub-ranking entry made of a numeric identifier and a rank string.
     */
    public static class SubRank {
        @JSONSerializeAnnotation(actualClass = String.class)
        private String rank_identifier;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String rank;

        /**
         * The identifier uses -1 as its fallback, and only values above 0 are applied, so "0"
         * leaves the identifier and name unset. This differs from the state and settings codes,
         * which accept 0. For example, "5" sets identifier 5 and the name TranslationManager
         * returns for 5.
         */
        public CollegeRank copyTo(CollegeRank cc) {
            if (cc == null) {
                cc = new CollegeRank();
            }
            int rankIndetifier = toInt(rank_identifier, -1);
            if (rankIndetifier > 0) {
                cc.setRankIdentifier(rankIndetifier);
                cc.setName(TranslationManager.getInstance().getCollegeRankingSecondClassCNName(rankIndetifier));
            }
            cc.setRank(rank);
            return cc;
        }

        @Override
        public String toString() {
            return "SubRank [rank_identifier=" + rank_identifier + ", rank="
                    + rank + "]";
        }
    }

    /**
     * Covers only the top-level scalars and rank categories. The SAT section scores, scholarship
     * and application block are left out.
     */
    @Override
    public String toString() {
        return "CollegeDetailResponse [college_id=" + college_id + ", enname="
                + enname + ", cnname=" + cnname + ", rank=" + rank
                + ", college_type=" + college_type + ", enroll_accrate="
                + enroll_accrate + ", exam_TOEFLscore=" + exam_TOEFLscore
                + ", ielts_require=" + ielts_require + ", exam_SATscore="
                + exam_SATscore + ", basic_tuition=" + basic_tuition + ", logo="
                + logo + ", home_page=" + home_page + ", state=" + state
                + ", settings=" + settings + ", rank_cats=" + rank_cats + "]";
    }
}

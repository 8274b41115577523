/*
 * Holds a ranked list of colleges read from an HTTP response and turns each entry into a College
 * entity. The serializer fills the colleges list through the field annotations. Callers read the
 * list with getColleges and call copyTo on each entry to fill a new or existing College. Every
 * entry field arrives as a string; copyTo parses rank, scholarship and tuition into numbers and
 * passes the other fields on unchanged.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.List;

public class CollegeRankResponse extends BaseHttpResponse {

    /**
     * The annotation names RankCollege as the element type, which the list's generic type does not
     * carry at runtime.
     */
    @JSONSerializeAnnotation(actualClass = RankCollege.class)
    private List<RankCollege> colleges;

    /**
     * Returns the list field itself, so it is null until deserialization sets it, and callers see
     * the same list object.
     */
    public List<RankCollege> getColleges() {
        return colleges;
    }

    @Override
    public String toString() {
        // Starts from the base class text and appends the list, whose elements print through
        // RankCollege.toString.
        StringBuilder builder = new StringBuilder(super.toString());
        builder.append("CollegeSearchResponse [colleges=");
        builder.append(colleges);
        builder.append("]");
        return builder.toString();
    }

    public static class RankCollege {
        @JSONSerializeAnnotation(actualClass = String.class)
        private String college_id;// college unique id
        @JSONSerializeAnnotation(actualClass = String.class)
        private String name;// college english name
        @JSONSerializeAnnotation(actualClass = String.class)
        private String cnname;// college chinese name
        @JSONSerializeAnnotation(actualClass = String.class)
        private String rank;// college rank 
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_accrate;// college accept rate
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_TOEFLscore;// college required TOEFL score
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_SAT;// college required SAT score
        /**
         * Carried as text here and parsed to a float only in copyTo.
         */
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exp_avgscholarship;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String tuition;// college tuition;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String SATwriting;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String SATmath;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String SATreading;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String badge;

        public String getCollegeId() {
            return college_id;
        }

        /**
         * Writes into the given College, or into a new one when null is passed, and returns that
         * object. rank is parsed with Integer.MAX_VALUE as the default argument. Scholarship and
         * tuition are parsed with 0 as the default. Unlike the recommend and search entries, a
         * rank of "0" stays 0 here. Every setter call overwrites the target, so a reused College
         * loses its earlier values for these fields.
         */
        public College copyTo(College college) {
            if (college == null) {
                college = new College();
            }
            college.setCollegeId(college_id);
            college.setENName(name);
            college.setCNName(cnname);
            // Example: rank "12" gives 12, while a null or non-numeric rank gives the default,
            // Integer.MAX_VALUE.
            college.setRank(StrUtils.toInt(rank, Integer.MAX_VALUE));
            college.setEnrollAccrate(enroll_accrate);
            college.setTOFELSore(exam_TOEFLscore);
            college.setSATSore(exam_SAT);
            college.setSATMathSore(SATmath);
            college.setSATReadingSore(SATreading);
            college.setSATWritingSore(SATwriting);
            college.setAvgScholarship(StrUtils.toFloat(exp_avgscholarship, 0));
            college.setBasicTuition(StrUtils.toFloat(tuition, 0));
            college.setLogo(badge);
            return college;
        }

        @Override
        public String toString() {
            // Prints a subset of the fields and leaves out the SAT section scores and the
            // scholarship.
            return "College [college_id=" + college_id + ", name=" + name + ", cnname="
                    + cnname + ", rank=" + rank + ", enroll_accrate=" + enroll_accrate
                    + ", exam_TOEFLscore=" + exam_TOEFLscore + ", exam_SAT=" + exam_SAT + ", tuition=" + tuition+ ", badge=" + badge
                    + "]";
        }
    }


}

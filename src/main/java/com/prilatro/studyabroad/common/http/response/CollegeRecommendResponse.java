/*
 * Holds a list of recommended colleges from an HTTP response and converts each entry into a
 * College entity. The serializer fills the colleges list through the annotations, and getColleges
 * hands it to callers. Callers then run copyTo on each RecommendCollege. All entry fields are
 * strings on the wire. copyTo normalises the rank and parses the acceptance rate, scholarship and
 * tuition, and sets the English name from enname.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.common.entity.College;
import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.List;

public class CollegeRecommendResponse extends BaseHttpResponse {

    /**
     * Names RecommendCollege as the list element type for the serializer.
     */
    @JSONSerializeAnnotation(actualClass = RecommendCollege.class)
    private List<RecommendCollege> colleges;

    /**
     * Returns the stored list itself, null if the response carried none.
     */
    public List<RecommendCollege> getColleges() {
        return colleges;
    }

    @Override
    public String toString() {
        // Appends the list after the base class text; each element uses RecommendCollege.toString.
        StringBuilder builder = new StringBuilder(super.toString());
        builder.append("CollegeSearchResponse [colleges=");
        builder.append(colleges);
        builder.append("]");
        return builder.toString();
    }

    public static class RecommendCollege {
        @JSONSerializeAnnotation(actualClass = String.class)
        private String college_id; // college unique id
        /**
         * Unlike the rank and search entries, the English name is read from the key enname.
         */
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enname; // college english name
        @JSONSerializeAnnotation(actualClass = String.class)
        private String cnname; // college chinese name
        @JSONSerializeAnnotation(actualClass = String.class)
        private String rank; // college rank
        @JSONSerializeAnnotation(actualClass = String.class)
        private String enroll_accrate; // college accept rate
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_TOEFLscore; // college required TOEFL score
        @JSONSerializeAnnotation(actualClass = String.class)
        private String exam_SAT; // college required SAT score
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
         * Fills the given College, or a new one when null is passed, and returns it. Each setter
         * overwrites the target, so missing fields replace earlier values with null or the
         * defaults.
         */
        public College copyTo(College college) {
            if (college == null) {
                college = new College();
            }
            college.setCollegeId(college_id);
            college.setENName(enname);
            college.setCNName(cnname);
            // A rank that cannot be parsed and a rank of 0 both end up as Integer.MAX_VALUE. For
            // example, "0" parses to 0 and is remapped, "5" stays 5, and null falls back to the
            // default.
            int r = StrUtils.toInt(rank, Integer.MAX_VALUE);
            if (r == 0) {
                r = Integer.MAX_VALUE;
            }
            college.setRank(r);
            // The rate goes to two setEnrollAccrate overloads: once as the raw string, then as an
            // int parsed with 0 as the default, so "abc" gives 0.
            college.setEnrollAccrate(enroll_accrate);
            college.setEnrollAccrate(StrUtils.toInt(enroll_accrate, 0));
            // The TOEFL value is handed to two College setters, both with the same unparsed
            // string.
            college.setTOFELSore(exam_TOEFLscore);
            college.setExamTOEFLscore(exam_TOEFLscore);
            college.setSATSore(exam_SAT);
            college.setSATMathSore(SATmath);
            college.setSATReadingSore(SATreading);
            college.setSATWritingSore(SATwriting);
            // Scholarship and tuition parse to floats with 0 as the default, so an empty or
            // missing value yields 0.
            college.setAvgScholarship(StrUtils.toFloat(exp_avgscholarship, 0));
            college.setBasicTuition(StrUtils.toFloat(tuition, 0));
            college.setLogo(badge);
            return college;
        }

        @Override
        public String toString() {
            // Labels enname as name and omits the SAT section scores and the scholarship.
            return "College [college_id=" + college_id + ", name=" + enname + ", cnname=" + cnname
                    + ", rank=" + rank + ", enroll_accrate=" + enroll_accrate
                    + ", exam_TOEFLscore=" + exam_TOEFLscore + ", exam_SAT=" + exam_SAT
                    + ", tuition=" + tuition + ", badge=" + badge + "]";
        }
    }

}

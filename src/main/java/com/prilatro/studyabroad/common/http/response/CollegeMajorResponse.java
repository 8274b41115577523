/*
 * Holds a list of majors read from JSON as strings and converts each one into a CollegeMajor
 * entity. Major.copyTo copies the English and Chinese names unchanged and turns each degree-level
 * string into a boolean with false as the fallback.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.common.entity.CollegeMajor;
import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;

import java.util.List;

import static com.prilatro.studyabroad.common.utils.StrUtils.toBoolean;

public class CollegeMajorResponse extends BaseHttpResponse {
    @JSONSerializeAnnotation(actualClass = Major.class)
    private List<Major> majors;

    public List<Major> getMajors() {
        return majors;
    }

    public void setMajors(List<Major> majors) {
        this.majors = majors;
    }

    /**
     * One major with its catalogue names and four degree-level values, one each for certificate,
     * bachelor, master and doctoral, all held as strings until copyTo parses them.
     */
    public static class Major {
        @JSONSerializeAnnotation(actualClass = String.class)
        private String majorcatelogname;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String majorcatelogCN;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String majorname;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String majorCN;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String certificate;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String bachelor;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String master;
        @JSONSerializeAnnotation(actualClass = String.class)
        private String doctoral;

        /**
         * Fills the given CollegeMajor, or a new one when null is passed, and returns it. Every
         * field is overwritten.
         */
        public CollegeMajor copyTo(CollegeMajor cm) {
            if (cm == null) {
                cm = new CollegeMajor();
            }
            cm.setMajorCatelogENName(majorcatelogname);
            cm.setMajorCatelogCNName(majorcatelogCN);
            cm.setMajorName(majorname);
            cm.setMajorCNName(majorCN);
            // false is the fallback handed to toBoolean for each degree level, so missing values
            // are passed with false as their default.
            cm.setHasCertificate(toBoolean(certificate, false));
            cm.setHasBachelor(toBoolean(bachelor, false));
            cm.setHasMaster(toBoolean(master, false));
            cm.setHasDoctoral(toBoolean(doctoral, false));
            return cm;
        }

        @Override
        public String toString() {
            return "Major [majorcatelogname=" + majorcatelogname
                    + ", majorcatelogCN=" + majorcatelogCN + ", majorname="
                    + majorname + ", majorCN=" + majorCN + ", certificate="
                    + certificate + ", bachelor=" + bachelor + ", master="
                    + master + ", doctoral=" + doctoral + "]";
        }
    }
}

/*
 * Holds the parsed reply of a translation sync: a list of groups, each with a type string and a
 * list of entries carrying an English name, a Chinese name and an identifier string. Each list
 * field carries a JSONSerializer annotation naming its element class, Tran or TranEntity. Numeric
 * values arrive as strings and are turned into ints only when read, through StrUtils.toInt.
 * TranEntity.copyTo moves one entry into a Translation entity and creates a new one when given
 * null.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.common.entity.Translation;
import com.prilatro.studyabroad.common.http.JSONSerializer;
import com.prilatro.studyabroad.common.utils.StrUtils;

import java.util.List;

public class TranslationResponse extends BaseHttpResponse {

    /**
     * The annotation names Tran as the element class because the list's generic type is not
     * available at run time.
     */
    @JSONSerializer.JSONSerializeAnnotation(actualClass = Tran.class)
    private List<Tran> trans;

    public List<Tran> getTrans() {
        return trans;
    }

    @Override
    public String toString() {
        return "TranslationResponse [trans=" + trans + "]";
    }

    public static class Tran {

        @JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
        private String type;

        /**
         * The type is kept as a string and parsed on every call, with -1 as the fallback argument;
         * SyncTranslationService skips any group whose parsed type is below zero.
         */
        public int getType() {
            return StrUtils.toInt(type, -1);
        }

        public void setType(String type) {
            this.type = type;
        }

        @JSONSerializer.JSONSerializeAnnotation(actualClass = TranEntity.class)
        private List<TranEntity> data;

        public List<TranEntity> getData() {
            return data;
        }

        public void setData(List<TranEntity> entity) {
            this.data = entity;
        }

        @Override
        public String toString() {
            return "Tran [type=" + type + ", data=" + data + "]";
        }

    }

    public static class TranEntity {
        @JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
        private String ENName;
        @JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
        private String CHName;
        @JSONSerializer.JSONSerializeAnnotation(actualClass = String.class)
        private String uniqueidentifier;

        /**
         * Uses the one-argument StrUtils.toInt, so the value for an unparseable identifier is
         * whatever that helper defaults to; copyTo and the lookup in SyncTranslationService both
         * rely on this int.
         */
        public int getUniqueiIdentifier() {
            return StrUtils.toInt(uniqueidentifier);
        }

        /**
         * Fills the given Translation in place and returns that same object, or a new one when
         * null is passed. The type is not set here, so callers must set it themselves.
         */
        public Translation copyTo(Translation tran) {
            if (tran == null) {
                tran = new Translation();
            }
            tran.setENName(ENName);
            tran.setCHName(CHName);
            tran.setUniqueIdentifier(getUniqueiIdentifier());
            return tran;
        }

        public String getENName() {
            return ENName;
        }

        public void setENName(String eNName) {
            ENName = eNName;
        }

        public String getCHName() {
            return CHName;
        }

        public void setCHName(String cHName) {
            CHName = cHName;
        }

        public String getUniqueidentifier() {
            return uniqueidentifier;
        }

        public void setUniqueidentifier(String uniqueidentifier) {
            this.uniqueidentifier = uniqueidentifier;
        }

        @Override
        public String toString() {
            return "TranEntity [ENName=" + ENName + ", CHName=" + CHName
                    + ", uniqueidentifier=" + uniqueidentifier + "]";
        }
    }

}

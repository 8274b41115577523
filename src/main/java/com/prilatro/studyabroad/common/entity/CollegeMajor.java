/*
 * Plain data holder for one major offered by a college. It holds the id of the college it links
 * to, English and Chinese names for the major and its category, and four flags for the certificate
 * and degree levels offered. It has no logic beyond getters and setters.
 */
package com.prilatro.studyabroad.common.entity;

/**
 * 学校专业
 */
public class CollegeMajor {
	/**
	 * Integer id, kept apart from the string college id.
	 */
	private int mId;
	private String mCollegeId; 						/**学校ID*/
	private String mMajorCatelogENName; 		/**专业类别英文名称*/
	private String mMajorCatelogCNName; 		/**专业类别中文名称*/
	private String mMajorName; 							/**专业英文名称*/
	private String mMajorCNName; 						/**专业中文名称*/
	/**
	 * The four flags are independent and default to false, so a major can offer any combination of
	 * levels.
	 */
	private boolean mHasCertificate; 				/**是否有证书*/
	private boolean mHasBachelor; 					/**是否有本科*/
	private boolean mHasMaster; 						/**是否有硕士*/
	private boolean mHasDoctoral; 					/**是否有博士*/
	
	public int getId() {
		return mId;
	}
	public void setId(int mId) {
		this.mId = mId;
	}
	public String getCollegeId() {
		return mCollegeId;
	}
	public void setCollegeId(String mCollegeId) {
		this.mCollegeId = mCollegeId;
	}
	public String getMajorCatelogENName() {
		return mMajorCatelogENName;
	}
	public void setMajorCatelogENName(String mMajorCatelogENName) {
		this.mMajorCatelogENName = mMajorCatelogENName;
	}
	public String getMajorCatelogCNName() {
		return mMajorCatelogCNName;
	}
	public void setMajorCatelogCNName(String mMajorCatelogCNName) {
		this.mMajorCatelogCNName = mMajorCatelogCNName;
	}
	public String getMajorName() {
		return mMajorName;
	}
	public void setMajorName(String mMajorName) {
		this.mMajorName = mMajorName;
	}
	public String getMajorCNName() {
		return mMajorCNName;
	}
	public void setMajorCNName(String mMajorCNName) {
		this.mMajorCNName = mMajorCNName;
	}
	/**
	 * Boolean accessors use the "has" prefix instead of "is" or "get".
	 */
	public boolean hasCertificate() {
		return mHasCertificate;
	}
	public void setHasCertificate(boolean mHasCertificate) {
		this.mHasCertificate = mHasCertificate;
	}
	public boolean hasBachelor() {
		return mHasBachelor;
	}
	public void setHasBachelor(boolean mHasBachelor) {
		this.mHasBachelor = mHasBachelor;
	}
	public boolean hasMaster() {
		return mHasMaster;
	}
	public void setHasMaster(boolean mHasMaster) {
		this.mHasMaster = mHasMaster;
	}
	public boolean hasDoctoral() {
		return mHasDoctoral;
	}
	public void setHasDoctoral(boolean mHasDoctoral) {
		this.mHasDoctoral = mHasDoctoral;
	}
}

/*
 * Plain data holder for one ranking entry of a college: its name, the name of the parent ranking
 * it sits under, the rank as text, and a numeric identifier for how it was added.
 */
package com.prilatro.studyabroad.common.entity;

public class CollegeRank {
	private int mId;
	private String mParentRankName;
	private String mCollegeId;				/**学校ID*/
	private String mName;						
	private int mRankIdentifier; 				/*排名标识，当前为1标识用户添加，更多待定*/
	/**
	 * Stored as text, so sorting on it compares strings: "10" sorts before "9".
	 */
	private String mRank;
	public int getId() {
		return mId;
	}
	public void setId(int mId) {
		this.mId = mId;
	}

	public String getParentRankName() {
		return mParentRankName;
	}
	public void setParentRankName(String mParentRankName) {
		this.mParentRankName = mParentRankName;
	}
	public String getCollegeId() {
		return mCollegeId;
	}
	public void setCollegeId(String mCollegeId) {
		this.mCollegeId = mCollegeId;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public int getRankIdentifier() {
		return mRankIdentifier;
	}
	public void setRankIdentifier(int mRankIdentifier) {
		this.mRankIdentifier = mRankIdentifier;
	}
	public String getRank() {
		return mRank;
	}
	public void setRank(String mRank) {
		this.mRank = mRank;
	}

	@Override
	public String toString() {
		// Prints the parent rank name under the label mParentId and leaves out mRankIdentifier.
		return "CollegeRank [mId=" + mId + ", mParentId=" + mParentRankName + ", mCollegeId=" + mCollegeId + ", mName=" + mName + ", mRank=" + mRank + "]";
	}
}

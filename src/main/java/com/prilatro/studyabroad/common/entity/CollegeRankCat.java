/*
 * A rank that also carries a list of child ranks, stored as the same list object given to the
 * setter.
 */
package com.prilatro.studyabroad.common.entity;

import java.util.List;

public class CollegeRankCat extends CollegeRank{
	private List<CollegeRank> mSubRanks;

	public List<CollegeRank> getSubRanks() {
		return mSubRanks;
	}

	public void setSubRanks(List<CollegeRank> mSubRanks) {
		this.mSubRanks = mSubRanks;
	}
}

/*
 * Keeps a process-wide, in-memory list of colleges picked for comparison, capped at three entries.
 */
package com.prilatro.studyabroad.common.study;

import com.prilatro.studyabroad.common.entity.College;

import java.util.ArrayList;
import java.util.List;

public class CollegeManager {
	
	private static final int COLLEGE_COMPARED_MAX_COUNT = 3;
	
	private static CollegeManager mInstance;
	
	private List<College> mComparedList;

	private CollegeManager(){
		mComparedList = new ArrayList<College>();
	}
	
	public static CollegeManager getInstance() {
		if (mInstance == null) {
			mInstance = new CollegeManager();
		}
		return mInstance;
	}
	
	/**
	 * Returns false and leaves the list unchanged once three colleges are held; ids are not
	 * checked, so the same college can take two slots.
	 */
	public boolean addComparedCollege(College college) {
		if (canAddComparedCollge()) {
			mComparedList.add(college);
			return true;
		} 
		return false;
	}
	
	public College removeComparedCollge(College college) {
		int index = 0;
		if (college != null) {
			for (College collegeComparedItem : mComparedList) {
				if (collegeComparedItem.getCollegeId().equals(college.getCollegeId())) {
					// Returning right after remove(index) ends the for-each loop, so iteration
					// never continues over the modified list; only the first match is removed.
					return mComparedList.remove(index);
				}
				index++;
			}
		}
		return null;
	}
	
	public List<College> getComparedList() {
		// Returns the live list, so callers that change it bypass the cap.
		return mComparedList;
	}
	
	public boolean canAddComparedCollge() {
		return !(mComparedList.size() >= COLLEGE_COMPARED_MAX_COUNT);
	}


}

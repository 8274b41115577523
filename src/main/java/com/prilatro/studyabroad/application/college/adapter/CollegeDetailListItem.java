package com.prilatro.studyabroad.application.college.adapter;

/**
 * One row of the undergraduate apply info list: a section header (catalog) with a label only, or a
 * label/value pair.
 */
public class CollegeDetailListItem {

	private String mLabel;

	private String mValue;

	private boolean mIsCatalog = false;

	public CollegeDetailListItem() {
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String label) {
		mLabel = label;
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		mValue = value;
	}

	public boolean isCatalog() {
		return mIsCatalog;
	}

	public void setIsCatalog(boolean isCatalog) {
		mIsCatalog = isCatalog;
	}
}

/*
 * Plain data holder for one translated entry: an English name, a Chinese name, an int type and two
 * int ids, with getters, setters and a bracketed toString.
 */
package com.prilatro.studyabroad.common.entity;

public class Translation {
	private int mId;
	private int type;
	private String mENName;
	private String mCHName;
	/**
	 * Kept apart from mId, and the class itself enforces uniqueness of neither value.
	 */
	private int mUniqueIdentifier;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getENName() {
		return mENName;
	}

	public void setENName(String enName) {
		this.mENName = enName;
	}

	public String getCHName() {
		return mCHName;
	}

	public void setCHName(String cnName) {
		this.mCHName = cnName;
	}

	public int getUniqueIdentifier() {
		return mUniqueIdentifier;
	}

	public void setUniqueIdentifier(int uniqueIdentifier) {
		this.mUniqueIdentifier = uniqueIdentifier;
	}

	@Override
	public String toString() {
		return "Translation [mId=" + mId + ", type=" + type + ", mENName=" + mENName + ", mCHName=" + mCHName + ", mUniqueIdentifier=" + mUniqueIdentifier + "]";
	}

}

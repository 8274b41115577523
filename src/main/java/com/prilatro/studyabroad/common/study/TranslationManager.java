/*
 * Answers translation lookups for college data. Every call goes to TranslationDBUtils with a fixed
 * numeric type: the major-catalog methods use 1, settings 4, ranking second class 5 and state 6.
 * Lookups run from Chinese name to identifier, from identifier to Chinese name and from English
 * name to translation, and one more returns all Chinese names of a type. The rows come from
 * AppManager's import, which stores each entry under the type read from the asset, so these codes
 * must match the types in that file.
 */
package com.prilatro.studyabroad.common.study;

import com.prilatro.studyabroad.common.database.TranslationDBUtils;
import com.prilatro.studyabroad.common.entity.Translation;

import java.util.List;

public class TranslationManager {
	
	private static TranslationManager mInstance;
	
	private TranslationManager(){
		
	}
	
	public static TranslationManager getInstance() {
		if(mInstance == null) {
			mInstance = new TranslationManager();
		}
		return mInstance;
	}
	
	public int getCollegeMajorCatelogUniqueIdentifier(String cnName) {
		return getUniqueIdentifierByTypeAndCNName(1, cnName);
	}
	
	public int getCollegeStateUniqueIdentifier(String cnName) {
		return getUniqueIdentifierByTypeAndCNName(6, cnName);
	}
	
	public int getCollegeSettingsUniqueIdentifier(String cnName) {
		return getUniqueIdentifierByTypeAndCNName(4, cnName);
	}
	
	public List<String> getCollegeMajorCatelogCNNameList() {
		return getTranslaltionCNNameList(1);
	}
	
	public List<String> getCollegeStateCNNameList() {
		return getTranslaltionCNNameList(6);
	}
	
	public List<String> getCollegeSettingsCNNameList() {
		return getTranslaltionCNNameList(4);
	}
	
	public String getCollegeMajorCatelogCNName(int majorCategoryIdentifier) {
		return getCNName(1, majorCategoryIdentifier);
	}
	
	public String getCollegeStateCNName(int stateIdentifier) {
		return getCNName(6, stateIdentifier);
	}
	
	public String getCollegeSettingsCNName(int settingsIdentifier) {
		return getCNName(4, settingsIdentifier);
	}
	
	public String getCollegeMajorCatelogCNName(String enName) {
		Translation translation = getTranslationByTypeAndENName(1, enName);
		// Returns an empty string, not null, when no row matches the English name.
		return translation == null ? "" : translation.getCHName();
	}
	
	public String getCollegeRankingSecondClassCNName(int secondClassIdentifier) {
		return getCNName(5, secondClassIdentifier);
	}
	
	private List<String> getTranslaltionCNNameList(int translationType) {
		return TranslationDBUtils.getInstance().getTranCHNameList(translationType);
	}
	
	/**
	 * For a name with no row, the result is whatever TranslationDBUtils returns; no fallback is
	 * applied here.
	 */
	private int getUniqueIdentifierByTypeAndCNName(int translationType, String CNName) {
		return TranslationDBUtils.getInstance().getUniqueIdentifier(translationType, CNName);
	}
	
	private Translation getTranslationByTypeAndENName(int translationType, String ENName) {
		return TranslationDBUtils.getInstance().getTranslationByTypeAndENName(translationType, ENName);
	}
	
	private String getCNName(int translationType, int uniqueIdentifier) {
		return TranslationDBUtils.getInstance().getCNName(translationType, uniqueIdentifier);
	}
}

package com.prilatro.studyabroad.common.datetime;

/**
 * Time span for calculate the gmt time span milliseconds
 */
public class TimeSpan {
	long m_millis;
	public TimeSpan(){
		this.m_millis = 0;
	}
	
	public TimeSpan(long millis){
		this.m_millis = millis;
	}

	/**
	 * Positive when date1 is later than date2; either argument being null gives a span of 0.
	 */
	public TimeSpan(StudyDateTime date1, StudyDateTime date2){
		if(date1 != null && date2 != null){
			this.m_millis = date1.getUTCTimeInMillis() - date2.getUTCTimeInMillis();
		}else{
			this.m_millis = 0;
		}
	}
	/**
	 * Now - parameter(gmt timestamp)
	 * @param gmt, can be a gmt timestamp obtain from getUTCTimeInMillis || getGMTTimeInMillis()
	 */
	public TimeSpan(StudyDateTime gmt){
		this(new StudyDateTime(), gmt);
	}
	
	@Override
	public String toString(){
		return "m_millis:" + this.m_millis;
	}
	
	public long getTime(){
		return this.m_millis;
	}
}

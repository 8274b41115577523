/*
 * Splits a number into single decimal digits for its thousands, hundreds, tens and units places
 * and, for floats, two fractional digits; anything from ten thousand up is dropped. The int
 * constructor leaves both fractional fields at zero.
 */
package com.prilatro.studyabroad.application.view.wheel;

import android.util.Log;

/**
 * 数量数字类
 */
public class NumberObject {

	public int thousand = 0;
	public int handard  = 0;
	public int ten		= 0;
	public int unit		= 0;
	public int decimalUnit = 0;
	public int decimalTen  = 0;
	
	public NumberObject(float val) {
		int temp = (int) val/10000;
		// Rounds to hundredths before splitting, so 12345.678 gives 2345.68. The modulo wraps a
		// value that rounds up to 10000: 9999.999 becomes 1000000 hundredths, then 0.
		float temp1 = Math.round((val - temp*10000)*100) % 1000000 / 100f;
		thousand = (int) temp1/1000;
		handard  = (int)(temp1 - thousand*1000)/100;
		ten 	 = (int)(temp1 - (thousand*1000+handard*100))/10;
		unit 	 = (int)(temp1 - (thousand*1000+handard*100+ten*10));
		
		float floatUnit = temp1 - (thousand*1000+handard*100+ten*10+unit);
		// The fraction is rounded to two digits: decimalUnit gets the first, decimalTen the second.
		int val2 = Math.round(floatUnit*100);
		decimalUnit = val2/10;
		decimalTen  = val2 - decimalUnit*10;
		Log.v("MZ",temp1+"拆分结果："+thousand+handard+ten+unit+"."+decimalUnit+decimalTen);
	}
	
	public NumberObject(int val) {
		int temp = (int) val/10000;
		// Keeps only the value below ten thousand, so 12345 splits as 2345.
		int temp1 = val - temp*10000;
		thousand = (int) temp1/1000;
		handard  = (int)(temp1 - thousand*1000)/100;
		ten 	 = (int)(temp1 - (thousand*1000+handard*100))/10;
		unit 	 = (int)(temp1 - (thousand*1000+handard*100+ten*10));
		
		Log.v("MZ",temp1+"拆分结果："+thousand+handard+ten+unit+"."+decimalUnit+decimalTen);
	}
}

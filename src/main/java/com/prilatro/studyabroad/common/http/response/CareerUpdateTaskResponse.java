/*
 * Response with no fields of its own; toString only reproduces the base class text.
 */
package com.prilatro.studyabroad.common.http.response;

public class CareerUpdateTaskResponse extends BaseHttpResponse {
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		
		return sb.toString();
	}
}

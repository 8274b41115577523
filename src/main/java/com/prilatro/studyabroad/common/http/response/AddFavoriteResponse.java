/*
 * Response carrying one integer, recommendtype, read from the reply next to whatever
 * BaseHttpResponse holds; toString appends it to the base class text.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.common.http.JSONSerializer;

public class AddFavoriteResponse extends BaseHttpResponse {
	
	@JSONSerializer.JSONSerializeAnnotation(actualClass = Integer.class)
	private int recommendtype;
	
	public int getRecommendtype() {
		return this.recommendtype;
	}
	

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(";recommendtype=");
		sb.append(this.recommendtype);
		
		return sb.toString();
	}
}

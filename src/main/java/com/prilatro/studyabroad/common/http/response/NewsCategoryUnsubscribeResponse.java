/*
 * Response with no fields beyond the base class, for unsubscribing.
 */
package com.prilatro.studyabroad.common.http.response;

public class NewsCategoryUnsubscribeResponse extends BaseHttpResponse {
  
}

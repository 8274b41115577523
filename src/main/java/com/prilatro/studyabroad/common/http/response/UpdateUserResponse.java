/*
 * Response type for a user update that adds no fields to BaseHttpResponse.
 */
package com.prilatro.studyabroad.common.http.response;

public class UpdateUserResponse extends BaseHttpResponse {

}

/*
 * Adds a token string, read from the token key as it has no Alias, to the inherited ack and msg.
 */
package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;

public class AccessTokenResponse extends BaseHttpResponse {
    @JSONSerializeAnnotation(actualClass = String.class)
    private String token;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return super.toString() + ", token=" + token;
    }
}

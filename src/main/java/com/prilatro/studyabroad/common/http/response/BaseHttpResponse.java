package com.prilatro.studyabroad.common.http.response;

import com.prilatro.studyabroad.common.http.JSONSerializer.JSONSerializeAnnotation;

/**
 * The envelope of every reply: ack 0 is success, and -1 means the reply was never filled.
 */
public class BaseHttpResponse {
    @JSONSerializeAnnotation(actualClass = int.class)
    private int ack = -1;
    @JSONSerializeAnnotation(actualClass = String.class)
    private String msg;

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return ack == 0;
    }

    @Override
    public String toString() {
        return "ack=" + ack + ", msg=" + msg;
    }
}

/*
 * Holds a condition string and renders it as stream:error (condition); a null condition prints as
 * stream:error (null).
 */
package com.iflytek.pushclient.core.error;

public class StreamError {
    private String condition;

    public String getCondition() {
        return condition;
    }

    public String toString() {
        StringBuilder txt = new StringBuilder();
        txt.append("stream:error (").append(condition).append(")");

        return txt.toString();
    }
}

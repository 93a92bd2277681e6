/*
 * Exception with an int error code, set by the first constructor and left at -1 by the
 * cause-taking one.
 */
package com.iflytek.pushclient.core.error;

public class CodedException extends Exception {
    private int errorCode = -1;

    public CodedException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public CodedException(String message, Exception e) {
        super(message, e);
    }
}

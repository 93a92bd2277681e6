/*
 * Immutable pair of error type and message for the push connection, readable only through
 * toString.
 */
package com.iflytek.pushclient.core.error;

/**
 * 长连接错误码：错误类型与错误描述
 */
public class ErrorCode {

    public enum ErrorType {
        UNKNOWN_HOST, CONNECTION_ERROR
    }

    private final ErrorType type;
    private final String message;

    public ErrorCode(ErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    @Override
    public String toString() {
        // For example, CONNECTION_ERROR with "timeout" prints "CONNECTION_ERROR: timeout".
        return type + ": " + message;
    }
}

/*
 * Checked exception that carries a message, an underlying cause, or both; callers must catch it or
 * declare it.
 */
package com.iflytek.croods.daq.exception;

public class UploadError extends Exception {
    public UploadError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public UploadError(String exceptionMessage, Throwable cause) {
        super(exceptionMessage, cause);
    }

    public UploadError(Throwable cause) {
        super(cause);
    }
}

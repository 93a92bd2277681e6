/*
 * CodedException built from a message and a cause, so its error code stays -1.
 */
package com.iflytek.pushclient.core.error;

public class NestedCodedException extends CodedException {
    public NestedCodedException(String message, Exception e) {
        super(message, e);
    }
}

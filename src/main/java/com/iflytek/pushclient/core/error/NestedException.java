/*
 * Exception carrying an optional detail, a StreamError and a cause held in its own field. When a
 * cause is present, getMessage and toString prefer the cause's message. Otherwise they build text
 * from the message, the detail and the stream error. Both printStackTrace overloads print this
 * trace and then the cause's trace.
 */
package com.iflytek.pushclient.core.error;

import java.io.PrintStream;
import java.io.PrintWriter;

public class NestedException extends Exception {
    private StreamError streamError = null;
    private ErrorCode detail = null;
    /**
     * Kept here instead of being passed to super, so Throwable.getCause() stays null and the
     * printStackTrace overrides print the nested trace themselves.
     */
    private Throwable cause = null;

    public NestedException() {
    }

    public NestedException(ErrorCode detail) {
        this.detail = detail;
    }

    public NestedException(String message, ErrorCode detail, Throwable cause) {
        super(message);
        this.detail = detail;
        this.cause = cause;
    }

    public ErrorCode getDetail() {
        return detail;
    }

    public StreamError getStreamError() {
        return streamError;
    }

    @Override
    public String getMessage() {
        // Falls back in order: the cause's message, then the own message, then detail.toString(),
        // then streamError. The last two are used only while the own message is null.
        String msg;
        if (cause != null) {
            msg = cause.getMessage();
        } else {
            msg = super.getMessage();
            if (msg == null && detail != null) {
                msg = detail.toString();
            } else
                if (msg == null && streamError != null) {
                    msg = streamError.toString();
                }
        }
        return msg;
    }

    @Override
    public void printStackTrace() {
        printStackTrace(System.err);
    }

    @Override
    public void printStackTrace(PrintStream out) {
        super.printStackTrace(out);
        if (cause != null) {
            out.println("Nested Exception: ");
            cause.printStackTrace(out);
        }
    }

    @Override
    public void printStackTrace(PrintWriter out) {
        super.printStackTrace(out);
        if (cause != null) {
            out.println("Nested Exception: ");
            cause.printStackTrace(out);
        }
    }

    @Override
    public String toString() {
        String str;
        // With a cause, only its message is returned. Otherwise, for example, message "m" and
        // detail d give "m: " followed by d's text.
        if (cause != null) {
            str = cause.getMessage();
        } else {
            StringBuilder buf = new StringBuilder();
            String message = super.getMessage();
            if (message != null) {
                buf.append(message).append(": ");
            }

            if (detail != null) {
                buf.append(detail);
            }

            if (streamError != null) {
                buf.append(streamError);
            }

            if (cause != null) {
                buf.append("\n  -- caused by: ").append(cause);
            }
            str = buf.toString();
        }
        return str;
    }
}

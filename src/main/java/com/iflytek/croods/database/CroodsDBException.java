/*
 * Unchecked, so callers need not declare it; it can carry no message, a message, or a message with
 * a cause.
 */
package com.iflytek.croods.database;

/**
 * 数据库操作异常
 */
public class CroodsDBException extends RuntimeException {

    public CroodsDBException() {
    }

    public CroodsDBException(String error) {
        super(error);
    }

    public CroodsDBException(String error, Throwable cause) {
        super(error, cause);
    }

}

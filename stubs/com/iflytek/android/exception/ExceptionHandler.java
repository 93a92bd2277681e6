/*
 * 代替 iFlytek 基础库的 com.iflytek.android.exception.ExceptionHandler（原库不可获得）。
 * CIPApplication 只声明了此类型的字段，没有调用任何成员。
 */
package com.iflytek.android.exception;

public class ExceptionHandler {
}

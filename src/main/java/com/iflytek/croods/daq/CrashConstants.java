package com.iflytek.croods.daq;

/**
 * Constans for CrashManager.
 */
public class CrashConstants {
    /**
     * methodId for sysexpreport.
     */
    public static final String UPLOAD_LOG_METHOD_ID = "SYS0002";
}

/*
 * Holds the string constant for APK installation; its value equals its name.
 */
package com.iflytek.cip.util.frameconfig;

/**
 *
 * @description：调用APK的相关常量表
 *
 */
public class DockConstants {

    public static final String APK_INSTALL = "APK_INSTALL";
}

/*
 * 代替 iFlytek 基础库 com.iflytek.android.framework 的 BaseApplication（原库不可获得）：
 * CIPApplication 的父类，本身只是 Application。
 */
package com.iflytek.android.framework.base;

import android.app.Application;

public class BaseApplication extends Application {
}

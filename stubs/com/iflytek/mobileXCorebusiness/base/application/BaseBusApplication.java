/*
 * 代替 iFlytek mobileXCorebusiness 基础库的 BaseBusApplication（原库不可获得）：
 * 业务框架的 Application，启动时打开业务数据库，DAO 通过公开字段 db 使用它。
 */
package com.iflytek.mobileXCorebusiness.base.application;

import android.app.Application;

import com.iflytek.android.framework.db.DbHelper;

public class BaseBusApplication extends Application {

    public DbHelper db;

    @Override
    public void onCreate() {
        super.onCreate();
        db = new DbHelper(this);
        db.init("BusinessFramework", 1);
    }
}

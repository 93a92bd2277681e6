/*
 * Sets up crash capture and upload: init builds a database-backed data source, replaces
 * CrashHandler's mFreakOut field with a dynamic proxy whose calls go through a MethodHandler
 * holding both the original object and a FreakOutDelegate on that data source, then starts a
 * SingleUploadStrategy over the same data source. The proxy is in place before uploading begins.
 */
package com.iflytek.croods.daq;

import android.content.Context;

import com.iflytek.croods.daq.crash.FreakOutDelegate;
import com.iflytek.croods.daq.crash.MethodHandler;
import com.iflytek.croods.daq.datasource.db.DBHelper;
import com.iflytek.croods.daq.datasource.db.DataSource;
import com.iflytek.croods.daq.upload.SingleUploadStrategy;
import com.iflytek.logger.CrashHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * 针对未处理异常的处理
 */
public class CrashManager {
    private static final String FREAK_OUT_FIELD_NAME = "mFreakOut";

    /**
     * Only the application context reaches the database helper and the delegate, so a passed
     * Activity is not held by them.
     */
    public static void init(Context context, ILogUploader uploader) {
        //1. Inject DB helper to database.
        DBHelper dbHelper = new DBHelper(context.getApplicationContext());
        IDataSource dataSource = new DataSource(dbHelper);
        //2.Set CrashHandler Proxy.
        proxyCrashHandler(context, dataSource);

        //3.create upload strategy
        IUploadStrategy uploadStrategy = new SingleUploadStrategy(dataSource, uploader);

        //4.start the upload
        uploadStrategy.startUpload();
    }

    /**
     * 1.从CrashHandler实例中取出mFreakOut成员，然后设置新的mFreakOut，保住
     * 原有的功能。
     * 2.设置新的mFreakOut成员。
     * @param context 上下文
     * @param dataSource 数据源
     */
    public static void proxyCrashHandler(Context context, IDataSource dataSource){
        CrashHandler crashHandler = CrashHandler.getInstance();
        String clazzName = crashHandler.getClass().getName();
        // The field is looked up by the singleton's runtime class name; if this yields null, the
        // getClass calls below throw NullPointerException.
        Object originFreakOut = RefUtil.getFieldObject(crashHandler, clazzName, FREAK_OUT_FIELD_NAME);

        FreakOutDelegate delegate = new FreakOutDelegate(context.getApplicationContext(), dataSource);

        // The proxy implements only the interfaces declared directly on the original's class, not
        // those inherited from its superclasses.
        InvocationHandler handler = new MethodHandler(originFreakOut, delegate);
        //处理过的mFreakOut
        Object freakOut = Proxy.newProxyInstance(originFreakOut.getClass().getClassLoader(),
                originFreakOut.getClass().getInterfaces(), handler);

        //set the new mFreakOut to CrashHandler.
        RefUtil.setFieldObject(crashHandler, clazzName, FREAK_OUT_FIELD_NAME, freakOut);
    }
}

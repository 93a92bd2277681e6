/*
 * Holds one captured exception record: the class name, the message, stack frames as text, a time
 * in milliseconds, extra key-value data, a package name and an app version. build fills the
 * exception fields from a Throwable, and the package name, app version and extra data are set
 * afterwards through setters. The id is transient, so Java serialization skips it, but toString
 * still prints it.
 */
package com.iflytek.croods.daq.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpLog {
    /**
     * 异常名称
     */
    private String expName;

    /**
     * 异常信息
     */
    private String expMsg;

    /**
     * 异常堆栈
     */
    private List<String> expStack;

    /**
     * 发生异常的时间
     */
    private long expTime = System.currentTimeMillis();

    /**
     * 异常上下文需要上传的一些数据
     */
    private HashMap<String, String> extraData;

    /**
     * 发生异常的包名
     */
    private String packageName;

    /**
     * 发生异常的应用版本
     */
    private String appVersion;

    /**
     * Stays 0 unless the ExpLog(long) constructor sets it, since no setter exists.
     */
    private transient long id;

    public ExpLog() {
    }

    public ExpLog(long id) {
        this.id = id;
    }

    /**
     * Copies the class name and message, resets expTime to now, and turns each stack frame into
     * its toString text, one entry per frame such as "pkg.Cls.run(Cls.java:42)". The cause,
     * package name, app version and extraData are left unset.
     */
    public static ExpLog build(Throwable e) {
        ExpLog object = new ExpLog();
        object.expName = e.getClass().getName();
        object.expMsg = e.getMessage();
        object.expTime = System.currentTimeMillis();

        StackTraceElement[] stackTraces = e.getStackTrace();
        // Leaves expStack null rather than empty when no frame array is returned.
        if (stackTraces != null) {
            List<String> sts = new ArrayList<String>();
            for (StackTraceElement stackTraceElement : stackTraces) {
                sts.add(stackTraceElement.toString());
            }
            object.expStack = sts;
        }

        return object;
    }

    public String getExpName() {
        return expName;
    }

    public String getExpMsg() {
        return expMsg;
    }

    public long getExpTime() {
        return expTime;
    }

    public long getId() {
        return id;
    }

    public void setExpName(String expName) {
        this.expName = expName;
    }

    public void setExpMsg(String expMsg) {
        this.expMsg = expMsg;
    }

    public List<String> getExpStack() {
        return expStack;
    }

    public void setExpStack(List<String> expStack) {
        this.expStack = expStack;
    }

    public HashMap<String, String> getExtraData() {
        return extraData;
    }

    public void setExtraData(HashMap<String, String> extraData) {
        this.extraData = extraData;
    }

    public void setExpTime(long expTime) {
        this.expTime = expTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String toString() {
        return "ExpLog{" +
                "id=" + id +
                ", expName='" + expName + '\'' +
                ", expMsg='" + expMsg + '\'' +
                ", expStack=" + expStack +
                ", expTime=" + expTime +
                ", extraData=" + extraData +
                ", packageName='" + packageName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }
}

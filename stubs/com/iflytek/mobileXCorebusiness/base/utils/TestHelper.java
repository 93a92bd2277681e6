/*
 * 代替 iFlytek mobileXCorebusiness 基础库的 TestHelper（原库不可获得）：测试用日志开关。
 * 各开关默认关闭，由 Java 系统属性 mobilex.testlog.<名称>=true 打开（sms、msc、auth、schedule、stat、adb）。
 */
package com.iflytek.mobileXCorebusiness.base.utils;

public class TestHelper {

    private static final TestHelper INSTANCE = new TestHelper();

    public static TestHelper getInstance() {
        return INSTANCE;
    }

    private static boolean flag(String name) {
        return Boolean.parseBoolean(System.getProperty("mobilex.testlog." + name, "false"));
    }

    public boolean getSmsLogFlag() {
        return flag("sms");
    }

    public boolean getMscLogFlag() {
        return flag("msc");
    }

    public boolean getAuthLogFlag() {
        return flag("auth");
    }

    public boolean getScheduleLogFlag() {
        return flag("schedule");
    }

    public boolean getStatLogFlag() {
        return flag("stat");
    }

    public boolean getAdbLogFlag() {
        return flag("adb");
    }
}

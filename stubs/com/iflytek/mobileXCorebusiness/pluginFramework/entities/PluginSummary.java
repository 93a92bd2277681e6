/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 PluginSummary（原库不可获得）：plugin.ini 的 [SUMMARY] 节
 * （id、packageName、version、isApk、kind、entryType、installPath、requireOSApi）。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.entities;

public class PluginSummary {

    /** 插件id */
    private String id;

    /** 包名：宿主包名为一般插件，com.iflytek.html 为网页插件，其他为 apk 插件 */
    private String packageName;

    private int version;

    /** 1 为 apk 插件 */
    private int isApk;

    /** 种类，见 PluginKind */
    private String kind;

    /** 进入方式 */
    private String entryType;

    /** 解压安装目录 */
    private String installPath;

    /** 要求的最低系统 API 版本 */
    private int requireOSApi;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getIsApk() {
        return isApk;
    }

    public void setIsApk(int isApk) {
        this.isApk = isApk;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public int getRequireOSApi() {
        return requireOSApi;
    }

    public void setRequireOSApi(int requireOSApi) {
        this.requireOSApi = requireOSApi;
    }
}

/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 PluginSummaryParser（原库不可获得）：
 * [SUMMARY] 节的 id、packageName、version、isApk、kind、entryType、installPath、requireOSApi 转成 PluginSummary。
 * 没写 installPath 时安装到 <外部存储>/<宿主包名>/html/<id>（网页插件，包名 com.iflytek.html）或 .../plugin/<id>。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.parser;

import android.os.Environment;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.CustomConstant;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSummary;

import java.io.File;
import java.util.Properties;

public class PluginSummaryParser {

    public PluginSummary parseData(Properties properties) {
        if (properties == null) {
            return null;
        }
        PluginSummary summary = new PluginSummary();
        summary.setId(properties.getProperty("id"));
        summary.setPackageName(properties.getProperty("packageName"));
        summary.setVersion(toInt(properties.getProperty("version")));
        summary.setIsApk(toInt(properties.getProperty("isApk")));
        summary.setKind(properties.getProperty("kind"));
        summary.setEntryType(properties.getProperty("entryType"));
        String installPath = properties.getProperty("installPath");
        if (installPath == null && summary.getId() != null) {
            installPath = Environment.getExternalStorageDirectory() + File.separator + CustomConstant.PACKAGE_NAME
                    + File.separator + ("com.iflytek.html".equals(summary.getPackageName()) ? "html" : "plugin")
                    + File.separator + summary.getId();
        }
        summary.setInstallPath(installPath);
        summary.setRequireOSApi(toInt(properties.getProperty("requireOSApi")));
        return summary;
    }

    static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

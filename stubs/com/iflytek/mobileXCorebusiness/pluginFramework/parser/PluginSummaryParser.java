/*
 * 代替 iFlytek mobileXCorebusiness 插件框架的 PluginSummaryParser（原库不可获得）：
 * [SUMMARY] 节的 id、packageName、version、isApk、kind、entryType、installPath、requireOSApi 转成 PluginSummary。
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.parser;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSummary;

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
        summary.setInstallPath(properties.getProperty("installPath"));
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

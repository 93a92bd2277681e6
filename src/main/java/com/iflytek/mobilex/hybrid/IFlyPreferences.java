/*
 * Plain string map filled from config preferences; putAll ignores a null map and overwrites
 * existing keys, and getString returns the default only for absent or null values.
 */
package com.iflytek.mobilex.hybrid;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面配置（config xml 的 preference 项），供插件读取
 */
public class IFlyPreferences {

    private final Map<String, String> prefs = new HashMap<String, String>();

    public void putAll(Map<String, String> values) {
        if (values != null) {
            prefs.putAll(values);
        }
    }

    public String getString(String key, String defaultValue) {
        String value = prefs.get(key);
        return value == null ? defaultValue : value;
    }
}

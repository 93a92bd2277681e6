package com.iflytek.mobilex.hybrid;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.iflytek.mobilex.hybrid.constants.CrossConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 页面配置解析与插件登记
 * <pre>
 * res/xml/config_&lt;页面类名小写&gt;.xml（没有时用 config.xml）：
 * &lt;widget&gt;
 *     &lt;content src="启动页地址"/&gt;
 *     &lt;plugin name="插件名"/&gt;
 *     &lt;preference name="cc_pref_name" value="cross_prefers"/&gt;
 * &lt;/widget&gt;
 * </pre>
 * 插件名对应的类由 registerPlugins 登记；相对地址的页面在 getDestinationDir() 下。
 */
public class ConfigParser {

    private static final String TAG = "ConfigParser";

    /** 插件名 -> 类名 */
    private static final Map<String, String> PLUGINS = new HashMap<String, String>();

    /** 网页资源目录 */
    private static String sDestinationDir;

    /** 调试模式（可通过广播刷新页面） */
    private static boolean sPubDebug = false;

    /**
     * Empty until parse finds a content tag with src; the last such tag wins.
     */
    private String launchUrl = "";
    /**
     * Plugin names in document order, with duplicates removed.
     */
    private final List<String> plugins = new ArrayList<String>();
    private final Map<String, String> preferences = new HashMap<String, String>();

    /**
     * 登记框架自带的插件
     */
    public static void registerDefaultPlugins() {
        // Each call goes through registerPlugins, so a later registration under one of these names
        // replaces its class.
        registerPlugins("StoragePlugin", "com.iflytek.mobilex.hybrid.prefer.PluginPrefer");
        registerPlugins("AudioPlugin", "com.iflytek.mobilex.hybrid.audio.PluginAudio");
        registerPlugins("ImagePlugin", "com.iflytek.mobilex.plugin.image.PluginImage");
        registerPlugins("RoutePlugin", "com.iflytek.mobilex.plugin.uniform.PluginUniform");
        registerPlugins("PluginWebCache", "com.iflytek.croods.cross.webCache.CrossWebResCache");
    }

    public static void registerPlugins(String name, String className) {
        // Registration and lookup lock the shared static map, since it can be reached from several
        // threads; a repeated name replaces the earlier class.
        synchronized (PLUGINS) {
            PLUGINS.put(name, className);
        }
    }

    /**
     * 插件名对应的类名，未登记时返回 null
     */
    public static String findPlugin(String name) {
        synchronized (PLUGINS) {
            return PLUGINS.get(name);
        }
    }

    /**
     * 调试模式
     */
    public static void openDebugger() {
        sPubDebug = true;
    }

    /**
     * 发布模式：页面取自应用文件目录
     */
    public static void openPublish(Context context) {
        sPubDebug = false;
        // The resource directory becomes the app's private files directory; until this runs,
        // getDestinationDir falls back to CrossConstants.ROOT_PATH + "cross_web/".
        sDestinationDir = context.getFilesDir().getAbsolutePath() + "/cross_web/";
    }

    public static boolean isPubD() {
        return sPubDebug;
    }

    /**
     * 网页资源目录（以 "/" 结尾）
     */
    public static String getDestinationDir() {
        return sDestinationDir == null ? CrossConstants.ROOT_PATH + "cross_web/" : sDestinationDir;
    }

    /**
     * 带 scheme 的地址原样返回，相对地址指向网页资源目录下的文件
     */
    public static String parseUrl(String url) {
        if (url == null || url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return url;
        }
        while (url.startsWith("/")) {
            url = url.substring(1);
        }
        return "file://" + getDestinationDir() + url;
    }

    /**
     * res/xml 下名为 xmlName 的配置资源 id，没有时为 0
     */
    public int getXMLId(Context context, String xmlName) {
        // The lookup is by name at runtime, so the name needs no matching R constant.
        return context.getResources().getIdentifier(xmlName, "xml", context.getPackageName());
    }

    public void parse(Context context, int xmlId) {
        // getXml throws Resources.NotFoundException for an unknown id such as 0, and that
        // exception is not caught here.
        XmlResourceParser xml = context.getResources().getXml(xmlId);
        try {
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xml.getName();
                    if ("content".equals(tag)) {
                        String src = xml.getAttributeValue(null, "src");
                        if (src != null) {
                            // The src goes through parseUrl, so relative paths become file URLs.
                            launchUrl = parseUrl(src);
                        }
                    } else if ("plugin".equals(tag)) {
                        String name = xml.getAttributeValue(null, "name");
                        if (name != null && !plugins.contains(name)) {
                            plugins.add(name);
                        }
                    } else if ("preference".equals(tag)) {
                        // Attributes are stored as they are; a repeated name keeps the last value,
                        // and a missing value attribute is stored as null.
                        preferences.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                    }
                }
                eventType = xml.next();
            }
        } catch (XmlPullParserException e) {
            Log.e(TAG, "config xml error", e);
        } catch (IOException e) {
            Log.e(TAG, "config xml error", e);
        } finally {
            // Closing the parser releases the resource whether or not parsing succeeded.
            xml.close();
        }
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    /**
     * Returns the internal list itself, as getPreferences does with its map, so changes made by
     * the caller alter this parser's state.
     */
    public List<String> getPlugins() {
        return plugins;
    }

    public Map<String, String> getPreferences() {
        return preferences;
    }
}

/*
 * Builds one shared Config from the pushconfig.xml asset. getOrCreate makes the single instance
 * with double-checked locking, and the constructor reads the asset at once, so the Config is fixed
 * for the life of that instance. Empty asset text leads to defaults built from system properties
 * and fixed values. Otherwise XmlParser turns the text into an element tree, and parseConfig
 * copies the first match of each known tag into the three Config groups. getInstance returns null
 * until getOrCreate has run once.
 */
package com.iflytek.pushclient.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.pushclient.util.AssetFileReader;
import com.iflytek.pushclient.xml.XmlDoc;
import com.iflytek.pushclient.xml.XmlElement;
import com.iflytek.pushclient.xml.XmlParser;
import com.iflytek.pushclient.util.PushLog;

import java.util.List;

/**
 * 描述：配置解析文件管理 
 *
 */
public class ConfigManager {
	private final String tag = "ConfigManager";
	
	/**
	 * 配置文件名称
	 */
	private final String configFileName = "pushconfig.xml";

	/**
	 * Each key names a child element; every lookup takes only the first element with that name and
	 * ignores any repeats.
	 */
	private final String urlListKey = "url_list"; // 地址列表
	private final String tokenServerKey = "token_server"; // TokenServer地址
	private final String clientServerKey = "client_server"; // ClientServer地址
	private final String payloadServerKey = "payload_server"; // PayloadServer地址
	private final String tagServerKey = "tag_server"; // TagServer地址

	private final String pushParamsKey = "push_params"; // 推送相关的配置参数
	private final String pushIntervalKey = "push_interval"; // 推送时间间隔
	
	private final String clientParamsKey = "client_params"; // client相关的配置参数
	private final String versionKey = "version"; // client版本
	private final String daemonKey = "daemon"; // client守护进程

	/**
	 * Set once by loadConfig during construction and never replaced afterwards.
	 */
	private Config config;
	private Context context;
	
	private static ConfigManager instance;

	
	private ConfigManager(Context context) {
		this.context = context;
		loadConfig();
	}

	
	/**
	 * Returns null until some caller has gone through getOrCreate.
	 */
	public static ConfigManager getInstance() {
		return instance;
	}

	
	/**
	 * The context is used only by the call that creates the instance; later calls return the
	 * existing instance and ignore their argument.
	 */
	public static ConfigManager getOrCreate(Context context) {
		if (instance == null) {
			synchronized (ConfigManager.class) {
				if (instance == null) {
					instance = new ConfigManager(context);
				}
			}
		}
		return instance;
	}

	
	
    /**
     * 加载pushconfig.xml配置文件,优先加载assets配置文件,为空时使用默认配置.
     */
    private void loadConfig() {
        // TextUtils.isEmpty below treats both null and "" from the reader as a missing file.
        String strConfig = AssetFileReader.readAssetFile(context, configFileName);

        if (TextUtils.isEmpty(strConfig)) {
            config = defaultConfig();
            PushLog.warn(tag, "initConfig | read from assets: pushconfig.xml---> is empty");
        } else {
            config = parseConfig(strConfig);
        }
    }


    /**
     * 解析xml文本为Config
     */
    private Config parseConfig(String strConfig) {
        Config config;
        // Repeats loadConfig's check so this method also falls back to defaults on empty text by
        // itself.
        if (TextUtils.isEmpty(strConfig)) {
            config = defaultConfig();
        } else {
            // The root is whatever element the first start tag opened; its name is not checked
            // against any expected value.
            XmlDoc doc = XmlParser.parse(strConfig);
            XmlElement configEl = doc.getRoot();

            List<XmlElement> eles = null;

            //请求服务HOST地址
            Config.ServerConfig serverConfig = new Config.ServerConfig();
            // The same eles variable is reused for every lookup. A missing url_list leaves all
            // four addresses null, with no fallback to the defaults.
            eles = configEl.getSubElements(urlListKey);
            if (eles != null && !eles.isEmpty()) {
                XmlElement urlListEl = eles.get(0);
                { // TokenServer地址
                    eles = urlListEl.getSubElements(tokenServerKey);
                    if (eles != null && !eles.isEmpty()) {
                        // getValue gives the last text seen inside the element, so an empty
                        // element leaves the address null.
                        serverConfig.setTokenServer(eles.get(0).getValue());
                    }
                }
                { // ClientServer地址
                    eles = urlListEl.getSubElements(clientServerKey);
                    if (eles != null && !eles.isEmpty()) {
                        serverConfig.setClientServer(eles.get(0).getValue());
                    }
                }
                { // PayLoadServer地址
                    eles = urlListEl.getSubElements(payloadServerKey);
                    if (eles != null && !eles.isEmpty()) {
                        serverConfig.setPayloadServer(eles.get(0).getValue());
                    }
                }
                { // TagServer地址
                    eles = urlListEl.getSubElements(tagServerKey);
                    if (eles != null && !eles.isEmpty()) {
                        serverConfig.setTagServer(eles.get(0).getValue());
                    }
                }
            }

            //轮询推送相关配置
            Config.PushConfig pushConfig = new Config.PushConfig();
            eles = configEl.getSubElements(pushParamsKey);
            if (eles != null && !eles.isEmpty()) {
                XmlElement pushParamsEl = eles.get(0);
                // Without a push_interval element the interval stays 0.
                if (pushParamsEl.getSubElements(pushIntervalKey) != null && !pushParamsEl.getSubElements(pushIntervalKey).isEmpty()) {
                    String valStr = pushParamsEl.getSubElements(pushIntervalKey).get(0).getValue();
                    try {
                        // Integer.valueOf throws on null or non-digit text such as "10m" or "
                        // 600000 "; the error is logged and the interval stays 0.
                        pushConfig.setInterval(Integer.valueOf(valStr));
                    } catch (Exception e) {
                        PushLog.warn(tag, "", e);
                    }
                }
            }

            //push client相关配置
            Config.ClientConfig clientConfig = new Config.ClientConfig();
            eles = configEl.getSubElements(clientParamsKey);
            if (eles != null && !eles.isEmpty()) {
                XmlElement clientParamsEl = eles.get(0);
                if (clientParamsEl.getSubElements(versionKey) != null && !clientParamsEl.getSubElements(versionKey).isEmpty()) {
                    clientConfig.setVersion(clientParamsEl.getSubElements(versionKey).get(0).getValue());
                }
                // Without a daemon element the stored value stays 0, so isDaemon returns false.
                if (clientParamsEl.getSubElements(daemonKey) != null && !clientParamsEl.getSubElements(daemonKey).isEmpty()) {
                    String daemonStr = clientParamsEl.getSubElements(daemonKey).get(0).getValue();
                    try {
                        // A value of "1" makes isDaemon true; text that is not a number is logged
                        // and leaves 0.
                        clientConfig.setDaemon(Integer.valueOf(daemonStr));
                    } catch (Exception e) {
                        PushLog.warn(tag, "parserConfig daemon error", e);
                    }
                }
            }
            // Groups missing from the XML still exist as empty objects, so none of the Config
            // getters return null on this path.
            config = new Config(serverConfig, pushConfig, clientConfig);
        }
        return config;
    }


    /**
     * Each address comes from a system property when that property is set, or else from the fixed
     * fallback. Token and client server read the same property, so they always match. The daemon
     * value is left at 0.
     */
    private Config defaultConfig() {
        Config.ServerConfig serverConfig = new Config.ServerConfig(
                    System.getProperty("pushclient.server", "http://172.16.91.101:2009"),
                    System.getProperty("pushclient.server", "http://172.16.91.101:2009"),
                    System.getProperty("pushclient.payload", "http://172.16.91.101:2001/pushnode.do"),
                    System.getProperty("pushclient.tag", ""));
        Config.PushConfig pushConfig = new Config.PushConfig();
        pushConfig.setInterval(600000);
        Config.ClientConfig clientConfig = new Config.ClientConfig();
        clientConfig.setVersion( "1.0");
        return new Config(serverConfig, pushConfig, clientConfig);
    }
    
    
    
    /**
     * 获取配置文件内容
     */
    public Config getConfig() {
        // The returned Config is shared, so a change made through its setters is seen by every
        // caller.
        return config;
    }
	    
	    

}

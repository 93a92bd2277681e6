/*
 * Holds the process-wide registry of plugin state observers, grouped by a string key, and passes
 * enable and disable events on to them. The single instance is created through a holder class.
 * Register, unregister and notify calls all take the same lock, so an observer list is never
 * changed by another thread while a notification walks it. Notifications for a key reach that
 * key's observers in registration order.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import com.iflytek.mobileXCorebusiness.base.log.Logging;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPlugin;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPluginRegistManager;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.PluginStateObserver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资源注册实现器.
 * 
*/
final class PluginRegisterImpl implements IPluginRegistManager {
	private static final String TAG = "PluginRegisterImpl";
	
	/**
	 * Lock for mPluginStateArray and for every list stored in it.
	 */
	private Object mStateLockObj;

	/**
	 * Key mapped to its observers; a list is created on the first registration and stays in the
	 * map even after it is emptied by unregistration.
	 */
	private HashMap<String, ArrayList<PluginStateObserver>> mPluginStateArray;

	private PluginRegisterImpl() {
		mStateLockObj = new Object();
		mPluginStateArray = new HashMap<String, ArrayList<PluginStateObserver>>();
	}
	
	/**
	 * 获取注册器实现单例.
	 * @return 实例对象
	 */
	protected static PluginRegisterImpl getInstance() {
		return SingletionHolder.mInstance;
	}
	
	/**
	 * The JVM initializes this holder on its first use from getInstance, so the instance is built
	 * once without explicit locking.
	 */
	private static class SingletionHolder {
		static PluginRegisterImpl mInstance = new PluginRegisterImpl();
	}
	
	/**
	 * 注册插件状态变化监听器.
	 * @param key 注册key值
	 * @param listener 监听器
	 * @return true 注册成功，false注册失败
	 */
	public boolean registPluginStateObserver(final String key,
			final PluginStateObserver listener) {
		boolean flag = false;
		if (null == listener) {
			Logging.i(TAG, "registPluginStateObserver | listener is null");
			return flag;
		}
		Logging.d(TAG, "registPluginStateObserver | type = " + key);
		synchronized (mStateLockObj) {
			ArrayList<PluginStateObserver> pluginStateArray = mPluginStateArray
					.get(key);
			if (null == pluginStateArray) {
				pluginStateArray = new ArrayList<PluginStateObserver>();
				mPluginStateArray.put(key, pluginStateArray);
			}
			// Registering the same observer twice under one key is refused and returns false; the
			// same observer may still be listed under several keys.
			if (!pluginStateArray.contains(listener)) {
				pluginStateArray.add(listener);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 解注册插件状态变化监听器.
	 * @param key 注册key值
	 * @param listener 监听器
	 * @return true 解注册成功，false解注册失败
	 */
	public boolean unRegistPluginStateObserver(final String key,
			PluginStateObserver listener) {
		boolean flag = false;
		if (null == listener) {
			Logging.i(TAG, "unRegistPluginStateObserver | listener is null");
			return flag;
		}
		Logging.d(TAG, "unRegistPluginStateObserver | type = " + key);
		synchronized (mStateLockObj) {
			ArrayList<PluginStateObserver> pluginStateArray = mPluginStateArray
					.get(key);
			if (null != pluginStateArray) {
				// Returns false when the key has no list or the observer is not in it.
				if (pluginStateArray.contains(listener)) {
					pluginStateArray.remove(listener);
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 通知插件状态变化监听，使用者不用关心！！！ 
	 * @param key
	 *            注册key值
	 * @param plugin
	 *            具体插件
	 * @param event
	 *            事件
	 */
	protected void notifyPluginEnableChanged(final String key,
			final IPlugin plugin, final int event) {
		// Callbacks run while the lock is held, so a registration or unregistration from another
		// thread waits until every observer has returned.
		synchronized (mStateLockObj) {
			if (mPluginStateArray.size() > 0) {
				ArrayList<PluginStateObserver> pluginStateArray = mPluginStateArray
						.get(key);
				if (null != pluginStateArray && pluginStateArray.size() > 0) {
					for (PluginStateObserver v : pluginStateArray) {
						v.onPluginEnabled(plugin, event);
					}
				}
			}
		}
	}

	/**
	 * 通知插件状态变化监听，使用者不用关心！！！
	 * @param key
	 *            注册key值
	 * @param plugin
	 *            具体插件
	 * @param event
	 *            事件
	 */
	protected void notiflyPluginDisableChanged(final String key,
			final IPlugin plugin, final int event) {
		// Same steps as notifyPluginEnableChanged but calls onPluginDisabled; an unknown key or an
		// empty list notifies nobody.
		synchronized (mStateLockObj) {
			if (mPluginStateArray.size() > 0) {
				ArrayList<PluginStateObserver> pluginStateArray = mPluginStateArray
						.get(key);
				if (null != pluginStateArray && pluginStateArray.size() > 0) {
					for (PluginStateObserver v : pluginStateArray) {
						v.onPluginDisabled(plugin, event);
					}
				}
			}
		}
	}
}

/*
 * Keeps an in-memory cache of plugin instances keyed by plugin ID, plus a separate map that
 * records the version of plugins marked for deletion. Every method guards both maps with one lock
 * object, so adds, removals and lookups from different threads happen one at a time. Adding and
 * updating both replace any entry that has the same ID, and read methods return null, -1, 0 or
 * false when nothing matches. The deletion map is filled and cleared separately from the live map,
 * so a plugin can be cached and marked deleted at the same moment.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import com.iflytek.mobileXCorebusiness.base.log.Logging;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSummary;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPlugin;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 插件资源管理缓存池.
 * 
*/
final class PluginPool {

	private static final String TAG = "PluginPool";
	
	/**
	 * Single monitor for both maps; every read and write of mPluginMap and mDeletePluginMap
	 * happens inside a block on it.
	 */
	private Object mPoolLock = new Object();
	
	/**
	 * Live plugins keyed by the value of getPluginId(), holding at most one instance per ID.
	 */
	private HashMap<String, IPlugin> mPluginMap;
	
	/**
	 * Plugin ID mapped to the version recorded when it was first marked deleted.
	 */
	private HashMap<String, Integer> mDeletePluginMap;

	protected PluginPool() {
		mPluginMap = new HashMap<String, IPlugin>();
		mDeletePluginMap = new HashMap<String, Integer>();
	}

	
	/**
	 * 添加插件，已存在同ID插件时将其替换.
	 * @param plugin 插件实例
	 * @return true 添加插件成功，false失败
	 */
	protected boolean addPlugin(IPlugin plugin) {
		boolean result = false;
		if (null == plugin) {
			Logging.i(TAG, "addPlugin plugin is null");
			return result;
		}
		synchronized (mPoolLock) {
			// When the map is absent the call reports failure without touching anything.
			if (!checkArray()) {
				return result;
			}
			
			String key = plugin.getPluginId(); 
			// A plain put would overwrite the old value anyway, so remove-then-put gives the same
			// end state: one entry holding the new instance.
			IPlugin pluginCache = mPluginMap.get(key);			
			if (null != pluginCache) {
				Logging.i(TAG, "addPlugin plugin is exist");
				mPluginMap.remove(key);
			}
			mPluginMap.put(key, plugin);
			result = true;
		}
		return result;
	}
	
	/**
	 * 移除插件.
	 * @param plugin 插件实例
	 * @return true 移除插件成功，false失败
	 */
	protected boolean removePlugin(IPlugin plugin) {
		boolean result = false;
		if (null == plugin) {
			Logging.i(TAG, "removePlugin plugin is null");
			return result;
		}
		synchronized (mPoolLock) {
			if (!checkArray()) {
				return result;
			}
			String key = plugin.getPluginId(); 
			IPlugin pluginCache = mPluginMap.get(key);
			// Removal matches by ID, not by instance, so a different object with the same plugin
			// ID removes the cached one; an unknown ID returns false and changes nothing.
			if (null != pluginCache) {
				mPluginMap.remove(key);
				result = true;
			} else {
				Logging.i(TAG, "removePlugin plugin not exist");
			}
		}
		return result;
	}
	
	/**
	 * 更新指定类型插件.
	 * @param plugin 待更新的插件实例
	 * @return true 更新插件成功，false失败
	 */
	protected boolean updatePlugin(IPlugin plugin) {
		boolean result = false;
		if (null == plugin) {
			Logging.i(TAG, "updatePlugin plugin is null");
			return result;
		}
		synchronized (mPoolLock) {
			if (!checkArray()) {
				return result;
			}
			
			// Same steps as addPlugin: an ID not yet cached is inserted rather than rejected, so
			// the result is true whenever the plugin and the map are non-null.
			String key = plugin.getPluginId();
			IPlugin pluginCache = mPluginMap.get(key);
			if (null != pluginCache) {
				mPluginMap.remove(key);
			}
			mPluginMap.put(key, plugin);
			result = true;
		}
		return result;
	}
	
	/**
	 * 将删除的插件添加到删除缓存节点.
	 * @param plugin 欲删除的插件实例
	 */
	protected void addDeletedPlugin(IPlugin plugin) {
		if (null == plugin) {
			Logging.i(TAG, "addDeletedPlugin plugin is null");
			return;
		}
		synchronized (mPoolLock) {
			String key = plugin.getPluginId();
			// A second mark for the same ID keeps the first version, e.g. marking version 3 and
			// then version 5 leaves 3 recorded.
			if (null == mDeletePluginMap.get(key)) {
				mDeletePluginMap.put(key, plugin.getPluginVersion());
			} 
		}
	}
	
	/**
	 * 清除删除缓存节点中指定插件信息.
	 * @param plugin 被删除的插件实例
	 */
	protected void removeDeletedPlugin(IPlugin plugin) {
		if (null == plugin) {
			Logging.i(TAG, "removeDeletedPlugin plugin is null");
			return;
		}
		synchronized (mPoolLock) {
			String key = plugin.getPluginId();
			if (null != mDeletePluginMap.get(key)) {
				mDeletePluginMap.remove(key);
			}
		}
	}
	
	/**
	 * 标记删除节点中是否包含指定类型插件.
	 * @param type 欲删除的插件类型
	 * @return true包含，false不包含
	 */
	protected boolean containDeletedPlugin(String type) {
		boolean result = false;
		synchronized (mPoolLock) {
			Integer version = mDeletePluginMap.get(type);
			// A recorded version of 0 counts as not deleted, which lines up with
			// getDeletedPluginVersion returning 0 for IDs that are absent.
			if (null != version && 0 != version) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 获取标记删除节点中插件版本号.
	 * @param type 欲删除的插件类型
	 * @return 版本号，0为不存在
	 */
	protected int getDeletedPluginVersion(String type) {
		int result = 0;
		synchronized (mPoolLock) {
			// The value is unboxed only after the null check, so an absent ID yields 0 instead of
			// a NullPointerException.
			if (null != mDeletePluginMap.get(type)) {
				result = mDeletePluginMap.get(type);
			} 
		}
		return result;
	}
	
	/**
	 * 获取指定类型插件.
	 * @param type 插件类型
	 * @return 插件实例
	 */
	protected IPlugin getPlugin(String type) {
		Logging.d(TAG, "getPlugin type = " + type);
		synchronized (mPoolLock) {
			return !checkArray()? null : mPluginMap.get(type);
		}
	}
	
	/**
	 * 获取缓存插件版本号.
	 * @param type 插件类型
	 * @return -1为没有获取到，大于-1为版本号
	 */
	protected int getCachePluginVersion(String type) {
		Logging.d(TAG, "getCachePluginVersion type = " + type);
		synchronized (mPoolLock) {
			if (!checkArray()) {
				return -1;
			}
			// Each link of the chain from plugin to info to summary may be null, and any null
			// gives -1, so a caller cannot tell which link was missing.
			IPlugin plugin = mPluginMap.get(type);
			if (null == plugin) {
				return -1;
			}
			IPluginInfo pluginInfo = plugin.getPluginInfo();
			if (null == pluginInfo) {
				return -1;
			}
			PluginSummary summary = pluginInfo.getPluginSummary();
			return null == summary ? -1 : summary.getVersion();
		}
	}
	
	/**
	 * 获取缓存插件.
	 * @return 插件实例
	 */
	protected ArrayList<IPlugin> getPluginCache() {
		ArrayList<IPlugin> arrayList = null;
		synchronized (mPoolLock) {
			if (!checkArray()) {
				return arrayList;
			}
			// The result is a new list filled at call time; later pool changes do not alter it,
			// though it holds the same IPlugin objects as the map.
			arrayList = new ArrayList<IPlugin>();
			Set<Map.Entry<String, IPlugin>> pluginSet = mPluginMap.entrySet();
			if (null == pluginSet) {
				return arrayList;
			}
			Iterator<Map.Entry<String, IPlugin>> iterator = pluginSet.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, IPlugin> entry = iterator.next();
				IPlugin plugin = (IPlugin) entry.getValue();
				if (null != plugin) {
					arrayList.add(plugin);
				}
			}
		}
		return arrayList;
	}
	
	
	/**
	 * 获取有效插件.
	 * @return 插件实例
	 */
	protected ArrayList<IPlugin> getEnabledPluginCache() {
		ArrayList<IPlugin> arrayList = null;
		synchronized (mPoolLock) {
			if (!checkArray()) {
				return arrayList;
			}
			arrayList = new ArrayList<IPlugin>();
			Set<?> pluginSet = mPluginMap.entrySet();
			if (null == pluginSet) {
				return arrayList;
			}
			Iterator<?> iterator = pluginSet.iterator();
			while (iterator.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
				IPlugin plugin = (IPlugin) entry.getValue();
				if(null != plugin){
					IPluginBundle pluginBundle = plugin.getPluginBundle();
					if(null != pluginBundle){
						int state = pluginBundle.getPluginState();
						// Plugins without a bundle are skipped, as are those whose bundle state is
						// 4 or 2; every other state is included.
						if(4 != state && 
								2 != state){
							arrayList.add(plugin);
						}
					}
				}
			}
		}
		return arrayList;
	}
	
	/**
	 * 判断指定类型的插件是否已存在.
	 * @param type 插件类型
	 * @return true 存在，false 不存在
	 */
	protected boolean isExist(String type) {
		synchronized (mPoolLock) {
			boolean result = false;
			Logging.d(TAG, "isExist type = " + type);
			if (!checkArray() || null == mPluginMap.get(type)) {
				result = false;
			} else {
				result = true;
			}
			return result;
		}
	}
	
	/**
	 * 判断指定类型的插件是否已存在.
	 * @param plugin 插件实例
	 * @return true 存在，false 不存在
	 */
	protected boolean isExist(IPlugin plugin) {
		boolean result = false;
		if (null == plugin) {
			Logging.i(TAG, "isExist plugin is null");
			return result;
		}
		IPluginInfo pluginInfo = plugin.getPluginInfo();
		if (null == pluginInfo) {
			return result;
		}
		PluginSummary summary = pluginInfo.getPluginSummary();
		if (null == summary) {
			return result;
		}
		// Looks up by the summary's ID rather than getPluginId(), so a plugin with no info or
		// summary is reported absent even if it is cached under its plugin ID.
		result = isExist(summary.getId());
		return result;
	}

	/**
	 * Guard used before touching mPluginMap; true whenever the map exists, which the constructor
	 * sets up.
	 */
	private boolean checkArray() {
		return null != mPluginMap;
	}
}

/*
 * Mutable holder for one loaded plugin. The bundle, info, ability list and class loader are set
 * after construction, while the creation timestamp is fixed by the constructor. The id, package
 * name, version, kind and apk flag are read from the summary inside the info. When the info or its
 * summary is missing they fall back to "", null, 0, null and false. The state comes from the
 * bundle, and finalizePlugin uses that state to decide whether to drop its references.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSummary;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPlugin;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.AbsPluginBundle;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginAbility;

import java.util.List;

/**
 * 插件的具体实现.
 */
public final class Plugin implements IPlugin{
	
	/** 插件包. */
	private AbsPluginBundle mPluginBundle;
	
	/** 插件信息. */
	private IPluginInfo mPluginInfo;
	
	/** 插件能力. */
	private List<IPluginAbility> mPluginAbilities;

	/** 插件的类加载器. */
	private ClassLoader mPluginClassLoader;
	
	/** 插件创建时的时间戳. */
	private long mCreateTimeStamp;
	
	/**
	 * Instantiates a new plugin.
	 *
	 * @param createTimeStamp 插件创建时间戳
	 */
	public Plugin(long createTimeStamp) {
		// The timestamp is the only value set at construction, and getPluginCreateTime returns it
		// unchanged.
		mCreateTimeStamp = createTimeStamp;
	}

	@Override
	public AbsPluginBundle getPluginBundle() {
		return mPluginBundle;
	}

	@Override
	public List<IPluginAbility> getPluginAbilities() {
		return mPluginAbilities;
	}
	
	@Override
	public IPluginInfo getPluginInfo() {
		return mPluginInfo;
	}
	
	/**
	 * 获取插件的ClassLoader.
	 *
	 * @return 插件ClassLoader
	 */
	protected ClassLoader getPluginLoader() {
		return mPluginClassLoader;
	}
	
	/**
	 * Sets the plugin loader.
	 *
	 * @param loader 插件ClassLoader
	 */
	protected void setPluginLoader(ClassLoader loader) {
		mPluginClassLoader = loader;
	}
	
	@Override
	public String getPluginId() {
		// Returns an empty string rather than null when there is no summary, unlike
		// getPluginPackageName and getPluginKind.
		if(mPluginInfo != null) {
			PluginSummary summary = mPluginInfo.getPluginSummary();
			if (summary != null) {
				return summary.getId();
			}
		}
		return "";
	}
	
	@Override
	public boolean getIsAPkPlugin() {
		if(mPluginInfo != null) {
			PluginSummary summary = mPluginInfo.getPluginSummary();
			if (summary != null) {
				// Only a summary flag of exactly 1 counts as an apk plugin; any other value gives
				// false.
				return (summary.getIsApk() == 1) ? true : false;
			}
		}
		return false;
	}

	@Override
	public int getPluginState() {
		// -1 stands for no bundle set; otherwise the bundle's own state is passed through.
		return (mPluginBundle != null) ? mPluginBundle.getPluginState() : -1;
	}

	@Override
	public void setPluginBundle(AbsPluginBundle bundle) {
		mPluginBundle = bundle;
	}
	
	@Override
	public void setPluginInfo(IPluginInfo trainingPluginInfo) {
		mPluginInfo = trainingPluginInfo;
	}

	@Override
	public void setPluginAbilities(List<IPluginAbility> abilities) {
		mPluginAbilities = abilities;
	}

	@Override
	public void finalizePlugin() {
		// References are released only when the bundle reports state 2. In any other state,
		// including no bundle (-1), they are kept. The class loader and timestamp are never
		// cleared here.
		if(getPluginState() == 2) {
			mPluginBundle = null;
			mPluginInfo =null;
			mPluginAbilities = null;
		}
		
	}
	
	@Override
	public String getPluginPackageName() {
		if(mPluginInfo != null) {
			PluginSummary summary = mPluginInfo.getPluginSummary();
			if (summary != null) {
				return summary.getPackageName();
			}
		}
		return null;
	}

	@Override
	public long getPluginCreateTime() {
		return mCreateTimeStamp;
	}

	@Override
	public int getPluginVersion() {
		if(mPluginInfo != null) {
			PluginSummary summary = mPluginInfo.getPluginSummary();
			if (summary != null) {
				// Gives 0 when no summary is available.
				return summary.getVersion();
			}
		}
		return 0;
	}

	@Override
	public String getPluginKind() {
		if(mPluginInfo != null) {
			PluginSummary summary = mPluginInfo.getPluginSummary();
			if (summary != null) {
				return summary.getKind();
			}
		}
		return null;
	}

}

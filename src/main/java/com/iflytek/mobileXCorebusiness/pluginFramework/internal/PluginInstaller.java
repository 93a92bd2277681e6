/*
 * Installs a downloaded plugin archive by unzipping it into the plugin's install path, builds
 * Plugin objects from bundle classes, attaches their ability objects and deletes installed files.
 * Dex-based plugins are loaded through a DexClassLoader that is cached per plugin id in a map
 * shared by the create and delete methods. createPlugin fills that cache and stores the loader on
 * the Plugin, and registPluginAbilities later reads it, so a dex plugin's abilities can only be
 * loaded after createPlugin has succeeded. Install and delete methods report integer status codes,
 * where 32768 means success.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.mobileXCorebusiness.base.environment.Environment;
import com.iflytek.mobileXCorebusiness.base.log.Logging;
import com.iflytek.mobileXCorebusiness.base.utils.FileManager;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInterface;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginKind;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSummary;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IBusinessPluginAbility;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPlugin;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.AbsPluginBundle;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginAbility;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginContext;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类名称：PluginInstaller
 * 类描述：Plugin的安装（判断下载插件结构等）
 */
final class PluginInstaller {

    private static final String TAG = "PluginInstaller";
    /**
     * Used to find the private "dex" directory for optimized output and as the parent class loader
     * of every plugin loader.
     */
    private Context mContext;
    /**
     * Cache of plugin id to its class loader, filled by getPluginClassLoader and cleared by the
     * delete methods and removeClassLoaderCache; it is a plain HashMap with no locking.
     */
    private HashMap<String, DexClassLoader> mPluginClassLoaderHashMap;

    /** 插件池接口对象引用 */
    private PluginPool mPluginPool;

    /**
     * 构造方法
     */
    protected PluginInstaller(Context context, PluginPool pluginPool) {
        mContext = context;
        mPluginClassLoaderHashMap = new HashMap<String, DexClassLoader>();
        mPluginPool = pluginPool;
    }

    /**
     * 执行解压插件
     *
     * @param path     插件zip下载路径
     * @param pluginInfo     插件info
     * @return 执行是否成功。32768为成功，其他为失败
     */
    protected int handleInstallPlugin(String path, PluginInfo pluginInfo) {
        // Starts as the code returned when the id or install path is empty; it is replaced only on
        // success or on an exception.
        int returnValue = 32771;
        if (TextUtils.isEmpty(path) || pluginInfo == null) {
            Logging.i(TAG, "handleInstallPlugin path or info is empty");
            returnValue = 32769;
            return returnValue;
        }

        try {
            PluginSummary pluginSummary = pluginInfo.getPluginSummary();
            if (pluginSummary != null) {
                String Id = pluginSummary.getId();
                if (TextUtils.isEmpty(Id)) {
                    Logging.i(TAG, "handleInstallPlugin pluginId is empty");
                    return returnValue;
                }
                String installPath = pluginSummary.getInstallPath();
                if (TextUtils.isEmpty(installPath)) {
                    Logging.i(TAG, "handleInstallPlugin installPath is empty");
                    return returnValue;
                }

                // 判断是否有SD卡
                if (!Environment.isExternalStorageAvailable()) {
                    Logging.i(TAG, "handleInstallPlugin no sdcard");
                    return 32773;
                }

                // 判断zip包存在
                if (!FileManager.checkFileExist(path)) {
                    Logging.i(TAG, "handleInstallPlugin file not exist");
                    return 32774;
                }

                // 执行解压
                if (!FileManager.unZip(path, installPath)) {
                    Logging.i(TAG, "handleInstallPlugin unzip error");
                    return 32775;
                }
            }
            // 正常返回
            returnValue = 32768;
        } catch (Exception e) {
            Logging.e(TAG, "", e);
            returnValue = 33024;
        }
        return returnValue;
    }

    /**
     * 根据PluginSummary来判断该插件是否为apk插件,是则创建ApkPlugin并返回
     *
     * @param pluginInfo 插件信息
     *
     * @return Plugin
     */
    protected Plugin createApkPlugin(PluginInfo pluginInfo) {
        Plugin apkPlugin = null;
        if (pluginInfo == null) {
            Logging.i(TAG, "createApkPlugin plugininfo is null");
            return null;
        }

        // The summary is dereferenced without a null check; an apk plugin gets only a fresh
        // ApkPluginBundle and no class loader, and any isApk value other than 1 returns null.
        PluginSummary pluginSummary = pluginInfo.getPluginSummary();
        int isApk = pluginSummary.getIsApk();
        if (isApk == 1) {
            apkPlugin = new Plugin(System.currentTimeMillis());
            ApkPluginBundle apkPluginBundle = new ApkPluginBundle();
            apkPlugin.setPluginBundle(apkPluginBundle);
            apkPlugin.setPluginInfo(pluginInfo);
        }

        return apkPlugin;
    }

    /**
     * 创建Plugin
     *
     * @param pluginInfo  插件信息
     * @param pluginContext 插件当前的上下文
     * @return Plugin
     */
    protected Plugin createPlugin(PluginInfo pluginInfo, IPluginContext pluginContext) {
        if (pluginInfo == null) {
            Logging.i(TAG, "createPlugin plugininfo is null");
            return null;
        }

        // 新Plugin
        Plugin pg = null;
        AbsPluginBundle bd = null;
        DexClassLoader dxLoader = null;
        PluginInterface pgInterface = pluginInfo.getPluginInterface();
        PluginSummary pluginSummary = pluginInfo.getPluginSummary();
        String path = pluginSummary.getInstallPath();
        int isApk = pluginSummary.getIsApk();
        int version = pluginSummary.getVersion();
        String pluginId = pluginSummary.getId();
        // Only non-apk plugins with an install path are loaded here; any other case returns null.
        if (isApk == 0 && !TextUtils.isEmpty(path)) {
            try {
                // The dex or jar file is looked up inside the install directory; when none is
                // found no Plugin is created.
                final String pluginDexFile = PluginFileHelper.getJarDexPath(path);
                if (TextUtils.isEmpty(pluginDexFile)) {
                    return null;
                }

                // Mode 0 is private mode, so the optimized dex output lives in an app-private
                // directory shared by all plugins.
                File dexOutputDir = mContext.getDir("dex", 0);

                final String dexOutputPath = dexOutputDir.getAbsolutePath();

                Class<?> clzz = null;

                // Without a plugin pool no loader is obtained, so dxLoader stays null and the
                // method returns null.
                if (mPluginPool != null) {
                    // A cached loader is kept only while the version matches; for example an old
                    // version of 3 against a new version of 4 drops the cached loader and its
                    // optimized dex file, so the next line builds a fresh loader from the new dex.
                    int oldVersion = mPluginPool.getDeletedPluginVersion(pluginId);
                    if (oldVersion != version) {
                        removeClassLoaderCache(pluginSummary.getId(), dexOutputPath);
                    }
                    dxLoader = getPluginClassLoader(pluginSummary.getId(), pluginDexFile, dexOutputPath);
                }
                if (dxLoader != null && pgInterface != null) {
                    // The bundle class is resolved through the plugin's own loader and must extend
                    // AbsPluginBundle, or the cast throws and the catch returns null.
                    clzz = dxLoader.loadClass(pgInterface.getBundleClassPath());
                    bd = (AbsPluginBundle) clzz.newInstance();
                    pg = new Plugin(System.currentTimeMillis());
                    pg.setPluginBundle(bd);
                    if (bd != null) {
                        // The bundle is initialized with the plugin's resources and context before
                        // the Plugin is handed back.
                        bd.init(pluginInfo.getPluginResource(), pluginContext);
                    }
                    pg.setPluginInfo(pluginInfo);
                    // The loader is kept on the Plugin because registPluginAbilities loads ability
                    // classes through it.
                    pg.setPluginLoader(dxLoader);
                }
            } catch (Exception e) {
                Logging.e(TAG, "", e);
                pg = null;
            }
        }
        return pg;
    }

    /**
     * 创建basic插件
     *
     * @param pluginInfo 插件信息
     * @return Plugin
     */
    protected Plugin createBasicPlugin(PluginInfo pluginInfo, IPluginContext pluginContext) {
        if (pluginInfo == null) {
            Logging.i(TAG, "createBusinessPlugin plugininfo is null");
            return null;
        }

        // 新Plugin
        Plugin pg = null;
        AbsPluginBundle bd = null;
        PluginInterface pgInterface = pluginInfo.getPluginInterface();
        PluginSummary pluginSummary = pluginInfo.getPluginSummary();
        String kind = pluginSummary.getKind();
        // Only plugins whose kind string equals PluginKind.basic are built here; their classes
        // come from the app's own class path through Class.forName, not from a DexClassLoader.
        if (!TextUtils.isEmpty(kind) && kind.equals(PluginKind.basic.toString())) {
            // 系统basic插件
            try {
                Class<?> clzz = Class.forName(pgInterface.getBundleClassPath());
                bd = (AbsPluginBundle) clzz.newInstance();
                pg = new Plugin(System.currentTimeMillis());
                pg.setPluginBundle(bd);
                if(bd != null){
                    bd.init(pluginInfo.getPluginResource(), pluginContext);
                }
                pg.setPluginInfo(pluginInfo);
                // Only the first ability class path is used, and it must implement
                // IBusinessPluginAbility; any further paths are ignored.
                List<String> paths = pgInterface.getPluginAbilityClassPaths();
                if (paths != null && paths.size() > 0) {
                    Class<?> classz = Class.forName(paths.get(0));
                    List<IPluginAbility> pluginAbilities = new ArrayList<IPluginAbility>();
                    IBusinessPluginAbility pluginAbility = (IBusinessPluginAbility) classz.newInstance();
                    pluginAbilities.add(pluginAbility);
                    pg.setPluginAbilities(pluginAbilities);
                }
            } catch (Exception e) {
                Logging.e(TAG, "", e);
                pg = null;
            }
        }
        return pg;
    }

    /**
     * 注册PluginAbility
     *
     * @param plugin 插件对象
     * @return 实现IPlugin接口对象
     */
    protected IPlugin registPluginAbilities(Plugin plugin) {
        if (plugin == null || plugin.getPluginInfo() == null) {
            Logging.i(TAG, "registPluginAbilities plugin is null");
            return null;
        }
        PluginInterface pluginInterface = plugin.getPluginInfo()
                .getPluginInterface();

        if (pluginInterface == null) {
            Logging.i(TAG, "registPluginAbilities interface is null");
            return null;
        }

        PluginSummary pluginSummary = plugin.getPluginInfo()
                .getPluginSummary();

        String path = pluginSummary.getInstallPath();
        int isApk = pluginSummary.getIsApk();

        // Apk plugins and plugins without an install path are returned unchanged, with no
        // abilities attached.
        if (isApk == 0 && !TextUtils.isEmpty(path)) {
            try {
                final String pluginDexFile = PluginFileHelper.getJarDexPath(path);
                if (TextUtils.isEmpty(pluginDexFile)) {
                    return null;
                }
                // This loader exists only when createPlugin built the Plugin; if it is null the
                // plugin is returned without abilities.
                ClassLoader dxLoader = plugin.getPluginLoader();
                if (dxLoader != null) {
                    // 获取插件中实现IPluginAbility接口的类
                    List<String> classPaths = pluginInterface.getPluginAbilityClassPaths();
                    List<IPluginAbility> pluginAbilities = new ArrayList<IPluginAbility>();
                    if (classPaths != null && classPaths.size() > 0) {
                        // Each class path is loaded and instantiated in list order; one failing
                        // class throws to the catch below, so no abilities are set even if earlier
                        // ones loaded.
                        for (String classPath : classPaths) {
                            Class<?> classz = dxLoader.loadClass(classPath);
                            IPluginAbility pa = (IPluginAbility) classz.newInstance();
                            if (pa != null) {
                                pluginAbilities.add(pa);
                            }
                        }
                    }

                    // An empty result leaves any abilities already on the plugin untouched.
                    if (pluginAbilities.size() > 0) {
                        plugin.setPluginAbilities(pluginAbilities);
                    }
                }
            } catch (Exception e) {
                // Errors are only logged; the plugin is still returned, so a non-null result does
                // not mean abilities were loaded.
                Logging.e(TAG, "", e);
            }
        }

        return plugin;
    }

    /**
     * 删除插件
     *
     * @param path     插件zip下载路径
     * @param pluginInfo     插件info
     * @return 执行是否成功。32768为成功，32776为失败
     */
    protected int deleteInstallPlugin(String path, PluginInfo pluginInfo) {
        int returnValue = 32768;
        if (TextUtils.isEmpty(path) || pluginInfo == null) {
            Logging.i(TAG, "deleteInstallPlugin info or path is empty");
            returnValue = 32776;
            return returnValue;
        }

        // 删除原下载的zip文件
        FileManager.deleteFileFromPath(path);

        // 同时删除解压出来的同名文件
        PluginSummary pluginSummary = pluginInfo.getPluginSummary();
        if (pluginSummary != null && !TextUtils.isEmpty(pluginSummary.getInstallPath())) {
            FileManager.deleteFileFromPath(pluginSummary.getInstallPath());
            // Dropping the cached loader makes the next createPlugin build a new loader instead of
            // reusing one tied to the deleted files.
            if (mPluginClassLoaderHashMap.containsKey(pluginSummary.getId())) {
                mPluginClassLoaderHashMap.remove(pluginSummary.getId());
            }
        }

        return returnValue;
    }

    /**
     * 删除安装插件缓存文件
     *
     * @param pluginInfo 插件信息对象
     */
    protected int deleteRomPluginCache(PluginInfo pluginInfo) {
        // Same as deleteInstallPlugin but without the zip file; pluginInfo must not be null, and
        // the result is always 32768.
        PluginSummary pluginSummary = pluginInfo.getPluginSummary();
        if (pluginSummary != null && !TextUtils.isEmpty(pluginSummary.getInstallPath())) {
            FileManager.deleteFileFromPath(pluginSummary.getInstallPath());
            if (mPluginClassLoaderHashMap.containsKey(pluginSummary.getId())) {
                mPluginClassLoaderHashMap.remove(pluginSummary.getId());
            }
        }
        return 32768;
    }

    /**
     * 删除插件加载器
     *
     * @param pluginInfo 插件信息对象
     */
    protected int deleteRomPluginLoader(PluginInfo pluginInfo) {
        PluginSummary pluginSummary = pluginInfo.getPluginSummary();
        // Only the cached loader is removed and files stay on disk; nothing happens when the
        // install path is empty, even if a loader is cached for the id.
        if (pluginSummary != null && !TextUtils.isEmpty(pluginSummary.getInstallPath())) {
            if (mPluginClassLoaderHashMap.containsKey(pluginSummary.getId())) {
                mPluginClassLoaderHashMap.remove(pluginSummary.getId());
            }
        }
        return 32768;
    }

    /**
     * 获取PluginClassLoader
     *
     * @param id      插件Id
     * @param dexPath 插件dex路径
     * @param optimizedDirectory     dex输出路径
     */
    private DexClassLoader getPluginClassLoader(String id, String dexPath, String optimizedDirectory) {
        DexClassLoader dexClassLoader = null;
        // When a loader is already cached for the id, dexPath and optimizedDirectory are ignored,
        // so a changed dex file is picked up only after the cache entry is removed.
        if (mPluginClassLoaderHashMap.containsKey(id)) {
            dexClassLoader = mPluginClassLoaderHashMap.get(id);
        } else {
            // The library search path is null, and the app's class loader is the parent, so the
            // plugin can see host classes.
            dexClassLoader = new DexClassLoader(dexPath, optimizedDirectory, null, mContext.getClassLoader());
            mPluginClassLoaderHashMap.put(id, dexClassLoader);
        }
        return dexClassLoader;
    }

    /**
     * 删除PluginClassLoader
     *
     * @param id      插件Id
     * @param optimizedDirectory     dex输出路径
     */
    private void removeClassLoaderCache(String id, String optimizedDirectory) {
        // The optimized file optimizedDirectory/id.dex is deleted only when a loader was cached
        // for the id; with no cache entry nothing is deleted.
        if (mPluginClassLoaderHashMap.containsKey(id)) {
            mPluginClassLoaderHashMap.remove(id);
            if (!TextUtils.isEmpty(optimizedDirectory)) {
                FileManager.deleteFileFromPath(optimizedDirectory + File.separator + id + ".dex");
            }
        }
    }
}

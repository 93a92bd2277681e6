/*
 * Loads plugin descriptions from ini data and keeps an in-memory plugin pool and a plugin database
 * in step. Ini text comes from a zip file, a cached path, a plain file, the app's assets or a
 * bound remote service; every source ends in parseIniFile, which turns the SUMMARY, INTERFACE and
 * RESOURCE sections into a PluginInfo. The add, delete and update methods write to the pool first
 * and then mirror the change into the database, so both describe the same set of plugins. The
 * query methods only read the pool, the database or the PackageManager and return null when their
 * source is missing or empty.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.iflytek.mobileXCorebusiness.base.log.Logging;
import com.iflytek.mobileXCorebusiness.base.utils.CommonUtil;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInterface;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginKind;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginResource;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSqlInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSummary;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPlugin;
import com.iflytek.mobileXCorebusiness.pluginFramework.parser.IniParser;
import com.iflytek.mobileXCorebusiness.pluginFramework.parser.PluginInterfaceParser;
import com.iflytek.mobileXCorebusiness.pluginFramework.parser.PluginResourceParser;
import com.iflytek.mobileXCorebusiness.pluginFramework.parser.PluginSummaryParser;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.AbsPluginBundle;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginAbility;
import com.iflytek.mobilex_coreframework.IRemotePlugin;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 插件加载类
 */
final class PluginLoader {
    private final static String TAG = "PluginLoader";
    /**
     * Holds only the connection from the most recent bind request, because each of the two load
     * methods overwrites it; earlier connections stay reachable only through their own callbacks.
     */
    private ServiceConnection mServiceConnection;
    private Context mContext;
    private PluginPool mPluginPool;
    private PluginSummaryParser mSummaryParser;
    private PluginInterfaceParser mInterfaceParser;
    /**
     * Not created in the constructor: parseIniFile builds a new instance for each parse, because
     * the parser needs the plugin id read from the SUMMARY section.
     */
    private PluginResourceParser mResourceParser;
    private PackageManager mPackageManager;
    private PluginDatabase mPluginDatabase;

    /**
     * Receives the parsed PluginInfo from a remote plugin, or null when reading or parsing failed.
     */
    interface onGetApkPluginCallback {
        void onGetPlugin(PluginInfo pluginInfo);
    }

    /**
     * Receives the entry Intent returned by a remote plugin, or null when the remote call threw.
     */
    interface onEnterApkPluginIntentCallback {
        void onEnterPlugin(Intent intent);
    }

    /**
     * @param context  上下文
     * @param poolData 池数据
     */
    protected PluginLoader(Context context, PluginPool poolData) {
        this.mContext = context;
        this.mPluginPool = poolData;
        // The database and the summary and interface parsers are built once here and reused by
        // every call; the resource parser is left unset until a parse needs it.
        mPluginDatabase = new PluginDatabase(mContext);
        mSummaryParser = new PluginSummaryParser();
        mInterfaceParser = new PluginInterfaceParser();
        mPackageManager = mContext.getPackageManager();
    }

    /**
     * 根据zip路径获取插件信息
     */
    protected PluginInfo loadZipPluginInfo(String zipPluginPath) {
        PluginInfo pluginInfo = null;
        // The zip is checked before its ini entry is opened; an illegal file, a missing entry or
        // any parse exception all end in a null result rather than an exception.
        boolean checkZipLegal = PluginFileHelper.checkZipPluginFile(zipPluginPath);
        if (!checkZipLegal) {
            Logging.i(TAG, "loadZipPluginInfo | zip file not legal");
        } else {
            try {
                InputStream inputStream = PluginFileHelper.getZipPluginIniFile(zipPluginPath);
                pluginInfo = parseIniFile(inputStream);
            } catch (Exception e) {
                Logging.e(TAG, "", e);
            }
        }
        return pluginInfo;
    }

    /**
     * 验证签名<br>
     *
     * @param jarPath 插件路径
     * @return true 验证通过， false 验证失败
     */
    protected boolean checkZipSign(String jarPath) {
        // An empty or null path short-circuits to false, so the signature check never runs on it.
        return (!TextUtils.isEmpty(jarPath)) && PluginSignCheck.checkJarSign(mContext, jarPath);
    }

    /**
     * @return 获取池中所有插件
     */
    protected List<IPlugin> getAllPlugins() {
        // Returns the pool's own list object, so a caller sees later changes to the pool; null
        // only when no pool was given.
        return (mPluginPool != null) ? mPluginPool.getPluginCache()
                : null;
    }

    /**
     * 设置插件的状态
     */
    protected void setPluginState(int state, IPlugin pluginBase) {
        // A null plugin or bundle makes this a no-op.
        if (pluginBase != null) {
            AbsPluginBundle pluginBundle = pluginBase.getPluginBundle();
            if (pluginBundle != null) {
                // The state is stored before its lifecycle hook runs, so the hook already sees the
                // new state.
                pluginBundle.setPluginState(state);
                // Only states 1 to 4 trigger a hook (1 install, 2 uninstall, 3 start, 4 stop); any
                // other value is stored and nothing else happens.
                switch (state) {
                    case 1:
                        pluginBundle.onPluginInstall();
                        break;
                    case 2:
                        pluginBundle.onPluginUnInstall();
                        break;
                    case 3:
                        pluginBundle.onPluginStart();
                        break;
                    case 4:
                        pluginBundle.onPluginStop();
                        break;
                }
            }
        }
    }

    protected void unbindApkPlugin(ServiceConnection connection, boolean isbind) {
        try {
            if (connection != null && isbind) {
                // Android throws IllegalArgumentException when asked to unbind a connection that
                // is not registered; the isbind flag and the catch below both keep such a failure
                // from reaching the caller.
                mContext.unbindService(connection);
            }
        } catch (Exception e) {
            Logging.e(TAG, "", e);
        }
    }

    /**
     * 查询当前插件
     */
    protected void loadInstalledApkPluginInfo(Intent data, final onGetApkPluginCallback callback) {
        // Works asynchronously: this method returns right after bindService, and the result
        // reaches the callback later, from onServiceConnected on the main thread.
        mServiceConnection = new ServiceConnection() {
            //避免被意外调用unbindService
            boolean isbind = false;

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logging.d(TAG, "onServiceDisconnected");
                // Cleared on disconnect so the finally block below does not unbind a connection
                // that is already gone.
                isbind = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logging.d(TAG, "onServiceConnected");
                isbind = true;

                IRemotePlugin remotePlugin = IRemotePlugin.Stub.asInterface(service);
                // Nothing is parsed when the binder cannot be wrapped or no callback was given.
                if (remotePlugin == null || callback == null) {
                    return;
                }

                PluginInfo pluginInfo = null;
                try {
                    String iniString = remotePlugin.getPluginInfo();
                    InputStream inputStream = PluginFileHelper.parsePluginInfo(iniString);
                    // A null stream or an empty ini yields a null PluginInfo; checkPluginVersion
                    // then throws on it, so the catch below reports null to the callback.
                    pluginInfo = parseIniFile(inputStream);
                    // The remote plugin is told the outcome of the version check, but the callback
                    // receives the parsed info either way, so callers must run their own checks on
                    // it.
                    boolean checkPluginVersion = checkPluginVersion(pluginInfo);
                    if (checkPluginVersion) {
                        remotePlugin.onVersionCheck(true);
                    } else {
                        remotePlugin.onVersionCheck(false);
                    }
                    callback.onGetPlugin(pluginInfo);
                } catch (Exception e) {
                    Logging.e(TAG, "", e);
                    callback.onGetPlugin(null);
                } finally {
                    // Each binding serves a single question, so it is released right after the
                    // answer, whether it succeeded or failed.
                    unbindApkPlugin(this, isbind);
                }
            }
        };
        // The intent is passed through CommonUtil.getExplicitIntent before binding; Android 5.0
        // and later reject bindService with an implicit intent.
        Intent intent = new Intent(CommonUtil.getExplicitIntent(mContext, data));
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 加载apk进入的Intent
     */
    protected void loadEnterApkPluginIntent(String pluginPackageName,
                                            final onEnterApkPluginIntentCallback callback) {
        // Without a package name there is no category to filter on, so no service is bound and the
        // callback is never called.
        if (TextUtils.isEmpty(pluginPackageName)) {
            Logging.i(TAG, "loadEnterApkPluginIntent packageName is empty");
            return;
        }
        // The action selects plugin services, and the category set to the package name limits the
        // match to that one plugin.
        Intent data = new Intent("com.iflytek.framework.action.remote");
        data.addCategory(pluginPackageName);
        mServiceConnection = new ServiceConnection() {
            boolean isbind = false;

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logging.d(TAG, "onServiceDisconnected");
                isbind = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logging.d(TAG, "onServiceConnected");
                isbind = true;

                IRemotePlugin remotePlugin = IRemotePlugin.Stub.asInterface(service);
                if (remotePlugin == null || callback == null) {
                    return;
                }

                Intent intent = null;
                try {
                    intent = remotePlugin.getEnterPluginIntent();
                    // The returned Intent, which may be null, is handed on unchanged; any remote
                    // exception is turned into a null callback below.
                    callback.onEnterPlugin(intent);
                } catch (Exception e) {
                    Logging.e(TAG, "", e);
                    callback.onEnterPlugin(null);
                } finally {
                    unbindApkPlugin(this, isbind);
                }
            }
        };
        Intent intent = new Intent(CommonUtil.getExplicitIntent(mContext, data));
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 验证版本
     */
    protected boolean checkPluginVersion(PluginInfo pluginInfo) {
        //版本判断
        boolean versionCheckFlag = true;
        // pluginInfo must be non-null; a missing summary counts as a pass.
        PluginSummary pluginSummary = pluginInfo.getPluginSummary();
        if (pluginSummary != null) {
            //插件自身的版本验证
            int version = pluginSummary.getVersion();
            // Versions below 1 fail, so a plugin with version 0 is rejected.
            if (1 > version) {
                versionCheckFlag = false;
            }

            //依赖的系统API版本验证，系统版本应该 >= 插件要求的版本
            int requireOsApi = pluginSummary.getRequireOSApi();
            // A plugin that requires API 24 is rejected on a device running SDK 23, while one that
            // requires 23 passes there.
            if (requireOsApi > Build.VERSION.SDK_INT) {
                Logging.i(TAG, "checkPluginVersion require os api is " + requireOsApi);
                versionCheckFlag = false;
            }
        }
        return versionCheckFlag;
    }

    /**
     * 验证插件信息
     */
    protected boolean checkPluginInfo(String id, PluginInfo pluginInfo) {
        // All conditions must hold: a summary exists, its id equals the expected id, and both id
        // and package name are non-empty. id itself must be non-null, since equals is called on
        // it.
        boolean checkFlag = true;
        PluginSummary pluginSummary = pluginInfo.getPluginSummary();
        if (pluginSummary == null) {
            checkFlag = false;
        }
        if (pluginSummary != null) {
            String iniPluginId = pluginSummary.getId();
            String iniPluginPackageName = pluginSummary.getPackageName();
            // For example, expected id "a" with ini id "b" fails here even though both are
            // non-empty.
            if (!id.equals(iniPluginId)) {
                checkFlag = false;
            }
            if (TextUtils.isEmpty(iniPluginId) || TextUtils.isEmpty(iniPluginPackageName)) {
                checkFlag = false;
            }
        }
        return checkFlag;
    }

    /**
     * 获取插件版本（ini）
     */
    protected int getPluginVersion(PluginInfo pluginInfo) {
        // -1 is the sentinel for no info or no summary, so a real version (at least 1 when it
        // passed checkPluginVersion) never collides with it.
        int version = -1;
        if (pluginInfo != null) {
            PluginSummary pluginSummary = pluginInfo.getPluginSummary();
            if (pluginSummary != null) {
                version = pluginSummary.getVersion();
            }
        }
        return version;
    }

    /**
     * 从池中获取插件
     *
     * @param id 插件id
     * @return 插件在池中返回具体实例，否则返回null
     */
    protected Plugin getPluginCache(final String id) {

        // The pool entry is cast to the concrete Plugin class, so the pool is expected to hold
        // Plugin instances for this id.
        return (mPluginPool != null) ? (Plugin) mPluginPool.getPlugin(id)
                : null;
    }

    /**
     * 获取插件版本（缓存）
     *
     * @param id 插件id
     * @return 插件在池中返回版本号，否则-1
     */
    protected int getCachePluginVersion(final String id) {

        return (mPluginPool != null) ? mPluginPool
                .getCachePluginVersion(id) : -1;
    }

    /**
     * 获取所有插件信息
     */
    protected List<PluginSqlInfo> queryPluginSqlInfo() {
        return (mPluginDatabase != null) ? mPluginDatabase.queryAllPlugins() : null;
    }

    /**
     * 根据id 获取插件数据
     */
    protected PluginSqlInfo queryPluginSqlinfo(String id) {
        PluginSqlInfo pluginSqlInfo = null;
        if (mPluginDatabase != null) {
            // Only the first row is used when the id matches several rows; an empty or null result
            // gives null.
            List<PluginSqlInfo> list = mPluginDatabase.queryPluginById(id);
            if (list != null && list.size() > 0) {
                pluginSqlInfo = list.get(0);
            }
        }
        return pluginSqlInfo;
    }

    /**
     * 根据包名查询插件
     *
     * @param pluginPackageName 包名
     */
    protected List<IPlugin> queryPlugin(String pluginPackageName) {
        if (TextUtils.isEmpty(pluginPackageName)) {
            Logging.i(TAG, "queryPlugin packageName is empty");
            return null;
        }

        // Returns null when there is no pool or the pool is empty, but an empty list when the pool
        // has plugins and none has this package name.
        List<IPlugin> allList = null;
        List<IPlugin> list = null;
        if (mPluginPool != null) {
            allList = mPluginPool.getPluginCache();
            if (allList != null && allList.size() > 0) {
                list = new ArrayList<IPlugin>();
                for (IPlugin plugin : allList) {
                    String packageName = plugin.getPluginPackageName();
                    if (pluginPackageName.equals(packageName)) {
                        list.add(plugin);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 查询已安装的APK插件
     */
    protected List<IPlugin> queryApkPlugin() {
        // Same contract as queryPlugin: null for a missing or empty pool, otherwise a new list
        // that may be empty.
        if (mPluginPool != null) {
            List<IPlugin> allList = mPluginPool.getPluginCache();
            if (allList != null && allList.size() > 0) {
                List<IPlugin> list = new ArrayList<IPlugin>();
                for (IPlugin plugin : allList) {
                    if (plugin.getIsAPkPlugin()) {
                        list.add(plugin);
                    }
                }
                return list;
            }
        }
        return null;
    }

    /**
     * 根据插件状态来查询插件
     */
    protected List<IPlugin> getPlugins(int pluginState) {
        // Exact match on the stored state, so getPlugins(3) returns the plugins whose last
        // setPluginState call was 3.
        if (mPluginPool != null) {
            List<IPlugin> allList = mPluginPool.getPluginCache();
            if (allList != null && allList.size() > 0) {
                List<IPlugin> list = new ArrayList<IPlugin>();
                for (IPlugin plugin : allList) {
                    if (pluginState == plugin.getPluginState()) {
                        list.add(plugin);
                    }
                }
                return list;
            }
        }
        return null;
    }

    /**
     * 根据插件id 获取插件
     *
     * @param id 插件id
     * @return 插件
     */
    protected IPlugin getPlugin(String id) {
        return (mPluginPool != null) ? mPluginPool.getPlugin(id) : null;
    }

    /**
     * 获取插件状态
     */
    protected int getPluginState(String id) {
        // -1 marks both a missing pool and an unknown id, so callers cannot tell those two cases
        // apart.
        int pluginState = -1;
        if (mPluginPool != null) {
            IPlugin plugin = mPluginPool.getPlugin(id);
            if (plugin != null) {
                pluginState = plugin.getPluginState();
            }
        }
        return pluginState;
    }

    /**
     * 查询安装的apk插件解析信息
     */
    protected List<ResolveInfo> queryApkPluginResolveInfo() {
        try {
            if (mPackageManager != null) {
                // Asks the PackageManager for every installed service, in any package, that
                // handles the remote-plugin action; these are the APK plugins bound by the load
                // methods above.
                Intent intent = new Intent("com.iflytek.framework.action.remote");
                return mPackageManager.queryIntentServices(intent, PackageManager.GET_SERVICES);
            }
        } catch (Exception e) {
            Logging.e(TAG, "", e);
        }
        return null;
    }

    /**
     * 根据包名查询apk插件解析信息
     */
    protected ResolveInfo queryApkPluginResolveInfo(String pluginPackageName) {
        ResolveInfo resolveInfo = null;
        if (TextUtils.isEmpty(pluginPackageName)) {
            return resolveInfo;
        }

        // A linear scan that returns the first service whose package name matches exactly, or
        // null.
        List<ResolveInfo> infoList = queryApkPluginResolveInfo();
        if (infoList != null && infoList.size() > 0) {
            for (ResolveInfo reInfo : infoList) {
                PackageItemInfo itemInfo = reInfo.serviceInfo;
                String packageName = itemInfo.packageName;
                if (!TextUtils.isEmpty(packageName) && packageName.equals(pluginPackageName)) {
                    resolveInfo = reInfo;
                    break;
                }
            }

        }
        return resolveInfo;
    }

    /**
     * 获取插件的能力
     *
     * @param pluginId     插件id
     * @param abilityClass 能力class
     * @return 插件的能力
     */
    protected IPluginAbility getPluginAbility(String pluginId,
                                              Class<? extends IPluginAbility> abilityClass) {
        if (abilityClass == null) {
            Logging.i(TAG, "getPluginAbility abilityClass is empty");
            return null;
        }
        List<IPluginAbility> abilityList;
        if (mPluginPool == null) {
            return null;
        }
        IPlugin plugin = mPluginPool.getPlugin(pluginId);
        if (plugin != null) {
            // Abilities are handed out only when the plugin is in state 3, the state that
            // setPluginState pairs with onPluginStart.
            if (plugin.getPluginState() != 3) {
                Logging.i(TAG, "getPluginAbility state not start");
                return null;
            }
            abilityList = plugin.getPluginAbilities();
            if (abilityList != null && abilityList.size() > 0) {
                for (IPluginAbility ability : abilityList) {
                    Class<? extends IPluginAbility> cls = ability.getClass();
                    // getInterfaces lists only the interfaces declared directly on the ability's
                    // own class, not those inherited from superclasses, so an ability matches only
                    // when its class itself implements abilityClass.
                    Class<?>[] interfacesTest = cls.getInterfaces();
                    if (interfacesTest != null && interfacesTest.length > 0) {
                        for (Class<?> cls2 : interfacesTest) {
                            String packName1 = cls2.getName();
                            String packName2 = abilityClass.getName();
                            Logging.d("PluginTest", packName1 + " test2 = " + packName2);
                            // Interfaces are compared by class name, not by Class identity, so an
                            // interface with the same name loaded by another class loader still
                            // matches. The first matching ability wins.
                            if (packName1.equals(packName2)) {
                                return ability;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 将插件加入池中<br>
     * 同步数据库中数据<br>
     *
     * @param plugin 插件
     * @return true 成功; false 失败
     */
    protected boolean addPluginCache(IPlugin plugin) {
        if (plugin == null) {
            Logging.i(TAG, "addPluginCache | plugin is null");
            return false;
        }

        if (mPluginPool != null) {
            // Adding to the pool and then removing from the deleted list keeps a plugin from being
            // both active and marked deleted.
            mPluginPool.addPlugin(plugin);
            mPluginPool.removeDeletedPlugin(plugin);
        }
        // Plugins of the basic kind live only in the pool; any other kind, including an empty one,
        // is written to the database.
        if (TextUtils.isEmpty(plugin.getPluginKind())
                || !plugin.getPluginKind().equals(PluginKind.basic.toString())) {
            // Upsert: an existing row is updated and a new one is inserted, so adding the same
            // plugin twice leaves one row.
            if (mPluginDatabase.contains(plugin)) {
                mPluginDatabase.update(plugin);
            } else {
                mPluginDatabase.insert(plugin);
            }
        }

        return true;
    }

    /**
     * 删除池中插件<br>
     * 同步数据库的数据<br>
     *
     * @param plugin 插件
     * @return true 成功; false 失败
     */
    protected boolean deletePluginCache(IPlugin plugin) {
        if (plugin == null) {
            Logging.i(TAG, "deletePluginCache | plugin is null");
            return false;
        }

        if (mPluginPool != null) {
            // Mirrors addPluginCache: the plugin leaves the active pool and is kept in the deleted
            // list.
            mPluginPool.removePlugin(plugin);
            mPluginPool.addDeletedPlugin(plugin);
        }
        // The row is deleted only if it exists; a basic-kind plugin was never stored, so this step
        // does nothing for it.
        if (mPluginDatabase.contains(plugin)) {
            mPluginDatabase.delete(plugin);
        }

        return true;
    }

    /**
     * 更新插件信息<br>
     * 同步数据库<br>
     *
     * @param plugin 插件
     * @return false 插件为null
     */
    protected boolean updatePluginCache(IPlugin plugin) {
        if (plugin == null) {
            Logging.i(TAG, "updatePluginCache plugin is null");
            return false;
        }
        if (mPluginPool != null) {
            // Only plugins already in the pool or the database are changed; an unknown plugin is
            // not added, yet the method still returns true.
            if (mPluginPool.isExist(plugin)) {
                mPluginPool.updatePlugin(plugin);
            }
        }
        if (mPluginDatabase != null && mPluginDatabase.contains(plugin)) {
            mPluginDatabase.update(plugin);
        }
        return true;
    }

    /**
     * 注销这个插件的能力
     *
     * @param plugin 插件
     * @return 注销后的插件，插件或其信息为null时返回null
     */
    protected IPlugin unRegistPluginAbilities(IPlugin plugin) {
        // A plugin without PluginInfo is treated like a null plugin and gives null; otherwise its
        // abilities are cleared, so later getPluginAbility calls for it find nothing.
        if (plugin == null || plugin.getPluginInfo() == null) {
            Logging.i(TAG, "unRegistPluginAbilities plugin is null");
            plugin = null;
        } else {
            plugin.setPluginAbilities(null);
        }
        return plugin;
    }

    /**
     * 根据数据库信息中的路径加载插件ini信息
     */
    protected PluginInfo loadPluginInfo(PluginSqlInfo pluginSqlInfo) {
        PluginInfo pluginInfo = null;
        if (pluginSqlInfo == null) {
            Logging.i(TAG, "loadPluginInfo plugin info is null");
        } else {
            try {
                // The ini file is found through the path stored in the database row, so a stale or
                // removed path shows up here as a logged exception and a null result.
                String cachePluginPath = pluginSqlInfo.getPluginPath();
                InputStream inputStream = PluginFileHelper
                        .getCachePluginIniFile(cachePluginPath);
                pluginInfo = parseIniFile(inputStream);
            } catch (Exception e) {
                Logging.e(TAG, "", e);
            }

        }
        return pluginInfo;
    }

    /*
     * 加载ini文件，解析成PluginInfo
     */
    protected PluginInfo getHtmlPluginIniInfo(String installPluginIniPath) {
        PluginInfo pluginInfo = null;
        if (installPluginIniPath == null) {
            Logging.i(TAG, "loadPluginInfo plugin installPluginIniPath is null");
        } else {
            try {
                // Unlike the other loaders this reads straight from the file system; a missing
                // file throws FileNotFoundException, which is logged and gives null.
                FileInputStream inputStream = new FileInputStream(installPluginIniPath);
                pluginInfo = parseIniFile(inputStream);
            } catch (Exception e) {
                Logging.e(TAG, "", e);
            }
        }
        return pluginInfo;
    }

    /**
     * 加载插件的ini资源
     */
    protected PluginInfo loadBusPluginInfo(String iniFileName) {
        PluginInfo pluginInfo = null;
        if (TextUtils.isEmpty(iniFileName)) {
            Logging.i(TAG, "loadBusPluginInfo iniFile name is empty");
            return null;
        }
        try {
            // The ini is read from the app's assets through mContext; an unknown name is logged
            // and gives null.
            InputStream inputStream = PluginFileHelper.getAssetPluginIniFile(
                    mContext, iniFileName);
            pluginInfo = parseIniFile(inputStream);
        } catch (Exception e) {
            Logging.e(TAG, "", e);
        }
        return pluginInfo;
    }

    /**
     * 删除数据库表项
     */
    protected void deleteSqlPluginCache(String pluginId) {
        if (mPluginDatabase != null) {
            // Removes the row by id alone and leaves the pool untouched, unlike deletePluginCache.
            mPluginDatabase.delete(pluginId);
        }
    }

    /**
     * 验证数据库数据和当前插件是否匹配
     *
     * @param pluginInfo
     * @param pluginSqlInfo
     * @return true 匹配，false 不匹配
     */
    protected boolean checkSqlPluginInfo(PluginInfo pluginInfo, PluginSqlInfo pluginSqlInfo) {
        // False is returned for any null input and also when no database exists; the comparison
        // itself is done by PluginDatabase.checkSqlData.
        boolean checkFlag = false;
        if (pluginInfo == null || pluginSqlInfo == null) {
            Logging.i(TAG, "checkSqlPluginInfo info is null");
            return checkFlag;
        }
        if (mPluginDatabase != null) {
            checkFlag = mPluginDatabase.checkSqlData(pluginInfo, pluginSqlInfo);
        }
        return checkFlag;
    }

    /**
     * 更新插件状态到数据库
     */
    protected void updateSqlPlugin(PluginInfo pluginInfo, int pluginState) {
        if (mPluginDatabase != null) {
            // Writes the given state to the database only; the pool entry and the bundle keep
            // their own state.
            mPluginDatabase.update(pluginInfo, pluginState);
        }
    }

    /**
     * 解析ini将其转换成PluginInfo对象
     */
    private PluginInfo parseIniFile(InputStream inputStream) {
        // Shared final step of every loader: a null stream gives null, and an ini with no sections
        // also gives null.
        if (inputStream == null) {
            Logging.i(TAG, "parseIniFile inputstream is null");
            return null;
        }
        PluginInfo pluginInfo = null;
        PluginResource pluginResource = null;
        PluginInterface pluginInterface = null;
        PluginSummary pluginSummary = null;
        // The ini is read into a map from section name to that section's key/value Properties;
        // sections other than SUMMARY, INTERFACE and RESOURCE are ignored.
        Map<String, Properties> propertiesMap = IniParser
                .readFile(inputStream);
        if (propertiesMap != null && propertiesMap.size() > 0) {
            Iterator<Map.Entry<String, Properties>> iterator = propertiesMap
                    .entrySet().iterator();
            Map.Entry<String, Properties> entry = null;
            Properties resourceProperties = null;
            while (iterator.hasNext()) {
                entry = iterator.next();
                String name = entry.getKey();
                if (TextUtils.isEmpty(name)) {
                    Logging.i(TAG, "parseIniFile ini key is empty");
                } else if (name.equals("SUMMARY")) {
                    if (mSummaryParser != null) {
                        pluginSummary = mSummaryParser.parseData(entry.getValue());
                    }
                } else if (name.equals("INTERFACE")) {
                    if (mInterfaceParser != null) {
                        pluginInterface = mInterfaceParser.parseData(entry.getValue());
                    }
                } else if (name.equals("RESOURCE")) {
                    // The raw RESOURCE properties are kept so the section can be parsed again
                    // after the loop if SUMMARY had not been seen yet.
                    resourceProperties = entry.getValue();
                    // The resource parser needs the plugin id from SUMMARY, so RESOURCE is parsed
                    // here only when SUMMARY came earlier in the map's iteration order.
                    if (pluginSummary != null) {
                        mResourceParser = new PluginResourceParser(pluginSummary.getId());
                        pluginResource = mResourceParser.parseData(entry.getValue());
                    }
                }
            }
            // Second pass: builds the parser from the summary id and parses the saved RESOURCE
            // properties, which are still null when the ini had no RESOURCE section. This path
            // needs a SUMMARY section.
            if (pluginResource == null || mResourceParser == null) {
                mResourceParser = new PluginResourceParser(pluginSummary.getId());
                pluginResource = mResourceParser.parseData(resourceProperties);
            }
            // A PluginInfo is built whenever the ini had at least one section, even if some parts
            // are null; checkPluginInfo is what rejects a missing summary.
            pluginInfo = new PluginInfo();
            pluginInfo.setPluginInterface(pluginInterface);
            pluginInfo.setPluginResource(pluginResource);
            pluginInfo.setPluginSummary(pluginSummary);
        }
        return pluginInfo;
    }

}

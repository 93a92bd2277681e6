/*
 * Serializes plugin install, start, stop, uninstall and bulk-load requests onto one background
 * HandlerThread and reports results through a second handler. Public methods pack their arguments
 * into a PluginMessage for PluginHandler, whose process methods drive PluginLoader and
 * PluginInstaller and then post callbacks and observer notices to NoticeHandler. The package name
 * picks the kind of plugin: the host's own package runs in-process, the fixed html package name is
 * unpacked to a path kept in IflySetting, and any other package is a separate APK whose install or
 * removal finishes later via handleAppChanged. initManager must run first, since it sets the
 * static context, loader and installer.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.mobileXCorebusiness.base.log.DebugLog;
import com.iflytek.mobileXCorebusiness.base.log.Logging;
import com.iflytek.mobileXCorebusiness.base.utils.FileManager;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.CustomConstant;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInterface;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSqlInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSummary;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPlugin;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPluginManager;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.PluginEventCallback;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.PluginNetUpdateListener;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.PluginStateObserver;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginAbility;
import com.iflytek.mobileXCorebusiness.pluginFramework.settings.IflySetting;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 描述：PluginManager接口实现类
 */
final class PluginManagerImpl implements IPluginManager {

    /**
     * Also used as the worker HandlerThread's name in initPluginHandler, so the log tag and the
     * thread name match.
     */
    private static final String TAG = "PluginManagerImpl";
    /**
     * Message codes for PluginHandler's switch, each built by obtainPluginMessage from a public
     * request method. MSG_NOTICE_REGISTRAR alone goes to NoticeHandler, where its value must not
     * clash with the event codes 1000 to 1004 that share that handler's switch.
     */
    private static final int MSG_PLUGIN_INSTALL = 1; // 安装插件
    private static final int MSG_PLUGIN_DELETE = 2; // 卸载插件
    private static final int MSG_PLUGIN_START = 3; // 启动插件
    private static final int MSG_PLUGIN_STOP = 4; // 停止插件
    private static final int MSG_PLUGIN_NETCHECK = 5; // 网络检测
    private static final int MSG_APK_PLUGIN_INSTALL = 6; // Apk插件安装
    private static final int MSG_APK_PLUGIN_DELETE = 7;// Apk插件卸载
    private static final int MSG_NOTICE_REGISTRAR = 8; // 通知观察者
    private static final int MSG_PLUGIN_LOAD = 9; // 加载所有插件
    /**
     * Posted from the loader callback in enterPlugin, so the APK plugin's activity is started from
     * the worker thread.
     */
    private static final int MSG_PLUGIN_ENTER = 10; // 进入插件
    private static final int MSG_APK_EXIST_PLUGIN_INSTALL = 11; // 安装已经存在的Apk插件

    /**
     * Action types accepted by handleAppChanged; only PACKAGE_ADD and PACKAGE_DELETE post work,
     * while PACKAGE_CHANGED and any other value fall into the default branch and are dropped.
     */
    public static final int PACKAGE_ADD = 1; // 添加
    public static final int PACKAGE_DELETE = 2; // 卸载
    public static final int PACKAGE_CHANGED = 3; // 修改

    /**
     * Set true at the end of processLoadPlugins, after notifyLoadPlugins has queued its notices,
     * and never reset to false; syncLoadPlugin does not touch it.
     */
    private boolean mLoadFinish = false; // 是否加载完成

    /**
     * Single worker thread: every message-based request runs here one at a time in the order it
     * was posted, so two installs or an install and an uninstall never overlap.
     */
    private HandlerThread mHandlerThread; // 子线程
    private PluginHandler mPluginHandler; // 插件业务处理
    /**
     * Delivers PluginEventCallback calls and observer notices on the looper of the thread that
     * constructed the singleton, not on the worker.
     */
    private NoticeHandler mNoticeHandler; // 观察者通知处理

    /**
     * Static and set only by initManager; every intent launch and every PluginContextImpl uses it,
     * so it stays null until initManager runs.
     */
    private static Context mContext; // 上下文

    /**
     * Holds the PluginStateObserver registrations; NoticeHandler forwards enable and disable
     * changes to it by plugin id.
     */
    private PluginRegisterImpl mPluginRegister; // 注册器

    /**
     * Static and built in initManager; most methods check it for null and quietly do nothing or
     * return a default until then.
     */
    private static PluginLoader mPluginLoader; // 插件加载器
    /**
     * Built next to the loader over the same PluginPool instance; it unpacks packages, creates
     * plugin objects and registers their abilities.
     */
    private static PluginInstaller mPluginInstaller; // 插件安装器
    private PluginUpdater mPluginUpdater; // 插件更新

    /**
     * Held with a blocking lock() for the whole database pass in processLoadPlugins; the
     * synchronous getters and enterPlugin only tryLock it and return their default when it is
     * busy.
     */
    private ReentrantLock mLock = new ReentrantLock(); // 锁

    // APK事件回调
    private ConcurrentHashMap<String, PluginEventCallback> mApkEventCallbackMap;

    /**
     * 描述：外部类访问内部类实现单例模式
     */
    private static class SingletionHolder {
        /**
         * Built on the first getInstance call through the holder idiom, so the worker thread
         * starts and NoticeHandler binds to that caller's looper at that moment; the calling
         * thread must already have a Looper, as Handler's no-argument constructor requires one.
         */
        static PluginManagerImpl mInstance = new PluginManagerImpl();
    }

    /**
     * Func Name：PluginManagerImpl
     * <p>
     * 描述：初始化Handler、注册器和Apk事件回调表
     */
    private PluginManagerImpl() {
        // Must run before anything posts a message, because every request method dereferences
        // mPluginHandler.
        initPluginHandler();
        
        mPluginRegister = PluginRegisterImpl.getInstance();
        // Keyed by APK package name; holds a caller's callback from the moment the system
        // installer or uninstaller is launched, or an existing APK is looked up, until the
        // matching package event is processed and the entry is removed.
        mApkEventCallbackMap = new ConcurrentHashMap<String, PluginEventCallback>();
    }

    /**
     * Func Name:initManager
     * <p>
     * Description: 插件管理器初始化
     *
     * @param context
     *            上下文
     */
    public static void initManager(Context context) {
        // These static fields are set independently of the singleton, so initManager can run
        // before or after getInstance, but it must run before any request is handled.
        mContext = context;
        // Later comparisons use this value to tell in-process plugins from APK plugins: a plugin
        // whose package equals the host package runs inside this app.
        CustomConstant.PACKAGE_NAME = mContext.getPackageName();
        
        // 初始化IflySetting
        IflySetting.createInstance(mContext);
        
        // 缓存池
        PluginPool pluginPool = new PluginPool();
        
        // Loader and installer receive the same PluginPool instance.
        mPluginLoader = new PluginLoader(mContext, pluginPool);
        mPluginInstaller = new PluginInstaller(mContext, pluginPool);
    }

    /**
     * 获取单例
     */
    public static PluginManagerImpl getInstance() {
        // The first call constructs the instance, which starts the worker thread and creates
        // NoticeHandler on the calling thread.
        return SingletionHolder.mInstance;
    }

    /**
     * Func Name：isLoadFinish
     * <p>
     * 描述：是否加载完成
     */
    @Override
    public boolean isLoadFinish() {
        // Stays false until a loadAllPlugins request has been processed on the worker; a
        // synchronous syncLoadPlugin call does not set it.
        return mLoadFinish;
    }

    /**
     * Func name：registPluginStateObserver
     * <p>
     * Description：注册观察者
     *
     * @param id
     *            唯一ID
     * @param psObserver
     *            回调接口
     */
    @Override
    public boolean registPluginStateObserver(String id, PluginStateObserver psObserver) {
        // Returns false when no register is present; otherwise the register's own result is passed
        // back unchanged.
        boolean result = false;

        if (mPluginRegister != null) {
            result = mPluginRegister.registPluginStateObserver(id, psObserver);
        }

        return result;
    }

    /**
     * Func name：unRegistPluginStateObserver
     * <p>
     * Description：反注册观察者
     *
     * @param id
     *            唯一ID
     * @param psObserver
     *            回调接口
     */
    @Override
    public boolean unRegistPluginStateObserver(String id, PluginStateObserver psObserver) {
        boolean result = false;

        if (mPluginRegister != null) {
            result = mPluginRegister.unRegistPluginStateObserver(id, psObserver);
        }

        return result;
    }

    /**
     * Func name：checkNeedUpdatePlugin
     * <p>
     * Description：是否需要更新插件
     *
     * @param updNetPlugin
     *            NetPlugin
     * @param locPlugPath
     *            本地插件路径
     */
    public boolean checkNeedUpdatePlugin(NetPlugin updNetPlugin, String locPlugPath) {
        // Returns true when the local package is missing or unreadable, or when the ids match and
        // the net version is strictly higher; different ids, an empty id, or a non-numeric net
        // version give false. Example: local id A version 6 with net id A version "7" gives true,
        // while net version "7a" makes parseInt throw, which is logged and leaves false.
        boolean result = false;

        // 判断参数
        if (updNetPlugin == null) {
            Logging.i(TAG, "checkNeedUpdatePlugin net info is empty");
        } else {
            // An empty local path counts as nothing installed, so an update is needed.
            if (TextUtils.isEmpty(locPlugPath)) {
                Logging.i(TAG, "checkNeedUpdatePlugin local path is empty");
                result = true;
            } else {
                // 获取本地插件信息
                if (mPluginLoader != null) {
                    // Reads the package's metadata straight from the zip at the path, without
                    // consulting the in-memory plugin cache.
                    PluginInfo locPluginInfo = mPluginLoader.loadZipPluginInfo(locPlugPath);
                    if (locPluginInfo == null) {
                        Logging.i(TAG, "checkNeedUpdatePlugin local path pluginInfo is empty");
                        result = true;
                    } else {
                        // 比较id和版本号
                        PluginSummary locPluginSummary = locPluginInfo.getPluginSummary();
                        if (locPluginSummary == null) {
                            Logging.i(TAG, "checkNeedUpdatePlugin local path plugin summary is empty");
                            result = true;
                        } else {
                            String locId = locPluginSummary.getId();
                            if (!TextUtils.isEmpty(locId)) {
                                String updId = updNetPlugin.getPluginId();
                                if (!TextUtils.isEmpty(updId)) {
                                    // Plugins with different ids are never considered updates of
                                    // each other, so the result stays false.
                                    if (locId.equals(updId)) {
                                        try {
                                            // The net version is a string and may fail to parse;
                                            // the catch below turns that into no update.
                                            int updVersion = Integer.parseInt(updNetPlugin.getVersion());
                                            int locVersion = locPluginSummary.getVersion();
                                            if (updVersion > locVersion) {
                                                result = true;
                                            }
                                        } catch (Exception ex) {
                                            Logging.e(TAG, "", ex);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Func name：checkApkPluginExist
     * <p>
     * Description：检查某Apk插件是否存在
     *
     * @param packageName
     *            包名
     */
    @Override
    public boolean checkApkPluginExist(String packageName) {
        boolean result = false;
        // An empty package name short-circuits to false without querying the plugin services.
        if (!TextUtils.isEmpty(packageName)) {
            result = checkApkPluginInstall(packageName);
        }

        return result;
    }

    /**
     * Func name：loadAllPlugins
     * <p>
     * Description：加载所有插件 注册功能接口
     *
     * @param pluginEventCallback
     *            回调接口
     */
    @Override
    public void loadAllPlugins(PluginEventCallback pluginEventCallback) {
        // Only queues the work; the callback later receives one 1004 event per failed record plus
        // a final 1004 with 32768 and a null id from notifyLoadPlugins.
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.callback = pluginEventCallback;
        Message message = obtainPluginMessage(MSG_PLUGIN_LOAD, pluginMessage);
        if (message != null) {
            mPluginHandler.sendMessage(message);
        }
    }

    /**
     * Func name：syncLoadPlugin
     * <p>
     * Description：同步加载某个业务插件
     *
     * @param pluginid
     *            插件ID
     */
    @Override
    public int syncLoadPlugin(String pluginid) {
        // Runs on the caller's thread and does not take mLock, unlike the queued bulk load, so it
        // can run while the worker is loading.
        int result = SyncloadPluginSpecial(pluginid);
        return result;
    }

    /**
     * Func name：getPlugins
     * <p>
     * Description：通过状态获取所有插件
     *
     * @param state
     *            状态
     */
    @Override
    public List<IPlugin> getPlugins(int state) {
        List<IPlugin> list = null;

        // tryLock does not wait: while processLoadPlugins holds the lock this returns null instead
        // of a partial list, so callers must handle null.
        if (mLock.tryLock()) {
            try {
                if (mPluginLoader != null) {
                    list = mPluginLoader.getPlugins(state);
                }
            } finally {
                if (mLock.isLocked()) {
                    mLock.unlock();
                }
            }
        }

        return list;
    }

    /**
     * Func name：getPluginAbility
     * <p>
     * Description：获取某个能力(class)插件实例
     *
     * @param pluginTypeId
     *            插件ID
     * @param classType
     *            业务能力
     */
    @Override
    public IPluginAbility getPluginAbility(String pluginTypeId, Class<? extends IPluginAbility> classType) {
        IPluginAbility result = null;

        // Same non-blocking pattern as getPlugins: null both when the lock is busy and when the
        // loader has no matching ability.
        if (mLock.tryLock()) {
            try {
                if (mPluginLoader != null) {
                    result = mPluginLoader.getPluginAbility(pluginTypeId, classType);
                }
            } finally {
                if (mLock.isLocked()) {
                    mLock.unlock();
                }
            }
        }

        return result;
    }

    /**
     * Func name：getPlugin
     * <p>
     * Description：获取插件
     *
     * @param pluginTypeId
     *            插件ID
     */
    @Override
    public IPlugin getPlugin(String pluginTypeId) {
        IPlugin result = null;

        // Null means either the id is not cached or the lock is busy; the two cases cannot be told
        // apart from the return value.
        if (mLock.tryLock()) {
            try {
                if (mPluginLoader != null) {
                    result = mPluginLoader.getPlugin(pluginTypeId);
                }
            } finally {
                if (mLock.isLocked()) {
                    mLock.unlock();
                }
            }
        }

        return result;
    }

    /**
     * Func name：getPluginState
     * <p>
     * Description：查看某个插件状态
     *
     * @param pluginTypeId
     *            插件ID
     */
    @Override
    public int getPluginState(String pluginTypeId) {
        // -1 is left when the lock is busy or the loader has not been created yet; otherwise the
        // loader's own state value is returned.
        int result = -1;

        if (mLock.tryLock()) {
            try {
                if (mPluginLoader != null) {
                    result = mPluginLoader.getPluginState(pluginTypeId);
                }
            } finally {
                if (mLock.isLocked()) {
                    mLock.unlock();
                }
            }
        }

        return result;
    }

    /**
     * Func name：checkPluginGrayControl
     * <p>
     * Description：检查该用户是否可以进入某个插件
     *
     * @param pluginTypeId
     *            插件ID
     */
    @Override
    public boolean checkPluginGrayControl(String pluginTypeId) {
        boolean result = true;

        return result;
    }

    /**
     * Func name：getPluginSkinClass
     * <p>
     * Description：获取插件皮肤
     *
     * @param pluginTypeId
     *            插件ID
     */
    @Override
    public String getPluginSkinClass(String pluginTypeId) {
        String result = null;
        // Walks plugin, info and interface in turn; a null at any level, a missing loader or a
        // busy lock yields null.
        if (mLock.tryLock()) {
            try {
                if (mPluginLoader != null) {
                    IPlugin plugin = mPluginLoader.getPlugin(pluginTypeId);
                    if (plugin != null) {
                        IPluginInfo pluInfo = plugin.getPluginInfo();
                        if (pluInfo != null) {
                            PluginInterface pluginInterface = pluInfo.getPluginInterface();
                            if (pluginInterface != null) {
                                result = pluginInterface.getSkinClassPath();
                            }
                        }
                    }
                }
            } finally {
                if (mLock.isLocked()) {
                    mLock.unlock();
                }
            }
        }
        return result;
    }

    /**
     * Func name：enterPlugin
     * <p>
     * Description：进入某个插件
     *
     * @param pluginTypeId
     *            插件ID
     * @param accessoryInfo
     *            其他信息
     */
    @Override
    public int enterPlugin(String pluginTypeId, final String accessoryInfo) {
        // Returns 0 unless the id is not cached, which gives 32791; a busy lock also returns 0
        // without entering anything, and for APK plugins 0 only means the intent lookup was
        // started.
        int errorType = 0;

        if (mLock.tryLock()) {
            try {
                // 获取插件
                if (mPluginLoader != null) {
                    IPlugin plugin = mPluginLoader.getPlugin(pluginTypeId);
                    if (plugin == null) {
                        errorType = 32791;
                    } else {
                        // 通过包名来判断是否是Apk插件
                        String packageName = plugin.getPluginPackageName();
                        // An empty package or the host package marks an in-process plugin;
                        // anything else is treated as a separate APK.
                        if (TextUtils.isEmpty(packageName) || packageName.equals(CustomConstant.PACKAGE_NAME)) {
                            // 非Apk插件.通过插件前缀获得实现接口
                            List<IPluginAbility> list = plugin.getPluginAbilities();
                            // Only the first ability in the list is asked to enter; other
                            // abilities of the same plugin are not used here, and an empty list
                            // enters nothing.
                            if (list != null && list.size() > 0) {
                                IPluginAbility ability = list.get(0);
                                if (ability != null) {
                                    ability.enterPlugin(mContext);
                                }
                            }
                        } else {
                            // Apk插件:加载进入插件Intent
                            final String pluginPackageName = packageName;
                            final String pluginId = pluginTypeId;
                            // The intent arrives through a callback, which posts MSG_PLUGIN_ENTER
                            // so the activity itself is started from the worker thread.
                            mPluginLoader.loadEnterApkPluginIntent(pluginPackageName,
                                    new PluginLoader.onEnterApkPluginIntentCallback() {

                                @Override
                                public void onEnterPlugin(Intent intent) {
                                    Logging.d(TAG, "onEnterPlugin");
                                    // 设置其他信息
                                    intent.putExtra("accessoryInfo", accessoryInfo);
                                    PluginMessage pluginMessage = new PluginMessage();
                                    // No callback is attached, so entering reports nothing back; a
                                    // launch failure only reaches the log in PluginHandler.
                                    pluginMessage.callback = null;
                                    List<String> pluginTypeList = new ArrayList<String>();
                                    pluginTypeList.add(pluginId);
                                    pluginMessage.pluginTypeList = pluginTypeList;
                                    pluginMessage.apkPluginIntent = intent;
                                    pluginMessage.packageName = pluginPackageName;
                                    Message message = obtainPluginMessage(MSG_PLUGIN_ENTER, pluginMessage);
                                    if (message != null) {
                                        mPluginHandler.sendMessage(message);
                                    }
                                }

                            });
                        }
                    }
                }
            } finally {
                if (mLock.isLocked()) {
                    mLock.unlock();
                }
            }
        }

        return errorType;
    }

    /**
     * Func name：getPluginEntryType
     * <p>
     * Description：获取插件检查类型
     *
     * @param pluginTypeId
     *            插件ID
     */
    @Override
    public int getPluginEntryType(String pluginTypeId) {
        // 0 is the fallback for a missing plugin, info or summary, a null entry type, a busy lock,
        // or a value parseInt rejects; for example an entry type of "2" yields 2 and "x" yields 0
        // after logging.
        int result = 0;
        // 获取插件
        if (mLock.tryLock()) {
            try {
                if (mPluginLoader != null) {
                    IPlugin plugin = mPluginLoader.getPlugin(pluginTypeId);
                    if (plugin != null) {
                        IPluginInfo pluginInfo = plugin.getPluginInfo();
                        if (pluginInfo != null) {
                            PluginSummary pluginSummary = pluginInfo.getPluginSummary();
                            if (pluginSummary != null) {
                                String value = pluginSummary.getEntryType();
                                if (value != null) {
                                    result = Integer.parseInt(value);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logging.e(TAG, "", e);
            } finally {
                if (mLock.isLocked()) {
                    mLock.unlock();
                }
            }
        }

        return result;
    }

    /**
     * Func name：getLocalPluginInfo
     * <p>
     * Description：获取本地插件信息
     *
     * @param pluginPath
     *            插件包绝对路径
     */
    @Override
    public PluginInfo getLocalPluginInfo(String pluginPath) {
        // Reads metadata from the package file only; null for an empty path, a missing loader, or
        // a package whose info cannot be read.
        PluginInfo result = null;

        // 判断参数
        if (TextUtils.isEmpty(pluginPath)) {
            Logging.i(TAG, "getLocalPluginInfo pluginPath is empty");
        } else {
            // 获取本地插件信息
            if (mPluginLoader != null) {
                PluginInfo locPluginInfo = mPluginLoader.loadZipPluginInfo(pluginPath);
                if (locPluginInfo == null) {
                    Logging.i(TAG, "getLocalPluginInfo local path pluginInfo is empty");
                } else {
                    result = locPluginInfo;
                }
            }
        }

        return result;
    }

    /**
     * Func name：checkNetPluginUpdate
     * <p>
     * Description：检查网络插件是否需要更新
     *
     * @param pluginIdList
     *            插件ID列表
     * @param listener
     *            回调接口
     */
    @Override
    public void checkNetPluginUpdate(List<String> pluginIdList, PluginNetUpdateListener listener) {
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.pluginTypeList = pluginIdList;
        pluginMessage.listener = listener;
        Message message = obtainPluginMessage(MSG_PLUGIN_NETCHECK, pluginMessage);
        if (message != null) {
            mPluginHandler.sendMessage(message);
        }
    }

    /**
     * Func name：installPlugin
     * <p>
     * Description：插件安装 更新
     *
     * @param pluginPath
     *            插件包绝对路径
     * @param pluginId
     *            插件ID
     * @param callback
     *            安装回调接口
     */
    @Override
    public void installPlugin(String pluginPath, String pluginId, PluginEventCallback callback) {
        // The single id is wrapped in a one-element list because PluginHandler reads only element
        // 0; results arrive as 1000 events and, for in-process plugins that install successfully,
        // 1001 events from the automatic start.
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.callback = callback;
        pluginMessage.pluginPath = pluginPath;
        List<String> pluginTypeList = new ArrayList<String>();
        pluginTypeList.add(pluginId);
        pluginMessage.pluginTypeList = pluginTypeList;
        Message message = obtainPluginMessage(MSG_PLUGIN_INSTALL, pluginMessage);
        if (message != null) {
            mPluginHandler.sendMessage(message);
        }
    }

    /**
     * Func name：installExistApkPlugin
     * <p>
     * Description：Apk插件安装已经存在的
     *
     * @param packageName
     *            Apk包名
     * @param pluginId
     *            安装的业务插件Id
     * @param callback
     *            事件回调接口
     */
    @Override
    public void installExistApkPlugin(String packageName, String pluginId, PluginEventCallback callback) {
        // Used when the APK is already on the device: the worker checks for its plugin service and
        // then loads it like a package-added event.
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.callback = callback;
        pluginMessage.packageName = packageName;
        List<String> pluginTypeList = new ArrayList<String>();
        pluginTypeList.add(pluginId);
        pluginMessage.pluginTypeList = pluginTypeList;
        Message message = obtainPluginMessage(MSG_APK_EXIST_PLUGIN_INSTALL, pluginMessage);
        if (message != null) {
            mPluginHandler.sendMessage(message);
        }
    }

    /**
     * Func name：startPlugin
     * <p>
     * 描述：启动插件
     *
     * @param pluginId
     *            插件ID
     * @param callback
     *            回调接口
     */
    @Override
    public void startPlugin(String pluginId, PluginEventCallback callback) {
        // Fails with 32786 if the id is not cached and 32777 if the plugin is already in state 2
        // or 3; see processStartPlugin.
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.callback = callback;
        List<String> pluginTypeList = new ArrayList<String>();
        pluginTypeList.add(pluginId);
        pluginMessage.pluginTypeList = pluginTypeList;
        Message message = obtainPluginMessage(MSG_PLUGIN_START, pluginMessage);
        if (message != null) {
            mPluginHandler.sendMessage(message);
        }
    }

    /**
     * Func name：stopPlugin
     * <p>
     * 描述：停止插件
     *
     * @param pluginId
     *            插件ID
     * @param callback
     *            回调接口
     */
    @Override
    public void stopPlugin(String pluginId, PluginEventCallback callback) {
        // Only a plugin in state 3 can be stopped; any other state reports 32777 through the
        // callback.
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.callback = callback;
        List<String> pluginTypeList = new ArrayList<String>();
        pluginTypeList.add(pluginId);
        pluginMessage.pluginTypeList = pluginTypeList;
        Message message = obtainPluginMessage(MSG_PLUGIN_STOP, pluginMessage);
        if (message != null) {
            mPluginHandler.sendMessage(message);
        }
    }

    /**
     * Func name：uninstallPlugin
     * <p>
     * 描述：卸载插件
     *
     * @param pluginId
     *            插件ID
     * @param callback
     *            卸载回调接口
     */
    @Override
    public void uninstallPlugin(String pluginId, PluginEventCallback callback) {
        // For an APK plugin the final 1003 event only comes after the system uninstaller finishes
        // and handleAppChanged reports the deletion.
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.callback = callback;
        List<String> pluginTypeList = new ArrayList<String>();
        pluginTypeList.add(pluginId);
        pluginMessage.pluginTypeList = pluginTypeList;

        Message message = obtainPluginMessage(MSG_PLUGIN_DELETE, pluginMessage);
        if (message != null) {
            mPluginHandler.sendMessage(message);
        }
    }

    /**
     * Func name：handleAppChanged
     * <p>
     * Description：app安装或删除事件
     *
     * @param actionType
     *            消息类型
     * @param packageName
     *            包名
     */
    @Override
    public void handleAppChanged(int actionType, String packageName) {
        // The package name alone drives the worker: on add it looks up the plugin service in that
        // package, on delete it removes every cached plugin from it.
        PluginMessage pluginMessage = new PluginMessage();
        pluginMessage.packageName = packageName;

        // 判断广播监听类型
        switch (actionType) {
            case PACKAGE_ADD: {
                Message addMessage = obtainPluginMessage(MSG_APK_PLUGIN_INSTALL, pluginMessage);
                if (addMessage != null) {
                    mPluginHandler.sendMessage(addMessage);
                }
                break;
            }
            case PACKAGE_DELETE: {
                Message deleteMessage = obtainPluginMessage(MSG_APK_PLUGIN_DELETE, pluginMessage);
                if (deleteMessage != null) {
                    mPluginHandler.sendMessage(deleteMessage);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Func name：getHtmlLoadPath
     * <p>
     * Description：获取html插件的加载路径
     *
     * @param pluginTypeId
     *            插件ID
     */
    @Override
    public String getHtmlLoadPath(String pluginTypeId) {
        // IflySetting stores each html plugin's directory under its id as a string, so a null id
        // is looked up as the key "null".
        String loadPath = IflySetting.getInstance().getString(String.valueOf(pluginTypeId));
        
        // A recorded path whose directory has since disappeared is treated as not installed, so
        // callers see an empty string rather than a dead path.
        if (TextUtils.isEmpty(loadPath) || !FileManager.checkFileExist(loadPath)) {
            loadPath = "";
        }

        return loadPath;
    }

    /**
     * Func name：obtainPluginMessage
     * <p>
     * 描述：获取插件业务Message
     *
     * @param what
     *            Message标记
     * @param pluginMessage
     *            Message对象 PluginMessage
     */
    private Message obtainPluginMessage(int what, PluginMessage pluginMessage) {
        // Takes a pooled Message bound to the worker handler, so sending it always lands on the
        // HandlerThread.
        Message msg = mPluginHandler.obtainMessage();
        msg.what = what;
        msg.obj = pluginMessage;
        return msg;
    }

    /**
     * Func name：obtainNoticeMessage
     * <p>
     * 描述：获取通知Message
     *
     * @param what
     *            Message标记
     * @param eventMessage
     *            Message对象 EventMessage
     */
    private Message obtainNoticeMessage(int what, EventMessage eventMessage) {
        // Bound to NoticeHandler, so callbacks run on that handler's looper rather than on the
        // worker.
        Message msg = mNoticeHandler.obtainMessage();
        msg.what = what;
        msg.obj = eventMessage;
        return msg;
    }

    /**
     * Func name：noticeEventMessage
     * <p>
     * 描述：通知事件回调
     *
     * @param event
     *            事件类型
     * @param errorCode
     *            错误码
     * @param pluginId
     *            插件ID
     * @param callback
     *            回调接口
     */
    private void noticeEventMessage(int event, int errorCode, String pluginId, PluginEventCallback callback) {
        // The event code doubles as the message's what, so NoticeHandler's 1000 to 1004 cases
        // route it to the callback; any other event value reaches the default branch and is
        // dropped. A null callback is allowed and simply produces no call.
        EventMessage eventMessage = new EventMessage();
        eventMessage.event = event;
        eventMessage.errorCode = errorCode;
        eventMessage.pluginId = pluginId;
        eventMessage.callback = callback;
        Message message = obtainNoticeMessage(event, eventMessage);
        mNoticeHandler.sendMessage(message);
    }

    /**
     * Func name：getNoticeObserver
     * <p>
     * 描述：获取NoticeObserver
     *
     * @param event
     *            事件
     * @param plugin
     *            插件
     */
    private NoticeObserver getNoticeObserver(int event, IPlugin plugin) {
        // Pairs the event with the plugin so NoticeHandler can pass both to the register; the
        // enabled flag travels separately in arg1.
        NoticeObserver obs = new NoticeObserver();
        obs.event = event;
        obs.plugin = plugin;
        return obs;
    }

    /**
     * Func name：initPluginHandler
     * <p>
     * Description：初始化插件业务Handler和观察者通知Handler
     */
    private void initPluginHandler() {
        // The thread is started before its looper is read; HandlerThread.getLooper blocks until
        // the started thread has prepared one.
        mHandlerThread = new HandlerThread(TAG);
        // Java thread priority 2, below the default of 5, so background plugin work yields to
        // normal-priority threads.
        mHandlerThread.setPriority(2);
        mHandlerThread.start();
        mPluginHandler = new PluginHandler(mHandlerThread.getLooper());
        // Created on the calling thread, so notices are delivered on that thread's looper.
        mNoticeHandler = new NoticeHandler(this);
    }

    /**
     * 描述：插件业务消息
     */
    private class PluginMessage {
        /**
         * Not every field is filled: install uses the path, APK events and enter use the package
         * name, enter also the intent, net check the listener; install, start, stop, delete and
         * existing-APK install put exactly one id in the list.
         */
        List<String> pluginTypeList; // 插件ID列表
        PluginEventCallback callback; // 事件回调接口
        String pluginPath; // 插件路径
        PluginNetUpdateListener listener; // 网络回调接口
        String packageName; // 包名
        Intent apkPluginIntent; // Apk插件Intent
    }

    /**
     * 描述：子线程Handler
     */
    private class PluginHandler extends Handler {
        /**
         * Func Name：PluginHandler
         * <p>
         * 描述：
         *
         * @param looper
         *            子线程Looper
         */
        public PluginHandler(Looper looper) {
            // Bound to the worker looper handed in by initPluginHandler, so dispatch runs off the
            // calling thread.
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The default dispatch runs first and the switch below then does the real work, all on
            // the worker thread in posting order.
            super.dispatchMessage(msg);

            // 异常
            if (msg == null) {
                Logging.i(TAG, "PluginHandler message is null");
            } else {
                Object itemObj = msg.obj;

                switch (msg.what) {
                    case MSG_PLUGIN_INSTALL:
                        // 安装插件
                        if(itemObj instanceof PluginMessage){
                            PluginMessage pluginMessage = (PluginMessage)itemObj;
                            if(pluginMessage.pluginTypeList != null && pluginMessage.pluginTypeList.size() > 0){ 
                                Logging.d(TAG, "MSG_PLUGIN_INSTALL"
                                + " | pluginType = " +pluginMessage.pluginTypeList.get(0));
                                // Only the first id in the list is installed.
                                processInstallPlugin(pluginMessage.pluginPath, pluginMessage.pluginTypeList.get(0),
                                        pluginMessage.callback);
                            }
                        }  
                        break;
                    case MSG_PLUGIN_DELETE:
                        // 卸载插件
                        if (itemObj instanceof PluginMessage) {
                            PluginMessage pluginMessage = (PluginMessage) itemObj;
                            if (pluginMessage.pluginTypeList != null && pluginMessage.pluginTypeList.size() > 0) {
                                Logging.d(TAG, "MSG_PLUGIN_DELETE" + " | pluginType = "
                                        + pluginMessage.pluginTypeList.get(0));
                                processDeletePlugin(pluginMessage.pluginTypeList.get(0), pluginMessage.callback);
                            }
                        }
                        break;
                    case MSG_PLUGIN_START:
                        // 启动插件
                        if (itemObj instanceof PluginMessage) {
                            PluginMessage pluginMessage = (PluginMessage) itemObj;
                            if (pluginMessage.pluginTypeList != null && pluginMessage.pluginTypeList.size() > 0) {
                                Logging.d(TAG, "MSG_PLUGIN_START" + " | pluginType = "
                                        + pluginMessage.pluginTypeList.get(0));
                                processStartPlugin(pluginMessage.pluginTypeList.get(0), pluginMessage.callback);
                            }
                        }
                        break;
                    case MSG_PLUGIN_STOP:
                        // 停止插件
                        if (itemObj instanceof PluginMessage) {
                            PluginMessage pluginMessage = (PluginMessage) itemObj;
                            if (pluginMessage.pluginTypeList != null && pluginMessage.pluginTypeList.size() > 0) {
                                Logging.d(TAG, "MSG_PLUGIN_STOP" + " | pluginType = "
                                        + pluginMessage.pluginTypeList.get(0));
                                processStopPlugin(pluginMessage.pluginTypeList.get(0), pluginMessage.callback);
                            }
                        }
                        break;
                    case MSG_PLUGIN_NETCHECK: // 网络更新检查
                        if (itemObj instanceof PluginMessage) {
                            PluginMessage pluginMessage = (PluginMessage) itemObj;
                            Logging.d(TAG, "MSG_PLUGIN_NETCHECK");
                        }
                        break;
                    case MSG_APK_PLUGIN_INSTALL:
                        // Apk安装事件
                        if (itemObj instanceof PluginMessage) {
                            PluginMessage pluginMessage = (PluginMessage) itemObj;
                            Logging.d(TAG, "MSG_APK_PLUGIN_INSTALL" + " packageName = "
                                    + pluginMessage.packageName);
                            processAppInstallEvent(pluginMessage.packageName);
                        }
                        break;
                    case MSG_APK_PLUGIN_DELETE:
                        // Apk卸载事件
                        if (itemObj instanceof PluginMessage) {
                            PluginMessage pluginMessage = (PluginMessage) itemObj;
                            Logging.d(TAG, "MSG_APK_PLUGIN_DELETE" + " packageName = "
                                    + pluginMessage.packageName);
                            processApkDelete(pluginMessage.packageName);
                        }
                        break;
                    case MSG_PLUGIN_LOAD:
                        // 加载插件
                        if (itemObj instanceof PluginMessage) {
                            PluginMessage pluginMessage = (PluginMessage) itemObj;
                            Logging.d(TAG, "MSG_PLUGIN_LOAD");
                            // processLoadPlugins holds mLock while it runs, so the synchronous
                            // getters return defaults during this step.
                            processLoadPlugins(pluginMessage.callback);
                        }
                        break;
                    case MSG_PLUGIN_ENTER:
                        // 进入插件
                        if (itemObj instanceof PluginMessage) {
                            PluginMessage pluginMessage = (PluginMessage) itemObj;
                            try {
                                String enterPackageName = pluginMessage.packageName;
                                Logging.d(TAG, "MSG_PLUGIN_ENTER packageName = " + enterPackageName);
                                Intent intent = pluginMessage.apkPluginIntent;
                                if (intent != null) {
                                    // mContext need not be an Activity, and starting an activity
                                    // from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                }
                            } catch (Exception e) {
                                // A target activity that cannot be launched is logged and
                                // otherwise swallowed; enterPlugin has already returned its value
                                // to the caller.
                                Logging.e(TAG, "", e);
                            }
                        }
                        break;
                    case MSG_APK_EXIST_PLUGIN_INSTALL: // 安装已经存在的Apk插件
                        if (itemObj instanceof PluginMessage) {
                            PluginMessage pluginMessage = (PluginMessage) itemObj;
                            try {
                                String installedPackageName = pluginMessage.packageName;
                                Logging.d(TAG, "MSG_APK_EXIST_PLUGIN_INSTALL packageName = "
                                        + installedPackageName);
                                // The requested id is only used for failure notices; on success
                                // the installed plugin's id comes from the package's own metadata.
                                if (pluginMessage.pluginTypeList != null && pluginMessage.pluginTypeList.size() > 0) {
                                    processInstallExistApkPlugin(installedPackageName,
                                            pluginMessage.pluginTypeList.get(0), pluginMessage.callback);
                                }
                            } catch (Exception e) {
                                Logging.e(TAG, "", e);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 描述：观察者通知Handler
     */
    private class NoticeHandler extends Handler {
        /**
         * Weak reference to the manager; once it is cleared, every message reaching this handler
         * is dropped.
         */
        private WeakReference<PluginManagerImpl> mPReference;

        /**
         * Func Name：NoticeHandler
         * <p>
         * 描述：
         *
         * @param pluginManagerImpl
         *            插件管理器
         */
        NoticeHandler(PluginManagerImpl pluginManagerImpl) {
            mPReference = new WeakReference<PluginManagerImpl>(pluginManagerImpl);
        }

        @Override
        public void handleMessage(Message msg) {
            // The register is read from the enclosing instance, not from pImpl; pImpl only gates
            // whether anything happens.
            PluginManagerImpl pImpl = mPReference.get();

            if (pImpl != null) {
                Object itemObj = msg.obj;

                switch (msg.what) {
                    case MSG_NOTICE_REGISTRAR:
                        if (itemObj instanceof NoticeObserver) {
                            Logging.d(TAG, "MSG_NOTICE_REGISTRAR" + " plugin state = " + msg.arg1);
                            
                            NoticeObserver nObserver = (NoticeObserver) itemObj;

                            // arg1为1表示插件可用，否则不可用
                            int plState = msg.arg1;
                            if (mPluginRegister != null) {
                                if (plState == 1) {
                                    // The event passed on is 1001, 1002 or 1004 depending on
                                    // whether a start, a stop or a bulk load posted the notice.
                                    mPluginRegister.notifyPluginEnableChanged(nObserver.plugin.getPluginId(),
                                            nObserver.plugin, nObserver.event);
                                } else {
                                    mPluginRegister.notiflyPluginDisableChanged(nObserver.plugin.getPluginId(),
                                            nObserver.plugin, nObserver.event);
                                }
                            }
                        }
                        break;
                    // These are the event codes callers pass to noticeEventMessage: 1000 for
                    // install, 1001 start, 1002 stop, 1003 uninstall and 1004 load, as their
                    // surrounding notices show.
                    case 1000:
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1004:
                        if (itemObj instanceof EventMessage) {
                            EventMessage eventMessage = (EventMessage) itemObj;
                            PluginEventCallback callback = eventMessage.callback;
                            // A null callback drops the event; the register is not told about
                            // these callback events.
                            if (callback != null) {
                                callback.onPluginEventChange(eventMessage.pluginId, eventMessage.event,
                                        eventMessage.errorCode);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Func Name：processNetCheck
     * <p>
     * 描述：网络检测（空实现）
     */
    private void processNetCheck(List<Integer> pluginIdList, PluginNetUpdateListener listener) {
    }

    /**
     * Func Name：processInstallExistApkPlugin
     * <p>
     * 描述：安装PackageName已经存在的Apk插件
     *
     * @param packageName
     *            Apk包名
     * @param pluginId
     *            安装的业务插件Id
     * @param callback
     *            事件回调接口
     */
    private void processInstallExistApkPlugin(String packageName, String pluginId, PluginEventCallback callback) {
        // 判断包名是否为null
        if (TextUtils.isEmpty(packageName)) {
            // Reported with a null id because nothing identifies the plugin yet.
            Logging.i(TAG, "processInstallExistApkPlugin packageName is empty");
            // 安装失败通知
            noticeEventMessage(1000, 32800, null, callback);
        } else {
            // Apk未安装
            if (!checkApkPluginInstall(packageName)) {
                // checkApkPluginInstall looks for a plugin service in the package, so an app that
                // is installed but exposes no such service also lands here with 32801.
                Logging.i(TAG, "processInstallExistApkPlugin apk not install");
                // 安装失败通知
                noticeEventMessage(1000, 32801, pluginId, callback);
            } else {
                // Apk已经存在
                if (callback != null) {
                    // Parked before the lookup so processAppInstallEvent's loader callback can
                    // find it by package and report the result; a null callback is not stored, so
                    // the result then goes to no one.
                    mApkEventCallbackMap.put(packageName, callback);
                }
                // Reuses the package-added path rather than launching an installer, since the APK
                // is already present.
                processAppInstallEvent(packageName);
            }
        }
    }

    /**
     * Func Name：processInstallPlugin
     * <p>
     * 描述：安装某个插件，更新插件
     *
     * @param pluginPath
     *            插件包路径
     * @param pluginId
     *            插件ID
     * @param callback
     *            事件回调接口
     */
    private void processInstallPlugin(String pluginPath, String pluginId, PluginEventCallback callback) {
        // 路径判断
        if (TextUtils.isEmpty(pluginPath)) {
            // An empty path is reported as 32769 without touching the loader or the file system.
            Logging.i(TAG, "processInstallPlugin pluginPath is null");
            // 安装失败通知
            noticeEventMessage(1000, 32769, pluginId, callback);
        } else {
            if (mPluginLoader != null) {
                // 从zip中获取插件信息
                PluginInfo pluginInfo = mPluginLoader.loadZipPluginInfo(pluginPath);
                // Each rejected package is deleted from disk after its failure notice, so a failed
                // package does not remain at pluginPath.
                if (pluginInfo == null) {
                    Logging.i(TAG, "processInstallPlugin plugin info is null");
                    // 安装失败通知
                    noticeEventMessage(1000, 32771, pluginId, callback);
                    // 删除缓存和自定义升级包文件
                    FileManager.deleteFileFromPath(pluginPath);
                } else if (!mPluginLoader.checkPluginVersion(pluginInfo)) {
                    // checkPluginVersion rejects the package's version, reported as 32772.
                    Logging.i(TAG, "processInstallPlugin version check error");
                    // 安装失败通知
                    noticeEventMessage(1000, 32772, pluginId, callback);
                    // 删除缓存和自定义升级包文件
                    FileManager.deleteFileFromPath(pluginPath);
                } else if (!mPluginLoader.checkPluginInfo(pluginId, pluginInfo)) {
                    // checkPluginInfo validates the metadata against the requested id; a rejection
                    // is reported with the same 32771 used for unreadable metadata.
                    Logging.i(TAG, "processInstallPlugin check plugin info error");
                    // 安装失败通知
                    noticeEventMessage(1000, 32771, pluginId, callback);
                    // 删除缓存和自定义升级包文件
                    FileManager.deleteFileFromPath(pluginPath);
                } else {
                    PluginSummary pluginSummary = pluginInfo.getPluginSummary();
                    // 一般插件
                    String packageName = pluginSummary.getPackageName();
                    // Branches on package name: the host package means an in-process plugin, the
                    // fixed html package name an unpacked web bundle, and anything else an
                    // external APK.
                    if (packageName.equals(CustomConstant.PACKAGE_NAME)) {
                        if (mPluginLoader != null) {
                            // An already cached plugin is replaced: if it is running the new
                            // package must be strictly newer, and in every accepted case the
                            // cached one is stopped first, which sends its own 1002 event to the
                            // same callback.
                            IPlugin cachePlugin = mPluginLoader.getPluginCache(pluginId);
                            if (cachePlugin != null) {
                                // 更新版本较低
                                if (!checkInstallVersion(pluginId, pluginInfo)
                                        && cachePlugin.getPluginState() == 3) {
                                    // Example: cached version 5 in state 3 with package version 5
                                    // gives checkInstallVersion false, so the install is refused
                                    // with 32772; with package version 6, or with the cached
                                    // plugin in state 1, it goes on to stop the cached plugin.
                                    Logging.i(TAG, "processInstallPlugin cache version >= install version");
                                    // 安装失败通知
                                    noticeEventMessage(1000, 32772, pluginId, callback);
                                    return;
                                }
                                // 停止已有插件
                                processStopPlugin(pluginId, callback);
                            }
                        }
                        // 检查内存是否够用
                        if (PluginFileHelper.isRomAvailSpaceEnough()) {
                            // Two attempts at most: success on either sends 1000 with 32768 and
                            // starts the plugin, while failure on the second sends its error and
                            // removes the installed files. Example: the first attempt returns
                            // 32789 and the second 32768, so one success notice follows and no
                            // failure notice is ever sent.
                            for (int index = 0; index <= 1; index++) {
                                // 安装和创建，失败时重试一次
                                int installErrorType = installAndCreatePlugin(pluginSummary.getId(), pluginInfo, pluginPath,
                                        pluginId, callback);
                                if (installErrorType == 32768) {
                                    // 安装成功通知
                                    noticeEventMessage(1000, installErrorType, pluginId, callback);
                                    // 启动当前插件
                                    processStartPlugin(pluginId, callback);
                                    return;
                                } else if (index == 1) {
                                    // 安装失败通知(两次都安装失败，安装失败)
                                    noticeEventMessage(1000, installErrorType, pluginId, callback);
                                    // 卸载失败插件
                                    mPluginInstaller.deleteInstallPlugin(pluginPath, pluginInfo);
                                }
                            }
                        } else {
                            // No install attempt is made when storage is short, and the package
                            // file is kept.
                            Logging.i(TAG, "processInstallPlugin rom space not enough");
                            // 安装失败通知
                            noticeEventMessage(1000, 32770, pluginId, callback);
                        }
                    } else if (packageName.equals("com.iflytek.html")) {
                        // Html插件
                        if (!TextUtils.isEmpty(pluginInfo.getPluginSummary().getId())) {
                            // If the install directory exists and the package is not newer, the
                            // existing directory is reused and success is still reported;
                            // otherwise the package is unpacked.
                            String loadPath = null;
                            if (FileManager.checkFileExist(pluginSummary.getInstallPath())) {
                                // 判断是否需要更新
                                if (checkHtmlPluginVersion(pluginSummary.getInstallPath(), pluginInfo)) {
                                    loadPath = processInstallHtml(pluginPath, pluginInfo, callback);
                                } else {
                                    loadPath = pluginSummary.getInstallPath();
                                }
                            } else {
                                loadPath = processInstallHtml(pluginPath, pluginInfo, callback);
                            }
                            // An empty path means processInstallHtml failed and has already
                            // reported it where it had an install path, so nothing more is sent
                            // here.
                            if (loadPath != null && !TextUtils.isEmpty(loadPath)) {
                                // The setting is keyed by the requested id, which getHtmlLoadPath
                                // and processDeletePlugin later read back.
                                IflySetting.getInstance().setSetting(String.valueOf(pluginId),
                                        loadPath);
                                // 安装成功通知
                                noticeEventMessage(1000, 32768, pluginId, callback);
                            }
                        } else {
                            // Json解析失败
                            noticeEventMessage(1000, 32771, pluginId, callback);
                        }
                    } else {
                        // Apk插件
                        if (callback != null) {
                            // Parked before launching the installer so the later package-added
                            // event can report to this caller.
                            mApkEventCallbackMap.put(packageName, callback);
                        }
                        // Intent获取应用信息
                        if (checkApkPluginInstall(packageName)) {
                            // Already installed: depending on the cache it is either loaded
                            // directly or upgraded through the system installer; see
                            // processInstalledApk.
                            processInstalledApk(pluginPath, pluginInfo, callback);
                        } else {
                            // 应用安装
                            if (!installApp(pluginPath)) {
                                // Only a failure to launch the installer is caught here; success
                                // means the installer screen was requested, and the result arrives
                                // through handleAppChanged.
                                noticeEventMessage(1000, 32771, pluginId, callback);
                                mApkEventCallbackMap.remove(packageName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Func Name：checkHtmlPluginVersion
     * <p>
     * 描述：检查Html版本
     *
     * @param cachePath
     *            缓存路径
     * @param pluginInfo
     *            插件信息
     */
    private boolean checkHtmlPluginVersion(String cachePath, PluginInfo pluginInfo) {
        // Reads the installed bundle's plugin.ini under cachePath and returns true only when the
        // new package's version is strictly higher; equal versions keep the installed copy.
        boolean result = false;
        // 本地html信息
        PluginInfo locPluginInfo = mPluginLoader.getHtmlPluginIniInfo(cachePath
                + "/plugin.ini");
        if (mPluginLoader.getPluginVersion(locPluginInfo) < mPluginLoader.getPluginVersion(pluginInfo)) {
            result = true;
        }

        return result;
    }

    /**
     * Func Name：processInstallHtml
     * <p>
     * 描述：Html插件安装
     *
     * @param pluginPath
     *            插件绝对路径
     * @param pluginInfo
     *            插件信息
     * @param callback
     *            回调接口
     * @return html插件加载路径
     */
    private String processInstallHtml(String pluginPath, PluginInfo pluginInfo,
            PluginEventCallback callback) {

        // Starts empty so every failure path returns "", which the caller treats as nothing to
        // record.
        String loadPath = "";

        if (mPluginInstaller != null) {
            int installResult = mPluginInstaller.handleInstallPlugin(pluginPath, pluginInfo);
            PluginSummary currentSummary = pluginInfo.getPluginSummary();
            // On failure the install directory is removed before the notice, which carries the
            // summary's id rather than the caller's requested id.
            if (installResult != 32768) {
                if (currentSummary != null && !TextUtils.isEmpty(currentSummary.getInstallPath())) {
                    FileManager.deleteFileFromPath(currentSummary.getInstallPath());
                    // 安装失败通知
                    noticeEventMessage(1000, 32771,
                            currentSummary.getId(), callback);
                }
            } else {
                // The summary's install path becomes the load path that the caller stores in
                // IflySetting.
                loadPath = currentSummary.getInstallPath();
            }
        }

        return loadPath;
    }

    /**
     * Func Name：installAndCreatePlugin
     * <p>
     * 描述：安装并创建
     *
     * @param pluginId
     *            插件ID
     * @param info
     *            插件信息
     * @param pluginPath
     *            插件包路径
     * @param pluginType
     *            插件类型
     * @param callback
     *            事件回调接口
     */
    private int installAndCreatePlugin(String pluginId, PluginInfo info, String pluginPath,
            String pluginType, PluginEventCallback callback) {
        // Returns 32768 on success, the installer's own code when unpacking fails, 32789 when
        // creation fails and 33024 without an installer; the initial -1 is overwritten on every
        // branch.
        int result = -1;
        // 安装
        if (mPluginInstaller != null) {
            result = mPluginInstaller.handleInstallPlugin(pluginPath, info);
            // 安装失败
            if (result != 32768) {
                // 卸载安装失败文件
                mPluginInstaller.deleteRomPluginCache(info);
            } else {
                // 创建插件实体类
                if (mPluginInstaller != null) {
                    // The PluginContextImpl carries the id from the package summary, which the
                    // caller passes as pluginId, not the requested id.
                    IPlugin plugin = mPluginInstaller.createPlugin(info, new PluginContextImpl(
                            mContext, mPluginLoader, pluginId));
                    // A null plugin means creation failed after files were written, so the loader
                    // side of those files is removed and the caller's loop may try again.
                    if (plugin != null) {
                        // 设置插件状态以及增加缓存
                        mPluginLoader.setPluginState(1, plugin);
                        mPluginLoader.addPluginCache(plugin);
                        result = 32768;
                    } else {
                        // 插件创建失败
                        result = 32789;
                        // 卸载创建失败文件
                        mPluginInstaller.deleteRomPluginLoader(info);
                    }
                }
            }
        } else {
            result = 33024;
        }

        return result;
    }

    /**
     * Func Name：processStartPlugin
     * <p>
     * 描述：启动某个插件
     *
     * @param pluginId
     *            插件ID
     * @param callback
     *            事件回调接口
     */
    private void processStartPlugin(String pluginId, PluginEventCallback callback) {
        if (mPluginLoader != null) {
            // 读取缓存插件
            Plugin plugin =  mPluginLoader.getPluginCache(pluginId);
            
            // A plugin must be in the cache, by install or load, before it can start; otherwise
            // 1001 with 32786 is sent.
            if (plugin == null) {
                Logging.i(TAG, "processStartPlugin no cache plugin");
                // 启动失败通知
                noticeEventMessage(1001, 32786, pluginId, callback);
            } else {
                // 已卸载或已启动的插件不再启动
                if (plugin.getPluginState() == 2
                        || plugin.getPluginState() == 3) {
                    // State 2 is the one uninstall sets and 3 the one start sets, so starting a
                    // removed or running plugin is refused with 32777; states 1 and 4 may start.
                    noticeEventMessage(1001, 32777, pluginId, callback);
                } else {
                    // 插件启动
                    mPluginLoader.setPluginState(3, plugin);
                    // APK plugins only need their new state cached; in-process plugins also get
                    // their abilities registered, and the plugin returned by the installer
                    // replaces the cache entry.
                    if (plugin.getIsAPkPlugin()) {
                        mPluginLoader.updatePluginCache(plugin);
                    } else {
                    	//业务抽象出来的接口启动
                        mPluginLoader.updatePluginCache(mPluginInstaller.registPluginAbilities(plugin));
                    }
                    // The caller's callback is told first, then observers through a separate
                    // notice with arg1 1; NoticeHandler handles both in that order.
                    noticeEventMessage(1001, 32768, pluginId, callback);

                    // 通知观察者
                    Message msg = mNoticeHandler.obtainMessage(MSG_NOTICE_REGISTRAR,
                            1, 0, getNoticeObserver(1001, plugin));
                    msg.sendToTarget();
                }
            }
        }
    }

    /**
     * Func Name：processStopPlugin
     * <p>
     * 描述：停止某个插件
     *
     * @param pluginId
     *            插件ID
     * @param callback
     *            事件回调接口
     */
    private void processStopPlugin(String pluginId, PluginEventCallback callback) {
        if (mPluginLoader != null) {
            // 获取缓存插件
            IPlugin plugin = mPluginLoader.getPluginCache(pluginId);

            // A plugin that is not cached reports 1002 with 32786.
            if (plugin == null) {
                Logging.i(TAG, "processStartPlugin no cache plugin");
                // 停止失败通知
                noticeEventMessage(1002, 32786, pluginId, callback);
            } else {
                // 插件是否启动
                if (plugin.getPluginState() != 3) {
                    // Any state other than 3 counts as not running, so stopping a new, stopped or
                    // removed plugin reports 32777 and changes nothing.
                    noticeEventMessage(1002, 32777, pluginId, callback);
                } else {
                    // State 4 marks a stopped plugin; for in-process plugins the loader
                    // unregisters abilities and its result replaces the cache entry.
                    mPluginLoader.setPluginState(4, plugin);
                    if (plugin.getIsAPkPlugin()) {
                        mPluginLoader.updatePluginCache(plugin);
                    } else {
                        mPluginLoader.updatePluginCache(mPluginLoader.unRegistPluginAbilities(plugin));
                    }
                    // 停止成功通知
                    noticeEventMessage(1002, 32768, pluginId, callback);
                    // 通知观察者
                    Message msg = mNoticeHandler.obtainMessage(MSG_NOTICE_REGISTRAR,
                            0, 0, getNoticeObserver(1002, plugin));
                    msg.sendToTarget();
                }
            }
        }
    }

    /**
     * Func Name：processLoadPlugins
     * <p>
     * 描述：从Rom插件到内存中
     *
     * @param callback
     *            回调接口
     */
    private void processLoadPlugins(PluginEventCallback callback) {
        if (mPluginLoader != null) {
            // Blocking lock for the whole pass; getters using tryLock return their defaults until
            // it is released.
            mLock.lock();

            // 获取所有的插件信息
            List<PluginSqlInfo> sqlInfoLIst = null;

            try {
                // 从数据库获取裸体信息
                sqlInfoLIst = mPluginLoader.queryPluginSqlInfo();
                // Each database record is handled on its own; a failing record is removed and
                // reported with a 1004 event, and the loop moves on.
                if (sqlInfoLIst != null && sqlInfoLIst.size() > 0) {
                    PluginInfo pluginInfo = null;
                    for (PluginSqlInfo sqlInfo : sqlInfoLIst) {
                        // Records carrying the host package are rebuilt from their files
                        // synchronously; all others are APK plugins, loaded only if the app is
                        // still installed and through a loader callback.
                        String packageName = sqlInfo.getPackageName();
                        // 非Apk插件
                        if (!TextUtils.isEmpty(packageName)
                                && packageName.equals(CustomConstant.PACKAGE_NAME)) {
                            // 从zip获取插件信息
                            pluginInfo = mPluginLoader.loadPluginInfo(sqlInfo);
                            // 插件加载
                            loadPluginImpl(sqlInfo, pluginInfo, false, callback);
                        } else {
                            // Apk插件加载
                            loadApkPlugin(sqlInfo, callback);
                        }
                    }
                }
            } finally {
                // Released in finally so a thrown loader error cannot leave the getters locked
                // out.
                mLock.unlock();
            }

            // 装载完成
            notifyLoadPlugins(callback);

            // 标志已经加载完成
            mLoadFinish = true;
        }
    }

    /**
     * Func Name：notifyLoadPlugins
     * <p>
     * 描述：全部加载完成通知
     *
     * @param callback
     *            回调接口
     */
    private void notifyLoadPlugins(PluginEventCallback callback) {
        // Sends one observer notice for every plugin in the cache, not only those loaded in this
        // pass, then the final 1004 success to the caller's callback with a null id.
        List<IPlugin> cachelist = mPluginLoader.getAllPlugins();
        if (cachelist != null && cachelist.size() > 0) {
            for (IPlugin plugin : cachelist) {
                Logging.d(TAG, "processLoadPlugins" + " plugin type = " + plugin.getPluginId()
                        + " plugin state = " + plugin.getPluginState());
                // 通知处于启动中或停止中的插件
                int state = 0;
                // Running plugins in state 3 are reported enabled with arg1 1; every other state
                // is reported as disabled.
                if (plugin.getPluginState() == 3) {
                    state = 1;
                }
                Message msg = mNoticeHandler.obtainMessage(MSG_NOTICE_REGISTRAR,
                        state, 0, getNoticeObserver(1004, plugin));
                msg.sendToTarget();
            }
        }
        // 通知加载插件完成
        noticeEventMessage(1004, 32768, null, callback);
    }

    /**
     * Func Name：SyncloadPluginSpecial
     * <p>
     * 描述：加载特殊的插件（数据库保存了包名）
     *
     * @param pluginId
     *            插件ID
     */
    private int SyncloadPluginSpecial(String pluginId) {
        // Returns 32784 when no database record exists, 32793 for APK plugins, 33024 without a
        // loader, otherwise loadPluginImpl's code. No callback is given, so failures show only in
        // the return value, and a failing record is still deleted.
        int result = -1;

        if (mPluginLoader != null) {
            // 获取某个插件的裸体信息
            PluginSqlInfo sqlInfo = mPluginLoader.queryPluginSqlinfo(pluginId);
            if (sqlInfo == null) {
                result = 32784;
            } else {
                // 业务插件
                String packageName = sqlInfo.getPackageName();
                if (!TextUtils.isEmpty(packageName)
                        && packageName.equals(CustomConstant.PACKAGE_NAME)) {
                    // 获取插件信息
                    PluginInfo pluginInfo = mPluginLoader.loadPluginInfo(sqlInfo);
                    result = loadPluginImpl(sqlInfo, pluginInfo, false, null);
                } else {
                    // Apk插件不支持同步加载
                    result = 32793;
                }
            }
        } else {
            result = 33024;
        }

        return result;
    }

    /**
     * Func Name：loadApkPlugin
     * <p>
     * 描述：Apk插件获取map信息
     *
     * @param sqlInfo
     *            插件数据库保存信息
     * @param callback
     *            回调接口
     */
    private void loadApkPlugin(final PluginSqlInfo sqlInfo, final PluginEventCallback callback) {
        String packageName = sqlInfo.getPackageName();
        // 获取应用信息
        ApplicationInfo applicationInfo = getApplicationInfo(packageName);
        // An app that is no longer installed is skipped silently: its record is neither loaded nor
        // deleted, and no event is sent.
        if (applicationInfo != null) {
            // Apk插件信息加载
            Intent intent = new Intent("com.iflytek.framework.action.remote");
            intent.addCategory(packageName);
            mPluginLoader.loadInstalledApkPluginInfo(intent, new PluginLoader.onGetApkPluginCallback() {

                @Override
                public void onGetPlugin(PluginInfo pluginData) {
                    // Loaded with isApkPlugin true, so a failure deletes the record but never
                    // deletes files.
                    loadPluginImpl(sqlInfo, pluginData, true, callback);
                }

            });
        }
    }

    /**
     * Func Name：loadPluginImpl
     * <p>
     * 描述：加载
     *
     * @param sqlInfo
     *            裸体信息
     * @param info
     *            插件信息
     * @param isApkPlugin
     *            是否是Apk插件
     * @param callback
     *            回调接口
     */
    private int loadPluginImpl(PluginSqlInfo sqlInfo, PluginInfo info, boolean isApkPlugin,
            PluginEventCallback callback) {

        // Starts at 32785, the code kept when info is null; the version and creation failures
        // overwrite it, and success sets 32768.
        int errorType = 32785;

        // 判断信息是否为null
        if (info == null) {
            // 加载插件失败
            noticeEventMessage(1004, 32785, null, callback);
            // 删除缓存和数据库
            mPluginLoader.deleteSqlPluginCache(sqlInfo.getPluginId());
            // 非Apk插件
            if (!isApkPlugin) {
                // 删除插件文件
                FileManager.deleteFileFromPath(sqlInfo.getPluginPath());
            }
        } else {
            // 判断版本号是否合法
            if (!mPluginLoader.checkPluginVersion(info)) {
                // 版本不合法
                noticeEventMessage(1004, 32772, null, callback);
                // 删除缓存和数据库
                mPluginLoader.deleteSqlPluginCache(sqlInfo.getPluginId());
                // 非Apk插件
                if (!isApkPlugin) {
                    // 删除插件文件
                    FileManager.deleteFileFromPath(sqlInfo.getPluginPath());
                }
                // Version rejection cleans up the same way as missing info and returns 32772.
                errorType = 32772;
            } else {
                // 比较版本号是否一致
                if (!mPluginLoader.checkSqlPluginInfo(info, sqlInfo)) {
                    // 更新数据库版本号
                    mPluginLoader.updateSqlPlugin(info, sqlInfo.getPluignState());
                }
                // The database record now matches the package version, since any difference found
                // by checkSqlPluginInfo was written back with the record's stored state kept.
                if (mPluginInstaller != null) {
                    // 创建并添加当前插件实体类
                    // 创建
                    Plugin plugin = null;
                    // APK plugins need no plugin context; in-process plugins get one bound to the
                    // record's id.
                    if (isApkPlugin) {
                        plugin = mPluginInstaller.createApkPlugin(info);
                    } else {
                        plugin = mPluginInstaller.createPlugin(info,
                                new PluginContextImpl(mContext, mPluginLoader, sqlInfo.getPluginId()));
                    }
                    // 判断创建是否成功
                    if (plugin == null) {
                        // Creation failure is cleaned up like the other failures and returns 32789
                        // at once.
                        noticeEventMessage(1004, 32789, "", callback);
                        // 删除缓存和数据库
                        mPluginLoader.deleteSqlPluginCache(sqlInfo.getPluginId());
                        // 非Apk插件
                        if (!isApkPlugin) {
                            // 删除插件文件
                            FileManager.deleteFileFromPath(sqlInfo.getPluginPath());
                        }
                        errorType = 32789;
                        return errorType;
                    } else {
                        // 加载插件成功
                        int pluginstate = sqlInfo.getPluignState();
                        // 设置插件状态并且缓存实例插件
                        mPluginLoader.setPluginState(pluginstate, plugin);
                        // The stored state is restored as is; only state 3 also registers
                        // abilities, matching what processStartPlugin does for a live start.
                        // Observers are not notified from here.
                        mPluginLoader.addPluginCache(plugin);

                        // 如果是启动状态，注册能力
                        if (pluginstate == 3) {
                            mPluginInstaller.registPluginAbilities(plugin);
                        }
                    }
                }

                errorType = 32768;
            }
        }

        return errorType;
    }

    /**
     * Func Name：processDeletePlugin
     * <p>
     * 描述：删除某个插件
     *
     * @param pluginId
     *            插件ID
     * @param callback
     *            事件回调接口
     */
    private void processDeletePlugin(String pluginId, PluginEventCallback callback) {
        if (mPluginLoader != null) {
            // 获取插件
            IPlugin plugin = mPluginLoader.getPluginCache(pluginId);

            // No cache entry may still be an html bundle, since html installs never add one; a
            // non-empty stored load path identifies it.
            if (plugin == null) {
                // 判断是否是html插件
                if (!TextUtils.isEmpty(getHtmlLoadPath(pluginId))) {
                    // Removes the bundle directory and clears the setting, so getHtmlLoadPath
                    // returns an empty string afterwards.
                    FileManager.deleteFileFromPath(PluginFileHelper.getHtmlInstallPath(pluginId));
                    IflySetting.getInstance().setSetting(String.valueOf(pluginId),
                            "");
                    noticeEventMessage(1003, 32768, pluginId, callback);
                } else {
                    // 卸载失败通知
                    noticeEventMessage(1003, 32786, pluginId, callback);
                }
            } else {
                // APK plugins are removed by launching the system uninstaller; the cache is
                // cleared and 1003 is sent later by processApkDelete once the package event
                // arrives.
                if (plugin.getIsAPkPlugin()) {
                    if (callback != null) {
                        mApkEventCallbackMap.put(plugin.getPluginPackageName(), callback);
                    }
                    // Apk插件卸载
                    unInstallApp(plugin.getPluginPackageName());
                } else {
                    // 停止已有插件
                    processStopPlugin(pluginId, callback);
                    // 设置插件状态以及删除插件缓存
                    mPluginLoader.setPluginState(2, plugin);
                    // In-process removal order: stop first, which sends a 1002 event to the same
                    // callback, then mark state 2, drop the cache entry and report 1003 success.
                    mPluginLoader.deletePluginCache(plugin);
                    // 卸载成功通知
                    noticeEventMessage(1003, 32768, pluginId, callback);
                }
            }
        }
    }

    /**
     * Func Name：processInstalledApk
     * <p>
     * 描述：Apk已经安装，启动升级包安装
     *
     * @param installPath
     *            安装包绝对路径
     * @param pluginInfo
     *            插件信息
     * @param callback
     *            事件回调接口
     */
    private void processInstalledApk(String installPath, PluginInfo pluginInfo,
            PluginEventCallback callback) {
        // 获取需要安装的Apk插件Id
        String pluginType = pluginInfo.getPluginSummary().getId();
        // Apk插件包名
        String packageName = pluginInfo.getPluginSummary().getPackageName();
        // 插件缓存不存在，按已安装Apk处理
        if ((mPluginLoader != null) && (mPluginLoader.getPluginCache(pluginType) == null)) {
            // Without a cached plugin the installed app is taken as is and loaded through the
            // package-added path; the new package file is not installed.
            processAppInstallEvent(packageName);
        } else {
            if (mPluginLoader != null) {
                IPlugin cachePlugin = mPluginLoader.getPluginCache(pluginType);
                if (cachePlugin != null) {
                    // With a cached plugin only a strictly newer package launches the installer;
                    // equal or older versions fail with 32772.
                    if (!checkInstallVersion(pluginType, pluginInfo)) {
                        Logging.i(TAG, "processInstalledApk cache version >= install version");
                        // 安装失败通知
                        noticeEventMessage(1000, 32772, pluginType, callback);
                        return;
                    }
                    // 应用安装
                    if (!installApp(installPath)) {
                        // A failure to launch the installer drops the parked callback, since no
                        // package event will follow for it.
                        noticeEventMessage(1000, 32771, pluginType, callback);
                        mApkEventCallbackMap.remove(packageName);
                    }
                }
            }
        }
    }

    /**
     * Func Name：installApp
     * <p>
     * 描述：安装
     *
     * @param filePath
     *            安装路径
     */
    public boolean installApp(String filePath) {
        // Returns false only for a null path or when launching the installer throws; true means
        // the installer screen was requested, not that installation finished.
        if (filePath == null) {
            Logging.d(TAG, "installDownloadApp | file path is null");
            return false;
        } else {
            // 安装应用
            return installApplication(mContext, filePath);
        }
    }

    /**
     * Func Name：installApplication
     * <p>
     * 描述：安装应用
     *
     * @param context
     *            上下文
     * @param filepath
     *            安装路径
     */
    private boolean installApplication(Context context, String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            try {
                // ACTION_VIEW on a file URI with the APK MIME type asks the system to open its
                // package installer; NEW_TASK is needed because the context may not be an
                // Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + filepath),
                        "application/vnd.android.package-archive");
                context.startActivity(intent);
            } catch (Exception e) {
                Logging.e(TAG, "", e);
                return false;
            }
        }
        return true;
    }

    /**
     * Func Name：unInstallApp
     * <p>
     * 描述：卸载
     *
     * @param packageName
     *            应用包名
     */
    public void unInstallApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logging.d(TAG, "unInstallApp | packageName is null");
        } else {
            try {
                // ACTION_DELETE with a package: URI opens the system uninstall prompt; launch
                // errors are only logged, and the parked callback stays in the map until a delete
                // event arrives.
                Uri packageURI = Uri.parse("package:" + packageName);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(uninstallIntent);
            } catch (Exception e) {
                Logging.e(TAG, "", e);
            }
        }
    }

    /**
     * Func Name：processAppInstallEvent
     * <p>
     * 描述：Apk安装事件处理
     *
     * @param packageName
     *            包名
     */
    private void processAppInstallEvent(final String packageName) {
        // 为null判断
        if (TextUtils.isEmpty(packageName)) {
            Logging.i(TAG, "processApkInstall packageName is null");
        } else {
            if (mPluginLoader != null && mPluginInstaller != null) {
                // 读取信息
                ResolveInfo resolveInfo = mPluginLoader
                        .queryApkPluginResolveInfo(packageName);
                // Proceeds only if the package exposes a plugin service; otherwise the event is
                // ignored and any parked callback stays in the map.
                if (resolveInfo != null && !TextUtils.isEmpty(packageName)) {
                    Intent pluginIntent = new Intent("com.iflytek.framework.action.remote");
                    pluginIntent.addCategory(packageName);
                    // 读取Apk插件信息
                    mPluginLoader.loadInstalledApkPluginInfo(pluginIntent, new PluginLoader.onGetApkPluginCallback() {

                        @Override
                        public void onGetPlugin(PluginInfo pluginData) {
                            Logging.d(TAG, "onGetPlugin");
                            // 事件回调接口
                            PluginEventCallback callback = mApkEventCallbackMap.get(packageName);
                            if (pluginData == null) {
                                // Unreadable metadata reports 32771 with an empty id and forgets
                                // the parked callback.
                                noticeEventMessage(1000, 32771, "", callback);
                                mApkEventCallbackMap.remove(packageName);
                            } else {
                                PluginSummary pluginSummary = pluginData.getPluginSummary();
                                if (pluginSummary != null) {
                                    String pluginId = pluginSummary.getId();
                                    // The id comes from the package's own summary; a null summary
                                    // leaves the callback parked and sends nothing.
                                    installApkImpl(pluginId, pluginData, callback);
                                    mApkEventCallbackMap.remove(packageName);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Func Name：installApkImpl
     * <p>
     * 描述：Apk安装真正执行
     *
     * @param pluginId
     *            插件ID
     * @param pluginData
     *            插件信息
     * @param callback
     *            事件回调接口
     */
    private void installApkImpl(String pluginId, PluginInfo pluginData, PluginEventCallback callback) {
        // 检查Apk插件版本
        if (!mPluginLoader.checkPluginVersion(pluginData)) {
            // Same version rule as in-process installs, except that an older or equal package is
            // refused whenever a plugin is cached, whatever its state.
            Logging.i(TAG, "processApkInstall version check error");
            // 安装失败通知
            noticeEventMessage(1000, 32772, pluginId, callback);
        } else {
            // 读取缓存插件,停止插件
            IPlugin cachePlugin = mPluginLoader.getPluginCache(pluginId);
            if (cachePlugin != null) {
                // 更新版本较低
                if (!checkInstallVersion(pluginId, pluginData)) {
                    Logging.i(TAG, "processInstallPlugin cache version > install version");
                    // 安装失败通知
                    noticeEventMessage(1000, 32772, pluginId, callback);
                    return;
                }
                // 停止已有插件
                processStopPlugin(pluginId, callback);
            }
            // 创建实例
            IPlugin plugin = mPluginInstaller.createApkPlugin(pluginData);
            // Success mirrors installAndCreatePlugin: state 1, cached, 1000 success, then start,
            // which sends 1001 and the enabled observer notice. A null plugin sends nothing at
            // all.
            if (plugin != null) {
                mPluginLoader.setPluginState(1, plugin);
                mPluginLoader.addPluginCache(plugin);
                // 安装成功通知
                noticeEventMessage(1000, 32768, pluginId, callback);
                // 启动Apk插件实例
                processStartPlugin(plugin.getPluginId(), callback);
            }
        }
    }

    /**
     * Func Name：processApkDelete
     * <p>
     * 描述：Apk卸载事件处理
     *
     * @param packageName
     *            应用包名
     */
    private void processApkDelete(String packageName) {
        // The host package is never treated as a removable plugin package.
        if (TextUtils.isEmpty(packageName)
                || packageName.equals(CustomConstant.PACKAGE_NAME)) {
            Logging.i(TAG, "processApkDelete packageName is empty or com.iflytek.cmcc");
        } else {
            if (mPluginLoader != null) {
                // Every cached plugin from the package is removed; all of them report to the same
                // parked callback, which is cleared only after the loop.
                List<IPlugin> list = mPluginLoader.queryPlugin(packageName);
                if (list != null && list.size() > 0) {
                    for (IPlugin plugin : list) {
                        PluginEventCallback callback = mApkEventCallbackMap.get(packageName);
                        // 停止
                        processStopPlugin(plugin.getPluginId(), callback);
                        // 卸载成功通知
                        noticeEventMessage(1003, 32768, plugin.getPluginId(), callback);
                        // 设置插件状态以及删除插件缓存
                        mPluginLoader.setPluginState(2, plugin);
                        mPluginLoader.deletePluginCache(plugin);
                        // finalizePlugin runs after the cache entry is gone, as the last step for
                        // each plugin.
                        plugin.finalizePlugin();
                    }
                    // Removed only when plugins were found; a delete event for a package with no
                    // cached plugin leaves any parked callback in place.
                    mApkEventCallbackMap.remove(packageName);
                }
            }
        }
    }

    /**
     * Func Name：checkInstallVersion
     * <p>
     * 描述：检查版本是否合法
     *
     * @param pluginId
     *            插件ID
     * @param pluginInfo
     *            插件信息
     */
    private boolean checkInstallVersion(String pluginId, PluginInfo pluginInfo) {
        // True only when the package version is strictly above the cached one; for example cached
        // 4 with package 4 gives false, and package 5 gives true.
        boolean result = false;
        int cacheVersion = mPluginLoader.getCachePluginVersion(pluginId);
        if (cacheVersion < mPluginLoader.getPluginVersion(pluginInfo)) {
            result = true;
        }

        return result;
    }

    /**
     * Func Name：checkApkPluginInstall
     * <p>
     * 描述：检查Apk插件是否已经安装
     */
    private boolean checkApkPluginInstall(final String packageName) {
        // Installed here means one of the loader's plugin service entries belongs to the package,
        // not merely that the app exists on the device.
        boolean result = false;

        // 插件加载器不为null
        if (mPluginLoader != null) {
            // Apk插件信息
            List<ResolveInfo> apkPluginServices = mPluginLoader.queryApkPluginResolveInfo();
            if (apkPluginServices != null && apkPluginServices.size() > 0) {
                for (ResolveInfo resolveInfo : apkPluginServices) {
                    if (!TextUtils.isEmpty(packageName)
                            && packageName.equals(resolveInfo.serviceInfo.packageName)) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Func Name：getApplicationInfo
     * <p>
     * 描述：获取ApplicationInfo
     *
     * @param packageName
     *            包名
     */
    private ApplicationInfo getApplicationInfo(String packageName) {
        // PackageManager throws when the package is not installed; the catch turns that into null,
        // which loadApkPlugin treats as a record to skip.
        ApplicationInfo appinfo = null;
        if (packageName == null) {
            DebugLog.d(TAG, "packageName is null");
        } else {
            PackageManager pkginfo = mContext.getPackageManager();
            if (pkginfo != null) {
                try {
                    appinfo = pkginfo.getApplicationInfo(packageName, 0);
                } catch (Exception e) {
                    DebugLog.e(TAG, "getApplicationInfo()", e);
                }
            }
        }

        return appinfo;
    }

    /**
     * Event Message
     */
    private class EventMessage {
        // 事件
        int event;
        // 错误码
        int errorCode;
        // 插件ID
        String pluginId;
        // 回调接口
        PluginEventCallback callback;
    }

    /**
     * Notice Observer
     */
    private class NoticeObserver {
        // 事件
        int event;
        // 插件
        IPlugin plugin;
    }
}

/*
 * Sets up the process-wide state of the hybrid app: a static block registers the web-bridge plugin
 * classes with ConfigParser and configures UnicLog, then attachBaseContext starts the plugin
 * loader and onCreate opens the "CIP" database, configures the server API, speech, map, location,
 * image loading and push, starts WorkService, registers the screen receiver and adds the sync
 * account. The instance is published in sApp for the rest of the app. Later callers use handleUrl
 * to map page names onto the unpacked web bundle, initHTML and checkHTML to unpack it, and the
 * preference helpers and isLogin to read and reset login state.
 */
package com.iflytek.cip.application;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alarm.daemon.receiver.ScreenReceiver;
import com.alarm.daemon.service.WorkService;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.exception.ExceptionHandler;
import com.iflytek.android.framework.base.BaseApplication;
import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.Util;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobileXCorebusiness.base.utils.FileManager;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.pushclient.PushManager;
import com.limpoxe.fairy.core.FairyGlobal;
import com.limpoxe.fairy.core.PluginLoader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CIPApplication extends BaseApplication {

    /**
     * Assigned in onCreate only after the init calls run, so code reached from those calls still
     * sees the previous value, or null in a new process.
     */
    public static CIPApplication sApp;

    public List<String> downUrls;
    public DbHelper db;
    public CIPAccountDao cipAccountDao;
    public static int i = 0;
    public Map<String, String> params = new HashMap<String, String>();
    public LocationClient mLocClient;
    /**
     * Account type used by addAccount; both this and CONTENT_AUTHORITY are assigned once in the
     * static initializer.
     */
    static String ACCOUNT_TYPE;
    static String CONTENT_AUTHORITY;
    /**
     * Latest fix from bdLocationListener; null until the first callback arrives.
     */
    private BDLocation bdLocation;


    /**
     * Holds "" from the static block until the end of onCreate, so handleUrl called earlier
     * returns the bare url.
     */
    public static String prefixUrl;

    /**
     * Raw JSON from saveSwitchType, read by getSwitchType; "" until something is saved.
     */
    private String mSwitchType = "";

    static {

        // Each call maps a plugin name used by the web layer to the class ConfigParser loads for
        // it; the block runs once, when the class is first loaded, before attachBaseContext.
        ConfigParser.registerPlugins("PluginWhiteList", "com.iflytek.mobilex.plugin.whitelist.PluginWhiteList");
        ConfigParser.registerPlugins("BasePlugin", "com.iflytek.mobilex.hybrid.plugin.PluginAndroid");
        ConfigParser.registerPlugins("RoutePlugin", "com.iflytek.mobilex.plugin.uniform.PluginUniform");
        ConfigParser.registerPlugins("ImagePlugin", "com.iflytek.mobilex.plugin.image.PluginImage");
        ConfigParser.registerPlugins("StoragePlugin", "com.iflytek.mobilex.hybrid.prefer.PluginPrefer");
        ConfigParser.registerPlugins("AudioPlugin", "com.iflytek.mobilex.hybrid.audio.PluginAudio");
        ConfigParser.registerPlugins("FilePlugin", "com.iflytek.mobilex.hybrid.file.PluginFile");
        ConfigParser.registerPlugins("GeoPlugin", "com.iflytek.croods.cross.geo.PluginGeo");
        ConfigParser.registerPlugins("SharePlugin", "com.iflytek.croods.cross.share.PluginShare");
        ConfigParser.registerPlugins("DownloadPlugin", "com.iflytek.croods.cross.download.PluginDownload");
        ConfigParser.registerPlugins("LivenessPlugin", "com.iflytek.croods.cross.liveness.PluginLiveness");
        ConfigParser.registerPlugins("UploadPlugin", "com.iflytek.croods.cross.upload.PluginUpload");
        ConfigParser.registerPlugins("QRCodePlugin", "com.iflytek.croods.cross.qrcode.PluginQRCode");

        ConfigParser.registerPlugins("UserPlugin", "com.iflytek.cip.plugins.UserPlugin");
        ConfigParser.registerPlugins("CIPRoutePlugin", "com.iflytek.cip.plugins.CIPRoutePlugin");
        ConfigParser.registerPlugins("WaitViewPlugin", "com.iflytek.cip.plugins.WaitViewPlugin");
        ConfigParser.registerPlugins("CustomImagePlugin", "com.iflytek.cip.plugins.ImagePlugin");
        ConfigParser.registerPlugins("CustomPlugin", "com.iflytek.cip.plugins.CustomPlugin");
        ConfigParser.registerPlugins("MapPlugin", "com.iflytek.cip.plugins.MapPlugin");
        ConfigParser.registerPlugins("PluginDeepLink", "com.iflytek.cip.plugins.CustomDeepLinkPlugin");
        ConfigParser.registerPlugins("myPlugin", "com.iflytek.cip.plugins.MyPlugin");
        ConfigParser.registerPlugins("QuesHelpPlugin", "com.iflytek.cip.plugins.QuesHelpPlugin");
        ConfigParser.registerPlugins("BsdtPlugin", "com.iflytek.cip.plugins.BsdtPlugin");
        ConfigParser.registerPlugins("FileUploadPlugin", "com.iflytek.uaac.plugin.FileUploadPlugin");
        ConfigParser.registerPlugins("BDLocationPlugin", "com.iflytek.cip.plugins.BDLocationPlugin");
        ConfigParser.registerPlugins("AlarmPlugin", "com.iflytek.cip.plugins.AlarmPlugin");
        ConfigParser.registerPlugins("ScreenshotsPlugin", "com.iflytek.cip.plugins.ScreenshotsPlugin");
        ConfigParser.registerPlugins("GSpeakPlugin", "com.iflytek.cip.plugins.GSpeakPlugin");
        ConfigParser.registerPlugins("UccpWebPlugin", "com.iflytek.cip.plugins.UccpWebPlugin");
        ConfigParser.registerPlugins("PluginWebCache", "com.iflytek.croods.cross.webCache.CrossWebResCache");
        ConfigParser.registerPlugins("UccpWebInsidePlugin", "com.iflytek.uaac.plugin.UccpWebInsidePlugin");

        // Logging goes to crossLog.log at the root of external storage with global output enabled.
        UnicLog.Builder builder = new UnicLog.Builder();
        builder.setNativeEnableIfNotInit(true)
                .setDestPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/crossLog.log")
                .setWriteType(2)
                .setGlobalEnable(true);
        UnicLog.init(builder);
        ACCOUNT_TYPE = "example.sample.daemon";
        CONTENT_AUTHORITY = "example.sample.daemon.provider";
        prefixUrl = "";
    }

    /**
     * Order matters: db.init must run before CIPAccountDao is built on it, and prefixUrl is set
     * last.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        downUrls = new ArrayList<>();

        db = new DbHelper(getApplicationContext());
        db.init("CIP", 20);
        cipAccountDao = new CIPAccountDao(CIPApplication.this);
        initConfigure();
        initLazy();
        init();
        initPush();
        sApp = this;
        WorkService.sShouldStopService = false;
        startService(new Intent(this, WorkService.class));
        registerScreenReceiver();
        addAccount();
        prefixUrl = "file://" + (getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/");
    }


    public String handleUrl(String url) {

        String result = CIPApplication.prefixUrl + url;
        String areaCode = getString("area_encode", "");

        if (!TextUtils.isEmpty(areaCode)) {
            File file = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode);
            if (file.exists()) {
                result = "file://" + (getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode + "/page/" + url);
            }
        }

        return result;
    }

    /**
     * Reuses the first existing account of ACCOUNT_TYPE or builds one named from R.string.app; any
     * failure is caught and only printed.
     */
    public void addAccount() {

        try {
            AccountManager am = (AccountManager) getSystemService(ACCOUNT_SERVICE);
            Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);
            Account mAccount;
            if (accounts.length > 0) {
                mAccount = accounts[0];
            } else {
                mAccount = new Account(getString(R.string.app), ACCOUNT_TYPE);
            }
            // addAccountExplicitly returns false when the account already exists, so syncable,
            // automatic sync and the 30-second periodic sync are set up only when the account is
            // first added.
            if (am.addAccountExplicitly(mAccount, null, null)) {
                ContentResolver.setIsSyncable(mAccount, Util.getFileProviderName(CIPApplication.this), 1);
                ContentResolver.setSyncAutomatically(mAccount, Util.getFileProviderName(CIPApplication.this), true);
                ContentResolver.addPeriodicSync(mAccount, Util.getFileProviderName(CIPApplication.this), Bundle.EMPTY, 30);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver is registered at runtime because ACTION_SCREEN_ON and ACTION_SCREEN_OFF are not
     * delivered to manifest-declared receivers; it stays registered for the life of the process.
     */
    private void registerScreenReceiver() {
        ScreenReceiver mScreenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenReceiver, filter);
    }

    private void initConfigure() {
        // The server base URL comes from the system property cip.server, with a fixed default when
        // the property is absent.
        ServerAPI.getInstance().init(this, System.getProperty("cip.server", "http://203.0.113.10:80/mserver"), true);
        // With type fixed at 0, only the publish branch runs; case 2 would switch ConfigParser to
        // debugger mode instead.
        int type = 0;
        switch (type) {
            case 0:
                ConfigParser.openPublish(this);
                break;
            case 2:
                ConfigParser.openDebugger();
                break;
        }
    }

    public void initLazy() {
        // Speech and push share the msc_app_id string resource as their app id.
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.msc_app_id));
        SDKInitializer.initialize(this);
        initBdLocation();
    }


    public void initPush() {
        PushManager.startWork(this, getString(R.string.msc_app_id));
    }

    /**
     * Only tests whether files/cip exists, not whether its contents are complete; callers use it
     * to decide whether initHTML has to run.
     */
    public boolean checkHTML() {
        try {
            String mainPath = (getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/");
            File file = new File(mainPath);
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            Log.i("copy", e.getMessage().toString());
        }
        return false;
    }


    /**
     * Rebuilds the web bundle from scratch: deletes files/cip, recreates it, copies cip.zip from
     * assets to files/cip.zip, then unzips it into files/.
     */
    public void initHTML(Handler handler) {
        try {
            String mainPath = (getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/");
            FileManager.deleteFileFromPath((getApplicationContext().getFilesDir().getAbsolutePath() + "/cip"));
            File file = new File(mainPath);

            if (!file.exists() && !file.isDirectory()) {
                file.mkdirs();
            }
            copyAssert(this, "cip.zip");
            FileManager.unZip((getApplicationContext().getFilesDir().getAbsolutePath() + "/cip.zip"), (getApplicationContext().getFilesDir().getAbsolutePath() + "/"));
            // The handler is signalled only after unzip returns; if any step throws, the exception
            // is logged and no message is sent.
            handler.sendEmptyMessage(20560);


        } catch (Exception e) {
            Log.i("copy", e.getMessage().toString());
        }
    }

    /**
     * Copies one asset to destCache/fileName through a 1 KB buffer and returns false if anything
     * throws.
     */
    private Boolean CopyAssetsFile(String fileName, String destCache) {
        Boolean isSuccess = true;
        AssetManager assetManager = this.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fileName);
            String newFileName = destCache + "/" + fileName;
            out = new FileOutputStream(newFileName);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Recursively copies an asset path into destCache, keeping its relative path.
     * AssetManager.list returns an empty array for a plain file, so that case is copied as a file.
     * Example: "web" with child "a.js" creates destCache/web and then copies "web/a.js" to
     * destCache/web/a.js.
     */
    private Boolean CopyAssetsDir(String dirName, String destCache) {
        Boolean isSuccess = true;
        String[] files;
        try {
            files = this.getResources().getAssets().list(dirName);
        } catch (IOException e1) {
            isSuccess = false;
            return isSuccess;
        }

        if (files.length == 0) {
            isSuccess = CopyAssetsFile(dirName, destCache);
            if (!isSuccess)
                return isSuccess;
        } else {
            File file = new File(destCache + "/" + dirName);
            // Children are only copied into a directory created here
            if (!file.exists()) {
                if (file.mkdir()) {
                    for (int i = 0; i < files.length; i++) {
                        isSuccess = CopyAssetsDir(dirName + "/" + files[i], destCache);
                        if (!isSuccess)
                            return isSuccess;
                    }
                    return isSuccess;
                }
                // Reached only when mkdir fails; an existing destination directory falls through
                // and returns true.
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * Returns the cached fix, which may be null or stale; passing true also asks the client for a
     * new fix, and that result arrives later through bdLocationListener rather than in this return
     * value.
     */
    public BDLocation getBdLocation(boolean isrequest) {
        if (isrequest)
            mLocClient.requestLocation();
        return bdLocation;
    }

    /**
     * Configures the client for the app's package with GPS on, bd09ll coordinates and a scan span
     * of 6000, registers the listener, then starts it.
     */
    public void initBdLocation() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(bdLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setProdName(getPackageName());
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(6000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }


    /**
     * Keeps the first fix it receives and then stops the client, so periodic scanning ends after
     * one result.
     */
    private BDLocationListener bdLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            CIPApplication.this.bdLocation = bdLocation;
            mLocClient.stop();
        }
    };


    /**
     * Copies an asset to filesDir/fileName through a 1 KB buffer, overwriting any existing file;
     * initHTML relies on it to place cip.zip before unzipping.
     */
    private void copyAssert(Context context, String fileName) {
        try {
            String mainPath = (context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName);
            File file = new File(mainPath);

            InputStream is = getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();

        } catch (Exception e) {
            Log.i("", e.getMessage().toString());
        }
    }

    private ExceptionHandler exceptionHandler;


    /**
     * Sets up the global ImageLoader with a lowered thread priority (NORM_PRIORITY - 2 = 3), one
     * cached size per image in memory, MD5 disk-cache file names, and LIFO order so the newest
     * requests load first.
     */
    public void init() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Runs before onCreate, so the plugin loader is ready before any other setup.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        FairyGlobal.setLocalHtmlenable(true);
        PluginLoader.initLoader(this);
    }


    /**
     * When the base context is itself a ContextWrapper, returns the context it wraps, one level
     * down; otherwise it returns the base context unchanged.
     */
    @Override
    public Context getBaseContext() {
        return super.getBaseContext() instanceof ContextWrapper ? ((ContextWrapper) super.getBaseContext()).getBaseContext() : super.getBaseContext();
    }

    /**
     * Reads from the library's preferences store, defaulting to an empty string.
     */
    public String getString(String key) {
        return PreferencesUtils.getString(this, key, "");
    }

    public String getString(String key, String defaultValue) {
        return PreferencesUtils.getString(this, key, defaultValue);
    }

    public void setString(String key, String value) {
        PreferencesUtils.putString(this, key, value);
    }

    public void setBoolean(String key, boolean value) {
        PreferencesUtils.putBoolean(this, key, value);
    }

    /**
     * Defaults to true when the key is missing, unlike getIsRefresh, which uses the library's own
     * default.
     */
    public boolean getBoolean(String key) {
        return PreferencesUtils.getBoolean(this, key, true);
    }

    public void setIsRefresh(String name, boolean value) {
        PreferencesUtils.putBoolean(this, name, value);
    }

    public boolean getIsRefresh(String key) {
        return PreferencesUtils.getBoolean(this, key);
    }

    /**
     * Certified means logged in and user_certify equals "1"; because this calls isLogin, a failed
     * check also clears the saved user fields.
     */
    public boolean isCertify() {
        return isLogin() && "1".equals(getString("user_certify"));
    }

    /**
     * Logged in only when a non-empty userId is stored and the DAO returns an account for it with
     * a non-blank id.
     */
    public boolean isLogin() {
        boolean flag = true;
        String userId = getString("userId", "");
        CIPAccount cipAccount = cipAccountDao.getAccountByUserId(getString("userId"));
        if (StringUtils.isEmpty(userId) || cipAccount == null || StringUtils.isBlank(cipAccount.getId())) {
            // On failure, clears eight stored user keys and sets isRefresh to true, so every
            // caller of isLogin can reset the session as a side effect.
            setString("userId", "");
            setString("userPhone", "");
            setString("user_certify", "");
            setString("loginName", "");
            setString("is_volunteer", "");
            setString("positionX", "");
            setString("positionY", "");
            setString("invite_code", "");
            setIsRefresh("isRefresh", true);
            flag = false;
        }
        return flag;
    }

    /**
     * Keeps the JSON in memory only; it is not persisted, so it is lost when the process restarts.
     */
    public void saveSwitchType(String json) {
        mSwitchType = json;
    }

    /**
     * Returns the string value for key from the saved JSON object, or "" when nothing is saved or
     * the key is absent. Example: after saveSwitchType("{\"pay\":\"2\"}"), getSwitchType("pay")
     * returns "2" and getSwitchType("x") returns "".
     */
    public String getSwitchType(String key) {
        String switchType = "";
        if (StringUtils.isBlank(mSwitchType)) {
            return switchType;
        }
        JsonParser parser = new JsonParser();
        // Gson throws here if the saved text is malformed or is not a JSON object.
        JsonObject object = parser.parse(mSwitchType).getAsJsonObject();
        if (object != null && object.has(key)) {
            switchType = object.get(key).getAsString();
        }
        return switchType;
    }
}

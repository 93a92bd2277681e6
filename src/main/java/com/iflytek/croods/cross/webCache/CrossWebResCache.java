package com.iflytek.croods.cross.webCache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.utils.FileUtils;
import com.iflytek.mobilex.utils.MD5Util;
import com.iflytek.mobilex.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Cache http/https resource by local path
 */
public class CrossWebResCache extends AbsPlugin {
    public static final String PLUGIN_NAME = "PluginWebCache";
    /**
     * key string of cache parameter.
     */
    private static final String CACHE_KEY = "crosscache";
    private static final String LOCAL_CACHE = "1";
    /**
     * TimeOut when down load the resource
     */
    private static final int TIMEOUT_MILLIS = 3000;

    private static final String TAG = CrossWebResCache.class.getSimpleName();

    private static String sCacheDir = null;

    /**
     * Check uri if need to remap for local cache.
     * @param uri resource uri
     * @return true if need cache.
     */
    protected boolean redirectResource(Uri uri) {
        // Opaque uris are excluded because getQueryParameter throws on non-hierarchical uris. Only
        // an exact "crosscache=1" query marks a resource.
        return uri != null && uri.isHierarchical()
                && LOCAL_CACHE.equals(uri.getQueryParameter(CACHE_KEY));
    }

    @Override
    public Uri remapUri(Uri uri) {
        super.remapUri(uri);
        Uri cachedUri = null;
        if(redirectResource(uri)){
            UnicLog.i(TAG, "Try to redirect the resource Uri:" + uri.toString() );
            Context context = activityInterface.getActivity();
            if (null == context) {
                UnicLog.w(TAG, "Activity is null, please check it.");
            } else {
                cachedUri = remapUri(context, uri);
            }
        }
        // Null is returned when the uri is unmarked, the activity is missing, the target falls
        // outside the cache folder or the download fails.
        return cachedUri;
    }

    /**
     * Remove query part of the uri.
     * @param uri resource uri
     * @return the uri without queryString
     */
    private String removeQueryParameters(Uri uri){
        String queryString = uri.getEncodedQuery();
        String url = uri.toString();
        return url.substring(0, url.indexOf(queryString) - 1);
    }

    /**
     * Remap the resource uri to local cache uri.
     * @param context android context.
     * @param uri resource uri (http or https.)
     * @return cache uri.
     */
    private Uri remapUri(Context context, Uri uri){
        String cachedUriString;
        //Check file name
        final String fileName = uri.getLastPathSegment();
        final int md5Index = fileName.lastIndexOf("-");
        if(md5Index >= 0 && md5Index < fileName.length()){
            cachedUriString = FileUtils.getFileNameWithoutExtension(fileName).substring(md5Index + 1);
        }else{
            cachedUriString = null;
        }

        if(TextUtils.isEmpty(cachedUriString)){
            cachedUriString = MD5Util.encode(removeQueryParameters(uri));
        }
        String fileSuffix = FileUtils.getFileExtension(fileName).trim();
        fileSuffix = TextUtils.isEmpty(fileSuffix) ? "" : "." + fileSuffix;
        String cacheDir = generateCacheDir(context);
        // The cache file name comes from the last path segment. For "app-abc123.js" the part after
        // the last dash of the name without extension is "abc123", so the file is
        // croods_cross/abc123.js. Without a dash, the name is the MD5 of the uri with its query
        // removed.
        File cacheFile = new File(cacheDir + cachedUriString + fileSuffix);
        Uri cachedUri = null;
        if(!isInsideDir(cacheFile, cacheDir)){
            UnicLog.w(TAG, "Cache target is outside of cache folder: " + uri.toString());
            return null;
        }
        // An existing file is served as is. It is never refetched or checked for staleness.
        if(cacheFile.isFile() && cacheFile.exists()){
            UnicLog.i(TAG, "Hit the cache target: " + cacheFile.getAbsolutePath());
            cachedUri = Uri.fromFile(cacheFile);
        }else if(cacheFile(uri, cacheFile)){
            cachedUri = Uri.fromFile(cacheFile);
        }

        return cachedUri;
    }

    /**
     * Check whether the file is located inside the given folder.
     * @param file target file
     * @param dir folder path
     * @return true if the file is inside the folder.
     */
    private static boolean isInsideDir(File file, String dir){
        try {
            // The trailing separator keeps a sibling such as "croods_cross2" from passing the
            // prefix check. Canonical paths resolve ".." in a segment-derived name.
            String dirPath = new File(dir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Generate cache folder.
     * @param context android context
     * @return files dir
     */
    private static String generateCacheDir(Context context){
        // The folder is computed once per process from the first context and then shared by all
        // instances.
        if(sCacheDir != null){
            return sCacheDir;
        }
        sCacheDir = context.getFilesDir().getPath() + File.separator;
        sCacheDir += "croods_cross" + File.separator;
        File cacheDirFile = new File(sCacheDir);
        if(!cacheDirFile.exists()){
            cacheDirFile.mkdirs();
        }
        return sCacheDir;
    }

    /**
     * Download file from remote.
     * @param uri http or https uri.
     * @param cacheFile cache Dest file.
     * @return cache success or not.
     */
    private boolean cacheFile(Uri uri, File cacheFile){
        boolean isSuccess = false;
        String uriString = uri.toString();
        try {
            URL httpUrl = new URL(uriString);
            URLConnection urlConnection = httpUrl.openConnection();
            // Connecting and each read are limited to 3 seconds separately, so a slow transfer can
            // take longer overall.
            urlConnection.setConnectTimeout(TIMEOUT_MILLIS);
            urlConnection.setReadTimeout(TIMEOUT_MILLIS);
            download(urlConnection, cacheFile.getAbsolutePath());
            isSuccess = true;
        } catch (IOException e) {
            UnicLog.w(TAG, "Cannot cache uri:" + uriString + " to:" +
                    cacheFile.getAbsolutePath());
            // Removes any partly written file so a later request does not serve it as a cache hit.
            cacheFile.delete();
            isSuccess = false;
        }
        return isSuccess;
    }

    private void download(URLConnection conn, String destFilepath) throws IOException {
        InputStream ips = null;
        FileOutputStream fops = null;
        try {
            ips = conn.getInputStream();
            fops = new FileOutputStream(destFilepath);
            byte[] buf = new byte[131072];
            int numRead = ips.read(buf);
            // An empty response counts as a failure, so cacheFile deletes the empty file rather
            // than caching it.
            if(numRead == -1){
                throw new IOException("Cannot read from stream.");
            }
            while (numRead != -1) {
                fops.write(buf, 0, numRead);
                numRead = ips.read(buf);
            }
        } finally {
            StreamUtils.close(ips);
            StreamUtils.close(fops);
        }
    }
}

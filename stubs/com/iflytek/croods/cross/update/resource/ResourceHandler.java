/*
 * Stands in for com.iflytek.croods.cross.update.resource.ResourceHandler of iFlytek's "croods" update module (not
 * served by any registry): downloads the changed web resource zips, checks their MD5 and unpacks them over the web
 * root; then sends RESOURCE_UPDATED (obj = the update time, a Long) or RESOURCE_FAILED to the handler.
 */
package com.iflytek.croods.cross.update.resource;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.croods.cross.update.vo.ResourceVO;
import com.iflytek.mobilex.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResourceHandler {

    private static final String TAG = "ResourceHandler";

    public static final int RESOURCE_UPDATED = 111;
    public static final int RESOURCE_FAILED = 112;

    private final Handler handler;
    private final ResourceDownloadInfo info;

    public ResourceHandler(Handler handler, ResourceDownloadInfo info) {
        this.handler = handler;
        this.info = info;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int what = RESOURCE_UPDATED;
                try {
                    for (ResourceVO res : info.resources) {
                        unzip(download(res), new File(info.destinationDir));
                    }
                } catch (IOException e) {
                    Log.w(TAG, "resource update failed", e);
                    what = RESOURCE_FAILED;
                }
                handler.obtainMessage(what, Long.valueOf(info.lastUpdateTime)).sendToTarget();
            }
        }, TAG).start();
    }

    private File download(ResourceVO res) throws IOException {
        File dir = new File(info.downloadDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, MD5Util.encode(res.getResUrl()) + ".zip");
        HttpURLConnection connection = (HttpURLConnection) new URL(res.getResUrl()).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(res.getResUrl() + ": HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            try {
                copy(in, new FileOutputStream(file));
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!TextUtils.isEmpty(res.getResMd5()) && !res.getResMd5().equalsIgnoreCase(MD5Util.getFileMD5(file))) {
            throw new IOException(res.getResUrl() + ": MD5 mismatch");
        }
        return file;
    }

    private static void unzip(File zip, File destination) throws IOException {
        ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(destination, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    copy(in, new FileOutputStream(out));
                }
            }
        } finally {
            in.close();
        }
    }

    /** Copies in to out and closes out. */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }
}

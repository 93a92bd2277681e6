/*
 * Stands in for com.iflytek.croods.cross.core.controller.IFlyResourceAPI of iFlytek's "croods" hybrid engine
 * (not served by any registry): resource helpers of the engine.
 */
package com.iflytek.croods.cross.core.controller;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Locale;

public class IFlyResourceAPI {

    /**
     * MIME type of a content:// uri (from its provider) or of a file/http uri (from its extension); null if unknown
     */
    public static String getMimeType(ContentResolver resolver, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return resolver.getType(uri);
        }
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}

/*
 * Stands in for com.iflytek.croods.cross.update.resource.DownloadFailed of iFlytek's "croods" update module (not
 * served by any registry): a download cannot be started.
 */
package com.iflytek.croods.cross.update.resource;

public class DownloadFailed extends Exception {

    public DownloadFailed(String message) {
        super(message);
    }
}

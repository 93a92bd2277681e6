/*
 * Serializable holder of a download link and file name, equal and hashed by urlId alone.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

public class DownloadUrl implements Serializable{
    public String urlId;
    public String downloadUrl;
    public String fileName;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DownloadUrl that = (DownloadUrl) o;

        // Throws NullPointerException when this object's urlId is null.
        return urlId.equals(that.urlId);

    }

    @Override
    public int hashCode() {
        return urlId.hashCode();
    }
}

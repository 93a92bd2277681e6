/*
 * Stands in for com.iflytek.croods.cross.update.resource.ResourceDownloadInfo of iFlytek's "croods" update module
 * (not served by any registry): the resources to fetch, where to put the zips and where to unpack them.
 */
package com.iflytek.croods.cross.update.resource;

import com.iflytek.croods.cross.update.vo.ResourceVO;

import java.util.List;

public class ResourceDownloadInfo {

    final List<ResourceVO> resources;
    final long lastUpdateTime;
    final String downloadDir;
    final String destinationDir;

    public ResourceDownloadInfo(List<ResourceVO> resources, long lastUpdateTime, String downloadDir,
            String destinationDir) {
        this.resources = resources;
        this.lastUpdateTime = lastUpdateTime;
        this.downloadDir = downloadDir;
        this.destinationDir = destinationDir;
    }
}

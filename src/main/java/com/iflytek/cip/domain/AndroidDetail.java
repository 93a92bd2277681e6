/*
 * Persisted description of one service, mapped to the CIP_SERVICE table through the framework's
 * @Entity and @Column annotations. Every column is a String with a plain getter and setter, so
 * values such as versions, address types or join types are kept as text, and any parsing or
 * checking happens in the code that reads them. Fields start as null; nothing here sets defaults
 * or validates input.
 */
package com.iflytek.cip.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

@Entity(table = "CIP_SERVICE")
public class AndroidDetail {
    /**
     * id is an ordinary column here, not the key; the primary key is serviceId further down.
     */
    @Column
    private String id;

    @Column
    private String installPackageName;

    @Column
    private String isAddHeader;

    /**
     * Marked pk = true, so serviceId, not id, is the column that identifies a row of CIP_SERVICE.
     */
    @Column(pk = true)
    private String serviceId;

    @Column
    private String packageName;

    @Column
    private String serviceName;

    @Column
    private String startPage;

    @Column
    private String versionName;

    @Column
    private String authType;

    @Column
    private String serviceAddr;

    /**
     * Stored as free text next to serviceAddr; no set of allowed values is enforced in this class.
     */
    @Column
    private String serviceAddrType;

    @Column
    private String serviceJoinType;

    @Column
    private String serviceVersion;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstallPackageName() {
        return installPackageName;
    }

    public void setInstallPackageName(String installPackageName) {
        this.installPackageName = installPackageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getServiceAddr() {
        return serviceAddr;
    }

    public void setServiceAddr(String serviceAddr) {
        this.serviceAddr = serviceAddr;
    }

    public String getServiceAddrType() {
        return serviceAddrType;
    }

    public void setServiceAddrType(String serviceAddrType) {
        this.serviceAddrType = serviceAddrType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceJoinType() {
        return serviceJoinType;
    }

    public void setServiceJoinType(String serviceJoinType) {
        this.serviceJoinType = serviceJoinType;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public String getStartPage() {
        return startPage;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * The isAddHeader flag is a String rather than a boolean, and its getter and setter sit apart
     * from each other.
     */
    public String getIsAddHeader() {
        return isAddHeader;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setIsAddHeader(String isAddHeader) {
        this.isAddHeader = isAddHeader;
    }
}

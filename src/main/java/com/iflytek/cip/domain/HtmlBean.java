/*
 * Stored version record per area, mapped to table CIP_HTML. The area code is the primary key and
 * has no auto option, so callers supply it, and each code holds at most one row.
 */
package com.iflytek.cip.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

/**
 * H5资源包版本（按区域）
 */
@Entity(table = "CIP_HTML")
public class HtmlBean {

    @Column(pk = true)
    private String areacode;// 区域编码

    @Column
    private String version;// H5版本号

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAreaCode() {
        return areacode;
    }

    public void setAreaCode(String areaCode) {
        this.areacode = areaCode;
    }
}

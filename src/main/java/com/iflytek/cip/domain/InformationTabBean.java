/*
 * Tab label with a selection flag that starts as false.
 */
package com.iflytek.cip.domain;

/**
 * 资讯信息标题实体
 */

public class InformationTabBean {
    public String tabName;
    public boolean isSelect;
}

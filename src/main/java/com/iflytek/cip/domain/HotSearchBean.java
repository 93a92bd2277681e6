/*
 * Single public name field; unlike some sibling beans it is not Serializable.
 */
package com.iflytek.cip.domain;

/**
 * 热门搜索实体
 */

public class HotSearchBean {
    public String name;
}

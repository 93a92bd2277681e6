/*
 * Public name plus a type string that defaults to "0".
 */
package com.iflytek.cip.domain;

/**
 * 兴趣行业实体
 */

public class InterestBean{
    public String name;

    public String type = "0";
}

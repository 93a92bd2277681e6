/*
 * Serializable holder of public option fields; type starts as "0" and checked as false.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 年龄实体
 */

public class AgeBean implements Serializable {

    public int sn;
    public String optionAlias;
    public String tagId;
    public String optionValue;
    public String id;
    public String type = "0";
    public boolean checked;

}

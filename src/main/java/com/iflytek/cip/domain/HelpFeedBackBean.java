/*
 * Serializable pair of public id and title strings with no behaviour.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 关于我们（帮助中心 && 意见反馈）
 */

public class HelpFeedBackBean implements Serializable {

    public String id;
    public String title;

}

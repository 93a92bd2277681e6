package com.iflytek.pushclient.data;

/**
 * 推送常量
 */
public class PushConstants {

    /** 标签操作名称，下标为标签命令：1 设置，2 删除，3 追加 */
    public static final String[] TAGS_OPERATIONS = { "", "setTags", "delTags", "appendTags" };
}

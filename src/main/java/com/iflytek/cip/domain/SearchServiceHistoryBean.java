/*
 * Holds one entry of the service search history: the text that was searched.
 */
package com.iflytek.cip.domain;

/**
 * 服务搜索历史
 */
public class SearchServiceHistoryBean {

    private String condition;// 搜索条件

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}

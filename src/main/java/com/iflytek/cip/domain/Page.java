/*
 * Carries paging input for list requests: the current page number and the number of rows per page.
 */
package com.iflytek.cip.domain;

/**
 * 分页
 */
public class Page {

    /**
     * Both fields are 0 until set; no range is checked here.
     */
    private int currentPageNo;// 当前页
    private int pageSize;// 每页条数

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

package com.lannonor.common.bean;

import java.io.Serializable;

/**
 * Paging of a list answer: the server's page {currentPage, pageSize, totalPage, totalLine}. A list
 * whose answer sets no totalPage is one page long.
 */
public class Page implements Serializable {
    private int currentPage;
    private int pageSize;
    /**
     * Gson keeps this initializer because the class has a no-arg constructor, so a missing
     * totalPage stays 1.
     */
    private int totalPage = 1;
    private int totalLine;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalLine() {
        return totalLine;
    }

    public void setTotalLine(int totalLine) {
        this.totalLine = totalLine;
    }
}

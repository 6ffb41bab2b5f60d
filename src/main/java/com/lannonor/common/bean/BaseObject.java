package com.lannonor.common.bean;

import java.io.Serializable;

/**
 * Base of the Gson beans; carries the paging of the list it came from.
 */
public class BaseObject implements Serializable {
    /**
     * Stays null unless the answer carries a page object.
     */
    private Page page;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}

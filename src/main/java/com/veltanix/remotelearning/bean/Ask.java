/*
 * Carries one question or reply: its id, author, creation date, content and reply count, each as a
 * string with a plain getter and setter, on top of BaseObject.
 */
package com.veltanix.remotelearning.bean;

import com.lannonor.common.bean.BaseObject;

/**
 * 提问或回复
 */
public class Ask extends BaseObject {
    private String askid;
    private String createperson;
    /**
     * The date is held as the raw string.
     */
    private String createdate;
    private String askcontent;
    /**
     * The count is a string, so callers must parse it before doing any arithmetic.
     */
    private String replycount;

    public String getAskid() {
        return askid;
    }

    public void setAskid(String askid) {
        this.askid = askid;
    }

    public String getCreateperson() {
        return createperson;
    }

    public void setCreateperson(String createperson) {
        this.createperson = createperson;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getAskcontent() {
        return askcontent;
    }

    public void setAskcontent(String askcontent) {
        this.askcontent = askcontent;
    }

    public String getReplycount() {
        return replycount;
    }

    public void setReplycount(String replycount) {
        this.replycount = replycount;
    }
}

package com.veltanix.remotelearning.bean;

import com.lannonor.common.bean.BaseObject;

/**
 * 讨论
 */
public class Discuss extends BaseObject {
    private String createperson;
    private String createdate;
    private String discusscontent;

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

    public String getDiscusscontent() {
        return discusscontent;
    }

    public void setDiscusscontent(String discusscontent) {
        this.discusscontent = discusscontent;
    }
}

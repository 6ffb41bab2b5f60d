package com.veltanix.remotelearning.bean;

/**
 * 分钟学时心跳
 */
public class Period {
    private String classBh;
    private String classBm;
    private String title;
    private String start;

    public String getClassBh() {
        return classBh;
    }

    public void setClassBh(String classBh) {
        this.classBh = classBh;
    }

    public String getClassBm() {
        return classBm;
    }

    public void setClassBm(String classBm) {
        this.classBm = classBm;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }
}

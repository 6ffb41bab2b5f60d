/*
 * A video to play: a fixed URL plus a display name that can be changed after creation.
 */
package com.raldalor.neutvplayer.ui;

/**
 * 一个待播放的视频：地址及控制栏上显示的名称
 */
public class RaldalorMediaSource {
    private final String url;
    /**
     * Starts as "", so getDisplayName is non-null until it is set to null.
     */
    private String displayName = "";

    public RaldalorMediaSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}

/*
 * Gson target for the license server's answer; its getters never return null for data or license
 * and fall back to an empty License and "".
 */
package com.raldalor.neutvplayer.https;

import android.text.TextUtils;

/**
 * 授权服务器的应答：{"success":..., "message":..., "data":{"license":...}}
 */
public class Result {
    private boolean success;
    private String message;
    private License data;

    public boolean isSuccess() {
        return success;
    }

    /**
     * 给用户看的提示；服务器没有给出时用默认文字
     */
    public String getFriendlyMessage() {
        return TextUtils.isEmpty(message) ? "播放授权失败" : message;
    }

    public License getData() {
        // For example {"success":false} gives getData().getLicense() equal to "".
        return data == null ? new License() : data;
    }

    public static class License {
        private String license = "";

        public String getLicense() {
            return license == null ? "" : license;
        }
    }
}

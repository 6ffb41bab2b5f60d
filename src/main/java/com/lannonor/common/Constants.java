package com.lannonor.common;

/**
 * Shared-preferences keys; the *_URL values are also the field names of the server's appBaseUrl record.
 */
public class Constants {
    /**
     * Renaming a *_URL value breaks both the stored entries and matching against the server
     * record's fields.
     */
    public static final String SP_KEY_BOOKING_URL = "bookingUrl";
    public static final String SP_KEY_MANAGER_URL = "managerUrl";
    public static final String SP_KEY_TRAINING_URL = "trainingUrl";
    public static final String SP_KEY_QUERY_URL = "queryUrl";
    public static final String SP_KEY_REMOTE_URL = "remoteUrl";
    public static final String SP_KEY_WECHAT_PAY_RROM = "wechatPayFrom";
    public static final String LAUNCH_IMG = "launchImg";
    public static final String LAUNCH_IMG_URL = "launchImgUrl";
    public static final String LAUNCH_IMG_NAME = "launchImgName";
    public static final String LAUNCH_IMG_HEAD = "launchImgHead";
}

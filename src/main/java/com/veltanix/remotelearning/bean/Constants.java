/*
 * Holds shared key names, a request tag, a header name, small integer codes and millisecond
 * timeout values, all as static fields of one class.
 */
package com.veltanix.remotelearning.bean;

public class Constants {
    public static String NEU_PLAYER_API_KEY = "YOUR_NEU_PLAYER_API_KEY";
    /**
     * The SP_KEY_ fields are not final, unlike the fields below them, so any code can reassign
     * these key names while the app runs.
     */
    public static String SP_KEY_ORIGIN_AVATAR = "origin_avatar";
    public static String SP_KEY_REMOTE_SUBJECT = "remote_subject";
    public static String SP_KEY_QUESTION_TYPE = "remote_question_type";
    public static String SP_KEY_QUESTION_NUM = "remote_question_num";
    public static final String REQUEST_TAG = "version=1.0";
    public static final String DEFAULT_HEADER = "Authorization";
    public static final String EXTRA_IS_TRY_TOKEN = "isTryToken";
    /**
     * Every integer code from here down to WRONG_QUE_CODE has a different value, so a check
     * against one code never matches another. They are written in hex: for example, 0x000C is 12,
     * 0x0015 is 21 and 0x0016 is 22.
     */
    public static final int SETTING_CODE = 0x0003;//跳转系统设置界面code
    public static final int LOGIN_CODE = 0x000C;
    public static final int ID_CARD_CODE = 0x000D;//身份证界面code
    public static final int BMZP_CODE = 0x000F;
    public static final int MODIFY_NAME_CODE = 0x0004;//修改昵称界面code
    public static final int MODIFY_CARD_CODE = 0x0005;
    public static final int PERSONAL_INFO_CODE = 0x0006;
    public static final int IMAGE_REQUEST_CODE = 0x0007;
    public static final int CAMERA_REQUEST_CODE = 0x0008;
    public static final int CAMERA_REQUEST_CODE_1 = 0x0016;
    public static final int REQUEST_CODE_SCAN = 0x0015;//扫码
    public static final int RESULT_IMAGE_CUT_CODE = 0x0009;//裁剪后的图片地址
    public static final int LOCATION_CODE = 0x0001;//定位code
    public static final int MOCK_EXAM_CODE = 0x0011;

    /**
     * 超时时间：10000ms=10s
     */
    public static final int TIMEOUT_10 = 10000;
    /**
     * 超时时间：15000ms=15s
     */
    public static final int TIMEOUT_15 = 15000;
    /**
     * 超时时间：30000ms=30s
     */
    public static final int TIMEOUT_30 = 30000;
    public static final int WRONG_QUE_CODE = 0x0012;                //练习本中的错题本
}

package com.veltanix.remotelearning.bean;

/**
 * Field names of the server's JSON answers.
 */
public class Key {
    public static final String RESULT_CODE = "resultCode";
    public static final String RECORD = "record";
}

package com.veltanix.remotelearning.listener;

/**
 * 学时请求结果回调（state 为结果码）
 */
public interface ReceiveCompleteListener {
    void onCompleteListener(String state, String message);
}

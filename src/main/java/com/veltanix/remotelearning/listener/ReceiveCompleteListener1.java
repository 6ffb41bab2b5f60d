package com.veltanix.remotelearning.listener;

/**
 * 心跳要求重新人脸比对时的回调（code "20" / "50"）
 */
public interface ReceiveCompleteListener1 {
    void onCompleteListener(String code, String msg);
}

/*
 * Holds one application's status, application date and reason as plain strings, with a getter and
 * setter for each, on top of BaseObject.
 */
package com.veltanix.remotelearning.bean;

import com.lannonor.common.bean.BaseObject;

/**
 * 头像审核申请；status 0 审核中、1 通过、2 驳回
 */
public class ApplyInfo extends BaseObject {
    private String status;
    /**
     * The date is kept as the raw string; no parsing happens here.
     */
    private String applyDate;
    private String reason;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}

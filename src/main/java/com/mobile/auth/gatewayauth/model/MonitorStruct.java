/*
 * Write-only record of one carrier request's outcome. Callers fill fields through setters, and the
 * only way to read them back is toString, which renders all seven fields into one log line.
 */
package com.mobile.auth.gatewayauth.model;

/**
 * 单次请求的监控记录，随请求结果写入日志
 */
public class MonitorStruct {
    /**
     * Fields never set keep their defaults: 0 for this time, false for success, and null for the
     * strings.
     */
    private long carrierReturnTime;
    private String carrierTraceId;
    private String accessCode;
    private String phoneNumber;
    private boolean success;
    private String carrierCode;
    private String carrierFailedResultData;

    public void setCarrierReturnTime(long carrierReturnTime) {
        this.carrierReturnTime = carrierReturnTime;
    }

    public void setCarrierTraceId(String carrierTraceId) {
        this.carrierTraceId = carrierTraceId;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public void setCarrierFailedResultData(String carrierFailedResultData) {
        this.carrierFailedResultData = carrierFailedResultData;
    }

    @Override
    public String toString() {
        // String concatenation turns null fields into the text null, so this never fails on a
        // partly filled record. For example, an untouched record prints success=false and
        // carrierReturnTime=0.
        return "MonitorStruct{success=" + success + ", carrierCode=" + carrierCode
                + ", carrierTraceId=" + carrierTraceId + ", carrierReturnTime=" + carrierReturnTime
                + ", accessCode=" + accessCode + ", phoneNumber=" + phoneNumber
                + ", carrierFailedResultData=" + carrierFailedResultData + "}";
    }
}

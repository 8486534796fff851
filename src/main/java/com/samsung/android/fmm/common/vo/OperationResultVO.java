/*
 * Plain mutable holder for an operation's name, its session and request ids, and its status and
 * result codes as strings, with no checks or derived values.
 */
package com.samsung.android.fmm.common.vo;

/**
 * Unlike OperationVO it carries no payload or type code, and every field stays null until its
 * setter is called.
 */
public class OperationResultVO {

    private String operation;

    private String sessionId;

    private String requestId;

    private String oprnStatusCode;

    private String oprnResultCode;

    public String getOperation() {
        return operation;
    }

    public String getOprnResultCode() {
        return oprnResultCode;
    }

    public String getOprnStatusCode() {
        return oprnStatusCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOprnResultCode(String oprnResultCode) {
        this.oprnResultCode = oprnResultCode;
    }

    public void setOprnStatusCode(String oprnStatusCode) {
        this.oprnStatusCode = oprnStatusCode;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}

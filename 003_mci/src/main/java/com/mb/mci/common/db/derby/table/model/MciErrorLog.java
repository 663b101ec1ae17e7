/*
 * Carries one error-log entry in six String fields with plain accessors. Nothing is validated or
 * converted, so values pass through unchanged, null included.
 */
package com.mb.mci.common.db.derby.table.model;

public class MciErrorLog {
    private String adaptorName;

    /**
     * Kept as a String rather than a date type, so its format is whatever text the caller writes.
     */
    private String logTime;

    private String commType;

    private String commOp;

    private String inoutFlag;

    private String errMsg;

    public String getAdaptorName() {
        return adaptorName;
    }

    public void setAdaptorName(String adaptorName) {
        this.adaptorName = adaptorName;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getCommType() {
        return commType;
    }

    public void setCommType(String commType) {
        this.commType = commType;
    }

    public String getCommOp() {
        return commOp;
    }

    public void setCommOp(String commOp) {
        this.commOp = commOp;
    }

    public String getInoutFlag() {
        return inoutFlag;
    }

    public void setInoutFlag(String inoutFlag) {
        this.inoutFlag = inoutFlag;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}

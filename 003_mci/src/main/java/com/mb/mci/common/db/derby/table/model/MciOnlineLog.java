/*
 * Row object used by MciOnlineLogMapper: its ten fields match the MCI_ONLINE_LOG columns bound in
 * the insert and result maps, with plain accessors and no logic. Nine fields are Strings, and
 * tranData holds the raw payload as bytes.
 */
package com.mb.mci.common.db.derby.table.model;

public class MciOnlineLog {
    private String adaptorName;

    /**
     * Bound as VARCHAR by the mapper, so the time's format is whatever text the caller supplies.
     */
    private String logTime;

    private String tranCode;

    private String commType;

    private String commOp;

    private String inoutFlag;

    private String tranSeq;

    private String status;

    private String errmsg;

    /**
     * Among the mapper's result maps, only selectByExampleWithBLOBs lists this field. The array is
     * held and returned by reference, not copied.
     */
    private byte[] tranData;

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

    public String getTranCode() {
        return tranCode;
    }

    public void setTranCode(String tranCode) {
        this.tranCode = tranCode;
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

    public String getTranSeq() {
        return tranSeq;
    }

    public void setTranSeq(String tranSeq) {
        this.tranSeq = tranSeq;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public byte[] getTranData() {
        return tranData;
    }

    public void setTranData(byte[] tranData) {
        this.tranData = tranData;
    }
}

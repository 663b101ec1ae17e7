/*
 * Holds one file-transfer record in fourteen fields with get/set pairs and no logic. The two times
 * use java.util.Date, the two sizes use BigDecimal, and the other ten fields are Strings. Nothing
 * is checked, so nulls and any text pass through as given.
 */
package com.mb.mci.common.db.derby.table.model;

import java.math.BigDecimal;
import java.util.Date;

public class MciFtpLog {
    private String adaptorName;

    /**
     * Date objects are mutable and stored by reference, so changing one after setTranStime, or
     * after reading it from getTranStime, alters this record too. The same holds for tranEtime.
     */
    private Date tranStime;

    private Date tranEtime;

    private String fileName;

    /**
     * BigDecimal avoids the range limits of int or long for large sizes, and as an object it keeps
     * null distinct from zero; curSize is typed the same way.
     */
    private BigDecimal totalSize;

    private BigDecimal curSize;

    private String tranStatus;

    private String inoutFlag;

    private String errorCode;

    private String errorMsg;

    /**
     * Unlike the two Date fields, this date travels as a String.
     */
    private String stdDate;

    private String tranId;

    private String startYn;

    private String filePath;

    public String getAdaptorName() {
        return adaptorName;
    }

    public void setAdaptorName(String adaptorName) {
        this.adaptorName = adaptorName;
    }

    public Date getTranStime() {
        return tranStime;
    }

    public void setTranStime(Date tranStime) {
        this.tranStime = tranStime;
    }

    public Date getTranEtime() {
        return tranEtime;
    }

    public void setTranEtime(Date tranEtime) {
        this.tranEtime = tranEtime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public BigDecimal getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(BigDecimal totalSize) {
        this.totalSize = totalSize;
    }

    public BigDecimal getCurSize() {
        return curSize;
    }

    public void setCurSize(BigDecimal curSize) {
        this.curSize = curSize;
    }

    public String getTranStatus() {
        return tranStatus;
    }

    public void setTranStatus(String tranStatus) {
        this.tranStatus = tranStatus;
    }

    public String getInoutFlag() {
        return inoutFlag;
    }

    public void setInoutFlag(String inoutFlag) {
        this.inoutFlag = inoutFlag;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getStdDate() {
        return stdDate;
    }

    public void setStdDate(String stdDate) {
        this.stdDate = stdDate;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public String getStartYn() {
        return startYn;
    }

    public void setStartYn(String startYn) {
        this.startYn = startYn;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}

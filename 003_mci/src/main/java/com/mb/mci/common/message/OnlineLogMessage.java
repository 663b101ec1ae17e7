/*
 * Carries one log entry as a Serializable bean of strings plus the raw message bytes, with
 * package-private fields that classes of com.mb.mci.common.message can also read directly.
 */
package com.mb.mci.common.message;

import java.io.Serializable;

/**
 * One entry of the online log: which adaptor read (R) or wrote (W) which message, and how it ended.
 */
@SuppressWarnings("serial")
public class OnlineLogMessage implements Serializable {

	String adaptorName;
	String tranCode;
	String tranSeq;
	String commOp;
	String commType;
	String inoutFlag;
	/**
	 * Kept as text; no time format is imposed here.
	 */
	String logTime;
	/**
	 * The setter keeps the caller's array and the getter returns that same array, so changing it
	 * later changes the entry.
	 */
	byte[] tranData;
	String errmsg;
	String status;

	public String getAdaptorName() {
		return adaptorName;
	}
	public void setAdaptorName(String adaptorName) {
		this.adaptorName = adaptorName;
	}
	public String getTranCode() {
		return tranCode;
	}
	public void setTranCode(String tranCode) {
		this.tranCode = tranCode;
	}
	public String getTranSeq() {
		return tranSeq;
	}
	public void setTranSeq(String tranSeq) {
		this.tranSeq = tranSeq;
	}
	public String getCommOp() {
		return commOp;
	}
	public void setCommOp(String commOp) {
		this.commOp = commOp;
	}
	public String getCommType() {
		return commType;
	}
	public void setCommType(String commType) {
		this.commType = commType;
	}
	public String getInoutFlag() {
		return inoutFlag;
	}
	public void setInoutFlag(String inoutFlag) {
		this.inoutFlag = inoutFlag;
	}
	public String getLogTime() {
		return logTime;
	}
	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}
	public byte[] getTranData() {
		return tranData;
	}
	public void setTranData(byte[] tranData) {
		this.tranData = tranData;
	}
	public String getErrmsg() {
		return errmsg;
	}
	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Prints tranData only as its length, such as tranData=120 bytes, or null when unset, so
	 * binary message bytes never go into the text.
	 */
	@Override
	public String toString() {
		return "OnlineLogMessage [adaptorName=" + adaptorName + ", tranCode=" + tranCode
				+ ", tranSeq=" + tranSeq + ", commOp=" + commOp + ", commType=" + commType
				+ ", inoutFlag=" + inoutFlag + ", logTime=" + logTime
				+ ", tranData=" + (tranData == null ? null : tranData.length + " bytes")
				+ ", errmsg=" + errmsg + ", status=" + status + "]";
	}
}

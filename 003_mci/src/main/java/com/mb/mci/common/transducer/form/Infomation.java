/*
 * Holds the header of a form as Serializable string fields, and since MessageForm copies a form by
 * serializing it, any field added here must be Serializable too.
 */
package com.mb.mci.common.transducer.form;

import java.io.Serializable;

/**
 * The header of a message form: whose it is, which way it goes and how its payload is typed.
 */
@SuppressWarnings("serial")
public class Infomation implements Serializable {

	private String agentName;
	private String tranCode;
	private String tranDirection;
	/**
	 * Not part of the key from getTransCode, so two forms that differ only in tranMode get the
	 * same key.
	 */
	private String tranMode;
	private String changeTranCode;
	private String redirectionAgentName;
	private String inType;
	private String outType;
	private String serviceName;
	private String tranComment;
	private String reserve;

	public String getAgentName() {
		return agentName;
	}
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}
	public String getTranCode() {
		return tranCode;
	}
	public void setTranCode(String tranCode) {
		this.tranCode = tranCode;
	}
	public String getTranDirection() {
		return tranDirection;
	}
	public void setTranDirection(String tranDirection) {
		this.tranDirection = tranDirection;
	}
	public String getTranMode() {
		return tranMode;
	}
	public void setTranMode(String tranMode) {
		this.tranMode = tranMode;
	}
	public String getChangeTranCode() {
		return changeTranCode;
	}
	public void setChangeTranCode(String changeTranCode) {
		this.changeTranCode = changeTranCode;
	}
	public String getRedirectionAgentName() {
		return redirectionAgentName;
	}
	public void setRedirectionAgentName(String redirectionAgentName) {
		this.redirectionAgentName = redirectionAgentName;
	}
	public String getInType() {
		return inType;
	}
	public void setInType(String inType) {
		this.inType = inType;
	}
	public String getOutType() {
		return outType;
	}
	public void setOutType(String outType) {
		this.outType = outType;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getTranComment() {
		return tranComment;
	}
	public void setTranComment(String tranComment) {
		this.tranComment = tranComment;
	}
	public String getReserve() {
		return reserve;
	}
	public void setReserve(String reserve) {
		this.reserve = reserve;
	}

	/**
	 * Lists all eleven fields by name, null ones as null, so MessageForm.toString shows the full
	 * header.
	 */
	@Override
	public String toString() {
		return "Infomation [" + "agentName=" + agentName + ", " + "tranCode=" + tranCode + ", " + "tranDirection=" + tranDirection + ", " + "tranMode=" + tranMode + ", " + "changeTranCode=" + changeTranCode + ", " + "redirectionAgentName=" + redirectionAgentName + ", " + "inType=" + inType + ", " + "outType=" + outType + ", " + "serviceName=" + serviceName + ", " + "tranComment=" + tranComment + ", " + "reserve=" + reserve + "]";
	}
}

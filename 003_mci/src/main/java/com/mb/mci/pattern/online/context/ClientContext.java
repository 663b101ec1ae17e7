/*
 * Mutable holder for one remote endpoint: address and port, a timeout in seconds, retry settings,
 * and the live Netty channel plus a deque of outbound objects. Every member is a plain field with
 * a getter and setter, with no checks on the values.
 */
package com.mb.mci.pattern.online.context;

import java.util.concurrent.BlockingDeque;

import org.jboss.netty.channel.Channel;

/**
 * Settings for one remote endpoint, filled from a CLIENT/CONTEXT element or by the caller. The
 * channel is set by the manager once it connects and cleared when it is released.
 */
public class ClientContext{

	/**
	 * There is no equals or hashCode override, so a Set<ClientContext> such as ContextLoader
	 * returns keeps two contexts with identical settings as separate entries.
	 */
	private String name;
	private String desc;

	private String ip;
	private int port;
	private int timeOutSec;
	private boolean retry;
	private int retryCnt;
	private int retryGapSec;

	/**
	 * Package-private, like outBoundDeque, so classes of this package can read and write it
	 * without the setters.
	 */
	Channel channel;
	/**
	 * The element type is Object, so the deque takes any message type; it stays null until
	 * setOutBoundDeque is called.
	 */
	BlockingDeque<Object> outBoundDeque;

	public void setName(String name){this.name = name;}
	public String getName(){return name;}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public int getTimeOutSec() {
		return timeOutSec;
	}
	public void setTimeOutSec(int timeOutSec) {
		this.timeOutSec = timeOutSec;
	}
	public boolean isRetry() {
		return retry;
	}
	public void setRetry(boolean retry) {
		this.retry = retry;
	}
	public int getRetryCnt() {
		return retryCnt;
	}
	public void setRetryCnt(int retryCnt) {
		this.retryCnt = retryCnt;
	}
	public int getRetryGapSec() {
		return retryGapSec;
	}
	public void setRetryGapSec(int retryGapSec) {
		this.retryGapSec = retryGapSec;
	}
	public Channel getChannel() {
		return channel;
	}
	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public void setOutBoundDeque(BlockingDeque<Object> outBoundDeque){
		this.outBoundDeque = outBoundDeque;
	}
	public BlockingDeque<Object> getOutBoundDeque() {
		return outBoundDeque;
	}

	@Override
	public String toString() {
		return "ClientContext [name=" + name + ", desc=" + desc + ", ip=" + ip
				+ ", port=" + port + ", timeOutSec=" + timeOutSec
				+ ", retry=" + retry + ", retryCnt=" + retryCnt
				+ ", retryGapSec=" + retryGapSec + ", channel=" + channel
				+ ", outBoundDeque=" + outBoundDeque + "]";
	}

}

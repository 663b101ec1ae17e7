/*
 * Mutable holder for one server endpoint's settings: a name, a description, the port to bind, a
 * set of banned IP strings, a sequence number and a deque for outbound objects. Loaders fill it
 * through setters and managers read it back; the setters store what they are given without
 * checking it.
 */
package com.mb.mci.pattern.online.context;

import java.util.Set;
import java.util.concurrent.BlockingDeque;

public class ServerContext{

	private String name;
	private String desc;

	private int bindPort;
	private Set<String> banIpSet;
	int seq;

	/**
	 * Held by reference, so any contexts given the same deque share it.
	 */
	BlockingDeque<Object> outBoundDeque;

	
	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setName(String name){this.name = name;}
	public String getName(){return name;}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getBindPort() {
		return bindPort;
	}
	public void setBindPort(int bindPort) {
		this.bindPort = bindPort;
	}
	public Set<String> getBanIpSet() {
		return banIpSet;
	}
	public void setBanIpSet(Set<String> banIpSet) {
		this.banIpSet = banIpSet;
	}

	public void setOutBoundDeque(BlockingDeque<Object> outBoundDeque){
		this.outBoundDeque = outBoundDeque;
	}
	public BlockingDeque<Object> getOutBoundDeque() {
		return outBoundDeque;
	}
	
	@Override
	public String toString() {
		return "ServerContext [name=" + name + ", desc=" + desc
				+ ", bindPort=" + bindPort + ", banIpSet=" + banIpSet
				+ ", seq=" + seq + ", outBoundDeque=" + outBoundDeque + "]";
	}

}

/*
 * Abstract base holding what a subclass's start() uses: the server contexts, a worker count, an
 * executor, a worker factory, a pipeline factory and options. The fields are protected so
 * subclasses read them directly, and only the setters are public. executorService has no setter
 * here, so a subclass must supply it itself.
 */
package com.mb.mci.pattern.online.manager.factory;

import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.worker.ServerWorker;
import com.mb.mci.pattern.online.worker.factory.ServerWorkerFactory;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.jboss.netty.channel.ChannelPipelineFactory;

/**
 * Base for starting the server endpoints of serverInfoSet. Subclasses create the workers in
 * start() and keep each in workerSet, so shutdown() can stop them.
 */
public abstract class ServerManagerFactory {

	protected Set<ServerContext> serverInfoSet;
	/**
	 * Stays 1 until setWorkerCount is called; the setter accepts any int, including 0 or a
	 * negative number.
	 */
	protected int workerCount = 1;
	protected ExecutorService executorService;
	protected ServerWorkerFactory serverWorkerFactory;
	protected ChannelPipelineFactory pipelineFactory;
	protected Map<String, Object> options;
	protected Set<ServerWorker> workerSet = new HashSet<ServerWorker>();

	public void setServerInfoSet(Set<ServerContext> serverInfoSet) {
		this.serverInfoSet = serverInfoSet;
	}

	public void setWorkerCount(int workerCount) {
		this.workerCount = workerCount;
	}

	public void setServerWorkerFactory(ServerWorkerFactory serverWorkerFactory) {
		this.serverWorkerFactory = serverWorkerFactory;
	}

	public void setPipelineFactory(ChannelPipelineFactory pipelineFactory) {
		this.pipelineFactory = pipelineFactory;
	}

	public void setOptions(Map<String, Object> options) {
		this.options = options;
	}

	public abstract void start();

	public abstract void shutdown();
}

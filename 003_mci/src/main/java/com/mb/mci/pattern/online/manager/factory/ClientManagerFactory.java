package com.mb.mci.pattern.online.manager.factory;

import com.mb.mci.pattern.online.worker.ClientWorker;
import com.mb.mci.pattern.online.worker.factory.ClientWorkerFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Base for starting client workers. Subclasses create the workers in start() and keep each in
 * workerSet, so shutdown() can stop them.
 */
public abstract class ClientManagerFactory {

	protected ExecutorService executorService;
	protected int workerCount = 1;
	protected ClientWorkerFactory clientWorkerFactory;
	protected Set<ClientWorker> workerSet = new HashSet<ClientWorker>();

	public void setWorkerCount(int workerCount) {
		this.workerCount = workerCount;
	}

	public void setClientWorkerFactory(ClientWorkerFactory clientWorkerFactory) {
		this.clientWorkerFactory = clientWorkerFactory;
	}

	public abstract void start();

	public abstract void shutdown();
}

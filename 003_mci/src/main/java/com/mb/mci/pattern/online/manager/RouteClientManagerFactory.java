/*
 * Starts a fixed thread pool that runs one task for each worker made by the inherited worker
 * factory. Stopping signals every worker before shutting the pool down.
 */
package com.mb.mci.pattern.online.manager;

import com.mb.mci.pattern.online.manager.factory.ClientManagerFactory;
import com.mb.mci.pattern.online.worker.ClientWorker;

import java.util.Map;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RouteClientManagerFactory extends ClientManagerFactory {
	private static Logger logger = LoggerFactory.getLogger(RouteClientManagerFactory.class);
	Map<String, ClientManager> clientManagerMap; 
	
	@Override
	public void start() {
		executorService = Executors.newFixedThreadPool(workerCount);
		for(int i=0; i<workerCount; i++){
			ClientWorker worker = clientWorkerFactory.createClientWorker();
			workerSet.add(worker);
			executorService.execute(worker);
		}
	}
	
	@Override
	public void shutdown() {
		// Workers are told to stop first, because executor shutdown only refuses new tasks and
		// lets running ones go on.
		for(ClientWorker worker : workerSet) 
			worker.shutdown();
		if(!executorService.isShutdown())
			executorService.shutdown();
	}
}

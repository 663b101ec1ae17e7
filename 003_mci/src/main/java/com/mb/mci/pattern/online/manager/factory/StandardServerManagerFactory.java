/*
 * Runs the server side: start() goes through every ServerContext in serverInfoSet and creates
 * workerCount workers for each one. Each worker gets a new StandardServerManager that shares that
 * endpoint's context, the common pipeline factory and the options when they are set. Each worker
 * runs on a pool sized to give it its own thread, and the first worker of each endpoint is flagged
 * master. shutdown() asks every worker in workerSet to shut down and then stops the pool.
 */
package com.mb.mci.pattern.online.manager.factory;

import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.manager.ServerManager;
import com.mb.mci.pattern.online.manager.StandardServerManager;
import com.mb.mci.pattern.online.worker.ServerWorker;

import java.util.Iterator;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts one fixed thread pool for the endpoints in serverInfoSet, with workerCount server workers
 * for each endpoint, and each worker gets its own StandardServerManager built on that endpoint's
 * shared context.
 */
public class StandardServerManagerFactory extends ServerManagerFactory {
    
    private static Logger logger = LoggerFactory.getLogger(StandardServerManagerFactory.class);
    
    
    @Override
    public void start(){
        int seq = 1;
        Iterator<ServerContext> iterator = serverInfoSet.iterator();
        // For example, 2 endpoints with workerCount 3 give a pool of 6 threads, one per worker, so
        // no worker waits for a free thread.
        executorService = Executors.newFixedThreadPool(workerCount * serverInfoSet.size());
        while (iterator.hasNext()) {
            // Endpoint 단위
            ServerContext context = iterator.next();
            for(int i=0;i<workerCount;i++){
                // seq counts endpoints from 1, not workers, and is set on the one context that all
                // workers of an endpoint share, so the three workers of the second endpoint all
                // see 2.
                context.setSeq(seq);
                logger.debug("[S.Factory Starting] {}", context);
                ServerWorker worker = serverWorkerFactory.createServerWorker();
                ServerManager manager = new StandardServerManager(context);
                manager.setChannelPipelineFactory(pipelineFactory);
                if(options != null) manager.setOptions(options);
                worker.setManager(manager);
                if(i == 0) worker.setMaster(true);
                workerSet.add(worker);
                executorService.execute(worker);
            }
            ++seq;
        }
    }
    
    /* (non-Javadoc)
     * @see com.mb.mci.pattern.online.manager.factory.ServerManagerFactory#shutdown()
     */
    @Override
    public void shutdown() {
        Iterator<ServerWorker> iterator = workerSet.iterator();
        while(iterator.hasNext()){
            ServerWorker worker = iterator.next();
            worker.shutdown();
        }
        // ExecutorService.shutdown() only refuses new tasks and does not interrupt workers that
        // are still running.
        if (! executorService.isShutdown())
            executorService.shutdown();
    }

}

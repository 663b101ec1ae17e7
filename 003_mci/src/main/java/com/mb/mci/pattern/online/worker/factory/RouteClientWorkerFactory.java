/*
 * Builds RouteClientWorker instances that share the deque, logging queue and client manager map
 * set on this factory, so every worker it creates reads from the same outbound deque. The setters
 * must run before any create call, because each worker gets whatever values the fields hold at
 * that moment.
 */
package com.mb.mci.pattern.online.worker.factory;

import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.pattern.online.manager.ClientManager;
import com.mb.mci.pattern.online.worker.ClientWorker;
import com.mb.mci.pattern.online.worker.RouteClientWorker;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Route Worker Factory
 */
public class RouteClientWorkerFactory implements ClientWorkerFactory {

    private static Logger logger = LoggerFactory.getLogger(RouteClientWorkerFactory.class);

    private BlockingDeque<MCIMessage> outBoundDeque;

    BlockingQueue<OnlineLogMessage> loggingQueue;

    Map<String, ClientManager> clientManagerMap;

    public void setOutBoundDeque(BlockingDeque<MCIMessage> outBoundDeque) {
        this.outBoundDeque = outBoundDeque;
    }

    public BlockingDeque<MCIMessage> getOutBoundDeque() {
        return outBoundDeque;
    }

    public void setLoggingQueue(BlockingQueue<OnlineLogMessage> loggingQueue) {
        this.loggingQueue = loggingQueue;
    }

    public void setClientManagerMap(Map<String, ClientManager> clientManagerMap) {
        this.clientManagerMap = clientManagerMap;
        Set<String> keySet = clientManagerMap.keySet();
        // Each value must be non-null and have a non-null context, because every entry's context
        // is logged when the map is set.
        for (String key : keySet) {
            logger.info("{} : {}", key, clientManagerMap.get(key).getContext().toString());
        }
    }

    public ClientWorker createClientWoker(ClientManager manager) {
        RouteClientWorker worker = new RouteClientWorker();
        worker.setLoggingQueue(loggingQueue);
        worker.setOutBoundDeque(this.outBoundDeque);
        worker.setClientManagerMap(clientManagerMap);

        return worker;
    }

    @Override
    public ClientWorker createClientWorker() {
        // Builds the same worker as createClientWoker, using the current values of the fields.
        RouteClientWorker worker = new RouteClientWorker();
        worker.setLoggingQueue(loggingQueue);
        worker.setOutBoundDeque(this.outBoundDeque);
        worker.setClientManagerMap(clientManagerMap);

        return worker;
    }
}

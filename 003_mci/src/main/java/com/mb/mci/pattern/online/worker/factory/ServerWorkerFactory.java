/*
 * Single-method factory for ServerWorker; SyncSimpleServerWorkerFactory builds a new worker on
 * each call.
 */
package com.mb.mci.pattern.online.worker.factory;

import com.mb.mci.pattern.online.worker.ServerWorker;

public interface ServerWorkerFactory {

    ServerWorker createServerWorker();
}

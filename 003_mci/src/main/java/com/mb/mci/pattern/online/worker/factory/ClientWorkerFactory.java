/*
 * Single-method factory that ClientManagerFactory holds to obtain ClientWorker instances.
 */
package com.mb.mci.pattern.online.worker.factory;

import com.mb.mci.pattern.online.worker.ClientWorker;

public interface ClientWorkerFactory {

    ClientWorker createClientWorker();
}

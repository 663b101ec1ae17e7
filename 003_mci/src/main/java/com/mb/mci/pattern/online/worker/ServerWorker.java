package com.mb.mci.pattern.online.worker;

import com.mb.mci.pattern.online.manager.ServerManager;

/**
 * Serves one server endpoint. The master worker binds the port through its manager.
 */
public interface ServerWorker extends Runnable {

    void setManager(ServerManager manager);

    void setMaster(boolean master);

    void shutdown();
}

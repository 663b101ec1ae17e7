package com.mb.mci.pattern.online.worker;

import com.mb.mci.pattern.online.manager.ClientManager;

/**
 * Sends the messages of one client endpoint. The manager gives the context and connects it.
 */
public interface ClientWorker extends Runnable {

    void setManager(ClientManager manager);

    void setMaster(boolean master);

    void setConnetStart(boolean connetStart);

    void shutdown();
}

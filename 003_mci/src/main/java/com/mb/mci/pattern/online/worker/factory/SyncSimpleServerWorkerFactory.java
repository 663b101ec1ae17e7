package com.mb.mci.pattern.online.worker.factory;

import com.mb.mci.pattern.online.worker.ServerWorker;
import com.mb.mci.pattern.online.worker.SyncSimpleServerWorker;

import net.sf.ehcache.Ehcache;

/**
 * Sync Server Worker Factory
 */
public class SyncSimpleServerWorkerFactory implements ServerWorkerFactory {

    /**
     * Every worker this factory creates looks up reply channels in this same cache.
     */
    Ehcache channelCache;

    public void setChannelCache(Ehcache channelCache) {
        this.channelCache = channelCache;
    }

    @Override
    public ServerWorker createServerWorker() {
        SyncSimpleServerWorker worker = new SyncSimpleServerWorker();
        worker.setChannelCache(channelCache);

        return worker;
    }
}

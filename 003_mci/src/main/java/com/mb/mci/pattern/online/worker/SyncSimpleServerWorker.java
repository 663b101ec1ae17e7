/*
 * Sends outbound messages from a server context's deque back over the channels cached for them,
 * one at a time on the worker thread. When master is set, run() first has the manager bind the
 * server port, so setMaster and setManager must be called before run(). Messages with no cached
 * channel are logged and dropped, not retried.
 */
package com.mb.mci.pattern.online.worker;

import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.manager.ServerManager;

import java.util.concurrent.BlockingDeque;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncSimpleServerWorker implements ServerWorker {

    private static Logger logger = LoggerFactory.getLogger(SyncSimpleServerWorker.class);

    ServerManager manager;

    ServerContext context;

    private BlockingDeque<Object> outBoundDeque;

    boolean master = false;

    Ehcache channelCache;

    /**
     * @param channelCache the channelCache to set
     */
    public void setChannelCache(Ehcache channelCache) {
        this.channelCache = channelCache;
    }

    public void setManager(ServerManager manager) {
        this.manager = manager;
        this.context = manager.getContext();
    }

    public void run() {

        if (master) {
            logger.debug("[S.Worker Bind     ] {}", context.getBindPort());
            // bind() is called before the deque is checked, so a master worker binds even when
            // there is no outbound deque.
            manager.bind();
        }

        logger.debug("[S.Worker Run      ] {} , Master : ", context.getName(), master);

        this.outBoundDeque = context.getOutBoundDeque();
        // With no outbound deque there is nothing to send, so run() returns here.
        if (outBoundDeque == null) return;

        MCIMessage msg = null;
        while (true) {

            // Any exception while handling one message is logged, and the loop goes on with the
            // next. An interrupted take() ends the loop.
            try {

                msg = (MCIMessage) outBoundDeque.take();
                logger.info("[C.Message Taked   ] " + msg.toString());

                Channel channel = null;

                if (msg.getTran_channel() != null) {
                    // A non-numeric channel value makes parseInt throw; the catch below logs the
                    // error and the message is lost. Id 0 skips the cache, so the message is
                    // discarded.
                    int channelId = Integer.parseInt(msg.getTran_channel());
                    if (channelId != 0) {
                        Element cached = channelCache.get(channelId);
                        channel = cached == null ? null : (Channel) cached.getObjectValue();
                        if (channel == null) {
                            String seq = msg.getTran_seq();
                            // When nothing is cached under the numeric id, this falls back to the
                            // entry stored under the message's sequence.
                            cached = channelCache.get(seq);
                            channel = cached == null ? null : (Channel) cached.getObjectValue();
                        }
                    }
                }

                // Sync Message Send to Line
                if (channel != null) {
                    logger.debug("Sync Message : {} , {} , channel : ", msg.getTran_code(),
                            msg.getTran_seq(), channel);

                    if (channel.isConnected()) {
                        // The worker waits for each write to finish before it takes the next
                        // message. A channel that is no longer connected drops the message without
                        // a log line.
                        channel.write(msg).awaitUninterruptibly();
                    }

                } else {
                    logger.debug("Not Found Channel , Discard Msg : {}", msg.toString());
                }

            } catch (InterruptedException e1) {
                return;
            } catch (Exception e1) {
                logger.error("Exception ", e1);
            }

        }
    }

    public void shutdown() {
        // Stopping goes through the manager only. The loop above has no flag and ends when its
        // thread is interrupted in take().
        manager.shutdown();
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

}

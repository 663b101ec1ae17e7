/*
 * Drains one client context's outbound deque on a worker thread and sends each message either over
 * a channel already held in the channel cache or through a new ICommunicator request. setManager
 * must be called before run(), because run() reads the context that setManager caches. A message
 * that gets no response goes back to the tail of the same deque unless discarding is on, and the
 * worker then pauses for the context's retry gap. Both send paths report each write result to the
 * optional logging queue.
 */
package com.mb.mci.pattern.online.worker;

import com.mb.mci.api.communicate.ICommunicator;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.common.util.DateUtil;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.ClientManager;
import com.mb.mci.pattern.online.pipeline.factory.StandardChannelPipelineFactory;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Takes messages from the context's outbound deque until shutdown. A message whose channel id
 * or sequence finds a cached channel is written to it; otherwise it is sent through ICommunicator
 * and put back on the deque when no response comes.
 */
public class SyncSimpleClientWorker implements ClientWorker {

    private static Logger logger = LoggerFactory.getLogger(SyncSimpleClientWorker.class);

    ClientManager manager;

    ClientContext context;

    Ehcache channelCache;

    boolean master = false;

    boolean connetStart = false;

    boolean shutdown = false;

    /**
     * When true, a message that got no response is dropped instead of being put back on the deque,
     * but the retry pause still happens.
     */
    boolean messageDiscard = false;

    /**
     * Optional: when null, no write results are logged. The listeners use offer(), which does not
     * block, so a full bounded queue loses the entry.
     */
    BlockingQueue<OnlineLogMessage> loggingQueue;
    
    private BlockingDeque<Object> blockingDeque;

    /**
     * @param messageDiscard the messageDiscard to set
     */
    public void setMessageDiscard(boolean messageDiscard) {
        this.messageDiscard = messageDiscard;
    }

    /**
     * @param loggingQueue the loggingQueue to set
     */
    public void setLoggingQueue(BlockingQueue<OnlineLogMessage> loggingQueue) {
        this.loggingQueue = loggingQueue;
    }

    /**
     * @param channelCache the channelCache to set
     */
    public void setChannelCache(Ehcache channelCache) {
        this.channelCache = channelCache;
    }

    /**
     * @param connetStart the connetStart to set
     */
    public void setConnetStart(boolean connetStart) {
        this.connetStart = connetStart;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public void setManager(ClientManager manager) {
        this.manager = manager;
        // run() reads the context stored here, so this must be set before the worker thread
        // starts.
        this.context = manager.getContext();
    }

    public void run() {

        logger.debug("[C.Worker Run      ] {} ", context.getName());

        this.blockingDeque = context.getOutBoundDeque();

        MCIMessage msg = null;
        Channel channel = null;
        // The flag is checked only between messages, so a worker blocked in take() keeps waiting
        // after shutdown() until a message arrives or the thread is interrupted.
        while (!shutdown) {

            try {
                // An interrupt while waiting ends run() at once, and the cast expects only
                // MCIMessage objects on the deque.
                msg = (MCIMessage) blockingDeque.take();
                logger.info("[C.Message Taked   ] " + msg.toString());
            } catch (InterruptedException e1) {
                return;
            }

            // This is reset on each pass so that a channel found for the previous message is not
            // reused.
            channel = null;
            if (msg.getTran_channel() != null) {
                int channelId = Integer.parseInt(msg.getTran_channel());
                // Channel id 0 skips the cache, so such a message goes through ICommunicator. For
                // id 17 with no entry under key 17, the lookup falls back to the entry stored
                // under the message's sequence.
                if (channelId != 0) {
                    Element cached = channelCache.get(channelId);
                    channel = cached == null ? null : (Channel) cached.getObjectValue();
                    if (channel == null) {
                        String seq = msg.getTran_seq();
                        cached = channelCache.get(seq);
                        channel = cached == null ? null : (Channel) cached.getObjectValue();
                    }
                }
            }

            // No cached channel: send through ICommunicator and requeue on failure
            if (channel == null) {

                BlockingQueue<Object> outBoundQueue = new LinkedBlockingQueue<Object>();

                StandardChannelPipelineFactory pipelineFactory = (StandardChannelPipelineFactory) manager
                        .getPipelineFactory();

                ICommunicator ic = new ICommunicator();

                // This is a final copy so the listener can read the message even after msg is
                // reassigned on later passes.
                final MCIMessage asyncMsg = msg;
                // Runs when the write completes and queues a log entry with op W, type TCP,
                // direction O and status S, or F when the write failed.
                ChannelFutureListener listener = new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
                        logger.debug(future.isSuccess() ? "송신 완료 : {}" : "송신 실패 : {}", asyncMsg.toSimpleString());
                        if (loggingQueue != null) {
                            OnlineLogMessage logMsg = new OnlineLogMessage();
                            logMsg.setAdaptorName(asyncMsg.getTran_dest());
                            logMsg.setTranCode(asyncMsg.getTran_code());
                            logMsg.setTranSeq(asyncMsg.getTran_seq());
                            logMsg.setCommOp("W");
                            logMsg.setCommType("TCP");
                            logMsg.setInoutFlag("O");
                            logMsg.setLogTime(DateUtil.getTodayString("yyyyMMddHHmmssSSS"));
                            logMsg.setTranData(asyncMsg.getData());
                            logMsg.setErrmsg(future.isSuccess() ? "정상" : "송신실패");
                            logMsg.setStatus(future.isSuccess() ? "S" : "F");
                            loggingQueue.offer(logMsg);
                        }
                    }
                };

                MCIMessage resMsg = null;
                try {
                    // request() gets the message, 5000L as its timeout argument, the context and
                    // the pipeline factory's handler map. An exception is only logged and leaves
                    // resMsg null, so it is handled the same way as no response.
                    resMsg = ic.request(msg, 5000L, context, pipelineFactory.getHandlerMap(), listener);
                } catch (Exception e) {
                    logger.error("Client Exception : ", e);
                }

                if (resMsg == null) {
                    // The response itself is not used here; only whether it is missing matters.
                    messageOffer(msg);
                }

            } else {

                logger.debug("Sync Message : {} , {} , channel : {}", msg.getTran_code(),
                        msg.getTran_seq(), channel);

                // When a cached channel is no longer connected, the message is dropped, not
                // requeued.
                if (channel.isConnected()) {
                    final MCIMessage syncMsg = msg;
                    // The write is awaited first, so the future is already done when the listener
                    // is added and Netty runs the listener at once on this thread. As a result the
                    // worker sends one message at a time.
                    channel.write(msg).awaitUninterruptibly().addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture future) throws Exception {
                            logger.debug(future.isSuccess() ? "송신 완료 : {}" : "송신 실패 : {}", syncMsg.toSimpleString());
                            if (loggingQueue != null) {
                                OnlineLogMessage logMsg = new OnlineLogMessage();
                                logMsg.setAdaptorName(syncMsg.getTran_dest());
                                logMsg.setTranCode(syncMsg.getTran_code());
                                logMsg.setTranSeq(syncMsg.getTran_seq());
                                logMsg.setCommOp("W");
                                logMsg.setCommType("TCP");
                                logMsg.setInoutFlag("O");
                                logMsg.setLogTime(DateUtil.getTodayString("yyyyMMddHHmmssSSS"));
                                logMsg.setTranData(syncMsg.getData());
                                logMsg.setErrmsg(future.isSuccess() ? "정상" : "송신실패");
                                logMsg.setStatus(future.isSuccess() ? "S" : "F");
                                loggingQueue.offer(logMsg);
                            }
                        }
                    });
                }
            }

        }

    }

    private void messageOffer(Object msg) {
        if (!messageDiscard) {
            // offer() on a deque adds at the tail, so a retried message goes behind every message
            // queued in the meantime.
            blockingDeque.offer(msg);
        }
        sleepTime();
    }

    private void sleepTime() {
        try {
            // The gap is in seconds, so a retry gap of 3 pauses this worker for 3000 ms before it
            // takes the next message.
            Thread.sleep(context.getRetryGapSec() * 1000);
        } catch (InterruptedException e) {
            // An interrupt here is printed and swallowed. Sleep clears the interrupt flag, so the
            // next take() waits normally instead of ending run().
            e.printStackTrace();
        }
    }

    @Override
    public void shutdown() {
        // Stops the run loop before its next take, closes the context's channel only if it is still
        // connected, then releases the manager.
        shutdown = true;
        Channel channel = manager.getContext().getChannel();
        if (channel != null && channel.isConnected()) {
            channel.close();
        }
        manager.release();
    }

}

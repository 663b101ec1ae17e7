/*
 * Sends queued messages over a channel chosen for each message. run() takes each message from the
 * context's outbound deque and looks up its tran_channel in channelCache, first by channel id and
 * then by tran_seq. If neither lookup finds a channel, it falls back to the context's own channel
 * and connects it when this worker is master. Channels this worker connects through
 * reconnectProcess or at start are stored in channelCache under their id. Each write is awaited,
 * and its S or F result goes to loggingQueue when one is set. A message that can't be sent is
 * requeued after a retryGapSec pause, or dropped when messageDiscard is true. setManager() and
 * setChannelCache() must come before run().
 */
package com.mb.mci.pattern.online.worker;

import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.common.util.DateUtil;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.ClientManager;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * 메시지 송신 Worker (Sync)
 *  - OutBound Queue 에 삽입된 Message 를 목적지로 전송
 *  - 주요동작 
 *      - Message 의 tran_channel 로 channelCache 에서 이미 연결된 Channel 을 찾아 전송
 *      - Channel 이 없으면 context 의 Channel 을 사용하고 , 연결이 안되어있으면 master 인 경우 연결시도(retry 설정에 따라)
 */
public class StayConnectSyncClientWorker implements ClientWorker {
    
    private static Logger logger = LoggerFactory.getLogger(StayConnectSyncClientWorker.class);
    
    
    ClientManager manager;
    
    ClientContext context;
    
    /**
     * Holds connected channels keyed by Netty channel id, and possibly under a tran_seq string;
     * run() reads both keys but writes only the id key.
     */
    Ehcache channelCache;
    
    boolean master = false;
    
    boolean connetStart = false;
    
    /**
     * Checked once per loop pass after take() returns, so a worker blocked waiting for a message
     * doesn't see it until the next message or an interrupt.
     */
    boolean shutdown = false;
    
    /**
     * When true, a message that can't be sent is dropped instead of requeued, and the retry pause
     * still happens.
     */
    boolean messageDiscard = false;
    
    boolean writeOnClose = false;
    
    BlockingQueue<OnlineLogMessage> loggingQueue;
    
    private BlockingDeque<Object> blockingDeque;
    
    public StayConnectSyncClientWorker() {
    }

    public void setMessageDiscard(boolean messageDiscard) {
        this.messageDiscard = messageDiscard;
    }
    
    public void setLoggingQueue(BlockingQueue<OnlineLogMessage> loggingQueue) {
        this.loggingQueue = loggingQueue;
    }
    
    
    public void setChannelCache(Ehcache channelCache) {
        this.channelCache = channelCache;
    }

    /* (non-Javadoc)
     * @see com.mb.mci.pattern.online.worker.ClientWorker#setConnetStart(boolean)
     */
    @Override
    public void setConnetStart(boolean connetStart) {
        this.connetStart = connetStart;
    }
    
    
    
    /* (non-Javadoc)
     * @see com.mb.mci.pattern.online.worker.ClientWorker#setMaster(boolean)
     */
    @Override
    public void setMaster(boolean master) {
        this.master = master;
    }


    /* (non-Javadoc)
     * @see com.mb.mci.pattern.online.worker.ClientWorker#setManager(com.mb.mci.pattern.online.manager.ClientManager)
     */
    @Override
    public void setManager(ClientManager manager) {
        this.manager = manager;
        this.context = manager.getContext();
    }


    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        logger.debug("[C.Worker Run      ] {} , Master : {}" , context.getName() , master);
        
        this.blockingDeque = context.getOutBoundDeque();
        MCIMessage msg = null;
        Channel channel = null;

        // Connect
        if(this.connetStart && master){
            boolean resultSuccess = manager.connect(context);
            if(resultSuccess){
                channel = context.getChannel();
                @SuppressWarnings("rawtypes")
                Element element = new Element(
                        channel.getId()
                        ,channel);
                // The boolean is Ehcache's doNotNotifyCacheReplicators flag, so this initial entry
                // is not passed to cache replicators.
                channelCache.put(element,true);
            }
        }
        
        while(shutdown == false){
            
            try {
                msg = (MCIMessage) this.blockingDeque.take();
                logger.info("[C.Message Taked   ] " + msg.toString());
            }catch (InterruptedException e1) {
                return;
            }

            channel = null;
            if(msg.getTran_channel() != null){
                // tran_channel must be a decimal integer: a non-numeric value throws
                // NumberFormatException, which nothing here catches, so run() ends. A null or "0"
                // skips the cache and uses the context's channel.
                int channelId = Integer.parseInt(msg.getTran_channel());
                if(channelId != 0){
                    // Already Connected Channel
                    Element cached = channelCache.get(channelId);
                    // A channel found in the cache skips the reconnect branch below; if it is no
                    // longer connected, the check further down requeues the message instead of
                    // reconnecting.
                    channel = cached == null ? null : (Channel) cached.getObjectValue();
                    if(channel == null){
                        String seq = msg.getTran_seq();
                        // The second lookup uses tran_seq as a string key, so a message can also
                        // reach a channel stored under its sequence value.
                        cached = channelCache.get(seq);
                        channel = cached == null ? null : (Channel) cached.getObjectValue();
                    }
                }
            }
            
            if(channel == null){
                channel = context.getChannel();
                if((channel != null && channel.isConnected()) == false){
                    // Connection 에러시
                    logger.warn("channel is null or disconnect");
                    if(this.master){
                        if(context.isRetry()){
                            // A retryCnt of 0 retries until the connect succeeds, so only a
                            // positive retryCnt can leave the channel unconnected.
                            channel = reconnectProcess(channel);
                            if(channel == null || channel.isConnected() == false){
                                // Once a positive retryCnt runs out, the message is dropped even
                                // when messageDiscard is false.
                                if(context.getRetryCnt() != 0){
                                    logger.debug("retry Count Over, Discard Message : " + msg);
                                    continue;
                                }
                            }
                            // Reached only with a connected channel, since a retryCnt of 0 keeps
                            // reconnectProcess looping until connect() succeeds; caching it under
                            // its id lets later messages that name that id find it.
                            @SuppressWarnings("rawtypes")
                        Element element = new Element(
                                    channel.getId()
                                    ,channel);
                            channelCache.put(element);
                        }else{
                            // Without retry, each message gets one connect(); on failure it is
                            // requeued and the worker sleeps before taking the next.
                            boolean result = manager.connect();
                            if(result == false){
                                messageOffer(msg);
                                continue;
                            }else{
                                channel = context.getChannel();
                            }
                        }
                    }else{
                        // A non-master never connects: it requeues and sleeps, leaving connecting
                        // to a master worker.
                        messageOffer(msg);
                        continue;
                    }
                }
            }
                
            logger.debug("[C.Is Connect      ] " + channel.isConnected());
            // Checks whichever channel was chosen, cached or from the context, because a cached
            // channel may have closed since it was stored.
            if(channel.isConnected() == false){
                messageOffer(msg);
                continue;
            }
            // Netty reports a channel unwritable when its outbound buffer is over its limit, so
            // the message waits in the deque instead.
            if(channel.isWritable() == false){
                // Writable 이 아니면 다시 큐에 넣고 대기
                messageOffer(msg);
                continue;
            }
            if(channel.isConnected()){
                final MCIMessage msg1 = msg;
                // awaitUninterruptibly() blocks until the write is done, so the listener added to
                // the finished future runs at once on this thread, and only one message is in
                // flight at a time.
                channel.write(msg).awaitUninterruptibly()
                .addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
                        logger.debug(future.isSuccess() ? "송신 완료 : {}" : "송신 실패 : {}",msg1.toSimpleString());
                        /**
                         * 송신완료 log 처리
                         */
                        if(loggingQueue != null){
                            // Logged only when a loggingQueue is set; offer() on a full bounded
                            // queue drops the entry instead of blocking the sender.
                            OnlineLogMessage logMsg = new OnlineLogMessage();
                            logMsg.setAdaptorName(msg1.getTran_dest());
                            logMsg.setTranCode(msg1.getTran_code());
                            logMsg.setTranSeq(msg1.getTran_seq());
                            logMsg.setCommOp("W");
                            logMsg.setCommType("TCP");
                            logMsg.setInoutFlag("O");
                            logMsg.setLogTime(DateUtil.getTodayString("yyyyMMddHHmmssSSS"));
                            logMsg.setTranData(msg1.getData());
                            logMsg.setErrmsg(future.isSuccess() ? "정상" : "송신실패");
                            logMsg.setStatus(future.isSuccess() ? "S" : "F");
                            // Message Logging
                            loggingQueue.offer(logMsg);
                        }
                    }
                });
            }else{
                logger.debug("Sync Message : " + msg.getTran_code()+ " , " + msg.getTran_seq()
                        + " , channel : " + channel);
                final MCIMessage msg1 = msg;
                if(channel.isConnected()){
                    channel.write(msg)
                    .awaitUninterruptibly().addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture future) throws Exception {
                            logger.debug(future.isSuccess() ? "송신 완료 : {}" : "송신 실패 : {}",msg1.toSimpleString());
                            /**
                             * 송신완료 log 처리
                             */
                            if(loggingQueue != null){
                                OnlineLogMessage logMsg = new OnlineLogMessage();
                                logMsg.setAdaptorName(msg1.getTran_dest());
                                logMsg.setTranCode(msg1.getTran_code());
                                logMsg.setTranSeq(msg1.getTran_seq());
                                logMsg.setCommOp("W");
                                logMsg.setCommType("TCP");
                                logMsg.setInoutFlag("O");
                                logMsg.setLogTime(DateUtil.getTodayString("yyyyMMddHHmmssSSS"));
                                logMsg.setTranData(msg1.getData());
                                logMsg.setErrmsg(future.isSuccess() ? "정상" : "송신실패");
                                logMsg.setStatus(future.isSuccess() ? "S" : "F");
                                // Message Logging
                                loggingQueue.offer(logMsg);
                            }
                        }
                    });
                }
            }
            
        }
    }
    
    /**
     * Requeues at the tail, so the order of waiting messages changes, then sleeps retryGapSec
     * seconds whether or not the message was kept.
     */
    private void messageOffer(Object msg){
        if(messageDiscard == false){
            blockingDeque.offer(msg);
        }
        sleepTime();
    }

    /**
     * For example, retryCnt 3 and retryGapSec 2 give up to 3 attempts and 6 s of sleep. On failure
     * the passed channel is returned. A retryCnt of 0 means unlimited attempts.
     */
    private Channel reconnectProcess(Channel channel) {
        // retryCnt is a local countdown. When the configured count is 0 it goes negative, but the
        // second test keeps the loop running until connect() succeeds.
        int retryCnt = context.getRetryCnt();
        while(retryCnt > 0 || context.getRetryCnt() == 0){
            boolean result = manager.connect();
            if(result){
                channel = context.getChannel();
                break;
            }else{
                sleepTime();
                --retryCnt;
                continue;
            }
        }
        return channel;
    }

    private void sleepTime() {
        try {
            // An interrupt during this sleep is only printed, and the caller's loop goes on.
            Thread.sleep(context.getRetryGapSec() * 1000 );
        }catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.mb.mci.pattern.online.worker.ClientWorker#shutdown()
     */
    @Override
    public void shutdown() {
        // Only the context's channel is closed here; channels held in channelCache stay open, and
        // a worker blocked in take() stays there until a message or an interrupt arrives.
        shutdown = true;
        Channel channel = manager.getContext().getChannel();
        if(channel != null && channel.isConnected()){
            channel.close();
        }
        manager.release();
    }
    

}

package com.mb.mci.pattern.online.worker;

import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.common.util.DateUtil;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.ClientManager;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * 메시지 송신 Worker
 *  - OutBound Queue 에 삽입된 Message 를 tran_channel 에 해당하는 ClientManager 를 찾아 목적지로 전송
 *  - 주요동작 
 *      - 채널이 아직 없으면 연결 후 전송하고 , 송신 결과를 loggingQueue 에 남긴다
 */
public class RouteClientWorker implements ClientWorker {
    
    private static Logger logger = LoggerFactory.getLogger(RouteClientWorker.class);

    /**
     * This worker has no fixed manager. Each message is routed by its tran_channel, which is a key
     * of clientManagerMap.
     */
    private BlockingDeque<MCIMessage> outBoundDeque;
    
    Map<String,ClientManager> clientManagerMap;
    
    BlockingQueue<OnlineLogMessage> loggingQueue;
    
    public void setOutBoundDeque(BlockingDeque<MCIMessage> outBoundDeque) {
        this.outBoundDeque = outBoundDeque;
    }
    
    public void setClientManagerMap(Map<String, ClientManager> clientManagerMap) {
        this.clientManagerMap = clientManagerMap;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        logger.debug("[C.RouteWorker Run ] {} ", Thread.currentThread().getName());
        while (true) {
            try {
                // take() blocks until a message arrives. This single worker serves every
                // destination in clientManagerMap.
                final MCIMessage msg = outBoundDeque.take();
                logger.info("[C.Message Taked   ] {}",msg.toString());
                
                String channelId = msg.getTran_channel();
                // The manager is looked up again for every message, so managers added to the map
                // are used without restarting the worker.
                ClientManager manager = clientManagerMap.get(channelId);
                if(manager == null){
                    // No destination for this tran_channel: logged as F and dropped.
                    logSendResult(msg , "F" , "연결실패");
                    continue;
                }
                ClientContext context = manager.getContext();
                
                    if((context.getChannel() != null && context.getChannel().isConnected()) || manager.connect()){
                        Channel channel = context.getChannel();
                        if(channel.isConnected()){
                            // awaitUninterruptibly blocks until the write completes, so the
                            // listener added afterwards runs at once on this thread and logs
                            // status S, or F when the write failed.
                            channel.write(msg).awaitUninterruptibly().addListener(new ChannelFutureListener() {
                                @Override
                                public void operationComplete(ChannelFuture future) throws Exception {
                                    if(!future.isSuccess()){
                                        logger.error("송신실패 : {}",msg.toSimpleString(), future.getCause());
                                        logSendResult(msg , "F" , "송신실패");
                                        return;
                                    }
                                    logger.debug("송신완료 : {}",msg.toSimpleString());
                                    /**
                                     * 송신완료 log 처리
                                     */
                                    logSendResult(msg , "S" , "송신완료");
                                }
                            });
                            
                        }else{
                            /**
                             * 연결실패
                             */
                            logSendResult(msg , "F" , "연결실패");
                            // A failed connect is logged with status F and the message is dropped.
                            // It is not put back on the deque.
                            continue;
                        }
                    }else{
                        /**
                         * 연결실패
                         */
                        logSendResult(msg , "F" , "연결실패");
                        // Same as above: connect() returned false, so the message is logged as F
                        // and dropped.
                        continue;
                    }
                
            }catch (InterruptedException e1) {
                return;
            }
        }
    }

    /**
     * 송신 결과를 loggingQueue 에 넣는다
     * @param msg 송신 메시지
     * @param status 처리 상태
     * @param errmsg 처리 메시지
     */
    private void logSendResult(MCIMessage msg , String status , String errmsg) {
        // The status is "S" or "F". Nothing is logged when no loggingQueue is set. On a full
        // bounded queue, offer() drops the entry instead of blocking the sender.
        if(loggingQueue != null){
            OnlineLogMessage logMsg = new OnlineLogMessage();
            logMsg.setAdaptorName(msg.getTran_dest());
            logMsg.setTranCode(msg.getTran_code());
            logMsg.setTranSeq(msg.getTran_seq());
            logMsg.setCommOp("W");
            logMsg.setCommType("TCP");
            logMsg.setInoutFlag("O");
            // The pattern gives a 17-digit local timestamp from year down to milliseconds.
            logMsg.setLogTime(DateUtil.getTodayString("yyyyMMddHHmmssSSS"));
            logMsg.setTranData(msg.getData());
            logMsg.setErrmsg(errmsg);
            logMsg.setStatus(status);
            // Message Logging
            loggingQueue.offer(logMsg);
        }
    }
    
    /* (non-Javadoc)
     * @see com.mb.mci.pattern.online.worker.ClientWorker#setManager(com.mb.mci.pattern.online.manager.ClientManager)
     */
    @Override
    public void setManager(ClientManager manager) {
        // nothing
    }

    /* (non-Javadoc)
     * @see com.mb.mci.pattern.online.worker.ClientWorker#shutdown()
     */
    @Override
    public void shutdown() {
        // Without a single manager, shutdown walks every routed destination. release() runs for
        // each manager even when its channel is null or already closed.
        Collection<ClientManager> managers = clientManagerMap.values();
        for(ClientManager manager : managers){
            
            Channel channel = manager.getContext().getChannel();
            if(channel != null && channel.isConnected()){
                
                channel.close();
            }
            manager.release();
            
        }
    }

    /* (non-Javadoc)
     * @see com.mb.mci.pattern.online.worker.ClientWorker#setMaster(boolean)
     */
    @Override
    public void setMaster(boolean master) {
        
        
    }

    /* (non-Javadoc)
     * @see com.mb.mci.pattern.online.worker.ClientWorker#setConnetStart(boolean)
     */
    @Override
    public void setConnetStart(boolean connetStart) {
        
        
    }

    public void setLoggingQueue(BlockingQueue<OnlineLogMessage> loggingQueue) {
        this.loggingQueue = loggingQueue;
    }

}

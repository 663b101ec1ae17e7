package com.mb.mci.pattern.online.worker;

import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.common.util.DateUtil;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.ClientManager;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.Timer;
import org.jboss.netty.util.TimerTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * 메시지 송신 Worker (연결 유지)
 *  - OutBound Queue 에 삽입된 Message 를 목적지로 전송
 *  - 주요동작 
 *      -$master 가 true 이면 연결 후 , 20초마다 채널을 체크하여 끊겨있으면 재연결하는 Thread 를 실행
 *      -채널이 연결되어 있지 않으면 Message 를 다시 큐에 넣고 (messageDiscard 가 true 이면 버림) 대기
 */
public class StayConnectClientWorker implements ClientWorker {
    
    private static Logger logger = LoggerFactory.getLogger(StayConnectClientWorker.class);
    
    
    ClientManager manager;
    
    ClientContext context;
    
    boolean master = false;
    
    boolean connetStart = false;
    
    /**
     * shutdown() sets this flag, and the stay-connect thread checks it about once per second
     * before scheduling another check.
     */
    volatile boolean shutdown = false;
    
    /**
     * When true, a message that cannot be sent is dropped instead of requeued. The retryGapSec
     * wait still happens either way.
     */
    boolean messageDiscard = false;
    
    /**
     * Holds the timer for the pending 20-second channel check. It is replaced each cycle and
     * stopped on shutdown.
     */
    Timer nowTimer;
    
    BlockingQueue<OnlineLogMessage> loggingQueue;
    
    private BlockingDeque<Object> blockingDeque;
    
    public StayConnectClientWorker() {
    }

    public void setMessageDiscard(boolean messageDiscard) {
        this.messageDiscard = messageDiscard;
    }
    
    
    public void setLoggingQueue(BlockingQueue<OnlineLogMessage> loggingQueue) {
        this.loggingQueue = loggingQueue;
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
        
        /**
         * StayConnect Thread
         * Master 에서만 생성
         */
        if(master){
            // Connect
            manager.connect();
            Thread stayConnectThread = new Thread(new Runnable() {
                
                // chkRun keeps only one check pending. It is cleared when a check is scheduled and
                // set again by the timer task, so checks run about every 20 s plus up to 1 s of
                // polling.
                boolean chkRun = true;
                
                @Override
                public void run() {
                    logger.debug("[C.StayConn Thread ] Start");
                    while (true) {
                        if(shutdown){
                            break;
                        }
                        if(chkRun){
                            chkRun = false;
                            channelCheck();
                        }
                        try {
                            Thread.sleep(1000);
                        }catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // A check scheduled after shutdown() stopped the timer is stopped here.
                    if(nowTimer != null){
                        nowTimer.stop();
                    }
                    logger.debug("[C.StayConn Thread ] Stoped");
                }

                /**
                 * 20초 후 채널 상태를 확인하여 끊겨있으면 재연결한다
                 */
                private void channelCheck() {
                    // Each cycle creates a new HashedWheelTimer, so the previous one is stopped
                    // first to end its worker thread.
                    if(nowTimer != null){
                        nowTimer.stop();
                    }
                    nowTimer = new HashedWheelTimer();
                    nowTimer.newTimeout(new TimerTask() {
                        @Override
                        public void run(Timeout timeout) throws Exception {
                            Channel channel = context.getChannel();
                            if(channel == null || channel.isConnected() == false ){
                                // reConnect
                                manager.connect();
                                // chkRun is set again whether or not connect() succeeds, so the
                                // next check is scheduled in both cases.
                                chkRun = true;
                            }else{
                                chkRun = true;
                            }
                        }
                    }, 20, TimeUnit.SECONDS);
                }
                
                
            });
            stayConnectThread.start();
        }
        
        // With no outbound deque, run() returns here. A master's stay-connect thread keeps running
        // on its own.
        if(blockingDeque == null) return;
        
        while(true){
            try {
                msg = (MCIMessage) this.blockingDeque.take();
                logger.info("[C.Message Taked   ] {}",msg.toString());
            }catch (InterruptedException e1) {
                return;
            }

            /**
             * Channel Check
             */
            Channel channel = context.getChannel();
            // Unlike SimpleClientWorker, this path never connects. Reconnecting is left to the
            // stay-connect thread, so a message can wait up to about 20 s plus retry gaps.
            if((channel != null && channel.isConnected()) == false){
                // Connection 에러시
                // 바로 Connect 시도 X StayConnect Thread 에서 Connect 시도
                logger.warn("channel is null or disconnect");
                messageOffer(msg);
                continue;
            }
                
            logger.debug("[C.Is Connect      ] {}",channel.isConnected());
            
            if(channel.isWritable() == false){
                // Writable 이 아니면 다시 큐에 넣고 대기
                messageOffer(msg);
                continue;
            }
            
            final MCIMessage msg1 = msg;
            // The write is awaited first, so the listener runs immediately on this thread and
            // records status S with message 정상, or F with 송신실패 when the write failed.
            channel.write(msg).awaitUninterruptibly().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if(!future.isSuccess()){
                        logger.error("송신실패 : {}",msg1.toSimpleString(), future.getCause());
                    }else{
                        logger.debug("송신 완료 : {}",msg1.toSimpleString());
                    }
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
    
    private void messageOffer(Object msg){
        // The wait happens even when the message is dropped, which throttles the loop while the
        // channel is down.
        if(messageDiscard == false){
            blockingDeque.offer(msg);
        }
        sleepTime();
    }

    private void sleepTime() {
        try {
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
        // The flag is set and the timer stopped before the channel is closed, so a pending check
        // cannot reconnect the channel that is being closed.
        shutdown = true;
        if(nowTimer != null){
            nowTimer.stop();
        }
        Channel channel = manager.getContext().getChannel();
        if(channel != null && channel.isConnected()){
            
            channel.close();
        }
        manager.release();
    }
    

}

/*
 * Sends queued messages to one client endpoint over a Netty channel. run() takes each message from
 * the context's outbound deque, reads the context's current channel again and writes to it,
 * waiting for each write to finish before taking the next message. When the channel is missing or
 * closed, only a master worker reconnects, either through reconnectProcess with the context's
 * retry settings or with a single connect(). Other workers put the message back and sleep
 * retryGapSec seconds. setManager() must be called before run(), because run() reads context at
 * once.
 */
package com.mb.mci.pattern.online.worker;

import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.ClientManager;

import java.util.concurrent.BlockingDeque;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * 메시지 송신 Worker
 *  - OutBound Queue 에 삽입된 Message 를 목적지로 전송
 *  - 주요동작 
 *      -$master 가 true 이고 connetStart 가 true 이면 초기에 connect() 작업 수행
 *      -$context.channel 로부터 매번 Channel 을 새로 얻어서 체크한다
 *      -Connection 연결이 되어있으면 Message 를 송신한다 , 연결이 안되어있으면 , master 가 true 인 경우 연결시도(retry 설정에 따라)를 하고 master 가 false 인경우 Message 를 다시 큐에 넣고 retryGapSec 만큼 대기
 */
public class SimpleClientWorker implements ClientWorker {
    
    private static Logger logger = LoggerFactory.getLogger(SimpleClientWorker.class);
    
    ClientManager manager;
    
    ClientContext context;
    
    /**
     * Only a master reconnects; workers with this false only requeue messages and wait.
     */
    boolean master = false;
    
    boolean connetStart = false;
    
    private BlockingDeque<Object> blockingDeque;
    
    public SimpleClientWorker() {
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
        
        // The deque is read when the thread starts, not in setManager(), so the context's outbound
        // deque must be set by then.
        this.blockingDeque = context.getOutBoundDeque();
        Object msg = null;
        Channel channel = null;
        
        // Connect
        if(this.connetStart && master){
            boolean resultSuccess = manager.connect(context);
            if(resultSuccess){
                channel = context.getChannel();
            }
        }
        
        while(true){
            
            try {
                msg = this.blockingDeque.take();
                logger.info("[C.Message Taked   ] {}",msg.toString());
            }catch (InterruptedException e1) {
                // An interrupt while waiting for a message ends the worker; this is the only
                // return from run().
                return;
            }

            /**
             * Channel Check
             */
            channel = context.getChannel();
            if((channel != null && channel.isConnected()) == false){
                if(channel == null ){
                    logger.warn("channel is null ");
                }else{
                    logger.warn("channel is disconnect , "+channel);
                }
                // reConnect
                if(this.master){
                    logger.debug("I'm Master , {}",context.isRetry());
                    if(context.isRetry()){
                        channel = reconnectProcess(channel);
                        if(channel == null || channel.isConnected() == false){
                            // With retryCnt 0, reconnectProcess returns only once connected, so
                            // this is reached only after a positive number of failed attempts, and
                            // the message is then dropped, not requeued.
                            if(context.getRetryCnt() != 0){
                                logger.debug("retry Count Over, Discard Message : {}",msg);
                                // Discard
                                continue;
                            }
                        }
                    }else{
                        // Without retry, each message gets one connect attempt; on failure the
                        // message is requeued and the worker sleeps before the next take().
                        boolean result = manager.connect();
                        if(result == false){
                            messageOffer(msg);
                            continue;
                        }else{
                            channel = context.getChannel();
                        }
                    }
                }else{
                    messageOffer(msg);
                    continue;
                }
            }
            
            logger.debug("[C.Is Connect      ] {}",channel.isConnected());
            if(channel.isConnected() == false){
                // Connection 이 안되어있을때
                messageOffer(msg);
                continue;
            }
            
            // A connected channel whose outbound buffer is over its limit reports not writable;
            // the message goes back to the deque instead of piling onto the buffer.
            if(channel.isWritable()){
                channel.write(msg).awaitUninterruptibly();
            }else{
                // Writable 이 아니면 다시 큐에 넣고 대기
                messageOffer(msg);
            }
        }
    }
    
    /**
     * offer() adds at the tail, so a requeued message goes behind those already waiting; the sleep
     * afterwards paces the retries.
     */
    private void messageOffer(Object msg){
        blockingDeque.offer(msg);
        sleepTime();
    }

    /**
     * A retryCnt of 0 loops until connect() succeeds; otherwise, for example, retryCnt 3 with
     * retryGapSec 2 gives at most 3 attempts and 6 s of sleep. On failure the channel passed in is
     * returned unchanged, and the caller sees it as not connected.
     */
    private Channel reconnectProcess(Channel channel) {
        int retryCnt = context.getRetryCnt();
        if(retryCnt == 0){
            // retryCnt 가 0 이면 연결될때까지 무한 재시도
            while(true){
                boolean result = manager.connect();
                if(result){
                    channel = context.getChannel();
                    break;
                }else{
                    sleepTime();
                }
            }
        }else{
            while(retryCnt > 0){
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
        }
        return channel;
    }

    private void sleepTime() {
        try {
            // retryGapSec is in seconds, and 0 gives no pause; an interrupt here is only printed
            // and the caller carries on.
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
        // Closes only the context's current channel and then releases the manager; a thread
        // blocked in take() is not woken by this.
        Channel channel = manager.getContext().getChannel();
        if(channel != null && channel.isConnected()){
            
            channel.close();
        }
        manager.release();
    }
    
    
    


}

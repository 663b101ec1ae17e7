/*
 * Feeds replies from a file-transfer server into a caller-supplied blocking queue and logs channel
 * life-cycle events. messageReceived casts each incoming message to TransferData and enqueues it
 * only for seven command codes. channelClosed enqueues a synthetic entry whose command is CLOSED,
 * so whoever reads the queue learns that the connection ended rather than waiting for a reply.
 * Every event except exceptions is still passed on to the parent handler after the handler's own
 * work.
 */
package com.brirador.esb.nifs.handler;

import com.brirador.esb.nifs.data.TransferData;
import com.brirador.esb.nifs.enums.Cmd;

import java.util.concurrent.BlockingQueue;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.WriteCompletionEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NIFTClientHandler extends SimpleChannelHandler {

    private static Logger logger = LoggerFactory.getLogger(NIFTClientHandler.class);

    /**
     * Shared with the code that builds this handler; every reply and the close marker go here. add
     * throws IllegalStateException if a bounded queue has no room.
     */
    BlockingQueue<TransferData> responseQueue = null;

    public NIFTClientHandler(BlockingQueue<TransferData> responseQueue) {
        super();
        this.responseQueue = responseQueue;
    }

    @Override
    public void writeComplete(ChannelHandlerContext ctx, WriteCompletionEvent e)
            throws Exception {
        super.writeComplete(ctx, e);
    }

    @Override
    public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception {
        logger.info("CHANNEL_OPEN : " + e.getChannel());
        super.channelOpen(ctx, e);
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception {
        logger.info("CHANNEL_CONNECTED : " + e.getChannel());
        super.channelConnected(ctx, e);
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx,
            ChannelStateEvent e) throws Exception {
        logger.info("CHANNEL_DISCONNECTED : " + e.getChannel());
        super.channelDisconnected(ctx, e);
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception {
        logger.info("CHANNEL_CLOSED : " + e.getChannel());
        // The marker carries only the CLOSED command; every other field keeps its default of null
        // strings, zero numbers and no data.
        TransferData closed = new TransferData();
        closed.setCmdCode(Cmd.CLOSED);
        responseQueue.add(closed);
        super.channelClosed(ctx, e);
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
            throws Exception {
        TransferData td = (TransferData) e.getMessage();

        // Only PUT_RETRY, GET_TRANSFER_DATA, GET_RETRY, GET_END, EXIST, DELETE and CONTINUE
        // replies reach the queue; any other command is dropped here. A null command code makes
        // the switch throw NullPointerException.
        switch (td.getCmdCode()) {
        case PUT_RETRY:
            responseQueue.add(td);

            break;

        case GET_TRANSFER_DATA:
            responseQueue.add(td);

            break;

        case GET_RETRY:
            responseQueue.add(td);

            break;

        case GET_END:
            responseQueue.add(td);

            break;

        case EXIST:
            responseQueue.add(td);

            break;

        case DELETE:
            responseQueue.add(td);

            break;

        case CONTINUE:
            responseQueue.add(td);

            break;
        default:
            break;
        }
        super.messageReceived(ctx, e);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
            throws Exception {
        // Exceptions are only logged and not forwarded, and no queue entry is made for them.
        logger.warn("CLIENT WARN : {} ", e);
    }
}

/*
 * Receives and serves files for a transfer protocol whose messages are TransferData objects,
 * stored under storeDir/transactionId/fileName. An upload runs PUT_BEGIN, which opens or resumes
 * the target. PUT_TRANSFER_DATA and PUT_END packets are then written at their offsets after a
 * checksum check, and PUT_RETRY answers CONTINUE, RETRY or SUCCESS. A download runs GET_BEGIN,
 * after which transferDataProcess sends batches of up to retryDataCnt packets, each batch followed
 * by a GET_RETRY that the client answers with SUCCESS for the next batch or RETRY to resend the
 * same one. The open RandomAccessFile, the offsets, the sequence numbers and the crcError,
 * dataContinue and finalSign flags live in instance fields, so the messages must arrive in this
 * order on one handler.
 */
package com.brirador.esb.nifs.handler;

import com.brirador.esb.nifs.checksum.CRC;
import com.brirador.esb.nifs.data.TransferData;
import com.brirador.esb.nifs.enums.Cmd;
import com.brirador.esb.nifs.enums.ResponseCode;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.WriteCompletionEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NIFTServerHandler extends SimpleChannelHandler {

    Map<Integer, Object> processMap = new LinkedHashMap<Integer, Object>();
    private static Logger logger = LoggerFactory.getLogger(NIFTServerHandler.class);
    /**
     * Pause in milliseconds after each GET_TRANSFER_DATA packet, taken from the GET_BEGIN request.
     */
    long transferSleep = 0;
    DecimalFormat format = new DecimalFormat("0.##");
    /**
     * Progress is logged for every viewCount-th data packet, counted by count across both uploads
     * and downloads on this handler.
     */
    int viewCount;
    int count = 0;

    File storeDir = null;
    /**
     * Holds one open file at a time. PUT_BEGIN and GET_BEGIN close any earlier one before opening,
     * and a channel close or an exception closes it.
     */
    RandomAccessFile transferFile = null;
    File file = null;
    /**
     * Next byte position to read during a download; it advances together with seq for each packet
     * sent.
     */
    long offset = 0;
    int seq = 1;
    String transactionId = null;
    /**
     * Start offset and sequence of the last download batch, restored when the client answers
     * GET_RETRY with RETRY.
     */
    long retryOffset = -1;
    int retrySeq = -1;
    int totalSeq = 0;
    /**
     * Download packet size and packets per batch, copied from GET_BEGIN and reused for every later
     * batch.
     */
    short dataPacketSize = 0;
    short retryDataCnt = 0;

    /**
     * Set by any failed upload checksum and cleared by the next PUT_RETRY. finalSign marks that
     * GET_END has been sent, and dataContinue marks a resumed upload.
     */
    boolean crcError = false;
    boolean finalSign = false;
    boolean dataContinue = false;

    /**
     * Creates the store directory and its parents up front; an IOException from forceMkdir or
     * getCanonicalPath stops construction.
     */
    public NIFTServerHandler(String storePath, int viewCount) throws IOException {
        super();
        this.viewCount = viewCount;
        storeDir = new File(storePath);
        FileUtils.forceMkdir(storeDir);
        logger.info("IFTP Server Store Path : " + storeDir.getCanonicalPath());
    }

    @Override
    public void writeComplete(ChannelHandlerContext ctx,
            WriteCompletionEvent e) throws Exception {
        super.writeComplete(ctx, e);
    }

    @Override
    public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception {
        logger.info("CHANNEL_OPEN : " + e.getChannel());
        super.channelOpen(ctx, e);
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx,
            ChannelStateEvent e) throws Exception {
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
        if(transferFile != null)
          transferFile.close();
        super.channelClosed(ctx, e);
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
            throws Exception {
        TransferData td = (TransferData) e.getMessage();

        switch (td.getCmdCode()) {
        case PUT_BEGIN:
            logger.info("PUT_BEGIN : TXID : {} , FILE : {}  , SIZE : {} / {}, PACKETSIZE : {}",
                    td.getTransactionId(), td.getFileName(), td.getFileSize(),
                            bytesToHuman(td.getFileSize()), td.getPacketSize());

            // Both paths go through storeFile, so a transaction ID or file name that resolves
            // outside storeDir raises IOException before any directory is made.
            File receiveDir = storeFile(storeDir.getPath() + File.separator + td.getTransactionId());
            File receiveFile = storeFile(storeDir.getPath() + File.separator + td.getTransactionId() + File.separator + td.getFileName());
            FileUtils.forceMkdir(receiveDir);

            // An existing file marks an interrupted upload. The first PUT_RETRY after a batch with
            // no checksum error then answers CONTINUE instead of a result.
            if(receiveFile.exists()){
                dataContinue = true;
            }else{
                receiveFile.createNewFile();
            }

            if(transferFile != null)
              transferFile.close();
            // Mode "rw" overwrites the existing bytes in place, so a resumed upload keeps what it
            // already has and each packet lands at its own offset.
            transferFile = new RandomAccessFile(receiveFile, "rw");

            break;

        case PUT_TRANSFER_DATA:
            count++;
            // A packet is written only when its checksum matches one recomputed from its data.
            // Otherwise it is dropped, and crcError makes the next PUT_RETRY ask for a resend.
            if (td.getCheckSum() == CRC.checkSum(td.getData())) {
                transferFile.seek(td.getOffset());
                transferFile.write(td.getData());
                if (count % viewCount == 0) {
                    dataView(td, "PUT_TRN_DATA");
                }

            } else {
                dataView(td, "PUT_CRCERROR");
                crcError = true;
            }

            break;

        case PUT_END:
            // The last upload packet follows the same check-then-write rule, and a successful
            // write logs the saved path.
            if (td.getCheckSum() == CRC.checkSum(td.getData())) {
                transferFile.seek(td.getOffset());
                transferFile.write(td.getData());

                dataView(td, "PUT_END_DATA");
                logger.info("PUT SAVED FILE PATH : " + storeDir.getPath() + File.separator + td.getTransactionId() + File.separator + td.getFileName());
            } else {
                dataView(td, "PUT_CRCERROR");
                crcError = true;
            }

            break;

        case PUT_RETRY:

            if(dataContinue && !crcError){
                td.setCmdCode(Cmd.CONTINUE);
                // The current file length tells the client where to resume; for example, a
                // 3000-byte partial file gives offset 3000.
                td.setOffset(transferFile.length());
                logger.info("File EXIST CONTINUE");
                e.getChannel().write(td);
                // Cleared so only one PUT_RETRY after PUT_BEGIN answers CONTINUE.
                dataContinue = false;
                break;
            } else if(crcError) {
                logger.info("{} , {} Checksum ERROR OCCUR , RETRY REQUEST", td.getTransactionId(), td.getFileName());
                crcError = false;
                td.setResponseCode(ResponseCode.RETRY.getValue());
            } else {
                td.setResponseCode(ResponseCode.SUCCESS.getValue());
            }
            // The request itself is sent back with its response code set, so the client gets its
            // own transaction and file fields back.
            e.getChannel().write(td);
            break;

        case GET_BEGIN:
            file = storeFile(storeDir.getPath() + File.separator + td.getTransactionId() + File.separator + td.getFileName());
            transferSleep = td.getTransferSleep();
            // A missing file is answered at once with a GET_END that carries no data and
            // FILE_NOT_FOUND. Its seq, offset, totalSeq and packet fields are whatever the
            // previous download left in this handler.
            if(!file.exists()){

                logger.info("GET_BEGIN : TXID : {} , FILE : {}  , FILE NOT FOUND ", td.getTransactionId(), td.getFileName());

                byte[] data = new byte[0];

                TransferData endData = new TransferData();
                endData.setCmdCode(Cmd.GET_END);
                endData.setTransactionId(td.getTransactionId());
                endData.setFileName(file.getName());
                endData.setFileSize(file.length());
                endData.setPacketSize(dataPacketSize);
                endData.setTotalSeq(totalSeq);
                endData.setSeq(seq++);
                endData.setOffset(offset);
                endData.setData(data);
                endData.setCheckSum(CRC.checkSum(data));
                endData.setRetryDataCnt(retryDataCnt);
                endData.setResponseCode(ResponseCode.FILE_NOT_FOUND.getValue());

                e.getChannel().write(endData);

                break;
            }

            if(transferFile != null)
              transferFile.close();
            transferFile = new RandomAccessFile(file, "rw");

            logger.info("GET_BEGIN : TXID : {} , FILE : {}  , SIZE : {} / {}, PACKETSIZE : {}",
                    td.getTransactionId(), td.getFileName(), transferFile.length(),
                            bytesToHuman(transferFile.length()), td.getPacketSize());

            // These are reset for each download, so a new GET_BEGIN starts from offset 0 and
            // sequence 1 unless the request carries a positive offset.
            dataPacketSize = td.getPacketSize();
            retryDataCnt = td.getRetryDataCnt();
            transactionId = td.getTransactionId();
            offset = 0;
            seq = 1;
            finalSign = false;

            // Ceiling division: a 2500-byte file with 1000-byte packets gives (2500 + 999) / 1000
            // = 3. The packet size must be above zero.
            totalSeq = (int)((transferFile.length() + (dataPacketSize - 1)) / dataPacketSize);

            transferDataProcess(e, td);

            break;

        case GET_RETRY:
            // Each branch calls the parent handler and returns itself, because leaving the inner
            // switch would fall through into the EXIST case.
            switch (ResponseCode.codeOf(td.getResponseCode())) {
            case RETRY:
                offset = retryOffset;
                seq = retrySeq;
                logger.info("GET RETRY CHECK .... FAIL - OFFSET : {} , seq : {}" , offset, seq);
                // resend the last batch from its start
                transferDataProcess(e, td);
                super.messageReceived(ctx, e);
                return;
            case SUCCESS:
                // After the batch that held GET_END, a SUCCESS gets no reply, which ends the
                // download.
                if(finalSign){
                    logger.info("GET RETRY SUCCESS .... FAIL - OFFSET : {} , seq : {}" , offset, seq);
                    super.messageReceived(ctx, e);
                    return;
                }
                transferDataProcess(e, td);
                super.messageReceived(ctx, e);
                return;
            default:
                super.messageReceived(ctx, e);
                return;
            }

        case EXIST:
            File f = storeFile(storeDir.getPath() + File.separator + td.getTransactionId() + File.separator + td.getFileName());
            if (f.exists()) {
                td.setResponseCode(ResponseCode.SUCCESS.getValue());
                logger.info("FILE EXISTS : {} ", storeDir.getPath() + File.separator + td.getTransactionId() + File.separator + td.getFileName() );
            } else {
                td.setResponseCode(ResponseCode.FILE_NOT_FOUND.getValue());
                logger.info("FILE NOT FOUND : {} ", storeDir.getPath() + File.separator + td.getTransactionId() + File.separator + td.getFileName());
            }
            e.getChannel().write(td);
            break;

        case DELETE:
            String deleteFilePath = storeDir.getPath() + File.separator + td.getTransactionId() + File.separator + td.getFileName();
            File file = storeFile(deleteFilePath);
            File chkFile = storeFile(storeDir.getPath() + File.separator + td.getTransactionId());
            logger.info("########### delete file:{}",deleteFilePath);
            // When the file does not exist, the response code is left as the client sent it.
            if (file.exists()) {
            	  if(file.delete()){
            		  td.setResponseCode(ResponseCode.SUCCESS.getValue());
                      logger.info("DELETE SUCCESS : {} ", deleteFilePath);
                  }else{
                	  logger.info("DELETE FAILURE : {} ", deleteFilePath);
                      td.setResponseCode(ResponseCode.FAIL.getValue());
                  }
            }

            // listFiles gives null when the transaction directory does not exist, so the directory
            // is removed only when it exists and is now empty.
            File[] remainingFiles = chkFile.listFiles();
            if(remainingFiles != null && remainingFiles.length == 0){
            	logger.info("########### delete forder:{}",storeDir.getPath() + File.separator + td.getTransactionId());
            	FileUtils.forceDelete(chkFile);
            }

            e.getChannel().write(td);

            break;

        default:
            break;
        }
        super.messageReceived(ctx, e);
    }

    /**
     * Rejects path with IOException unless its canonical form lies under the canonical store
     * directory. Adding the trailing separator stops a sibling such as store2 from matching the
     * prefix store.
     */
    private File storeFile(String path) throws IOException {
        File target = new File(path);
        String base = storeDir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("Path outside store directory : " + path);
        }
        return target;
    }

    /**
     * Sends one download batch: up to retryDataCnt packets read from the current offset, then a
     * GET_RETRY for the client to confirm. Take a 2500-byte file, 1000-byte packets and two
     * packets per batch: the first call sends seq 1 at offset 0 and seq 2 at offset 1000. After
     * SUCCESS, the next call reads 500 bytes at offset 2000, sends them as GET_END seq 3 and stops
     * early. A file of exactly 2000 bytes instead gets an empty GET_END at offset 2000.
     */
    private void transferDataProcess(MessageEvent e, TransferData td){

    	for(int i=0; i< retryDataCnt; i++){

          // 첫번째에만 ....
          if(i == 0){

              // A positive offset in the triggering message replaces the server's own, so the
              // client can choose where the batch starts.
              if(td.getOffset() > 0){
                  offset = td.getOffset();
              }

              // Recorded before any packet is sent, so a RETRY rewinds to this batch's first
              // packet.
              retryOffset = offset;
              retrySeq = seq;
          }

    	  byte[] data = new byte[dataPacketSize];

    	  int actualLength = 0;
    	  try {
    		  transferFile.seek(offset);
    		  actualLength = transferFile.read(data);
    		  count++;
    		  // Last packet
    		  if(actualLength < dataPacketSize) {
    			  // A read of -1 means the offset is already at the end of the file, so GET_END
    			  // goes out with no data.
    			  if(actualLength == -1) {
    				  data = new byte[0];
    			  } else {
    			  // 실제 push 데이터 입력
    			  byte[] actualBytes = new byte[actualLength];
    			  System.arraycopy(data, 0, actualBytes, 0, actualLength);
    			  data = actualBytes;
    			  }

    			  TransferData endData = new TransferData();
    			  endData.setCmdCode(Cmd.GET_END);
    			  endData.setTransactionId(td.getTransactionId());
    			  endData.setFileName(file.getName());
    			  endData.setFileSize(file.length());
    			  endData.setPacketSize(dataPacketSize);
    			  endData.setTotalSeq(totalSeq);
    			  endData.setSeq(seq++);
    			  endData.setOffset(offset);
    			  endData.setData(data);
    			  endData.setCheckSum(CRC.checkSum(data));
    			  endData.setRetryDataCnt(retryDataCnt);
    			  endData.setResponseCode(ResponseCode.SUCCESS.getValue());
    			  // Advances by the bytes actually sent rather than the packet size, so offset
    			  // ends equal to the file length.
    			  offset += data.length;
    			  e.getChannel().write(endData);
    			  dataView(endData, "GET_END_DATA");
    			  // Ends the batch after GET_END. The GET_RETRY below is still sent, and its SUCCESS
    			  // ends the download.
    			  finalSign = true;
    			  break;
    		  }

    		  TransferData transferData = new TransferData();

    		  transferData.setCmdCode(Cmd.GET_TRANSFER_DATA);
    		  transferData.setTransactionId(transactionId);
    		  transferData.setFileName(file.getName());
    		  transferData.setFileSize(file.length());
    		  transferData.setPacketSize(dataPacketSize);
    		  transferData.setTotalSeq(totalSeq);
    		  transferData.setSeq(seq++);
    		  transferData.setOffset(offset);
    		  transferData.setData(data);
    		  transferData.setCheckSum(CRC.checkSum(data));
    		  transferData.setRetryDataCnt(retryDataCnt);
    		  transferData.setResponseCode(ResponseCode.SUCCESS.getValue());

    		  // Full packets advance by exactly the packet size.
    		  offset += dataPacketSize;
    		  e.getChannel().write(transferData);
    		  if (count % viewCount == 0) {
    			  dataView(transferData, "GET_TRN_DATA");
    		  }
    		  try{
    		    // Paces the stream; an interruption is printed and the batch carries on.
    		    Thread.sleep(transferSleep);
    		  }catch(InterruptedException e1){
    		    e1.printStackTrace();
    		  }
    	  } catch (IOException e1) {
    		  // A failed seek or read skips this packet without advancing offset or seq, so the
    		  // next iteration tries the same offset again.
    		  e1.printStackTrace();
    	  }
    	}

        // GET_RETRY
        TransferData retryData = new TransferData();
        retryData.setCmdCode(Cmd.GET_RETRY);
        retryData.setTransactionId(transactionId);
        retryData.setFileName(file.getName());
        retryData.setFileSize(file.length());
        retryData.setPacketSize(dataPacketSize);
        retryData.setResponseCode(ResponseCode.SUCCESS.getValue());
        // This GET_RETRY carries no offset, data or sequence, and it is sent after every batch,
        // including the one that ended in GET_END.
        e.getChannel().write(retryData);

    }

    private void dataView(TransferData td, String type) {
        // Progress is measured at the packet's end position: offset 2000 plus 500 bytes of a
        // 2500-byte file logs 2500 and 100%.
        long accumulateSum = td.getOffset() + td.getData().length;
        double rate = (accumulateSum / (double) td.getFileSize()) * 100;
        logger.info("{} : {} , {} , {} / {} , {}%", type, td.getTransactionId(), td.getFileName(), accumulateSum, bytesToHuman(accumulateSum), format.format(rate));
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
            throws Exception {
        // Only logs and closes the file; the event is not passed on, and transferFile keeps
        // referring to the closed file until the next BEGIN replaces it.
        logger.warn("IFTP SERVER EXCEPTION : ", e.getCause());
        if(transferFile != null)
            transferFile.close();
    }

    public static String floatForm(double d) {
        // Shows up to two decimals with no trailing zeros, so 1.50 prints as 1.5 and 2.0 prints as
        // 2.
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * Picks the largest 1024-based unit that is not above size: 1536 gives 1.5 Kb and 512 gives
     * 512 byte. Negative sizes also fall in the byte branch.
     */
    public String bytesToHuman(long size) {
        long Kb = 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;

        if (size < Kb) {
            return floatForm(size) + " byte";
        }
        if (size >= Kb && size < Mb) {
            return floatForm((double) size / Kb) + " Kb";
        }
        if (size >= Mb && size < Gb) {
            return floatForm((double) size / Mb) + " Mb";
        }
        if (size >= Gb && size < Tb) {
            return floatForm((double) size / Gb) + " Gb";
        }
        if (size >= Tb && size < Pb) {
            return floatForm((double) size / Tb) + " Tb";
        }
        if (size >= Pb && size < Eb) {
            return floatForm((double) size / Pb) + " Pb";
        }
        if (size >= Eb) {
            return floatForm((double) size / Eb) + " Eb";
        }

        return "???";
    }
}

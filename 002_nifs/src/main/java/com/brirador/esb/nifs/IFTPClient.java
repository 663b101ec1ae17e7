/*
 * Client side of a file transfer that exchanges serialized TransferData objects over Netty
 * channels, for uploads, downloads and remote deletes against one of several configured hosts.
 * Each public operation creates its own response queue. remoteConnect then picks a host in the
 * rotating order kept in indexArr and attaches a handler built over that queue. The operation
 * writes commands to the channel and polls the queue for replies, waiting up to awaitResSec
 * seconds. Uploads go out in windows of retryDataCnt packets, each followed by a PUT_RETRY check
 * that may rewind the window, while downloads write packets at their offsets and answer only
 * GET_RETRY checks. setRemoteHost must run before any transfer.
 */
package com.brirador.esb.nifs;

import com.brirador.esb.nifs.checksum.CRC;
import com.brirador.esb.nifs.data.TransferData;
import com.brirador.esb.nifs.enums.Cmd;
import com.brirador.esb.nifs.enums.ResponseCode;
import com.brirador.esb.nifs.exception.IFTPChannelCloseException;
import com.brirador.esb.nifs.exception.IFTPConnectionFailException;
import com.brirador.esb.nifs.exception.IFTPFileNotFoundException;
import com.brirador.esb.nifs.exception.IFTPRequestTimeOutException;
import com.brirador.esb.nifs.handler.NIFTClientHandler;
import com.mb.mci.common.codec.factory.ObjectDecoderFactory;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.manager.StandardClientManager;
import com.mb.mci.pattern.online.pipeline.factory.StandardChannelPipelineFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.serialization.ObjectEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IFTPClient {

	private static Logger logger = LoggerFactory.getLogger(IFTPClient.class);
	/**
	 * Pattern for the percentage in dataView: at most two decimals, so 33.333 prints as 33.33 and
	 * 50.0 as 50.
	 */
	DecimalFormat format = new DecimalFormat("0.##");
	
	/** Remote Client 연결에 대한 각각의 정보 */
	List<ClientContext> clientList = new ArrayList<ClientContext>();
	
	/**
	 * Position in clientList of the host last chosen by remoteConnect; setRemoteHost also starts
	 * numbering indexArr from its current value.
	 */
	int index = 0;
	/**
	 * Order in which remoteConnect tries hosts, as positions in clientList; it is rotated after
	 * each successful pick so that host is tried first next time.
	 */
	int[] indexArr ;
	
	/**
	 * Milliseconds slept after each full upload packet; also sent to the server in GET_BEGIN.
	 */
	long transferSleep = 0;
	/**
	 * Bytes per data packet, held as a short (setDataPacketSize narrows the int), so useful values
	 * are 1 to 32767; zero would divide by zero when put computes totalSeq.
	 */
	short dataPacketSize = 2 * 1024;
	/**
	 * Packets sent in one upload window before a PUT_RETRY check; also sent to the peer in
	 * PUT_BEGIN and GET_BEGIN.
	 */
	short retryDataCnt = 10;
	/**
	 * Progress is logged on every viewCount-th data packet; zero would make the modulo throw
	 * ArithmeticException.
	 */
	int viewCount = 200;
	
	/**
	 * Seconds each poll of a response queue waits before the reply is treated as missing.
	 */
	int awaitResSec = 10;
	
	public void setAwaitResSec(int awaitResSec) {
		this.awaitResSec = awaitResSec;
	}
	
	public void setTransferSleep(long transferSleep) {
		this.transferSleep = transferSleep;
	}
	
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	public void setRetryDataCnt(int retryDataCnt) {
		this.retryDataCnt = (short)retryDataCnt;
	}
	public void setDataPacketSize(int dataPacketSize) {
		this.dataPacketSize = (short)dataPacketSize;
	}
	
	/**
	 * Each entry must be "ip:port": an entry without a colon fails with
	 * ArrayIndexOutOfBoundsException and a non-numeric port with NumberFormatException.
	 */
	public void setRemoteHost(String[] remoteHost){
		for(String hosts : remoteHost){
			String[] host = hosts.split(":");
			ClientContext context = new ClientContext();
			context.setIp(host[0]);
			context.setPort(Integer.valueOf(host[1]));
			context.setDesc("INDIGOESB EXAMPLECORP");
			context.setName("NIFTP CLIENT");
			
			clientList.add(context);
		}
		
		// With index at 0, as on the first call, indexArr becomes 0..n-1, for example [0, 1, 2]
		// for three hosts.
		indexArr = new int[clientList.size()];
		
		for(int i = 0 ; i < indexArr.length; i++ ){
			indexArr[i] = index++;
		}
		
		logger.info("clientList size {}" , clientList.size());
	}
	
	/**
	 * 이 메소드는 원격지의 파일 삭제를 수행한다.
	 * 파일이 존재하지 않으면 즉 이름이 다르다면 삭제 되지않는다.
	 * @throws IFTPConnectionFailException
	 * @throws IFTPRequestTimeOutException
	 */
	public boolean remoteFileDelete(String transactionId ,String delfile) throws IFTPConnectionFailException , IFTPRequestTimeOutException {
		// A queue per call keeps replies of concurrent operations apart.
		BlockingQueue<TransferData> responseQueue = new LinkedBlockingQueue<TransferData>();
		
		// With the exist check only a host that reports the file present is used; if none does,
		// IFTPConnectionFailException is thrown before any DELETE is sent.
		StandardClientManager firstConnectedCManager = remoteConnect(responseQueue , true , transactionId , delfile);
		
		try{
			
			Channel channel = firstConnectedCManager.getContext().getChannel();
			logger.info("CONNECT CHANNEL ==> {}", channel);
			
			TransferData deleteData = new TransferData();
			deleteData.setCmdCode(Cmd.DELETE);
			deleteData.setTransactionId(transactionId);
			deleteData.setFileName(delfile);
			deleteData.setResponseCode(ResponseCode.SUCCESS.getValue());
			channel.write(deleteData).awaitUninterruptibly();
	
			/**-----------------------------------*
			 * SEND 수행이 끝난 후 응답 대기
			 *-----------------------------------*/
			TransferData responseData = null;
			try {
				// An interrupt is only printed and leaves responseData null, so it ends in the
				// timeout exception below.
				responseData =  responseQueue.poll(awaitResSec , TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(responseData == null){
				throw new IFTPRequestTimeOutException("DELETE RESPONSE TIMEOUT");
			}
			
			/*=============[ DELETE RESPONSE 처리 ]==================*/
			if(responseData.getCmdCode() == Cmd.DELETE){
				// A DELETE reply with any other code, or a reply for another command, falls
				// through to return false.
				if(ResponseCode.codeOf(responseData.getResponseCode()) == ResponseCode.SUCCESS ){
					logger.info("REMOTE FILE DELETE SUCCESS , {} , {} " , transactionId , delfile) ;
					return true;
				}else{
					logger.info("REMOTE FILE DELETE FAILURE , {} , {} " , transactionId , delfile) ;
				}
			}
			
			
			
		}finally{
			// Runs on every path, including the timeout exception.
			firstConnectedCManager.release();
		}
		
		return false;
	}
	
	
	/**
	 * IFTP PUT 수행 및  클라이언트 정보 반환
	 * @param transactionId 트랜잭션 아이디
	 * @param putfile 전송할 파일 이름
	 * @throws IFTPConnectionFailException 접속 실패 시 예외 발생 
	 * @throws IFTPFileNotFoundException 파일이 존재 하지 않습니다.
	 * @throws IFTPRequestTimeOutException 서버로 부터의 응답 시간 초과 시 예외 발생
	 * @throws IFTPChannelCloseException  채널이 닫혀서 더이상 수행 할 수 없습니다.
	 */
	public ClientContext put(String transactionId , String putdir , String putfile) throws IFTPConnectionFailException , IFTPFileNotFoundException , IFTPRequestTimeOutException , IFTPChannelCloseException{
		//NIFTClientHandler 에서 응답을 받아들임
		BlockingQueue<TransferData> responseQueue = new LinkedBlockingQueue<TransferData>();

		//--- clientlist에서 접속 가능한 클라이언트 검색 ---//
		//--- 접속 실패 시 exception 발생 ---//
		
		//--- 접속 성공 시 ---//
		StandardClientManager firstConnectedCManager = remoteConnect(responseQueue , false , null , null);
		
		Channel channel = firstConnectedCManager.getContext().getChannel();
		logger.info("CONNECT CHANNEL ==> {}", channel);
		
		String putFilePath = putdir + File.separator + putfile;
		
		File file = new File(putFilePath);
		
		// The connection is already open here, so it is released before throwing; the try/finally
		// below does not cover this path.
		if(!file.exists()){
			firstConnectedCManager.release();
			throw new IFTPFileNotFoundException(putFilePath);
		}
		
		// 패킷 사이즈에 의한 토탈 패킷수
		int totalSeq = (int) ((file.length() + (dataPacketSize - 1)) / dataPacketSize);

		// totalSeq above is the ceiling of length over packet size: 5000 bytes with 2048-byte
		// packets give (5000 + 2047) / 2048 = 3. seq numbers packets from 1 and offset is the file
		// position of the next read.
		int seq = 1;
        long offset = 0;
        
        RandomAccessFile raf = null;
    	try {
    		
    		//-----------------------------------------------------------------
            // PUT BEGIN 커맨드 수행 
            //
    		//-----------------------------------------------------------------
        	TransferData beginData = new TransferData();
        	beginData.setCmdCode(Cmd.PUT_BEGIN);
        	beginData.setTransactionId(transactionId);
        	beginData.setFileName(file.getName());
        	beginData.setFileSize(file.length());
        	beginData.setPacketSize(dataPacketSize);
        	beginData.setTotalSeq(totalSeq);
        	beginData.setRetryDataCnt(retryDataCnt);
        	beginData.setResponseCode(ResponseCode.SUCCESS.getValue());
        	
        	// PUT_BEGIN is not answered here; the first reply read is the one to the first
        	// PUT_RETRY check.
        	channel.write(beginData).awaitUninterruptibly();
        	logger.info("PUT_BEGIN : TXID : {} , FILE : {}  , SIZE : {} / {}, PACKETSIZE : {}"
        			, beginData.getTransactionId()
        			, beginData.getFileName()
        			, beginData.getFileSize()
        			, bytesToHuman(beginData.getFileSize())
        			, beginData.getPacketSize());
        	
        	//****************** PUT_BEGIN END
        	
        	boolean loop = true;
        	// Counts packets read over the whole upload, resent ones included, to pace the
        	// progress log.
        	int count = 0;
        	
        	raf = new RandomAccessFile(file,"r");
			// The end packet sets loop to false, yet the retry check after it still runs, and a
			// RETRY reply then sets loop back to true to resend that last window.
			while(loop){
				long retryOffset = -1;
				int retrySeq = -1;
				
				for (int i = 0 ;  i < this.retryDataCnt; i++){
	
					// The window's first offset and seq are saved so a RETRY reply can rewind to
					// them.
					if(i == 0){
						retryOffset = offset;
						retrySeq = seq;
					}
									
					// A new buffer per packet, because the array is handed to the TransferData
					// that is written.
					byte[] data = new byte[dataPacketSize];
					
					//데이터 전송
					int actualLength = 0;
					try {
						raf.seek(offset);
						actualLength = raf.read(data);
	
						count ++;
						
						//마지막 데이터 
						if(actualLength < dataPacketSize ){
							
							// A short read marks the last packet. A read of -1 happens when the
							// length is an exact multiple of the packet size: a 4096-byte file
							// with 2048-byte packets sends two full packets, then a PUT_END with
							// zero bytes and seq 3.
							if(actualLength == -1){
								data = new byte[0];
							}else{
								// Trimmed so the data and its checksum cover only the bytes read.
								byte[] actualBytes =  new byte[actualLength];
	        			    	System.arraycopy(data, 0, actualBytes, 0, actualLength);
	        			    	data = actualBytes;
							}
							TransferData endData = new TransferData();
							endData.setCmdCode(Cmd.PUT_END);
							endData.setTransactionId(transactionId);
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
							
							offset += actualLength;
							
							channel.write(endData).awaitUninterruptibly();
							
							dataView(endData , "PUT_END_DATA");
							
							// Both are needed: break leaves the window loop, and loop = false
							// stops the outer loop unless the retry check restarts it.
							loop = false; // while문 종료
							break;
						}else{
		        			TransferData transferData = new TransferData();
		        			transferData.setCmdCode(Cmd.PUT_TRANSFER_DATA);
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
		        			offset += dataPacketSize;
		        			
		        			channel.write(transferData).awaitUninterruptibly();
		        			// count includes resent packets, so a rewound window can log again.
		        			if(count % this.viewCount == 0){
		        				dataView(transferData , "PUT_TRN_DATA");
		        			}
		        			// An interrupt during this sleep reaches the generic catch and becomes
		        			// IllegalStateException.
		        			Thread.sleep(this.transferSleep);
						}
					} catch (IOException e1) {
						throw e1;
					}
					
					
				}
					/*-----------------------------------*
					 *  전송 RETRY 처리 
					 *-----------------------------------*/
					TransferData retryData = new TransferData();
					// Sent after every window, including the one that ended with PUT_END.
					retryData.setCmdCode(Cmd.PUT_RETRY);
					retryData.setTransactionId(transactionId);
					retryData.setFileName(file.getName());
					retryData.setFileSize(file.length());
					retryData.setPacketSize(dataPacketSize);
					retryData.setResponseCode(ResponseCode.SUCCESS.getValue());
					channel.write(retryData).awaitUninterruptibly();
					
					/*-----------------------------------*
					 * RETRY수행이 끝난 후 응답 대기
					 *-----------------------------------*/
					TransferData responseData = responseQueue.poll(this.awaitResSec , TimeUnit.SECONDS);
					
					if(responseData == null){
						throw new IFTPRequestTimeOutException("PUT RETRY RESPONSE TIMEOUT");
					}
					
					/*=============[ PUT RETRY 처리 ]==================*/
					if(responseData.getCmdCode() == Cmd.CLOSED){
						throw new IFTPChannelCloseException();
					}if(responseData.getCmdCode() == Cmd.PUT_RETRY){
						// A PUT_RETRY reply with RETRY rewinds offset and seq to the window start
						// and restarts the outer loop; any other code keeps the current position.
						switch(ResponseCode.codeOf(responseData.getResponseCode())){
							/* RETRY 데이터 SEQ 리와인드 */
							case RETRY :
								offset 	= retryOffset;
								seq 	= retrySeq;
								logger.info("PUT RETRY CHECK .... FAIL - OFFSET : {} , SEQ : {}" , offset , seq);
								loop = true;
								continue;
						}
					}
					/*=============[ END PUT RETRY 처리 ]==================*/
					
					else if(responseData.getCmdCode() == Cmd.CONTINUE){
						// CONTINUE moves offset to the value the server returned and restarts seq
						// at 1.
						offset	= responseData.getOffset();
						seq = 1;
					}
			}
			//파일 채널을 닫음
			firstConnectedCManager.release();
        	
        } catch (IFTPRequestTimeOutException timeout) {
			throw timeout;
		} catch (IFTPChannelCloseException ce){
			throw ce;
		} catch (Exception e) {
        	// Any other failure, such as an I/O error or interrupt, is wrapped with the local
        	// path.
        	throw new IllegalStateException("PUT FAIL : " + putFilePath, e);
        } finally {
            if (firstConnectedCManager != null) {
            	firstConnectedCManager.release();
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
        }
		// Returns the context of the host that received the file.
		return firstConnectedCManager.getContext();
	}
	
	/**
	 * REMOTE에 접속을 수행한다. 
	 * @param fileExistCheck 원격지에 파일 존재 여부를 체크한다.
	 * @throws IFTPConnectionFailException
	 */
	private StandardClientManager remoteConnect(BlockingQueue<TransferData> responseQueue , boolean fileExistCheck , String transactionId , String getFile) throws IFTPConnectionFailException{
		// One handler serves every attempt of this call, so all replies go to the caller's queue.
		NIFTClientHandler clientHandler = new NIFTClientHandler(responseQueue);
		StandardClientManager firstConnectedCManager = null;
		
		logger.info("indexArr : " + indexArr.length);
		
		//1. 리스트에 대한 인덱스 순서를 변경한다.

		//2. 변경된 인덱스 순서대로 접속을 시도한다.

		
		// Connection 정보 수신
		for(int i = 0 ; i < indexArr.length ; i ++ ){
			// Hosts are tried in indexArr order; the first that connects, and passes the exist
			// check when asked, is kept and the rest are not tried.
			int nowIndex =  indexArr[i];

			ClientContext contextDummy =  clientList.get(nowIndex);
			// A new context per attempt, copied from the configured entry, so each connection has
			// its own context while clientList stays as set up.
			ClientContext contextReal = new ClientContext();
			contextReal.setDesc(contextDummy.getDesc());
			contextReal.setIp(contextDummy.getIp());
			contextReal.setPort(contextDummy.getPort());
			contextReal.setName(contextDummy.getName());
			
			StandardClientManager cManager = new StandardClientManager();
			cManager.setContext(contextReal);
		
			StandardChannelPipelineFactory pipelineFactory = new StandardChannelPipelineFactory();
			// LinkedHashMap keeps the handlers in insertion order: encoder, decoder, client
			// handler.
			Map<String, Object> handlerMap = new LinkedHashMap<String, Object>();
			handlerMap.put("OBJECT ENCODER", new ObjectEncoder());
			handlerMap.put("OBJECT DECODER", new ObjectDecoderFactory());
			handlerMap.put("CLIENT HANDLER", clientHandler);
			pipelineFactory.setHandlerMap(handlerMap);
	
			cManager.setChannelPipelineFactory(pipelineFactory);
			
			//--- 응답 큐에 쌓인 것을 지운다.
			if(responseQueue.size() > 0) {
				responseQueue.clear();
			}
			
			if(cManager.connect()){
				logger.info("CONNECTED ==>  {}" , cManager.getContext());
				
				// With the check, the host is kept only if it answers EXIST with SUCCESS within
				// awaitResSec seconds.
				if(fileExistCheck){	
					
					logger.info("File Exist Request "+transactionId+"/"+getFile);
					Channel fileChkChannel = cManager.getContext().getChannel();
					// 1. 파일 존재 수신 REQUEST
					TransferData chkData = new TransferData();
					chkData.setCmdCode(Cmd.EXIST);
					chkData.setTransactionId(transactionId);
					chkData.setFileName(getFile);
					chkData.setResponseCode(ResponseCode.SUCCESS.getValue());
					logger.info("File Exist Request Write before");
					fileChkChannel.write(chkData).awaitUninterruptibly();
					logger.info("File Exist Request Write after");
					TransferData responseData = null;
					try {
						responseData =  responseQueue.poll(this.awaitResSec , TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					logger.info("RESPONSE DATA : {}", responseData);
					if(responseData == null){
						
						
						logger.info("FILE EXIST CHECK , RESPONSE TIME OUT ==>  {}" , cManager.getContext());
						// After a timeout the connection is released and, following a one-second
						// pause, the queue is cleared so a late reply is not taken for the next
						// host.
						cManager.release();
						
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						responseQueue.clear();
					}else{
						logger.info("RESPONSE CMD : " + responseData.getCmdCode());
						if(responseData.getCmdCode() == Cmd.EXIST){
							if(ResponseCode.codeOf(responseData.getResponseCode()) == ResponseCode.SUCCESS){
								logger.info("FILE EXIST, OK==>  {}" , cManager.getContext());
								firstConnectedCManager = cManager;
								index = nowIndex;
								// Rotates indexArr to start at the chosen host: with three hosts
								// and nowIndex 1 it becomes [1, 2, 0].
								for(int idx = 0 ; idx < indexArr.length ; idx++ ){
									if(nowIndex >= indexArr.length){
										nowIndex = 0;
									}
									indexArr[idx] = nowIndex++;
								}
								break;
							}else{
								logger.info("FILE NOT EXIST, PASS==>  {}" , cManager.getContext());
								//접속 해제 
								cManager.release();
								
							}	
						}else if(responseData.getCmdCode() == Cmd.CLOSED){
							cManager.release();
						}
					}
				}else{
					//연결된 첫번째 유효 매니저를 기준으로 접속 순서를 재배열
					firstConnectedCManager = cManager;
					// Without the check the first host that connects is used, and indexArr is
					// rotated the same way.
					index = nowIndex;
					for(int idx = 0 ; idx < indexArr.length ; idx++ ){
						if(nowIndex >= indexArr.length){
							nowIndex = 0;
						}
						indexArr[idx] = nowIndex++;
					}
					break;
				}
			}else{
				//접속 실패
				logger.info("CONNECT FAIL ==>  {}" , cManager.getContext());
				cManager.release();
			}
		}

		// Reached when every host failed to connect or failed the check.
		if(firstConnectedCManager == null){
			throw new IFTPConnectionFailException("REMOTE IP CONNECTION FAIL");
		}
		return firstConnectedCManager;
	}
	
	/**
	 * FTP GET수행
	 * @param transactionId 트랜젝션 아이디 
	 * @param getfile 받을 파일이름
	 * @throws IFTPConnectionFailException
	 * @throws IFTPRequestTimeOutException
	 */
	public ClientContext get(String transactionId , String getDir , String getfile) 
			throws IFTPConnectionFailException, IFTPRequestTimeOutException , IFTPFileNotFoundException , IFTPChannelCloseException{
		
		//NIFTClientHandler 에서 응답을 받아들임
		BlockingQueue<TransferData> responseQueue = new LinkedBlockingQueue<TransferData>();

		// Counts data packets received, only to pace the progress log.
		int count = 0;
		
		StandardClientManager firstConnectedCManager = remoteConnect(responseQueue , true  , transactionId ,getfile );
		
		/*-----------------------------------------------------
		 * 연결된 채널 정보에 대한 Local 변수 
		 *-----------------------------------------------------*/
		Channel channel = firstConnectedCManager.getContext().getChannel();
		logger.info("CONNECT CHANNEL ==> {}", channel);
		
		/*-----------------------------------*
		 * 파일 전송 시작 
		 *-----------------------------------*/
		try {
			// Errors creating the directory or the empty file are only printed, not thrown.
			FileUtils.forceMkdir(new File(getDir));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		File file = new File(getDir + File.separator + getfile);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/*-----------------------------------*
		 * 전송 시작 요청 
		 *-----------------------------------*/
		TransferData beginData = new TransferData();
		beginData.setCmdCode(Cmd.GET_BEGIN);
		beginData.setTransactionId(transactionId);
		beginData.setFileName(getfile);
		
		//파일이 존재하면 이어받기를 수행
		if(file.length() > 0 ){
			// A non-empty local file is resumed: its length is sent as the start offset, so 4096
			// bytes already present ask for data from 4096 on.
			beginData.setOffset(file.length());
		}
		// The client does not know the size or total yet and sends 0, so the begin log shows 0
		// bytes.
		beginData.setFileSize(0);
		beginData.setPacketSize(dataPacketSize);
		beginData.setTotalSeq(0);
		beginData.setRetryDataCnt(retryDataCnt);
		beginData.setResponseCode(ResponseCode.SUCCESS.getValue());
		beginData.setTransferSleep(this.transferSleep);
		
		channel.write(beginData).awaitUninterruptibly();
		
    	logger.info("GET_BEGIN : TXID : {} , FILE : {}  , SIZE : {} / {}, PACKETSIZE : {}"
    			, beginData.getTransactionId()
    			, beginData.getFileName()
    			, beginData.getFileSize()
    			, bytesToHuman(beginData.getFileSize())
    			, beginData.getPacketSize());
		
    	
        RandomAccessFile raf = null;
    	try {
            //파일 채널을 오픈
            raf = new RandomAccessFile(file,"rw");
            
           
            boolean loop = true;
    		boolean end = false;
    		boolean crcError = false;
            // Data and end packets are written at their offsets without a reply; only a GET_RETRY
            // from the server is answered, with RETRY if a packet since the last answer failed its
            // checksum, else SUCCESS.
            while(loop){	
            	/*-----------------------------------*
				 * 응답 대기 
				 *-----------------------------------*/
				TransferData responseData = responseQueue.poll(this.awaitResSec , TimeUnit.SECONDS);
				
				if(responseData == null){
					throw new IFTPRequestTimeOutException();
				}
				
				//NIFT Channel이 closed되었으면 예외 발생
				if(responseData.getCmdCode() == Cmd.CLOSED){
					throw new IFTPChannelCloseException();
				}
				
            	switch(responseData.getCmdCode()){
            		case GET_TRANSFER_DATA:
            			//CheckSum Check
            			count ++;
            			// A packet whose CRC does not match is not written; the flag makes the
            			// next GET_RETRY answer ask for a resend.
            			if(responseData.getCheckSum() == CRC.checkSum(responseData.getData())){
                			//전송받은 파일을 Offset으로 seek 하여 패킷 데이터를 쓴다.
							raf.seek(responseData.getOffset());
							raf.write(responseData.getData());
							
							if(count % this.viewCount == 0){
		        				dataView(responseData , "GET_TRN_DATA");
		        			}
                		}else{
                			//RETRY 처리 수행
                			dataView(responseData , "GET_CRCERROR");
                			crcError =  true;
                		}
            			// 데이터 패킷에는 응답하지 않는다.
            			continue;
            		case GET_END :
            			// FILE_NOT_FOUND closes and deletes the local file, including any data
            			// kept for a resume, then throws.
            			if(ResponseCode.codeOf(responseData.getResponseCode()) == ResponseCode.FILE_NOT_FOUND ){
            				raf.close();
            				FileUtils.forceDelete(file);
            				raf = null;
            				throw new IFTPFileNotFoundException("REMOTE FILE NOT FOUND : " + getfile);
            			}else{
		            		if(responseData.getCheckSum() == CRC.checkSum(responseData.getData())){
                    			//전송받은 파일을 Offset으로 seek 하여 패킷 데이터를 쓴다.
								raf.seek(responseData.getOffset());
								raf.write(responseData.getData());
								
								dataView(responseData , "GET_TRN_DATA");
								// end stops the loop only once the next GET_RETRY is answered with
								// SUCCESS.
								end = true;
                    		}else{
                    			//RETRY 처리 수행
                    			dataView(responseData , "GET_CRCERROR");
                    			crcError =  true;
                    		}
            			}
            			continue;
            		case GET_RETRY:
            			break;
            		default:
            			continue;
            	}
            	
            	if(crcError){
            		logger.info("{} , {} Checksum ERROR OCCUR , RETRY REQUEST" , responseData.getTransactionId() , responseData.getFileName());
            		crcError = false;
            		responseData.setResponseCode(ResponseCode.RETRY.getValue());
            	}else{
            		responseData.setResponseCode(ResponseCode.SUCCESS.getValue());
            		// The loop ends only after SUCCESS is sent for a check that follows a good end
            		// packet.
            		if(end){
            			loop = false;
            		}
            	}
            	// The received GET_RETRY object itself is sent back with its response code
            	// changed.
            	channel.write(responseData).awaitUninterruptibly();
            }        
            
        }catch(IFTPFileNotFoundException fe){
        	throw fe;
        	
		} catch (InterruptedException e) {
			throw new IllegalStateException("GET FAIL : " + file, e);
		} catch (IOException e) {
			throw new IllegalStateException("GET FAIL : " + file, e);
		} finally {
            if (firstConnectedCManager != null) {
            	firstConnectedCManager.release();
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
        }
		
		return firstConnectedCManager.getContext();
	}

	/**
	 * At most two decimals with trailing zeros dropped, for example 1.5 or 2.
	 */
	public static String floatForm (double d){
		return new DecimalFormat("#.##").format(d);
	}
	
	/**
	 * Picks the largest binary unit not above size: 1023 gives "1023 byte", 1536 gives "1.5 Kb",
	 * 5000 gives "4.88 Kb"; negative sizes fall into the byte branch.
	 */
	public String bytesToHuman (long size)
	{
		long Kb = 1024;
	    long Mb = Kb * 1024;
	    long Gb = Mb * 1024;
	    long Tb = Gb * 1024;
	    long Pb = Tb * 1024;
	    long Eb = Pb * 1024;
	
	    if (size <  Kb)                 return floatForm(        size     ) + " byte";
	    if (size >= Kb && size < Mb)    return floatForm((double)size / Kb) + " Kb";
	    if (size >= Mb && size < Gb)    return floatForm((double)size / Mb) + " Mb";
	    if (size >= Gb && size < Tb)    return floatForm((double)size / Gb) + " Gb";
	    if (size >= Tb && size < Pb)    return floatForm((double)size / Tb) + " Tb";
	    if (size >= Pb && size < Eb)    return floatForm((double)size / Pb) + " Pb";
	    if (size >= Eb)                 return floatForm((double)size / Eb) + " Eb";
	
	    return "???";
	}
	private void dataView(TransferData td , String type){
		// Progress counts up to the end of this packet: offset 4096 plus 904 bytes of a 5000-byte
		// file gives 5000 and 100%. A file size of 0 gives a non-finite rate from the double
		// division rather than an exception.
		long accumulateSum = (td.getOffset() + td.getData().length);
		double rate =  (double)accumulateSum / td.getFileSize() * 100;
		logger.info("{} : {} , {} , {} / {} , {}%" , type , td.getTransactionId() , td.getFileName() , accumulateSum , bytesToHuman(accumulateSum) ,format.format(rate));
	}
}

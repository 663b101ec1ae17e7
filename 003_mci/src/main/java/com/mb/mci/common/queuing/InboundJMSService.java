/*
 * Moves inbound messages from a shared deque to JMS destinations using a pool of worker threads.
 * start launches serviceCount workers, and each one takes a message and may queue an online-log
 * record. It then fans the message out to the services listed in the form registered for "I" plus
 * its tran_code, or sends it unchanged to the destination named by tran_source. The deque, the
 * template and the optional loader and logging queue must be injected before start. stop ends the
 * loops by clearing run and interrupting workers that are blocked waiting.
 */
package com.mb.mci.common.queuing;

import com.mb.mci.common.jms.MessageSendTemplate;
import com.mb.mci.common.jms.converter.MessageFormBoxConverterLoader;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.util.DateUtil;

import java.util.HashMap;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.core.JmsTemplate;

@Configuration
public class InboundJMSService {
	private static Logger logger = LoggerFactory.getLogger(InboundJMSService.class);
	
	protected ExecutorService executorService;
	/**
	 * Number of worker threads; it must be at least 1, or newFixedThreadPool throws.
	 */
	protected int serviceCount = 1;
	protected JmsTemplate jmsTemplate;
	String adaptorName = "";
	MessageFormBoxConverterLoader messageFormBoxConverterLoader;
	BlockingDeque<MCIMessage> inboundDeque;
	@Resource BlockingDeque<Object> errorLoggingDeque;
	
	public void setAdaptorName(String adaptorName) {
		this.adaptorName = adaptorName;
	}

	/**
	 * volatile so that every worker sees the write made in stop() without locking.
	 */
	volatile boolean run = true;
	@Value("${app.adaptorName:#{null}}") String adName = "none";
	BlockingQueue<OnlineLogMessage> loggingQueue;
	
	public void setInboundDeque(BlockingDeque<MCIMessage> inboundDeque) {
		this.inboundDeque = inboundDeque;
	}
	
	public void setLoggingQueue(BlockingQueue<OnlineLogMessage> loggingQueue) {
		this.loggingQueue = loggingQueue;
	}
	
	public void setMessageFormBoxConverterLoader(MessageFormBoxConverterLoader messageFormBoxConverterLoader) {
		this.messageFormBoxConverterLoader = messageFormBoxConverterLoader;
	}

	public void setJmsTemplate(JmsTemplate jmsTemplate) {
		this.jmsTemplate = jmsTemplate;
	}
	
	public void setServiceCount(int serviceCount) {
		this.serviceCount = serviceCount;
	}
	
	public void start() {
		executorService = Executors.newFixedThreadPool(serviceCount);
		for (int i = 0; i < serviceCount; i++) {
			executorService.execute(new Runnable() {
				@SuppressWarnings("unchecked")
				public void run() {
					while(run) {
						try {							
							// Blocks until a message arrives; an interrupt from shutdownNow lands
							// in the catch below.
							MCIMessage msg = inboundDeque.take();
							// Logging is optional; the record carries fixed flag values and a
							// millisecond timestamp, and offer never blocks the worker.
							if(loggingQueue != null) {
								OnlineLogMessage logMsg = new OnlineLogMessage();
								logMsg.setAdaptorName(adaptorName);
								logMsg.setTranCode(msg.getTran_code());
								logMsg.setTranSeq(msg.getTran_seq());
								logMsg.setCommOp("R");
								logMsg.setCommType("TCP");
								logMsg.setInoutFlag("I");
								logMsg.setLogTime(DateUtil.getTodayString("yyyyMMddHHmmssSSS"));
								logMsg.setTranData(msg.getData());
								logMsg.setErrmsg("정상");
								logMsg.setStatus("S");
								loggingQueue.offer(logMsg);
							}
							if(messageFormBoxConverterLoader != null) {
								logger.info("redirection TranCode : {}", ("I" + msg.getTran_code()));
								MessageFormBox box = messageFormBoxConverterLoader.getMessageFormBox();
								MessageForm form = box.get("I" + msg.getTran_code());
								// A message whose code has no registered form is skipped and sent
								// nowhere.
								if(form == null) {
									logger.error("전문정보가 등록되어 있지 않습니다. Inbound Code : {}", msg.getTran_code());
									continue;
								}
								String agentName = form.getInfomation().getRedirectionAgentName();
								HashMap properties = null;
								String serviceName = form.getInfomation().getServiceName();
								// Example: "YSVC1,NSVC2" sends two copies to QU. plus the agent
								// name, first with call=SVC1 and cvt true, then with call=SVC2 and
								// cvt false; an empty entry makes substring throw, so the catch
								// logs it and later entries for that message are not sent.
								String[] serviceNameArr = serviceName.split(",");
								// Each entry: first character "Y" turns conversion on, the rest is the service to call.
								for(String service : serviceNameArr) {
									properties = new HashMap<>();
					    			properties.put("call", service.substring(1));
									// Each service gets its own copy, so setting cvt for one
									// leaves the others and the original untouched.
									MCIMessage copiedMsg = msg.copiedMsg();
									if(service.substring(0,1).equals("Y")) {
										copiedMsg.setCvt(true);
									}
									logger.info("call : " + properties.get("call"));
									MessageSendTemplate.sendMessageObj(jmsTemplate, copiedMsg,  "QU." + agentName, properties);
								}
							} else {
								// Without a loader, the message is sent unchanged to the
								// destination named in its tran_source.
								MessageSendTemplate.sendMessageObj(jmsTemplate, msg, msg.getTran_source());
							}
					} catch (Exception e) {
						if(!run) break; // stop() interrupts take(); that is no error
						logger.error("InboundJMSService Exception : ", e);
						// The error record holds five strings: the fixed values "I" and "1", a
						// timestamp, the exception message and adName.
						if(errorLoggingDeque != null) {
							errorLoggingDeque.offer(new String[] {"I", "1", DateUtil.getDateFormat("yyyyMMddHHmmssSSS"), e.getMessage(), adName});
						}
					}
				}
					}
			});
			logger.info("InboundJMSService {} ready", i+1);
		}
	}
	
	public void stop() {
		run = false;
    	// shutdownNow interrupts any worker blocked in take, and that worker then exits through
    	// the run check in its catch.
    	if(!executorService.isShutdown()) executorService.shutdownNow();
	}

	/**
	 * Prints the split that each service entry gets in start: for "YAAAA" it prints "Y" and then
	 * "AAAA".
	 */
	public static void main(String[] args) {
		String serviceName = "YAAAA";
		String[] serviceNameArr = serviceName.split(",");
		for(String service : serviceNameArr) {
			System.out.println(service.substring(0,1));
			System.out.println(service.substring(1));
		}
	}
}

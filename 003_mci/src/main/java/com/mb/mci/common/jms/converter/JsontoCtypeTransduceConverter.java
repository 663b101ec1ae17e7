/*
 * Converts MCIMessage payloads between a JSON string and C-type bytes as they pass through JMS,
 * using message forms looked up by transaction code in a MessageFormBox. On receive, fromMessage
 * deserializes the message and takes the form keyed "O" plus the code. It then sets the source
 * from that form, converts the JSON in dataObj to bytes and stores them in data. On send,
 * toMessage takes the "I" form, turns the bytes in data into JSON in dataObj and serializes the
 * object. loading must run before either path. With auto reload on, a Timer swaps in a new box
 * until destroy cancels it.
 */
package com.mb.mci.common.jms.converter;

import com.mb.mci.common.adjustment.LengthAdjust;
import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.transducer.engine.CTypeBaseTransductionEngine;
import com.mb.mci.common.transducer.engine.JSONBaseTransductionEngine;
import com.mb.mci.common.transducer.form.Infomation;
import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.loader.MessageFormBoxLoader;
import com.mb.mci.common.util.HexViewer;
import com.mb.mci.common.util.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.jms.support.converter.MessageConversionException;
import org.springframework.jms.support.converter.SimpleMessageConverter;

public class JsontoCtypeTransduceConverter extends SimpleMessageConverter implements DisposableBean, MessageFormBoxConverterLoader{
	private static Logger logger = LoggerFactory.getLogger(JsontoCtypeTransduceConverter.class);

	LengthAdjust lengthAdjust;
	/**
	 * The reload thread replaces the whole box. volatile lets conversion threads see the new
	 * reference without locking, so each lookup gets either the old box or the new one.
	 */
	volatile MessageFormBox messageFormBox;
	MessageFormBoxLoader messageFormBoxLoader;
	boolean autoReloadBool;
	int reloadMinute;
	TimerTask task;
	Timer timer;

	CTypeBaseTransductionEngine ctypeEngine = new CTypeBaseTransductionEngine(); 
	JSONBaseTransductionEngine jsonTypeEngine = new JSONBaseTransductionEngine();

	public void setLengthAdjust(LengthAdjust lengthAdjust) {
		this.lengthAdjust = lengthAdjust;

	}

	public void setAutoReloadBool(boolean autoReloadBool) {
		this.autoReloadBool = autoReloadBool;
	}

	public void setReloadMinute(int reloadMinute) {
		this.reloadMinute = reloadMinute;
	}

	/**
	 * Until this runs, messageFormBox is null and both conversion paths fail on the lookup. The
	 * loader and the reload settings must be set first.
	 */
	public void loading() {
		messageFormBox = messageFormBoxLoader.formload();
		logger.info("load Message Infomation : {} ", messageFormBox );
		if(autoReloadBool) {
			task = new TimerTask() {
				@Override
				public void run() {
					// A failed reload keeps the loaded box, and the timer goes on.
					try { messageFormBox = messageFormBoxLoader.formload(); }
					catch (RuntimeException e) { logger.error("reload failed, the loaded forms stay", e); return; }
					logger.info("load Message Infomation size : {}", messageFormBox.size() );
				}
			};

			// new Timer() starts a non-daemon thread, which keeps running until destroy cancels
			// it.
			timer = new Timer();
			// reloadMinute is in minutes and serves as both first delay and period: 5 gives
			// 5*1000*60 = 300000 ms. Timer rejects a zero period, and values above 35791 overflow
			// int into a negative delay, which Timer also rejects.
			timer.scheduleAtFixedRate(task, reloadMinute*1000*60, reloadMinute*1000*60);
		}
	}

	public void setMessageFormBoxLoader(MessageFormBoxLoader messageFormBoxLoader) {
		this.messageFormBoxLoader = messageFormBoxLoader;
	}


	@Override
	public Object fromMessage(Message message) throws JMSException, MessageConversionException {
		Object obj =  super.fromMessage(message);
		MCIMessage mciMsg = null;
		// The message must carry an MCIMessage. Any other payload leaves mciMsg null, and the next
		// line throws NullPointerException.
		if(obj instanceof MCIMessage) {
			mciMsg = (MCIMessage) obj;
		}
		MessageForm form = messageFormBox.get("O"+ mciMsg.getTran_code());
		// A missing outbound form is logged and null returned, while the inbound path throws
		// instead.
		if(form == null) {
			logger.error("전문 정보가 없습니다. 송신하지 않음 , Outbound {}", mciMsg.getTran_code());
			return null;
		}
		// The engines get the form returned by copidMessageForm, not the instance held in the
		// shared box.
		form = form.copidMessageForm();
		logger.info("TranCode : {} ", "O"+mciMsg.getTran_code());
		logger.info("I Context Cnt : {} O Context Cnt : {} ", form.getInContext().size(), form.getOutContext().size() );
		Infomation infomation = form.getInfomation();
		mciMsg.setTran_source(infomation.getRedirectionAgentName());
		//Transduction
		byte[] data = null;

		if(logger.isDebugEnabled()) {	
			try {
				// The debug dump assumes dataObj is a String. A failure here is only printed and
				// does not stop conversion.
				String uglyJSONString = (String)mciMsg.getDataObj();
				logger.debug("Before conversion : \n {}", JsonUtil.jsonPretty(uglyJSONString));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			// Conversion errors reach the caller, so no message goes on without its data.
			data = jsonTypeEngine.conversionToCType((String)mciMsg.getDataObj(), form.getInContext(), form.getOutContext());
		} catch (Exception e) {
			throw new MessageConversionException("전문 변환 실패", e);
		}
		// When a LengthAdjust is set, it rewrites the converted bytes before they are stored.
		if(lengthAdjust != null){
			data = lengthAdjust.write(data);
		}

		
		if(logger.isDebugEnabled()) {	
			try {
				logger.debug("After conversion : \n {}", HexViewer.view(data));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The same MCIMessage is returned with its bytes replaced.
		mciMsg.setData(data);
		return mciMsg;
	}

	@Override
	public Message toMessage(Object object, Session session) throws JMSException, MessageConversionException {

		if(object instanceof MCIMessage) {
			MCIMessage mciMsg = (MCIMessage) object;
			logger.debug("I"+ mciMsg.getTran_code());
			// Inbound forms use the "I" prefix. With no form, a MessageConversionException stops
			// the send.
			MessageForm form = messageFormBox.get("I"+ mciMsg.getTran_code());
			if(form == null) {
				throw new MessageConversionException("전문 정보가 없습니다. 송신하지 않음 , Inbound " + mciMsg.getTran_code());
			}
			form = form.copidMessageForm();
			
			if(logger.isDebugEnabled()) {
				try {
					logger.debug("Before conversion : \n {}", HexViewer.view(mciMsg.getData()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String data = null;
			try {
				data = ctypeEngine.conversionToJson(mciMsg.getData(), form.getInContext(), form.getOutContext());
			} catch (UnsupportedEncodingException e) {
				throw new MessageConversionException("전문 변환 실패", e);
			} catch (MCIException e) {
				throw new MessageConversionException("전문 변환 실패", e);
			} catch (IOException e) {
				throw new MessageConversionException("전문 변환 실패", e);
			}

			try {
				// An IOException from setDataObj is only printed, so the object is still
				// serialized with whatever dataObj then holds.
				mciMsg.setDataObj(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
			
			if(logger.isDebugEnabled()) {	
				try {
					logger.debug("After conversion : \n {}", data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return super.toMessage(object, session);
		}

		// Objects other than MCIMessage go to the superclass unconverted.
		return super.toMessage(object, session);
	}

	@Override
	public void destroy() throws Exception {
		// The reload task and its Timer are cancelled. task is null when auto reload was off or
		// loading never ran.
		if(task != null) {
			task.cancel();
			timer.cancel();
		}
	}

	@Override
	public MessageFormBox getMessageFormBox() {
		// Returns the box from the latest load, or null before loading.
		return messageFormBox;
	}
}

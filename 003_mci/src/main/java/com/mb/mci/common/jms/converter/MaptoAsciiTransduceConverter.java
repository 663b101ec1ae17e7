/*
 * Converts MCIMessage payloads between a Map<String,Object> and ASCII bytes as they pass through
 * JMS. It keeps the form lookup, reload timer and lifecycle of the JSON converter but uses
 * different engines. fromMessage takes the "O" form for the transaction code and sets the source.
 * It then turns the Map in dataObj into bytes, optionally length-adjusts them and stores them in
 * data. toMessage takes the "I" form, parses the bytes in data into a Map in dataObj and lets
 * SimpleMessageConverter serialize the object. loading must come first, and destroy stops the
 * reload timer.
 */
package com.mb.mci.common.jms.converter;

import com.mb.mci.common.adjustment.LengthAdjust;
import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.transducer.engine.AsciiBaseTransductionEngine;
import com.mb.mci.common.transducer.engine.MapBaseTransductionEngine;
import com.mb.mci.common.transducer.form.Infomation;
import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.loader.MessageFormBoxLoader;
import com.mb.mci.common.util.HexViewer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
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

public class MaptoAsciiTransduceConverter extends SimpleMessageConverter implements DisposableBean, MessageFormBoxConverterLoader {

	private static Logger logger = LoggerFactory.getLogger(MaptoAsciiTransduceConverter.class);
	LengthAdjust lengthAdjust;
	/**
	 * The reload task replaces this box wholesale. volatile lets converting threads see the new
	 * box without locking.
	 */
	volatile MessageFormBox messageFormBox;
	MessageFormBoxLoader messageFormBoxLoader;
	boolean autoReloadBool;
	int reloadMinute;
	TimerTask task;
	Timer timer;
		
	AsciiBaseTransductionEngine asciiEngine = new AsciiBaseTransductionEngine(); 
	MapBaseTransductionEngine  maptypeEngine = new MapBaseTransductionEngine();

	@Override
	public MessageFormBox getMessageFormBox() {
		return messageFormBox;
	}
	
	public void setLengthAdjust(LengthAdjust lengthAdjust) {
		this.lengthAdjust = lengthAdjust;

	}

	public void setAutoReloadBool(boolean autoReloadBool) {
		this.autoReloadBool = autoReloadBool;
	}

	public void setReloadMinute(int reloadMinute) {
		this.reloadMinute = reloadMinute;
	}

	public void loading() {
		
		// Needs messageFormBoxLoader set. Before this call, every conversion fails on the null
		// box.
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

			timer = new Timer();
			// Minutes become milliseconds for both first delay and period: 10 gives 600000 ms. A
			// zero or negative result, including int overflow past 35791 minutes, makes
			// scheduleAtFixedRate throw IllegalArgumentException.
			timer.scheduleAtFixedRate(task, reloadMinute*1000*60, reloadMinute*1000*60);
		}
	}

	public void setMessageFormBoxLoader(MessageFormBoxLoader messageFormBoxLoader) {
		this.messageFormBoxLoader = messageFormBoxLoader;
	}


	@Override
	public Object fromMessage(Message message) throws JMSException, MessageConversionException {
		// SimpleMessageConverter yields the deserialized object for an ObjectMessage. Anything but
		// an MCIMessage leaves mciMsg null, and the lookup below throws NullPointerException.
		Object obj =  super.fromMessage(message);
		MCIMessage mciMsg = null;
		if(obj instanceof MCIMessage) {
			mciMsg = (MCIMessage) obj;
		}
		// The key is "O" plus the transaction code, so code 2001 looks up "O2001". A missing form
		// is logged, and the message is dropped by returning null.
		MessageForm form = messageFormBox.get("O"+ mciMsg.getTran_code());
		if(form == null) {
			logger.error("전문 정보가 없습니다. 송신하지 않음 , Outbound {}", mciMsg.getTran_code());
			return null;
		}
		// Conversion works on the copy from copidMessageForm rather than the form held in the
		// shared box.
		form = form.copidMessageForm();
		logger.info("TranCode : {} ", "O"+mciMsg.getTran_code());
		logger.info("I Context Cnt : {} O Context Cnt : {} ", form.getInContext().size(), form.getOutContext().size() );
		Infomation infomation = form.getInfomation();
		// tran_source is replaced by the form's redirection agent name.
		mciMsg.setTran_source(infomation.getRedirectionAgentName());
		//Transduction
		
		byte[] data = null;

		if(logger.isDebugEnabled()) {	
			try {
				// This only logs the Map at debug level. A failed cast here is just printed.
				@SuppressWarnings("unchecked")
				Map<String,Object> dataMap = (Map<String,Object>)mciMsg.getDataObj();
				logger.debug("Before conversion : \n {}", dataMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			// dataObj must be a Map<String,Object>. A ClassCastException is not caught by these
			// handlers. Checked conversion errors reach the caller.
			data = maptypeEngine.conversionToAsciiBytes((Map<String,Object>)mciMsg.getDataObj(), form.getInContext(), form.getOutContext());
		} catch (ClassNotFoundException e) {
			throw new MessageConversionException("전문 변환 실패", e);
		} catch (UnsupportedEncodingException e) {
			throw new MessageConversionException("전문 변환 실패", e);
		} catch (MCIException e) {
			throw new MessageConversionException("전문 변환 실패", e);
		} catch (IOException e) {
			throw new MessageConversionException("전문 변환 실패", e);
		} 
	
		
		// The optional LengthAdjust rewrites the converted bytes before they are stored in data.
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
		
		mciMsg.setData(data);
		return mciMsg;
	}


	
	@Override
	public Message toMessage(Object object, Session session) throws JMSException, MessageConversionException {

		if(object instanceof MCIMessage) {
			MCIMessage mciMsg = (MCIMessage) object;
			logger.debug("I"+ mciMsg.getTran_code());
			// A missing inbound form throws MessageConversionException, so nothing is sent.
			MessageForm form = messageFormBox.get("I"+ mciMsg.getTran_code());
			if(form == null) {
				throw new MessageConversionException("전문 정보가 없습니다. 송신하지 않음 , Inbound " + mciMsg.getTran_code());
			}
			form = form.copidMessageForm();
			
			if(logger.isDebugEnabled()) {
				try {
					logger.debug("Before conversion : \n {}", HexViewer.view(mciMsg.getData()) );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			Map<String,Object> data = null;
			try {
				// The contexts go in out-then-in order here, the reverse of the order in the
				// outbound call above.
				data = asciiEngine.conversionToMap(mciMsg.getData(),  form.getOutContext(), form.getInContext());
			} catch (UnsupportedEncodingException e) {
				throw new MessageConversionException("전문 변환 실패", e);
			} catch (MCIException e) {
				throw new MessageConversionException("전문 변환 실패", e);
			} catch (IOException e) {
				throw new MessageConversionException("전문 변환 실패", e);
			}
			
			try {
				// The caller's MCIMessage is changed in place. The superclass then serializes it
				// carrying the Map.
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
		// Objects other than MCIMessage are serialized by the superclass without any form lookup.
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
}

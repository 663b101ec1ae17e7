/*
 * Converts MCIMessage payloads between a Java map and C-type bytes as a Spring JMS message
 * converter, using message forms looked up by transaction code. loading must run before any
 * conversion: it fills messageFormBox from the loader and, when auto reload is on, starts a Timer
 * that replaces the box every reloadMinute minutes until destroy cancels it. fromMessage takes the
 * outbound form stored under "O" plus the code, turns the map into bytes and can pass them through
 * lengthAdjust. toMessage takes the inbound form stored under "I" plus the code and turns the
 * bytes back into a map before the base class builds the JMS message. Objects that are not
 * MCIMessage go through the base converter unchanged.
 */
package com.mb.mci.common.jms.converter;

import com.mb.mci.common.adjustment.LengthAdjust;
import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.transducer.engine.CTypeBaseTransductionEngine;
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

public class MaptoCtypeTransduceConverter extends SimpleMessageConverter
		implements DisposableBean, MessageFormBoxConverterLoader
{
	private static Logger logger = LoggerFactory
			.getLogger(MaptoCtypeTransduceConverter.class);

	/**
	 * Optional; when null, fromMessage keeps the bytes exactly as the engine produced them.
	 */
	LengthAdjust lengthAdjust;
	/**
	 * volatile so that a box swapped in on the Timer thread is seen by threads calling fromMessage
	 * and toMessage, which read the field without a lock.
	 */
	volatile MessageFormBox messageFormBox;
	MessageFormBoxLoader messageFormBoxLoader;

	boolean autoReloadBool;
	int reloadMinute;
	TimerTask task;
	Timer timer;

	/**
	 * Each engine is created once per converter and shared by every conversion that runs through
	 * it.
	 */
	CTypeBaseTransductionEngine ctypeEngine = new CTypeBaseTransductionEngine();
	MapBaseTransductionEngine maptypeEngine = new MapBaseTransductionEngine();

	public void setLengthAdjust(LengthAdjust lengthAdjust)
	{
		this.lengthAdjust = lengthAdjust;
	}
	
	public void setAutoReloadBool(boolean autoReloadBool)
	{
		this.autoReloadBool = autoReloadBool;
	}

	public void setReloadMinute(int reloadMinute)
	{
		this.reloadMinute = reloadMinute;
	}

	public void loading()
	{
		messageFormBox = messageFormBoxLoader.formload();

		logger.info("load Message Infomation : {} ", messageFormBox);

		if (autoReloadBool)
		{
			task = new TimerTask() {
				@Override
				public void run()
				{
					// Each reload replaces the whole box reference, and each conversion reads this
					// field when it looks up its form.
					// A failed reload keeps the loaded box, and the timer goes on.
					try { messageFormBox = messageFormBoxLoader.formload(); }
					catch (RuntimeException e) { logger.error("reload failed, the loaded forms stay", e); return; }
					logger.info("load Message Infomation size : {}",
							messageFormBox.size());
				}
			};

			timer = new Timer();
			// Minutes become milliseconds for both the first delay and the period, so reloadMinute
			// 5 gives 5 * 1000 * 60 = 300000 ms. Timer throws IllegalArgumentException for a
			// negative delay or a period of zero or less, so reloadMinute must be positive when
			// auto reload is on.
			timer.scheduleAtFixedRate(task, reloadMinute * 1000 * 60, reloadMinute
					* 1000 * 60);
		}
	}

	public void setMessageFormBoxLoader(MessageFormBoxLoader messageFormBoxLoader)
	{
		this.messageFormBoxLoader = messageFormBoxLoader;
	}

	@Override
	public Object fromMessage(Message message) throws JMSException,
			MessageConversionException
	{
		// SimpleMessageConverter unwraps the JMS body, and an ObjectMessage yields its object, so
		// an MCIMessage only arrives here as an object payload; anything else is returned as the
		// base class produced it.
		Object obj = super.fromMessage(message);
		MCIMessage mciMsg = null;

		if (obj instanceof MCIMessage)
		{
			mciMsg = (MCIMessage) obj;
		}
		else
		{
			return obj;
		}

		// Outbound forms carry the "O" prefix, so tran code 1234 is looked up as "O1234". A
		// missing form is logged and null is returned instead of throwing, unlike toMessage.
		MessageForm form = messageFormBox.get("O" + mciMsg.getTran_code());

		if (form == null)
		{
			logger.error("전문 정보가 없습니다. 송신하지 않음 , Outbound {}", mciMsg.getTran_code());
			return null;
		}

		// Conversion works with the form returned by copidMessageForm, not with the entry held in
		// the box.
		form = form.copidMessageForm();

		logger.info("TranCode : {} ", "O" + mciMsg.getTran_code());
		logger.info("I Context Cnt : {} O Context Cnt : {} ", form.getInContext()
				.size(), form.getOutContext().size());

		Infomation infomation = form.getInfomation();
		// tran_source is set before the conversion runs, so it has already changed on the message
		// if a later step throws.
		mciMsg.setTran_source(infomation.getRedirectionAgentName());

		byte[] data = null;

		if (logger.isDebugEnabled())
		{
			try
			{
				logger.debug("Before conversion : \n {}",
						((Map<String, Object>) mciMsg.getDataObj()));
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}

		try
		{
			// The data object is cast to a map without a check. Each of the four checked engine
			// failures is rethrown as MessageConversionException with its cause kept.
			data = maptypeEngine.conversionToCType(
					(Map<String, Object>) mciMsg.getDataObj(), form.getInContext(),
					form.getOutContext());
		}
		catch (ClassNotFoundException e)
		{
			throw new MessageConversionException("전문 변환 실패", e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new MessageConversionException("전문 변환 실패", e);
		}
		catch (MCIException e)
		{
			throw new MessageConversionException("전문 변환 실패", e);
		}
		catch (IOException e)
		{
			throw new MessageConversionException("전문 변환 실패", e);
		}

		if (lengthAdjust != null)
		{
			data = lengthAdjust.write(data);
		}

		if (logger.isDebugEnabled())
		{
			try
			{
				logger.debug("After conversion : \n {}", HexViewer.view(data));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		mciMsg.setData(data);

		return mciMsg;
	}

	@Override
	public Message toMessage(Object object, Session session) throws JMSException,
			MessageConversionException
	{

		if (object instanceof MCIMessage)
		{
			MCIMessage mciMsg = (MCIMessage) object;

			logger.debug("I" + mciMsg.getTran_code());

			// Inbound forms carry the "I" prefix, and a missing one throws, so nothing is sent for
			// that code.
			MessageForm form = messageFormBox.get("I" + mciMsg.getTran_code());

			if (form == null)
			{
				throw new MessageConversionException("전문 정보가 없습니다. 송신하지 않음 , Inbound "
						+ mciMsg.getTran_code());
			}

			form = form.copidMessageForm();

			if (logger.isDebugEnabled())
			{
				try
				{
					logger.debug("Before conversion : \n {}",
							HexViewer.view(mciMsg.getData()));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			Map<String, Object> data = null;

			try
			{
				// Passes the out context first and the in context second, the reverse of the order
				// used in fromMessage.
				data = ctypeEngine.conversionToMap(mciMsg.getData(),
						form.getOutContext(), form.getInContext());
			}
			catch (UnsupportedEncodingException e)
			{
				throw new MessageConversionException("전문 변환 실패", e);
			}
			catch (MCIException e)
			{
				throw new MessageConversionException("전문 변환 실패", e);
			}
			catch (IOException e)
			{
				throw new MessageConversionException("전문 변환 실패", e);
			}

			try
			{
				// An IOException here is only printed, and the message is still sent with whatever
				// data object mciMsg holds at that point.
				mciMsg.setDataObj(data);

			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			if (logger.isDebugEnabled())
			{
				try
				{
					logger.debug("After conversion : \n {}", data);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// The same object, now holding the converted map, is handed to the base converter to
			// build the JMS message.
			return super.toMessage(object, session);
		}
		else
		{
			return super.toMessage(object, session);
		}

	}

	@Override
	public void destroy() throws Exception
	{
		// Cancelling the task and its Timer stops any further reloads.
		if (task != null)
		{
			task.cancel();
			timer.cancel();
		}
	}

	@Override
	public MessageFormBox getMessageFormBox()
	{
		// Returns the box current at the time of the call; a later reload replaces the field, not
		// the box already returned.
		return messageFormBox;
	}

}

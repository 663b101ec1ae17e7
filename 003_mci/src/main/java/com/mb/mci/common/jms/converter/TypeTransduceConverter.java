/*
 * Converts MCIMessage payloads as a Spring JMS message converter and chooses each conversion from
 * the in and out type names stored in the message form for the transaction code. loading fills
 * messageFormBox and, when auto reload is on, starts a Timer that replaces it every reloadMinute
 * minutes until destroy cancels it. Both conversions read the box, so loading must have run first.
 * fromMessage uses the "O" form and handles JSON to C-type and C-type to C-type, passing the bytes
 * through lengthAdjust when one is set. toMessage runs only for messages whose isCvt flag is set;
 * it uses the "I" form and handles C-type to JSON, C-type to C-type and ASCII to JSON. Any other
 * pair of types leaves the payload as it was.
 */
package com.mb.mci.common.jms.converter;

import com.mb.mci.common.adjustment.LengthAdjust;
import com.mb.mci.common.exception.MCIException;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.transducer.engine.AsciiBaseTransductionEngine;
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

public class TypeTransduceConverter extends SimpleMessageConverter
		implements DisposableBean, MessageFormBoxConverterLoader
{
	private static Logger logger = LoggerFactory
			.getLogger(TypeTransduceConverter.class);

	LengthAdjust lengthAdjust;
	/**
	 * volatile so that a box swapped in on the Timer thread is seen by conversion threads, which
	 * read the field without a lock.
	 */
	volatile MessageFormBox messageFormBox;
	MessageFormBoxLoader messageFormBoxLoader;

	boolean autoReloadBool;
	int reloadMinute;
	TimerTask task;
	Timer timer;

	/**
	 * ctypeEngine serves both directions; jsonTypeEngine is used only by fromMessage and
	 * asciiEngine only by toMessage.
	 */
	CTypeBaseTransductionEngine ctypeEngine = new CTypeBaseTransductionEngine();
	AsciiBaseTransductionEngine asciiEngine = new AsciiBaseTransductionEngine();
	JSONBaseTransductionEngine jsonTypeEngine = new JSONBaseTransductionEngine();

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
					// Each reload swaps the whole box reference, and each conversion reads this
					// field when it looks up its form.
					// A failed reload keeps the loaded box, and the timer goes on.
					try { messageFormBox = messageFormBoxLoader.formload(); }
					catch (RuntimeException e) { logger.error("reload failed, the loaded forms stay", e); return; }
					logger.info("load Message Infomation size : {}",
							messageFormBox.size());
				}
			};

			timer = new Timer();
			// Minutes become milliseconds for both the delay and the period: reloadMinute 2 gives
			// 2 * 1000 * 60 = 120000 ms. Timer throws IllegalArgumentException for a period of
			// zero or less.
			timer.scheduleAtFixedRate(task, reloadMinute * 1000 * 60, reloadMinute
					* 1000 * 60);
		}
	}

	public void setMessageFormBoxLoader(MessageFormBoxLoader messageFormBoxLoader)
	{
		this.messageFormBoxLoader = messageFormBoxLoader;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object fromMessage(Message message) throws JMSException,
			MessageConversionException
	{
		// The base class unwraps the JMS body, and only an object payload that is an MCIMessage
		// goes on to conversion.
		Object obj = super.fromMessage(message);
		MCIMessage mciMsg = null;

		if (!(obj instanceof MCIMessage))
		{
			return obj;
		}

		mciMsg = (MCIMessage) obj;

		logger.info("전문 변환 시작 , {} ", obj);

		// A tran code of 1234 is looked up as "O1234". A missing form gives a logged error and a
		// null result, not an exception.
		MessageForm form = messageFormBox
				.get("O" + mciMsg.getTran_code());

		if (form == null)
		{
			logger.error("전문 정보가 없습니다. 송신하지 않음 , Outbound {}", mciMsg.getTran_code());
			return null;
		}

		form = form.copidMessageForm();

		logger.info("TranCode : {} ", "O" + mciMsg.getTran_code());
		logger.info("I Context Cnt : {} O Context Cnt : {} ", form.getInContext()
				.size(), form.getOutContext().size());

		Infomation infomation = form.getInfomation();
		// The redirection agent name is set before the type dispatch, so even a pair of types with
		// no conversion returns a message carrying it.
		mciMsg.setTran_source(infomation.getRedirectionAgentName());

		byte[] data = null;

		// valueOf on the enum throws IllegalArgumentException when the form's in type is not a
		// constant name and NullPointerException when it is null; neither is wrapped in
		// MessageConversionException.
		switch (ConvertType.valueOf(form.getInfomation().getInType()))
		{
			case JSON:
				switch (ConvertType
						.valueOf(form.getInfomation().getOutType()))
				{
					case CTYPE:
						logger.info("JSON->C-TYPE");

						if (logger.isDebugEnabled())
						{
							try
							{
								// In the JSON branch the payload is expected to be a String held
								// as the data object.
								String uglyJSONString = ((String) mciMsg
										.getDataObj());
								logger.debug("Before conversion : \n {}",
										JsonUtil.jsonPretty(uglyJSONString));

							}
							catch (Exception e1)
							{
								e1.printStackTrace();
							}
						}

						try
						{
							// Every exception from the JSON engine, checked or not, is wrapped
							// here, while the C-type branch catches only its two checked exception
							// types.
							data = jsonTypeEngine.conversionToCType(
									(String) mciMsg.getDataObj(), form.getInContext(),
									form.getOutContext());
						}
						catch (Exception e)
						{
							throw new MessageConversionException("전문 변환 실패", e);
						}

						// Length adjustment runs after conversion and before setData on both
						// outbound paths.
						if (lengthAdjust != null)
						{
							data = lengthAdjust.write(data);
						}

						if (logger.isDebugEnabled())
						{
							try
							{
								logger.debug("After conversion : \n {}",
										HexViewer.view(data));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}

						mciMsg.setData(data);

					default:
						break;
				}
				break;
			case CTYPE:
				switch (ConvertType
						.valueOf(form.getInfomation().getOutType()))
				{
					case CTYPE:
						logger.info("C-TYPE->C-TYPE");

						if (logger.isDebugEnabled())
						{
							try
							{
								logger.debug("Before conversion : \n {}",
										HexViewer.view(mciMsg.getData()));
							}
							catch (Exception e1)
							{
								e1.printStackTrace();
							}
						}

						try
						{
							// Passes the in context and then the out context, the same order as
							// the JSON branch.
							data = ctypeEngine.conversionToCType(mciMsg.getData(),
									form.getInContext(), form.getOutContext());
						}
						catch (UnsupportedEncodingException e)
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
								logger.debug("After conversion : \n {}",
										HexViewer.view(data));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}

						mciMsg.setData(data);

					default:
						break;
				}
				break;
			default:
				break;

		}

		// Returned even for unhandled pairs of types, in which case the bytes and data object are
		// untouched.
		return mciMsg;
	}

	@Override
	public Message toMessage(Object object, Session session) throws JMSException,
			MessageConversionException
	{
		if (!(object instanceof MCIMessage))
		{
			return super.toMessage(object, session);
		}

		MCIMessage mciMsg = (MCIMessage) object;

		// Messages with the flag off skip the form lookup entirely, so they need no "I" entry in
		// the box.
		if (!mciMsg.isCvt())
		{
			return super.toMessage(object, session);
		}

		logger.info("전문 변환 시작 , {} ", object);

		logger.debug("I" + mciMsg.getTran_code());

		// Inbound lookup uses the "I" prefix, and a missing form throws, so nothing is sent.
		MessageForm form = messageFormBox.get("I" + mciMsg.getTran_code());

		if (form == null)
		{
			throw new MessageConversionException("전문 정보가 없습니다. 송신하지 않음 , Inbound "
					+ mciMsg.getTran_code());
		}

		form = form.copidMessageForm();

		logger.info("변환 form 정보 {} ", form);

		// Unknown or null type names throw from valueOf here as well, before any conversion.
		switch (ConvertType.valueOf(form.getInfomation().getInType()))
		{
			case CTYPE:

				switch (ConvertType
						.valueOf(form.getInfomation().getOutType()))
				{
					case JSON:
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

						String data = null;

						try
						{
							// The C-type bytes become a JSON String, which replaces the data
							// object while the raw bytes remain in data.
							data = ctypeEngine.conversionToJson(mciMsg.getData(),
									form.getInContext(), form.getOutContext());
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
							// An IOException from setDataObj is only printed, and sending goes on
							// with whatever data object the message held.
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

						break;
					case CTYPE:
						logger.info("C-TYPE->C-TYPE");

						if (logger.isDebugEnabled())
						{
							try
							{
								logger.debug("Before conversion : \n {}",
										HexViewer.view(mciMsg.getData()));
							}
							catch (Exception e1)
							{
								e1.printStackTrace();
							}
						}

						byte[] tdata = null;

						try
						{
							// Unlike the outbound C-type path, this inbound result is not passed
							// through lengthAdjust.
							tdata = ctypeEngine.conversionToCType(mciMsg.getData(),
									form.getInContext(), form.getOutContext());
						}
						catch (UnsupportedEncodingException e)
						{
							throw new MessageConversionException("전문 변환 실패", e);
						}
						catch (IOException e)
						{
							throw new MessageConversionException("전문 변환 실패", e);
						}

						if (logger.isDebugEnabled())
						{
							try
							{
								logger.debug("After conversion : \n {}",
										HexViewer.view(tdata));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}

						mciMsg.setData(tdata);

					default:
						break;
				}
				break;

			case ASCII:
				switch (ConvertType
						.valueOf(form.getInfomation().getOutType()))
				{
					case JSON:

						String data = null;

						try
						{
							// The ASCII engine declares only MCIException and
							// UnsupportedEncodingException among the checked failures caught here.
							data = asciiEngine.conversionToJson(mciMsg.getData(),
									form.getInContext(), form.getOutContext());
						}
						catch (MCIException e)
						{
							throw new MessageConversionException("전문 변환 실패", e);
						}
						catch (UnsupportedEncodingException e)
						{
							throw new MessageConversionException("전문 변환 실패", e);
						}

						try
						{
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

					default:
						break;
				}
			default:
				break;
		}

		// The same object, with its payload replaced in the handled branches, is built into the
		// JMS message by the base class.
		return super.toMessage(object, session);
	}

	@Override
	public void destroy() throws Exception
	{
		// loading creates task and timer together, so a non-null task means a timer to cancel as
		// well.
		if (task != null)
		{
			task.cancel();
			timer.cancel();
		}
	}

	@Override
	public MessageFormBox getMessageFormBox()
	{
		// A reload replaces the field, not a box already returned here, so callers keep the box
		// that was current when they called.
		return messageFormBox;
	}

}

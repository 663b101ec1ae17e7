package com.mb.mci.common.transducer.form;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One message form: its information and the layouts of its input and output.
 */
@SuppressWarnings("serial")
public class MessageForm implements Serializable {

	private Infomation infomation;
	private RecordContext inContext;
	private RecordContext outContext;

	public Infomation getInfomation() {
		return infomation;
	}
	public void setInfomation(Infomation infomation) {
		this.infomation = infomation;
	}
	public RecordContext getInContext() {
		return inContext;
	}
	public void setInContext(RecordContext inContext) {
		this.inContext = inContext;
	}
	public RecordContext getOutContext() {
		return outContext;
	}
	public void setOutContext(RecordContext outContext) {
		this.outContext = outContext;
	}

	/**
	 * The key of the form in its box: tranDirection + tranCode, such as "I0100".
	 */
	public String getTransCode() {
		return infomation.getTranDirection() + infomation.getTranCode();
	}

	/**
	 * A deep copy, which one conversion may change without touching the form in the box.
	 */
	public MessageForm copidMessageForm() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(this);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			return (MessageForm) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return "MessageForm [infomation=" + infomation + ", inContext=" + inContext + ", outContext=" + outContext + "]";
	}
}

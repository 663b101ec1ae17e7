/*
 * Carries one transaction between components: string header fields, a byte payload and a few
 * flags. It is Serializable so it can travel as a JMS object message. The payload holds either raw
 * bytes set through setData or a Java-serialized object set through setDataObj, which getDataObj
 * reverses. copiedMsg builds a fresh instance from the header fields and payload, while clone
 * starts from a field-by-field copy of the whole object. toString and toBrowseString show the
 * payload only by its length, never its contents.
 */
package com.mb.mci.common.message;

import com.brirador.indigomq.broker.jmx.IndigoMQObjectMessageBrowsable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

@SuppressWarnings("serial")
public class MCIMessage implements Serializable , Cloneable, IndigoMQObjectMessageBrowsable {

	/**
	 * Keeping this value fixed lets instances serialized by one build of the class be read by
	 * another, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 6397105647931486329L;
	String tran_code;
	String tran_len;
	String tran_seq;
	String tran_date;
	String time_out;
	String tran_mode;
	String tran_channel;
	String tran_source;
	String tran_dest;
	String tran_level;
	String tran_resp;
	String tran_resp_msg;
	byte data[];
	String dataStr;
	String chkDataStr;
	/**
	 * Set to the wall-clock milliseconds when an instance is constructed; deserialization keeps
	 * the sender's value instead, because the field is serialized and the initializer does not
	 * run.
	 */
	long inDate = System.currentTimeMillis();
	
	public void setInDate(long inDate) {
		this.inDate = inDate;
	}
	public long getInDate() {
		return inDate;
	}
	
	/**
	 * InboundJMSService sets this on a copy when a service entry starts with "Y"; copiedMsg does
	 * not carry it over.
	 */
	boolean cvt;
	public void setCvt(boolean cvt) {
		this.cvt = cvt;
	}
	public boolean isCvt() {
		return cvt;
	}
	
	public String toString() {
		return "MCIMessage [tran_code=" + tran_code + ", tran_len=" + tran_len
				+ ", tran_seq=" + tran_seq + ", tran_date=" + tran_date
				+ ", time_out=" + time_out + ", tran_mode=" + tran_mode
				+ ", tran_channel=" + tran_channel + ", tran_source="
				+ tran_source + ", tran_dest=" + tran_dest + ", tran_level="
				+ tran_level + ", tran_resp=" + tran_resp
				+ ", tran_resp_msg=" + tran_resp_msg
				+ ", data=" + (data == null ? null : data.length + " bytes") + "]";
	}
	public String toSimpleString() {
		return "Message [tran_code=" + tran_code + ", tran_len=" + tran_len + ", tran_seq=" + tran_seq + ", tran_dest=" + tran_dest + "]";
	}
	public byte[] getData() {
		return this.data;
	}
	
	// Deserializes the payload; raw bytes are returned when they are not a serialized object.
	public Object getDataObj() throws IOException, ClassNotFoundException {
		// A null or empty payload returns null without opening a stream.
		if(this.data == null || this.data.length == 0) return null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ObjectInput in = new ObjectInputStream(bis);
			Object retObj = in.readObject(); 
			in.close();
			return retObj;
		} catch (StreamCorruptedException | EOFException ex) {
		}
		// Reached when the bytes lack a valid serialization header or end early, so callers get
		// either the decoded object or this byte array and must check the type; other IOExceptions
		// and ClassNotFoundException still propagate.
		return this.data;
	}
	
	public void setChkDataStr(String chkDataStr) {
		this.chkDataStr = chkDataStr;
	}
	public String getChkDataStr() {
		return chkDataStr;
	}
	
	public void setData(byte[] data) {
		this.data = data;
	}
	
	/**
	 * Replaces data with the Java serialization of dataObj, which must be serializable or
	 * writeObject throws before data changes; a null dataObj still yields a non-empty array that
	 * getDataObj reads back as null.
	 */
	public void setDataObj(Object dataObj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out = new ObjectOutputStream(bos);   
		out.writeObject(dataObj);
		this.data = bos.toByteArray();
		out.close();
	}
	
	public String getTran_code() {
		return tran_code;
	}
	public void setTran_code(String tran_code) {
		this.tran_code = tran_code;
	}
	public String getTran_len() {
		return tran_len;
	}
	public void setTran_len(String tran_len) {
		this.tran_len = tran_len;
	}
	public String getTran_seq() {
		return tran_seq;
	}
	public void setTran_seq(String tran_seq) {
		this.tran_seq = tran_seq;
	}
	public String getTran_date() {
		return tran_date;
	}
	public void setTran_date(String tran_date) {
		this.tran_date = tran_date;
	}
	public String getTime_out() {
		return time_out;
	}
	public void setTime_out(String time_out) {
		this.time_out = time_out;
	}
	public String getTran_mode() {
		return tran_mode;
	}
	public void setTran_mode(String tran_mode) {
		this.tran_mode = tran_mode;
	}
	public String getTran_channel() {
		return tran_channel;
	}
	public void setTran_channel(String tran_channel) {
		this.tran_channel = tran_channel;
	}
	public String getTran_source() {
		return tran_source;
	}
	public void setTran_source(String tran_source) {
		this.tran_source = tran_source;
	}
	public String getTran_dest() {
		return tran_dest;
	}
	public void setTran_dest(String tran_dest) {
		this.tran_dest = tran_dest;
	}
	public String getTran_level() {
		return tran_level;
	}
	public void setTran_level(String tran_level) {
		this.tran_level = tran_level;
	}
	public String getTran_resp() {
		return tran_resp;
	}
	public void setTran_resp(String tran_resp) {
		this.tran_resp = tran_resp;
	}
	public String getTran_resp_msg() {
		return tran_resp_msg;
	}
	public void setTran_resp_msg(String tran_resp_msg) {
		this.tran_resp_msg = tran_resp_msg;
	}
	/**
	 * Required by the implemented browsable interface; it returns the same text as toString.
	 */
	@Override
	public String toBrowseString() {
		return this.toString();
	}
	
	/**
	 * Copies the twelve header strings and gives the copy its own payload array, so changing one
	 * message's bytes leaves the other intact; cvt, dataStr and chkDataStr stay at their defaults,
	 * and inDate gets the copy's own construction time.
	 */
	public MCIMessage copiedMsg() {
		MCIMessage copy = new MCIMessage();
		copy.tran_code = this.tran_code;
		copy.tran_len = this.tran_len;
		copy.tran_seq = this.tran_seq;
		copy.tran_date = this.tran_date;
		copy.time_out = this.time_out;
		copy.tran_mode = this.tran_mode;
		copy.tran_channel = this.tran_channel;
		copy.tran_source = this.tran_source;
		copy.tran_dest = this.tran_dest;
		copy.tran_level = this.tran_level;
		copy.tran_resp = this.tran_resp;
		copy.tran_resp_msg = this.tran_resp_msg;
		copy.data = this.data == null ? null : this.data.clone();
		return copy;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone already copies every field, including cvt, inDate, dataStr and chkDataStr;
		// of the assignments below, only the data clone changes anything, giving the copy its own
		// array.
		MCIMessage copy = (MCIMessage) super.clone();
		copy.tran_code = this.tran_code;
		copy.tran_len = this.tran_len;
		copy.tran_seq = this.tran_seq;
		copy.tran_date = this.tran_date;
		copy.time_out = this.time_out;
		copy.tran_mode = this.tran_mode;
		copy.tran_channel = this.tran_channel;
		copy.tran_source = this.tran_source;
		copy.tran_dest = this.tran_dest;
		copy.tran_level = this.tran_level;
		copy.tran_resp = this.tran_resp;
		copy.tran_resp_msg = this.tran_resp_msg;
		copy.data = this.data == null ? null : this.data.clone();
		return copy;
	}
	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}
	public String getDataStr() {
		return dataStr;
	}

}

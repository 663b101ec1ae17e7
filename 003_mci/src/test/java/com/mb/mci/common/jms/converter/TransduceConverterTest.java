/*
 * Drives the four transduce converters through Spring's MessageConverter interface, on
 * ObjectMessages made by a session of an embedded broker. One TestForms loader holds outbound (O)
 * and inbound (I) forms keyed by tran code: fromMessage uses the outbound form and toMessage the
 * inbound one. The helpers wrap an MCIMessage, convert it and unwrap the result, so each test
 * compares payloads before and after.
 */
package com.mb.mci.common.jms.converter;

import static com.mb.mci.common.transducer.form.TestForms.ctx;
import static com.mb.mci.common.transducer.form.TestForms.form;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.mb.mci.common.adjustment.UIntegerLengthAdjust;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.transducer.form.RecordContext;
import com.mb.mci.common.transducer.form.TestForms;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jms.support.converter.MessageConversionException;
import org.springframework.jms.support.converter.MessageConverter;

/**
 * The converters as Spring JMS message converters over a session of an embedded broker.
 */
public class TransduceConverterTest {

	/**
	 * JSON and ASCII hold the same record, id "AB" and amt 7: in ASCII the id is padded to 4
	 * characters and amt written as "0007".
	 */
	static final String JSON = "{\"id\":\"AB\",\"amt\":7}";
	static final byte[] ASCII = "AB  0007".getBytes();
	// J lays out JSON, Map and ASCII alike ("AB  0007"); C and C2 are C-type layouts of 12 bytes.
	static final RecordContext J = ctx("id char 4", "amt int 4");
	/**
	 * C has 12 bytes: len int 4, id char 4, amt int 4; C2 also has 12: len int 4, amt short 2, id
	 * char 6.
	 */
	static final RecordContext C = ctx("len int 4", "id char 4", "amt int 4");
	static final RecordContext C2 = ctx("len int 4", "amt short 2", "id char 6");

	static Connection connection;
	static Session session;
	static TestForms loader = new TestForms();

	@BeforeClass
	public static void start() throws Exception {
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://converters?broker.persistent=false&broker.useJmx=false");
		// Lets getObject deserialize MCIMessage and its payloads on the receiving side.
		factory.setTrustAllPackages(true);
		connection = factory.createConnection();
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// Outbound 0100 goes from JSON laid out by J to CTYPE by C; 0200 maps C onto C2.
		loader.forms.add(form("O", "0100", "JSON", "CTYPE", J, C));
		loader.forms.add(form("O", "0200", "CTYPE", "CTYPE", C, C2));
		loader.forms.add(form("I", "0100", "CTYPE", "JSON", C, J));
		loader.forms.add(form("I", "0200", "CTYPE", "CTYPE", C, C2));
		loader.forms.add(form("I", "0300", "ASCII", "JSON", J, J));
		// The Map converters lay out the Map by inContext and the wire by outContext both ways.
		for (String direction : new String[] { "O", "I" }) {
			loader.forms.add(form(direction, "0400", "MAP", "ASCII", J, J));
			loader.forms.add(form(direction, "0500", "MAP", "CTYPE", J, C));
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		connection.close();
	}

	/**
	 * For example ctype(8) is 00 00 00 08, "AB  ", 00 00 00 07; len is the value expected in the
	 * leading length field.
	 */
	static byte[] ctype(int len) {
		return ByteBuffer.allocate(12).putInt(len).put("AB  ".getBytes()).putInt(7).array();
	}

	/**
	 * ctype2(8) is 00 00 00 08, amt 7 as the 2-byte short 00 07, then "AB" padded to 6.
	 */
	static byte[] ctype2(int len) {
		return ByteBuffer.allocate(12).putInt(len).putShort((short) 7).put("AB    ".getBytes()).array();
	}

	/**
	 * amt is a Long, the type the Map converters are expected to give back, so assertEquals on the
	 * maps holds.
	 */
	static Map<String, Object> map() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("id", "AB");
		map.put("amt", 7L);
		return map;
	}

	/**
	 * Byte payloads go into data and any other payload into dataObj; cvt decides whether toMessage
	 * converts at all.
	 */
	static MCIMessage msg(String tranCode, Object payload, boolean cvt) throws Exception {
		MCIMessage msg = new MCIMessage();
		msg.setTran_code(tranCode);
		msg.setTran_source("AGENT_A");
		msg.setCvt(cvt);
		if (payload instanceof byte[]) {
			msg.setData((byte[]) payload);
		} else {
			msg.setDataObj(payload);
		}
		return msg;
	}

	/**
	 * Always sends with cvt false, since fromMessage is tested by form alone.
	 */
	static MCIMessage from(MessageConverter conv, String tranCode, Object payload) throws Exception {
		return (MCIMessage) conv.fromMessage(session.createObjectMessage(msg(tranCode, payload, false)));
	}

	static MCIMessage to(MessageConverter conv, String tranCode, Object payload, boolean cvt) throws Exception {
		return (MCIMessage) ((ObjectMessage) conv.toMessage(msg(tranCode, payload, cvt), session)).getObject();
	}

	static TypeTransduceConverter typeConverter(TestForms forms) {
		TypeTransduceConverter conv = new TypeTransduceConverter();
		conv.setMessageFormBoxLoader(forms);
		conv.loading();
		return conv;
	}

	@Test
	public void typeConverterFromMessageByOutboundForm() throws Exception {
		TypeTransduceConverter conv = new TypeTransduceConverter();
		UIntegerLengthAdjust adjust = new UIntegerLengthAdjust();
		// The length adjust is expected to fill the length field with the byte count after offset
		// 4: 12 - 4 = 8, hence ctype(8) from a JSON that has no length.
		adjust.setSliceOffset(4);
		conv.setLengthAdjust(adjust);
		conv.setMessageFormBoxLoader(loader);
		conv.loading();
		MCIMessage msg = from(conv, "0100", JSON);
		assertArrayEquals(ctype(8), msg.getData());
		// Conversion is expected to replace the source AGENT_A with AGENT_B.
		assertEquals("AGENT_B", msg.getTran_source());
		assertArrayEquals(ctype2(8), from(conv, "0200", ctype(0)).getData());
		// A tran code with no outbound form gives null, not an exception.
		assertNull(from(conv, "0999", JSON));
	}

	@Test
	public void typeConverterToMessageByInboundFormWhenCvt() throws Exception {
		TypeTransduceConverter conv = typeConverter(loader);
		assertEquals(JSON, to(conv, "0100", ctype(8), true).getDataObj());
		// Without a length adjust, the len field passes through: 8 in, 8 out.
		assertArrayEquals(ctype2(8), to(conv, "0200", ctype(8), true).getData());
		assertEquals(JSON, to(conv, "0300", ASCII, true).getDataObj());
		// cvt false leaves the bytes unconverted.
		assertArrayEquals(ctype(8), to(conv, "0100", ctype(8), false).getData());
	}

	@Test
	public void jsonToCtypeConverterBothWays() throws Exception {
		JsontoCtypeTransduceConverter conv = new JsontoCtypeTransduceConverter();
		conv.setMessageFormBoxLoader(loader);
		conv.loading();
		// JsontoCtypeTransduceConverter has no length adjust here, so len stays 0.
		assertArrayEquals(ctype(0), from(conv, "0100", JSON).getData());
		assertEquals(JSON, to(conv, "0100", ctype(8), false).getDataObj());
	}

	@Test
	public void mapToAsciiConverterBothWays() throws Exception {
		MaptoAsciiTransduceConverter conv = new MaptoAsciiTransduceConverter();
		conv.setMessageFormBoxLoader(loader);
		conv.loading();
		assertArrayEquals(ASCII, from(conv, "0400", map()).getData());
		// The ASCII "0007" comes back as the Long 7.
		assertEquals(map(), to(conv, "0400", ASCII, false).getDataObj());
	}

	@Test
	public void mapToCtypeConverterBothWays() throws Exception {
		MaptoCtypeTransduceConverter conv = new MaptoCtypeTransduceConverter();
		conv.setMessageFormBoxLoader(loader);
		conv.loading();
		assertArrayEquals(ctype(0), from(conv, "0500", map()).getData());
		assertEquals(map(), to(conv, "0500", ctype(8), false).getDataObj());
	}

	// Bytes shorter than their layout, text that is no JSON and a number field holding "x" are
	// refused rather than sent on without data.
	@Test
	public void aPayloadThatDoesNotFitItsFormFailsTheConversion() throws Exception {
		byte[] shorter = new byte[2];
		Map<String, Object> bad = map();
		bad.put("amt", "x");
		TypeTransduceConverter type = typeConverter(loader);
		// "x" is no JSON, so the outbound 0100 form cannot read it.
		assertThrows(MessageConversionException.class, () -> from(type, "0100", "x"));
		assertThrows(MessageConversionException.class, () -> from(type, "0200", shorter));
		// These go through the inbound forms, since cvt is true.
		assertThrows(MessageConversionException.class, () -> to(type, "0100", shorter, true));
		assertThrows(MessageConversionException.class, () -> to(type, "0200", shorter, true));
		assertThrows(MessageConversionException.class, () -> to(type, "0300", shorter, true));
		JsontoCtypeTransduceConverter json = new JsontoCtypeTransduceConverter();
		json.setMessageFormBoxLoader(loader);
		json.loading();
		assertThrows(MessageConversionException.class, () -> from(json, "0100", "x"));
		assertThrows(MessageConversionException.class, () -> to(json, "0100", shorter, false));
		MaptoAsciiTransduceConverter ascii = new MaptoAsciiTransduceConverter();
		ascii.setMessageFormBoxLoader(loader);
		ascii.loading();
		assertThrows(MessageConversionException.class, () -> from(ascii, "0400", bad));
		assertThrows(MessageConversionException.class, () -> to(ascii, "0400", shorter, false));
		MaptoCtypeTransduceConverter ctype = new MaptoCtypeTransduceConverter();
		ctype.setMessageFormBoxLoader(loader);
		ctype.loading();
		assertThrows(MessageConversionException.class, () -> from(ctype, "0500", bad));
		assertThrows(MessageConversionException.class, () -> to(ctype, "0500", shorter, false));
	}

	@Test
	public void autoReloadTakesUpChangedFormsUntilDestroyed() throws Exception {
		// Starts with no forms, so the first load finds nothing for 0200.
		TestForms forms = new TestForms();
		TypeTransduceConverter conv = new TypeTransduceConverter();
		conv.setMessageFormBoxLoader(forms);
		conv.setAutoReloadBool(true);
		// The form added after this load is only seen once the reload task has run.
		conv.setReloadMinute(1);
		conv.loading();
		forms.forms.add(form("O", "0200", "CTYPE", "CTYPE", C, C2));
		// The first load has no 0200 form, so the converter returns null.
		assertNull(from(conv, "0200", ctype(0)));
		// The timer runs this task every reloadMinute minutes; the test runs it at once.
		conv.task.run();
		assertArrayEquals(ctype2(0), from(conv, "0200", ctype(0)).getData());
		// A form without information fails the next load, which keeps the loaded forms.
		forms.forms.add(new MessageForm());
		conv.task.run();
		assertArrayEquals(ctype2(0), from(conv, "0200", ctype(0)).getData());
		// destroy stops the reload timer.
		conv.destroy();
		// cancel() is false for a task that no longer has a run scheduled.
		assertFalse(conv.task.cancel());
	}
}

/*
 * Runs InboundJMSService on the embedded broker: each test offers MCIMessages to the inbound deque
 * that the service's worker threads take from, then reads what the service sent through the rule's
 * template and the OnlineLogMessages it put on the logging queue. setUp wires template, deque and
 * logging queue before start, and tearDown stops the service after every test, also when the test
 * stopped it already. Each test sets a fresh errorLoggingDeque, so an empty deque at the end shows
 * that nothing was logged as an error.
 */
package com.mb.mci.common.queuing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mb.mci.common.jms.EmbeddedBroker;
import com.mb.mci.common.jms.converter.MaptoAsciiTransduceConverter;
import com.mb.mci.common.message.MCIMessage;
import com.mb.mci.common.message.OnlineLogMessage;
import com.mb.mci.common.transducer.form.Infomation;
import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.loader.MessageFormBoxLoader;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.ObjectMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class InboundJMSServiceTest {

	@Rule public EmbeddedBroker broker = new EmbeddedBroker();
	BlockingDeque<MCIMessage> inbound = new LinkedBlockingDeque<>();
	BlockingQueue<OnlineLogMessage> logs = new LinkedBlockingQueue<>();
	InboundJMSService service = new InboundJMSService();

	@Before
	public void setUp() {
		service.setJmsTemplate(broker.jmsTemplate);
		service.setInboundDeque(inbound);
		service.setLoggingQueue(logs);
	}

	@After
	public void tearDown() {
		service.stop();
	}

	static MCIMessage msg(String tranCode) {
		MCIMessage m = new MCIMessage();
		m.setTran_code(tranCode);
		// With no form for the code, the message is sent to the queue named by its source.
		m.setTran_source("Q.SRC");
		return m;
	}

	@Test
	public void sendsEachMessageToItsSourceQueueAndStopEndsTheThreads() throws Exception {
		// Two worker threads take from the same inbound deque.
		service.setServiceCount(2);
		service.errorLoggingDeque = new LinkedBlockingDeque<>();
		service.start();
		inbound.offer(msg("0100"));
		assertEquals("0100", ((MCIMessage) broker.jmsTemplate.receiveAndConvert("Q.SRC")).getTran_code());
		OnlineLogMessage log = logs.poll(5, TimeUnit.SECONDS);
		// The send is expected to be logged with comm op "R" and the message's tran code.
		assertEquals("R", log.getCommOp());
		assertEquals("0100", log.getTranCode());
		service.stop();
		// stop must shut down the executor so that its threads end within 5 seconds.
		assertTrue(service.executorService.awaitTermination(5, TimeUnit.SECONDS));
		assertTrue(service.errorLoggingDeque.isEmpty());
	}

	@Test
	public void aFormSendsOneCopyPerServiceToItsAgentAndUnknownCodesAreSkipped() throws Exception {
		MaptoAsciiTransduceConverter converter = new MaptoAsciiTransduceConverter();
		// The inline loader gives one inbound form: 0100 redirected to agent AG for the services
		// "YSVC1,NSVC2".
		converter.setMessageFormBoxLoader(new MessageFormBoxLoader() {
			public void setAgentName(String agentName) { }

			public MessageFormBox formload() {
				Infomation info = new Infomation();
				info.setTranDirection("I");
				info.setTranCode("0100");
				info.setRedirectionAgentName("AG");
				// The first letter of each entry gives the copy's cvt flag and the rest its call
				// property: YSVC1 gives call SVC1 with cvt true, NSVC2 gives SVC2 with cvt false.
				info.setServiceName("YSVC1,NSVC2");
				MessageForm form = new MessageForm();
				form.setInfomation(info);
				MessageFormBox box = new MessageFormBox();
				box.put(form);
				return box;
			}
		});
		converter.loading();
		service.setMessageFormBoxConverterLoader(converter);
		service.errorLoggingDeque = new LinkedBlockingDeque<>();
		service.start();
		// 0999 matches no form; only the two copies of 0100 are read from QU.AG, and two log
		// entries are expected in all.
		inbound.offer(msg("0999"));
		inbound.offer(msg("0100"));
		// TreeMap sorts by call name, so the string check does not depend on which copy arrives
		// first.
		Map<String, Boolean> cvtByCall = new TreeMap<>();
		for (int i = 0; i < 2; i++) {
			ObjectMessage m = (ObjectMessage) broker.jmsTemplate.receive("QU.AG");
			cvtByCall.put(m.getStringProperty("call"), ((MCIMessage) m.getObject()).isCvt());
		}
		assertEquals("{SVC1=true, SVC2=false}", cvtByCall.toString());
		assertEquals(2, logs.size());
		assertTrue(service.errorLoggingDeque.isEmpty());
	}
}

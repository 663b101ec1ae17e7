/*
 * Reads client and server endpoint settings from one XML file into ordered sets of contexts. Each
 * context gets an outbound deque looked up by its name, falling back to the "default" key.
 * setFilePath must run before clientLoad or serverLoad, and setBlockingDequeMap must run before
 * them for the lookups to find deques. Each load parses the file again and replaces the set that
 * the matching getter returns; a getter returns null until its load has run. A DocumentException
 * is printed and gives an empty set, while a missing child element or a non-numeric number throws
 * out of the load.
 */
package com.mb.mci.pattern.online.context.loader;

import com.mb.mci.common.util.XmlUtil4Dom4j;
import com.mb.mci.pattern.online.context.ClientContext;
import com.mb.mci.pattern.online.context.ServerContext;
import com.mb.mci.pattern.online.manager.StandardClientManager;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingDeque;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlContextLoader implements ContextLoader {
	private static Logger logger = LoggerFactory.getLogger(StandardClientManager.class);
	File file;

	final String RESOURCE = "RESOURCE";
	final String selectNodeXPathClient = "//SETUP/CLIENT/CONTEXT";
	final String selectNodeXPathServer = "//SETUP/SERVER/CONTEXT";
	final String selectNodeXPathResource = "//SETUP/RESOURCE";
	
	Set<ClientContext> cltContextSet;
	Set<ServerContext> svrContextSet;
	/**
	 * Keys are context names plus an optional "default" entry. The map starts empty, so a load run
	 * before setBlockingDequeMap leaves every deque null.
	 */
	Map<String, BlockingDeque<Object>> blockingDequeMap;
	
	public XmlContextLoader() {
		blockingDequeMap = new HashMap<String, BlockingDeque<Object>>();
	}

	public void setBlockingDequeMap(Map<String, BlockingDeque<Object>> blockingDequeMap) {
		// Copies the entries into the existing map rather than keeping the caller's map, so the
		// caller's later changes are not seen. Repeated calls merge, and for a repeated key the
		// newer value wins.
		this.blockingDequeMap.putAll(blockingDequeMap);
	}
	
	public void setFilePath(String fileName) {
		File file = new File(fileName);
		logger.debug("XmlContextLoader fileName : "+fileName);
		// A path that exists on disk takes priority; otherwise the name is looked up on the
		// classpath.
		if (file.exists()){
			logger.debug("XmlContextLoader Path : "+fileName);
			this.file = file;
		}else{
			URL fileUrl = this.getClass().getClassLoader().getResource(fileName);
			logger.debug("XmlContextLoader URL : "+fileUrl);
			// getResource returns null for a name that is not on the classpath, which makes this
			// line throw a NullPointerException.
			this.file = new File(fileUrl.getFile());
		}
	}

	@Override
	public Set<ClientContext> clientLoad() {
		logger.debug("[C.Context Loading]");
		Set<ClientContext> set = new LinkedHashSet<ClientContext>();
		
		List<Node> list = null;
		try {
			Document doc = XmlUtil4Dom4j.parseXml(file);
			list = doc.selectNodes(selectNodeXPathClient);

			for (Node node : list) {
				// Printing is wrapped on its own, so a failure while logging does not skip the
				// context.
				try {logger.debug("[C.Context Xml Info] " + XmlUtil4Dom4j.print(node));	} catch (Exception e) { e.printStackTrace(); }
				ClientContext context = new ClientContext();
				context.setName(node.selectSingleNode("NAME").getStringValue());
				context.setDesc(node.selectSingleNode("DESC").getStringValue());
				context.setIp(node.selectSingleNode("IP").getStringValue());
				context.setPort(Integer.parseInt(node.selectSingleNode("PORT").getStringValue()));
				context.setTimeOutSec(Integer.parseInt(node.selectSingleNode("TIME_OUT_SEC").getStringValue()));
				// Any text other than TRUE, in any letter case, counts as false.
				context.setRetry(node.selectSingleNode("RETRY").getStringValue().equalsIgnoreCase("TRUE"));
				context.setRetryCnt(Integer.parseInt(node.selectSingleNode("RETRY_CNT").getStringValue()));
				context.setRetryGapSec(Integer.parseInt(node.selectSingleNode("RETRY_GAP_SEC").getStringValue()));
				// Example: a context named A with the map {default=q} gets q; if there is no
				// default entry either, its deque stays null.
				BlockingDeque<Object> bq = blockingDequeMap.get(context.getName());
				if(bq == null)
					bq = blockingDequeMap.get("default");
				context.setOutBoundDeque(bq);
				set.add(context);
			}
		} catch (DocumentException e) {	e.printStackTrace();}
		// Replaced even after a parse failure, so getClientContextSet then returns the empty set.
		cltContextSet = set;
		return set;
	}

	@Override
	public Set<ServerContext> serverLoad() {
		logger.debug("[S.Context Loading]");
		Set<ServerContext> set = new LinkedHashSet<ServerContext>();
		
		// xml 문서를 읽어들여서....
		List<Node> list = null;
		try {
			Document doc = XmlUtil4Dom4j.parseXml(file);
			list = doc.selectNodes(selectNodeXPathServer);
		
			// 값들을 세팅하자.
			for (Node node : list) {
				try {logger.debug("[S.Context Xml Info] " + XmlUtil4Dom4j.print(node));	} catch (Exception e) {	e.printStackTrace();}
				ServerContext context = new ServerContext();
 				context.setName(node.selectSingleNode("NAME").getStringValue());
 				context.setDesc(node.selectSingleNode("DESC").getStringValue());
 				context.setBindPort(Integer.parseInt(node.selectSingleNode("BIND_PORT").getStringValue()));
 				// Same name-then-"default" lookup as for client contexts.
 				BlockingDeque<Object> bq = blockingDequeMap.get(context.getName());
 				if(bq == null)
 					bq = blockingDequeMap.get("default");
 				context.setOutBoundDeque(bq);
 				set.add(context);
			}
		} catch (DocumentException e) { e.printStackTrace(); }
		svrContextSet = set;
		return set;
	}

	private Map resourceLoad(Document doc) {
		Node node = doc.selectSingleNode(selectNodeXPathResource);
		return XmlUtil4Dom4j.xml2Mapping(node.getDocument());
	}

	
	@Override
	public Set<ClientContext> getClientContextSet() {
		return cltContextSet;
	}

	@Override
	public Set<ServerContext> getServerContextSet() {
		return svrContextSet;
	}


}

package com.mb.mci.common.util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class XmlUtil4Dom4j {

	public static Document parseXml(File file) throws DocumentException {
		return new SAXReader().read(file);
	}

	/**
	 * The node as XML text, for the log.
	 */
	public static String print(Node node) {
		return node.asXML();
	}

	/**
	 * Maps the name of each element that has no child element to its trimmed text, in document
	 * order. A later element of the same name replaces an earlier one.
	 */
	public static Map<String, String> xml2Mapping(Document doc) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Node node : doc.selectNodes("//*[not(*)]")) {
			map.put(node.getName(), node.getStringValue().trim());
		}
		return map;
	}
}

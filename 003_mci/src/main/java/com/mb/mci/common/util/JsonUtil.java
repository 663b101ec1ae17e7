package com.mb.mci.common.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonUtil {

	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * The same JSON indented for reading; text that is not JSON throws.
	 */
	public static String jsonPretty(String json) throws IOException {
		return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(mapper.readTree(json));
	}
}

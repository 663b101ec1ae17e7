package com.mb.mci.common.transducer.form;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The message forms of an agent by their trans code (tranDirection + tranCode).
 */
public class MessageFormBox {

	private ConcurrentHashMap<String, MessageForm> forms = new ConcurrentHashMap<String, MessageForm>();

	public void put(MessageForm form) {
		forms.put(form.getTransCode(), form);
	}

	public MessageForm get(String key) {
		return forms.get(key);
	}

	public Set<String> keySet() {
		return forms.keySet();
	}

	public int size() {
		return forms.size();
	}
}

package com.mb.mci.common.transducer.loader;

import com.mb.mci.common.transducer.form.MessageFormBox;

/**
 * Loads the message forms of one agent from where they are kept.
 */
public interface MessageFormBoxLoader {

	void setAgentName(String agentName);

	MessageFormBox formload();
}

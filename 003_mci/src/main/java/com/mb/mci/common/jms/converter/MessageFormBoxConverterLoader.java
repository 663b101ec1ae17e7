package com.mb.mci.common.jms.converter;

import com.mb.mci.common.transducer.form.MessageFormBox;

/**
 * A converter that holds the message forms it converts by, for services that look a form up
 * without converting.
 */
public interface MessageFormBoxConverterLoader {

	MessageFormBox getMessageFormBox();
}

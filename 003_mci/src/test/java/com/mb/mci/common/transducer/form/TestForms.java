package com.mb.mci.common.transducer.form;

import com.mb.mci.common.transducer.loader.MessageFormBoxLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Forms built in code for the tests, and a loader that boxes whatever forms it holds at each load.
 */
public class TestForms implements MessageFormBoxLoader {

	public final List<MessageForm> forms = new ArrayList<MessageForm>();

	@Override
	public void setAgentName(String agentName) {
	}

	@Override
	public MessageFormBox formload() {
		MessageFormBox box = new MessageFormBox();
		for (MessageForm form : forms) {
			box.put(form);
		}
		return box;
	}

	/**
	 * Records numbered from 1, each "name type length", optionally followed by "!" (required) or
	 * "=value" (default); a group is "name group childCount countNo".
	 */
	public static RecordContext ctx(String... specs) {
		RecordContext ctx = new RecordContext();
		for (String spec : specs) {
			String[] p = spec.split(" ");
			Record r = new Record();
			r.setNo((short) (ctx.size() + 1));
			r.setName(p[0]);
			r.setType(p[1]);
			if (p[1].equals("group")) {
				r.setChildCount(Short.parseShort(p[2]));
				r.setCountNo(Short.parseShort(p[3]));
			} else {
				r.setLength(Short.parseShort(p[2]));
				r.setRequired(spec.endsWith(" !"));
				r.setDefaultValue(p.length > 3 && p[3].startsWith("=") ? p[3].substring(1) : null);
			}
			ctx.put(r.getNo(), r);
		}
		return ctx;
	}

	public static MessageForm form(String direction, String tranCode, String inType, String outType, RecordContext in, RecordContext out) {
		Infomation info = new Infomation();
		info.setTranDirection(direction);
		info.setTranCode(tranCode);
		info.setInType(inType);
		info.setOutType(outType);
		info.setRedirectionAgentName("AGENT_B");
		MessageForm form = new MessageForm();
		form.setInfomation(info);
		form.setInContext(in);
		form.setOutContext(out);
		return form;
	}
}

package com.brirador.esb.examples;

import com.brirador.esb.IFTPServerBean;

/**
 * Does the hosting container's part for IFTPServerBean: start() reads ./conf/indigo.properties
 * from the working directory (or uses its defaults), and shutdown() runs when the process ends.
 */
public class IFTPServerMain {

	public static void main(String[] args) throws Exception {
		final IFTPServerBean bean = new IFTPServerBean();
		bean.start();
		Runtime.getRuntime().addShutdownHook(new Thread(bean::shutdown));
		// Serves until the process is stopped, e.g. with Ctrl-C.
		Thread.currentThread().join();
	}
}

/*
 * Reads IFTP server settings from a properties file under the working directory, or uses fixed
 * defaults, then creates, configures and binds an IFTPServer. The bean keeps that server so
 * shutdown can stop it later.
 */
package com.brirador.esb;

import com.brirador.esb.nifs.IFTPServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IFTPServerBean {
	IFTPServer server;
	int port			=	0;
	String storePath	=	null;
	int viewCount		=	0;
	Properties prop;
	

	private Log logger = LogFactory.getLog(IFTPServerBean.class);
	
		
	public void start() throws FileNotFoundException, IOException {
		File conf  =	new File("./conf/indigo.properties");
		logger.info("IFTP CONFIGRATION FILE ==>  " + conf.getCanonicalPath());
		
		// A missing file applies the same defaults used for absent keys below, so both paths give
		// port 24551, store path ./iftpStore and view count 100.
		if( conf.exists() ) {
			prop = new Properties()	;
			try (FileInputStream in = new FileInputStream(conf)) {
				prop.load(in)	;
			}
			
			// A non-numeric port or view count makes Integer.valueOf throw NumberFormatException
			// out of start.
			port		= Integer.valueOf( prop.getProperty("IFTPServer.port", "24551") );
			storePath	= prop.getProperty("IFTPServer.storePath", "./iftpStore");
			viewCount	= Integer.valueOf ( prop.getProperty("IFTPServer.viewCount", "100") );
			
		} else {
			port		= 24551	;
			storePath	= "./iftpStore"	;
			viewCount	= 100 ;
			
		}
		
		logger.info("== IFTP CONFIGRATION ============== ");
		logger.info("= IFTP PORT       : " + port);
		logger.info("= IFTP STORE PATH : " + storePath);
		logger.info("= IFTP VIEWCOUNT  : " + viewCount );
		logger.info("=================================== ");
		
		
		server = new IFTPServer();
		server.setBindPort(port);
		server.setStorePath(storePath);
		server.setViewCount(viewCount);		
		server.bind();
	}
	
	/**
	 * Call start first, because server is only assigned there and is null before it.
	 */
	public void shutdown(){
		server.shutdown();
	}

}

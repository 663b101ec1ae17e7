package com.brirador.esb.examples;

import com.brirador.esb.nifs.IFTPClient;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * Puts a local file to an IFTP server under a transaction id, gets it back into another folder
 * and deletes it on the server.
 * Arguments: [host:port] [local file]. Defaults: 127.0.0.1:24551 and a small sample file, created
 * under ./iftpClient/put when no file is given.
 */
public class IFTPClientExample {

	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : "127.0.0.1:24551";
		File file;
		if (args.length > 1) {
			file = new File(args[1]);
		} else {
			file = new File("iftpClient/put/sample.txt");
			FileUtils.writeStringToFile(file, "IFTP sample file\n", StandardCharsets.UTF_8);
		}
		String transactionId = "TX" + System.currentTimeMillis();
		File getDir = new File("iftpClient/get");
		// A file left from an earlier run would be taken as a partial download and resumed.
		FileUtils.deleteQuietly(new File(getDir, file.getName()));

		IFTPClient client = new IFTPClient();
		client.setRemoteHost(new String[] { host });

		System.out.println("PUT    " + file + " -> " + client.put(transactionId, file.getAbsoluteFile().getParent(), file.getName()));
		System.out.println("GET    " + transactionId + "/" + file.getName() + " -> " + client.get(transactionId, getDir.getPath(), file.getName()));
		File got = new File(getDir, file.getName());
		System.out.println("SAME   " + FileUtils.contentEquals(file, got) + " (" + got.length() + " bytes in " + got + ")");
		System.out.println("DELETE " + client.remoteFileDelete(transactionId, file.getName()));
	}
}

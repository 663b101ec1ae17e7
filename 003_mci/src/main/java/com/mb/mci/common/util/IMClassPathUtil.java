/*
 * Builds one classpath entry line for each file in a directory, tagging each with the given type.
 * It returns null when the path is not a directory.
 */
package com.mb.mci.common.util;

import java.io.File;

public class IMClassPathUtil {

	public static String generateLibClasspath(String libDir, String type){
		File dir = new File(libDir);
		StringBuffer sb = new StringBuffer(); 
		if(dir.isDirectory()){
			for(File file : dir.listFiles()){
				sb.append("\t <classpathentry pdName=\"").append(type).append("\"");
				// Only the directory's own name and the file name are kept, so directory
				// "C:\x\libs" holding a.jar gives path="../../libs/libs/a.jar".
				sb.append(" path=\""+"../../libs/"+dir.getName()).append("/"+file.getName()+"\" /> \n");
			}
		}else
			return null;
		return sb.toString();
	}

	public static void main(String[] args) {
		System.out.println(generateLibClasspath("C:\\Users\\sample-user\\Desktop\\libs","AD"));
	}

}

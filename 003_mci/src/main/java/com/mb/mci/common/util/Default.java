/*
 * Converts a possibly null Integer to an int, using the given fallback when it is null.
 */
package com.mb.mci.common.util;

public class Default {
	
	public static int toInt(Integer obj, int defaultVal){
		if(obj == null)	return defaultVal;
		else return obj;
	}
}

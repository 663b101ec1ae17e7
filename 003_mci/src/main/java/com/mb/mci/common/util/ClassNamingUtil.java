package com.mb.mci.common.util;

public class ClassNamingUtil {

	/**
	 * The simple class name of obj for log lines, or "null" when there is no object yet.
	 */
	public static String LastName(Object obj) {
		if(obj == null) return "null";
		return obj.getClass().getSimpleName();
	}
}

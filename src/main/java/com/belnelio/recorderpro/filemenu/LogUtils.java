/*
 * Null-guarded wrappers: an exception is printed to standard error and passed to com.a.a.d.a, and
 * a message is passed to com.a.a.d.c.
 */
package com.belnelio.recorderpro.filemenu;

public class LogUtils {
	
	public static void logException(Exception e) {
		if (e != null) {
			e.printStackTrace();
			com.a.a.d.a(e);
		}
	}

	
	public static void logMessage(String textMessage) {
		
		if (textMessage != null) {
			com.a.a.d.c(textMessage);
		}
	}


}

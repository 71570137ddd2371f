/*
 * Logs caught exceptions: logError records the current time under
 * CrashLogKeys.caughtExceptionTime, then hands the exception to LogUtils. isNullOrEmpty returns
 * true for null or "", logging a NullPointerException for either; any other string returns false.
 */
package com.belnelio.recorderpro.filemenu;

public class ErrorLogger {

	public static void logError(Exception e) {

		Logger.logFloat(CrashLogKeys.caughtExceptionTime,
				System.currentTimeMillis());
		LogUtils.logException(e);

	}

	public static boolean isNullOrEmpty(String str) {
		boolean result = true;
		try {
			if (str == null) {
				throw new NullPointerException("String is NULL");
			}
			if ("".equals(str)) {
				throw new NullPointerException("String is Empty");
			}
			if (str != null && !"".equals(str)) {
				result = false;
			}
		} catch (NullPointerException npe) {
			LogUtils.logException(npe);

		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return result;
	}

}

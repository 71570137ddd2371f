/*
 * Compares the running device's Build.VERSION.SDK_INT with a given API level, either as an
 * at-least check or as an exact match.
 */
package com.belnelio.recorderpro.filemenu;

import android.os.Build;

public class VersionUtils {
	
	public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
	
	public static boolean isSdkAtLeast(int vers) {
		return (getSdkVersion() >= vers);
    }
	
	public static boolean isSdkVersion(int vers) {
		return (getSdkVersion() == vers);
    }
}

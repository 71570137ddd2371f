/*
 * Reads the preference_skyro_update_shown flag, which is false until DashboardUpdater's first run
 * stores it.
 */
package com.belnelio.recorderpro.filemenu;

public class SkyroUpdateUtils {
	
	public static boolean isSkyroUpdateShown() {
		return PrefsUtils.getBoolean("preference_skyro_update_shown",false);
	}
}

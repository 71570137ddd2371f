/*
 * Answers device-form and orientation questions from the R.bool.screen_tablet and screen_tablet_10
 * resources and the current configuration's orientation. With a null context every check returns
 * false except isNotTablet and isPortrait, which return true.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.content.res.Configuration;

import com.belnelio.recorderpro.R;

public class ScreenUtils {
	

	public static boolean isTablet(Context c) {
		return (c != null && c.getResources().getBoolean(R.bool.screen_tablet));
	}
	
	public static boolean isNotTablet(Context c) {
		return !(c != null && c.getResources().getBoolean(R.bool.screen_tablet));
	}

	/**
	 * Anything other than landscape, including an undefined orientation, counts as portrait, so
	 * isPortrait and isLandscape are exact opposites for a non-null context.
	 */
	public static boolean isPortrait(Context c) {
		return (c == null || 
				c.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
	}
	
	public static boolean isLandscape(Context c) {
		return (c != null && 
				c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
	
	public static boolean isTabletLandscape(Context c) {
		return (c != null && isTablet(c) && isLandscape(c));
	}

	public static boolean isTabletPortrait(Context c) {
		return (c != null && isTablet(c) && isPortrait(c));
	}

	public static boolean isPhoneLandscape(Context c) {
		return (c != null && isNotTablet(c) && isLandscape(c));
	}

	public static boolean isPhonePortrait(Context c) {
		return (c != null && isNotTablet(c) && isPortrait(c));
	}
	
	/**
	 * Independent of screen_tablet: this check does not also require isTablet.
	 */
	public static boolean isTablet10(Context c) {
		return (c != null && c.getResources().getBoolean(R.bool.screen_tablet_10));
	}

	public static boolean isTablet10Portrait(Context c) {
		return (c != null && isTablet10(c) && isPortrait(c));
	}

}

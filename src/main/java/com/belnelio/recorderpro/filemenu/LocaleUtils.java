/*
 * Returns the locale of the context's current resource configuration.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}

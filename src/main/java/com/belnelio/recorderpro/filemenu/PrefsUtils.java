/*
 * Static getters over two SharedPreferences files reached through
 * RecorderApplication.getAppContext(): the private "recorderpro" file and the default preferences.
 * Every getter checks the app context first and, when it is null, returns its fallback without
 * touching storage. That fallback is null for the preferences and editor, false or the given
 * default for booleans, null or the default for strings, and -1 or the default for ints.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.belnelio.recorderpro.RecorderApplication;

public class PrefsUtils {

    public static SharedPreferences getAppPreferences() {
        SharedPreferences prefs = null;

        if (RecorderApplication.getAppContext() != null) {
            prefs = RecorderApplication.getAppContext().getSharedPreferences("recorderpro", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static Editor getAppEditor() {
        Editor editor = null;
        if (RecorderApplication.getAppContext() != null) {
            // Each call returns a new Editor, so changes must be committed or applied on that same
            // instance.
            editor = getAppPreferences().edit();
        }
        return editor;
    }

    public static boolean getBoolean(String key) {
        boolean val = false;
        if (RecorderApplication.getAppContext() != null) {
            val = getAppPreferences().getBoolean(key, false);
        }
        return val;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        boolean val = defaultValue;
        if (RecorderApplication.getAppContext() != null) {
            val = getAppPreferences().getBoolean(key, defaultValue);
        }
        return val;
    }

    public static String getString(String key) {
        String val = null;
        if (RecorderApplication.getAppContext() != null) {
            val = getAppPreferences().getString(key, null);
        }
        return val;
    }

    public static String getString(String key, String defaultStr) {
        String val = defaultStr;
        if (RecorderApplication.getAppContext() != null) {
            val = getAppPreferences().getString(key, defaultStr);
        }
        return val;
    }

    /**
     * The value -1 is the fallback both for a missing key and for a null app context, so callers
     * such as DashboardUpdater test for -1 to mean no value.
     */
    public static int getInt(String key) {
        int val = -1;
        if (RecorderApplication.getAppContext() != null) {
            val = getAppPreferences().getInt(key, val);
        }
        return val;
    }

    public static int getInt(String key, int defaultInt) {
        int val = defaultInt;
        if (RecorderApplication.getAppContext() != null) {
            val = getAppPreferences().getInt(key, defaultInt);
        }
        return val;
    }

    /**
     * A different file from getAppPreferences: a key written through getAppEditor is not read
     * here, and vice versa.
     */
    public static SharedPreferences getDefaultPreferences() {
        SharedPreferences prefs = null;

        if (RecorderApplication.getAppContext() != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(RecorderApplication.getAppContext());
        }
        return prefs;
    }

    public static boolean getDefaultBoolean(String key, boolean defaultValue) {
        boolean val = defaultValue;
        if (RecorderApplication.getAppContext() != null) {
            val = getDefaultPreferences().getBoolean(key, defaultValue);
        }
        return val;
    }
}

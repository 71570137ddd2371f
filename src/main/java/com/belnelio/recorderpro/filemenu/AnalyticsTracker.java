/*
 * Sends user-interaction data through the EasyTracker analytics library. Every public method is
 * static and first checks RecorderApplication.isAnalyticsEnabled, doing nothing when it is off.
 * Each call gets the tracker from EasyTracker.a(context) anew, so this class holds no tracker
 * state. Event methods build their payload with MapBuilder.a, either with the fixed pair "UX" and
 * "touch" or with a caller-given category and action, and the two screen-name setters also require
 * isNotificationsEnabled. Any exception is caught, sent to ErrorLogger and noted with a Logger
 * warning, so exceptions from analytics calls do not reach the caller.
 */
package com.belnelio.recorderpro.filemenu;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.belnelio.recorderpro.RecorderApplication;

/**
 * AnalyticsTracker wraps the Google Analytics calls used for tracking user patterns.
 *
 */
public class AnalyticsTracker {

    /**
     * Pairs with trackActivityStop for the same activity; both hand the activity to the tracker
     * from EasyTracker.a(context) and differ only in calling a versus b.
     */
    public static void trackActivityStart(Context context, Activity activity) {
        try {
            if (RecorderApplication.isAnalyticsEnabled) {
                EasyTracker.a(context).a(activity);
            }
        } catch (Exception e) {
            // ErrorLogger receives the exception itself, while the Logger warning only names which
            // method failed.
            ErrorLogger.logError(e);
            Logger.logWarning("Error activityStart");
        }
    }

    /**
     * Counterpart of trackActivityStart that calls b instead of a on the same tracker, with the
     * same gate and exception guard.
     */
    public static void trackActivityStop(Context context, Activity activity) {
        try {
            if (RecorderApplication.isAnalyticsEnabled) {
                EasyTracker.a(context).b(activity);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            Logger.logWarning("Error activityStop");
        }
    }

    /**
     * Passes "UX" and "touch" where logCategoryEvent passes its category and action, the tag third
     * and null fourth, so only the tag varies between calls.
     */
    public static void logEvent(Context context,
                                String tag) {
        try {
            if (RecorderApplication.isAnalyticsEnabled) {
                EasyTracker easyTracker = EasyTracker.a(context);

                easyTracker.a(
                        MapBuilder
                                .a(
                                        "UX",
                                        "touch",
                                        tag,
                                        null
                                ).a()
                );
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            Logger.logWarning("Error logEvent");
        }
    }

    /**
     * Same payload as logEvent except the fourth argument, which carries the numeric value,
     * autoboxed to Long, instead of null.
     */
    public static void logEventValue(Context context,
                                     String tag, long value) {
        try {
            if (RecorderApplication.isAnalyticsEnabled) {
                EasyTracker easyTracker = EasyTracker.a(context);

                easyTracker.a(
                        MapBuilder
                                .a(
                                        "UX",
                                        "touch",
                                        tag,
                                        value
                                ).a()
                );
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            Logger.logWarning("Error logEvent");
        }
    }

    /**
     * Builds the logEvent payload and then adds the string value under the key from Fields.a(1)
     * before finishing the map with a().
     */
    public static void logEventWithValue(Context context,
                                         String tag, String value) {
        try {
            if (RecorderApplication.isAnalyticsEnabled) {
                EasyTracker easyTracker = EasyTracker.a(context);

                easyTracker.a(
                        MapBuilder
                                .a(
                                        "UX",
                                        "touch",
                                        tag,
                                        null
                                ).a(Fields.a(1), value).a()
                );
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            Logger.logWarning("Error logEvent with value");
        }
    }

    /**
     * General form of logEvent: category, action and label come from the caller, with null in the
     * fourth position.
     */
    public static void logCategoryEvent(Context context,
                                        String category, String action, String label) {
        try {
            if (RecorderApplication.isAnalyticsEnabled) {
                EasyTracker easyTracker = EasyTracker.a(context);

                easyTracker.a(
                        MapBuilder
                                .a(
                                        category,
                                        action,
                                        label,
                                        null
                                ).a()
                );
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            Logger.logWarning("Error logEvent");
        }
    }

    /**
     * Adds value under the Fields.a(1) key, as logEventWithValue does; its body is identical to
     * logCategoryStringValue, so both build the same payload for the same arguments.
     */
    public static void logCategoryEventValue(Context context,
                                             String category, String action, String label, String value) {
        try {
            if (RecorderApplication.isAnalyticsEnabled) {
                EasyTracker easyTracker = EasyTracker.a(context);

                easyTracker.a(
                        MapBuilder
                                .a(
                                        category,
                                        action,
                                        label,
                                        null
                                ).a(Fields.a(1), value).a()
                );
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            Logger.logWarning("Error logEvent with value");
        }
    }

    public static void logCategoryStringValue(Context context,
                                              String category, String action, String label,
                                              String value) {
        try {
            if (RecorderApplication.isAnalyticsEnabled) {
                EasyTracker easyTracker = EasyTracker.a(context);

                easyTracker.a(
                        MapBuilder
                                .a(
                                        category,
                                        action,
                                        label,
                                        null
                                ).a(Fields.a(1), value).a()
                );
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            Logger.logWarning("Error logEvent with value");
        }
    }

    /**
     * Passes its arguments to MapBuilder.a in a different order from the event methods: category,
     * then the long value, then name and label. Reordering them changes which field each argument
     * fills.
     */
    public static void logTimingEvent(Context context,
                                      String category, String name, String label, long value) {
        try {
            if (RecorderApplication.isAnalyticsEnabled) {
                EasyTracker easyTracker = EasyTracker.a(context);

                easyTracker.a(
                        MapBuilder
                                .a(
                                        category,
                                        value,
                                        name,
                                        label
                                ).a()
                );
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            Logger.logWarning("Error logTime");
        }
    }

    /**
     * Unlike the event methods, this also requires isNotificationsEnabled; if either flag is off,
     * the screen name is left unset.
     */
    public static void setScreenName(Context context, String screenName) {
        try {
            if (RecorderApplication.isAnalyticsEnabled && RecorderApplication.isNotificationsEnabled) {
                EasyTracker easyTracker = EasyTracker.a(context);
                // setScreenNameForPage writes the same "&cd" key, so the two methods set one
                // shared value.
                easyTracker.a("&cd", screenName);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            Logger.logWarning("Error set");
        }
    }

    /**
     * Maps a page number to a fixed tag: page 1 gives "RecorderlistPage", and any other value,
     * such as 0 or -1, keeps "Recorderpage".
     */
    public static void setScreenNameForPage(Context context, int page) {
        try {
            if (RecorderApplication.isAnalyticsEnabled && RecorderApplication.isNotificationsEnabled) {
                String screenViewTag = "Recorderpage";
                switch (page) {
                    case 1:
                        screenViewTag = "RecorderlistPage";
                        break;
                    default:
                        break;
                }

                EasyTracker easyTracker = EasyTracker.a(context);
                easyTracker.a("&cd", screenViewTag);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            Logger.logWarning("Error set");
        }
    }

    /**
     * Gated only by isAnalyticsEnabled, so it still sends after a screen name was skipped because
     * notifications are off.
     */
    public static void sendScreenView(Context context) {
        try {
            if (RecorderApplication.isAnalyticsEnabled) {
                EasyTracker easyTracker = EasyTracker.a(context);
                // The payload comes from MapBuilder.b() alone, so this call adds no name of its
                // own.
                easyTracker.a(MapBuilder.b().a());
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
            Logger.logWarning("Error set");
        }
    }
}

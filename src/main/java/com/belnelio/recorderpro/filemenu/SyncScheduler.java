/*
 * Manages the repeating alarm that starts CloudService with method "sync". All three methods build
 * an equal intent with request code 0, so they address the same PendingIntent. The two scheduling
 * methods set an alarm only when that PendingIntent does not exist yet, so a new interval or start
 * time takes effect only after cancelSync. The interval comes from the "timeSyncInterval"
 * preference, and -1 there means no alarm is set.
 */
package com.belnelio.recorderpro.filemenu;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belnelio.recorderpro.audio.CloudService;

public class SyncScheduler {

    public static void cancelSync(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent cancelIntent = new Intent(context, CloudService.class);
        cancelIntent.putExtra("method", "sync");

        PendingIntent cancelPending = PendingIntent.getService(context, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Cancelling the PendingIntent as well as the alarm lets the FLAG_NO_CREATE lookup in the
        // scheduling methods return null again.
        cancelPending.cancel();
        alarmManager.cancel(cancelPending);
    }

    public static void scheduleSync(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent triggerIntent = new Intent(context, CloudService.class);
        triggerIntent.putExtra("method", "sync");

        // if the PendingIntent already exists, do not recreate it
        if (PendingIntent.getService(context, 0, triggerIntent, PendingIntent.FLAG_NO_CREATE) == null) {

            PendingIntent trigger = PendingIntent.getService(context, 0, triggerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            long syncInterval = getSyncInterval(context);

            if (syncInterval != -1) {
                // Inexact, on wall-clock time, waking the device, with the first run due now.
                alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), syncInterval, trigger);
            }

        }
    }

    public static void scheduleSyncFrom(Context context, long firstSync) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent triggerIntent = new Intent(context, CloudService.class);
        triggerIntent.putExtra("method", "sync");

        // if the PendingIntent already exists, do not recreate it
        if (PendingIntent.getService(context, 0, triggerIntent, PendingIntent.FLAG_NO_CREATE) == null) {

            PendingIntent trigger = PendingIntent.getService(context, 0, triggerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            long syncInterval = getSyncInterval(context);

            if (syncInterval != -1) {
                // firstSync is a wall-clock time in milliseconds, as RTC_WAKEUP expects.
                alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstSync, syncInterval, trigger);
            }
        }
    }

    public static long getSyncInterval(Context context) {
        long syncInterval = AlarmManager.INTERVAL_HOUR;
        int timeSyncInterval = PrefsUtils.getInt("timeSyncInterval");

        // For example, a preference of 2 gives INTERVAL_HALF_HOUR; 3, and any value without a case
        // such as 0 or 6, keep the one-hour default.
        if (timeSyncInterval != -1) {
            switch (timeSyncInterval) {
                case 1:
                    syncInterval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
                    break;
                case 2:
                    syncInterval = AlarmManager.INTERVAL_HALF_HOUR;
                    break;
                case 3:
                    break;
                case 4:
                    syncInterval = AlarmManager.INTERVAL_HALF_DAY;
                    break;
                case 5:
                    syncInterval = AlarmManager.INTERVAL_DAY;
                    break;
            }
        } else {
            syncInterval = -1;
        }

        return syncInterval;
    }
}

/*
 * Formats timestamps and millisecond durations as short display strings, using the default time
 * zone and locale through java.util.Date and SimpleDateFormat.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;

import com.belnelio.recorderpro.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

  public static String getDateString(Context context, long time) {

    // A null context is only reported through ErrorLogger; the method then continues and falls
    // back to English literals.
    if (context == null) {
      NullPointerException e = new NullPointerException("Found null context in DateUtils.getDateString");
      ErrorLogger.logError(e);
    }
    
    long nowTime = System.currentTimeMillis();

    Date d = new Date(time);
    Date now = new Date(nowTime);

    String dateString = null;

    // Compares calendar fields, not elapsed time. March 4 seen on March 5 gives dayDiff 1 and
    // monthDiff 0, so "Yesterday"; March 31 seen on April 1 gives dayDiff -30 and is formatted as
    // in "Mar 31".
    int dayDiff = now.getDate() - d.getDate();
    int monthDiff = now.getMonth() - d.getMonth();
    int yearDiff = now.getYear() - d.getYear();

    if (dayDiff == 0 && monthDiff == 0 && yearDiff == 0) {
      dateString = (context == null) ? "Today" : context.getString(R.string.dateutils_today);
    } else {

      switch (dayDiff) {
      case 1:
        if (monthDiff == 0 && yearDiff == 0) {
          dateString = (context == null) ? "Yesterday" : context.getString(R.string.dateutils_yesterday);
          break;
        }
        // a one-day difference in another month or year is formatted as a date
      default:
        SimpleDateFormat formatter = new SimpleDateFormat("MMM d");
        dateString = formatter.format(d);
        break;
      }
    }
    return dateString;
  }

  public static String formatDate(long timestamp) {
    Date d = new Date(timestamp);
    SimpleDateFormat formatter = new SimpleDateFormat("MMM d");
    return formatter.format(d);
  }
  
  public static String formatDuration(int duration) {
    
    Date d = new Date();
    d.setHours(0);
    d.setMinutes(0);
    // Seconds beyond 59 roll over into minutes and hours from midnight: 3725000 ms is 3725 s,
    // shown as 1:02:05, while 125000 ms is shown as 2:05.
    d.setSeconds(Math.abs(duration / 1000));
    
    String durationString;
    if (duration >= 1000 * 3600) {
      durationString = String.format("%d:%02d:%02d", d.getHours(), d.getMinutes(), d.getSeconds());
    } else {
      durationString = String.format("%d:%02d", d.getMinutes(), d.getSeconds());
    }
    
    return durationString;
    
  }

  public DateUtils() {
  }


}

// Stand-in for Google Analytics' EasyTracker: keeps the hits it is sent, with the fields set before each one.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {

  private static EasyTracker instance;

  // Fields set with a(String,String), added to every later hit.
  public final Map<String, String> fields = new HashMap<String, String>();
  public final List<Map<String, String>> hits =
      Collections.synchronizedList(new ArrayList<Map<String, String>>());
  // Class names of the activities started and stopped, in order.
  public final List<String> activitiesStarted = Collections.synchronizedList(new ArrayList<String>());
  public final List<String> activitiesStopped = Collections.synchronizedList(new ArrayList<String>());

  public static synchronized EasyTracker a(Context context) {
    if (instance == null) {
      instance = new EasyTracker();
    }
    return instance;
  }

  // Activity start.
  public void a(Activity activity) {
    // Only the name is recorded and no screen view is added to hits, while EasyTracker's activity
    // start sends one.
    activitiesStarted.add(activity.getClass().getName());
  }

  // Activity stop.
  public void b(Activity activity) {
    activitiesStopped.add(activity.getClass().getName());
  }

  // Set a field.
  public synchronized void a(String key, String value) {
    fields.put(key, value);
  }

  // Send a hit.
  public synchronized void a(Map<String, String> hit) {
    Map<String, String> sent = new HashMap<String, String>(fields);
    sent.putAll(hit);
    hits.add(sent);
  }
}

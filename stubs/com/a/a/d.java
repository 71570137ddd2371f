// Stand-in for the crash-reporting library: keeps every exception, value and message it is sent, in order.
package com.a.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class d {

  // Each entry is an Exception, a "name=value" String for values, or the logged message.
  public static final List<Object> sent = Collections.synchronizedList(new ArrayList<Object>());

  public static void a(Exception e) {
    sent.add(e);
  }

  public static void a(String name, float value) {
    sent.add(name + "=" + value);
  }

  public static void a(String name, int value) {
    sent.add(name + "=" + value);
  }

  public static void c(String message) {
    sent.add(message);
  }
}

// Stand-in for Google Maps' UI settings: stores the two switches the app sets (which map controls they are is not known from the callers).
package com.google.android.gms.maps;

public class UiSettings {

  public boolean aEnabled = true;
  public boolean bEnabled = true;

  UiSettings() {
  }

  public void a(boolean enabled) {
    aEnabled = enabled;
  }

  public void b(boolean enabled) {
    bEnabled = enabled;
  }
}

/*
 * Plain carrier for one welcome-card refresh; the constructor copies each argument into a public
 * mutable field of the same name.
 */
package com.belnelio.recorderpro.events;

/**
 * Welcome card texts from DashboardUpdater: the recordings line, the time left, the format and
 * whether cloud sync is on.
 */
public class DashboardUpdatedEvent {
  public String firstLine;
  public String secondLine;
  public String format;
  public boolean syncEnabled;

  public DashboardUpdatedEvent(String firstLine, String secondLine, String format,
      boolean syncEnabled) {
    this.firstLine = firstLine;
    this.secondLine = secondLine;
    this.format = format;
    this.syncEnabled = syncEnabled;
  }
}

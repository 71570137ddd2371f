/*
 * Immutable record of one sync step: every field is final and set only by the constructor, so a
 * queued entry cannot change while it waits.
 */
package com.belnelio.recorderpro.audio;

/**
 * One entry of CloudService's work: the row being synced (currentOperation) or a change queued
 * while that row was syncing (CloudService.queueOperation).
 */
public class SyncOperation {
  /**
   * Database _id of the recording row this step applies to.
   */
  public final int recordId;
  // Always a literal ("insert", "rename", "delete"): FileActions compares it with ==.
  public final String action;
  // rename: the new name without extension; delete and a synced row: the title ("/name.ext")
  public final String name;
  // full path of the file
  public final String filePath;
  // rename: the title before it; a synced row: its oldfilename
  public final String oldTitle;

  public SyncOperation(int recordId, String action, String name, String filePath,
                       String oldTitle) {
    this.recordId = recordId;
    this.action = action;
    this.name = name;
    this.filePath = filePath;
    this.oldTitle = oldTitle;
  }
}

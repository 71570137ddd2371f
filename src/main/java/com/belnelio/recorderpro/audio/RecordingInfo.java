/*
 * Holds one recording's metadata as public, mutable fields with no behaviour of its own; the
 * constructor only stores the owning AudioService and sets the three size counters to zero.
 */
package com.belnelio.recorderpro.audio;

public class RecordingInfo {

    public long startTime;
    public long stopTime;
    public String path;
    public String name;
    public String oldName;
    public int sizeA;
    public int sizeB;
    public int sizeC;
    public String title;
    public double latitude;
    public double longitude;
    public double accuracy;
    public int status;
    public int id;
    public String tagA;
    public String tagB;
    public String tagC;
    public String format;
    public boolean synced;
    // The loaded recording's row (see RecorderListFragment.sendRecordToService).
    public long created;
    public long modifiedTime;
    public double size;
    public String tags;
    public String locality;
    public boolean soundcloud;
    public int trackId;
    public int plays;
    public int comments;
    public int favourites;
    public String scTitle;
    /**
     * Fixed at construction and package-private, so only classes in the audio package can read it.
     */
    final AudioService service;

    public RecordingInfo(AudioService service) {
        this.service = service;
        sizeA = 0;
        sizeB = 0;
        sizeC = 0;
    }
}

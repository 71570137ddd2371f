/*
 * Creates and migrates the SQLite file voice_recorder.db at schema version 3, which holds an audio
 * table of recordings and a tag table of tag names. The framework calls onCreate for a new file
 * and onUpgrade for an older one. Both paths create the tag table with the same SQL string. When
 * the context is still reachable, both then fill that table through TagSeeder, using the database
 * handle they were given.
 */
package com.belnelio.recorderpro.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnelio.recorderpro.filemenu.TagSeeder;

import java.lang.ref.WeakReference;

public class DatabaseHelper extends SQLiteOpenHelper {
  /**
   * Full current schema for a fresh install. A column added here also needs an ALTER step in
   * onUpgrade and a version bump, so existing databases reach the same shape. http and
   * resourcestatus are NOT NULL with no default, so every insert into audio must supply them.
   */
  final String createAudioTableSql = "create table audio(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
      "title TEXT NOT NULL," +
      "mime_type TEXT NOT NULL," +
      "url TEXT NOT NULL," +
      "created INTEGER NOT NULL," +
      "modified INTEGER NULL," +
      "size INTEGER NOT NULL," +
      "format TEXT NOT NULL," +
      "duration INTEGER NOT NULL," +
      "tags_id INTEGER NULL," +
      "tasklistid INTEGER NULL," +
      "oldfilename TEXT NULL," +
      "visible BOOLEAN DEFAULT TRUE," +
      "pausedat INTEGER DEFAULT 0," +
      "drivefileid TEXT," +
      "tag TEXT DEFAULT '#'," +
      "latitude REAL DEFAULT -1," +
      "longitude REAL DEFAULT -1," +
      "locality TEXT," +
      "address TEXT," +
      "soundcloud BOOLEAN DEFAULT FALSE," +
      "sctrackid REAL," +
      "sctitle TEXT," +
      "scpermaurl TEXT," +
      "scplays INTEGER," +
      "scfavourites INTEGER," +
      "sccomments INTEGER," +
      "schttp TEXT," +
      "scresourcestatus TEXT," +
      "http TEXT NOT NULL," + "resourcestatus TEXT NOT NULL);";

  /**
   * Holds tag names only; nothing in this schema stops duplicate or null tags.
   */
  final String createTagTableSql = "create table tag(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
      "tag TEXT);";

  /**
   * The context is held weakly and raw-typed, so get() needs a cast. Once it is cleared, the
   * tables are still created but seeding is skipped.
   */
  WeakReference contextRef;

  public DatabaseHelper(Context context) {
    // Version 3 is compared with the number stored in the file; opening a file with a lower number
    // runs onUpgrade(db, old, 3).
    super(context, "voice_recorder.db", null, 3);
    contextRef = new WeakReference<Context>(context);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(createAudioTableSql);
    db.execSQL(createTagTableSql);
    if(contextRef != null && contextRef.get() != null) {
      TagSeeder.seedTags((Context)contextRef.get(), db);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Only forward moves are handled. From version 1 both case blocks run through the
    // fall-through, and from 2 only the second runs. Any other old version matches no case and
    // leaves the schema as it is.
    if (newVersion > oldVersion) {
      switch (oldVersion) {
        case 1:
          db.execSQL("ALTER TABLE audio ADD COLUMN drivefileid TEXT;");
          // falls through to apply the version 2 changes as well
        case 2:
          // ADD COLUMN with a DEFAULT gives existing rows that value, so old recordings get tag
          // '#' and latitude and longitude -1.
          db.execSQL("ALTER TABLE audio ADD COLUMN tag TEXT DEFAULT '#';");
          db.execSQL("ALTER TABLE audio ADD COLUMN latitude REAL DEFAULT -1;");
          db.execSQL("ALTER TABLE audio ADD COLUMN longitude REAL DEFAULT -1;");
          db.execSQL("ALTER TABLE audio ADD COLUMN locality TEXT;");
          db.execSQL("ALTER TABLE audio ADD COLUMN address TEXT;");
          db.execSQL("ALTER TABLE audio ADD COLUMN soundcloud BOOLEAN DEFAULT FALSE;");
          db.execSQL("ALTER TABLE audio ADD COLUMN sctrackid REAL;");
          db.execSQL("ALTER TABLE audio ADD COLUMN sctitle TEXT;");
          db.execSQL("ALTER TABLE audio ADD COLUMN scpermaurl TEXT;");
          db.execSQL("ALTER TABLE audio ADD COLUMN scplays INTEGER;");
          db.execSQL("ALTER TABLE audio ADD COLUMN scfavourites INTEGER;");
          db.execSQL("ALTER TABLE audio ADD COLUMN sccomments INTEGER;");
          db.execSQL("ALTER TABLE audio ADD COLUMN schttp TEXT;");
          db.execSQL("ALTER TABLE audio ADD COLUMN scresourcestatus TEXT;");
          // Creating and seeding the tag table here gives upgraded databases the same starting
          // tags as fresh installs.
          db.execSQL(createTagTableSql);
          if (contextRef != null && contextRef.get() != null) {
            TagSeeder.seedTags((Context) contextRef.get(), db);
          }
          break;
      }
    }
  }
}

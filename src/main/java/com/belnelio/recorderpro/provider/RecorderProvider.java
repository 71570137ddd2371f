/*
 * Exposes the audio and tag tables through one content provider authority. Collection URIs (audio,
 * tag) and single-item URIs (audio/<id>, tag/<id>) are mapped to table operations. URI_MATCHER
 * picks the table; for item URIs, withIdSelection and withIdArg add an _ID condition whose
 * argument is the last path segment. Update and delete notify the request URI, insert notifies the
 * new row's URI on success, and query cursors watch the request URI, so loaders on these URIs
 * reload after changes. The database is reached through DatabaseHelper, which onCreate builds
 * before any call arrives.
 */
package com.belnelio.recorderpro.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.belnelio.recorderpro.filemenu.ErrorLogger;

public class RecorderProvider extends ContentProvider {

  public static final Uri AUDIO_URI =
      Uri.parse("content://com.belnelio.recorderpro.provider.recorderprovider/audio");

  public static final Uri TAG_URI =
      Uri.parse("content://com.belnelio.recorderpro.provider.recorderprovider/tag");

  public static final Uri AUDIO_URI_LEGACY =
      Uri.parse("content://com.belnelio.recorder.provider.recorderprovider/audio");
  public static final Uri PLAY_URI =
      Uri.parse("content://com.belnelio.recorderpro.provider.recorderprovider/play");
  /**
   * Codes returned by URI_MATCHER; the hundreds digit separates the audio table from the tag
   * table.
   */
  public static final int AUDIOS = 100;
  public static final int AUDIO_ITEM = 101;
  public static final int TAG = 200;
  public static final int TAG_ITEM = 201;
  public static final String AUTHORITY = "com.belnelio.recorderpro.provider.recorderprovider";
  public static final String AUDIO_PATH = "audio";
  public static final String TAG_PATH = "tag";

  /**
   * Shared by every operation here. A URI that fits no pattern yields NO_MATCH (-1), which falls
   * through each switch below.
   */
  public static UriMatcher URI_MATCHER = buildUriMatcher();

  /**
   * Created in onCreate. Each operation asks it for a database, which opens the file and runs any
   * create or upgrade on first use.
   */
  private DatabaseHelper dbHelper;

  /**
   * For item URIs the id segment limits the rows as in update. An unmatched URI deletes nothing
   * and returns 0, but observers are still notified.
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    int rowsDeleted = 0;
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    switch (URI_MATCHER.match(uri)) {
      case AUDIOS:
        rowsDeleted = db.delete(AUDIO_PATH, selection, selectionArgs);
        break;
      case AUDIO_ITEM:
        // Example: audio/7 with selection "visible = ?" and args {"0"} deletes with "_ID = ? AND
        // (visible = ?)" and {"7", "0"}.
        rowsDeleted = db.delete(AUDIO_PATH, withIdSelection(selection),
            withIdArg(uri.getPathSegments().get(1), selectionArgs));
        break;
      case TAG:
        rowsDeleted = db.delete(TAG_PATH, selection, selectionArgs);
        break;
      case TAG_ITEM:
        rowsDeleted = db.delete(TAG_PATH, withIdSelection(selection),
            withIdArg(uri.getPathSegments().get(1), selectionArgs));
        break;
    }

    getContext().getContentResolver().notifyChange(uri, null);
    return rowsDeleted;
  }

  @Override
  public String getType(Uri uri) {
    // An unmatched URI returns null. Item and directory types differ only in the cursor.item or
    // cursor.dir prefix.
    String type = null;
    switch (URI_MATCHER.match(uri)) {
      case AUDIOS:
        type = "vnd.android.cursor.dir/vnd.belnelio.audio";
        break;
      case AUDIO_ITEM:
        type = "vnd.android.cursor.item/vnd.belnelio.audio";
        break;
      case TAG:
        type = "vnd.android.cursor.dir/vnd.belnelio.tag";
        break;
      case TAG_ITEM:
        type = "vnd.android.cursor.item/vnd.belnelio.tag";
        break;
    }
    return type;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    long id;
    Uri insertUri = null;
    String path = new String();
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    // Item URIs insert into the same table as collection URIs. Their id segment is ignored, and
    // the row gets a new autoincrement id.
    switch (URI_MATCHER.match(uri)) {
      case AUDIOS:
        path = AUDIO_PATH;
        break;
      case AUDIO_ITEM:
        path = AUDIO_PATH;
        break;
      case TAG:
        path = TAG_PATH;
        break;
      case TAG_ITEM:
        path = TAG_PATH;
        break;
    }

    id = db.insert(path, null, values);
    // SQLiteDatabase.insert returns -1 on failure; then no URI is built, no one is notified and
    // null is returned. On success the result is built from TAG_URI or AUDIO_URI, e.g. row 12 in
    // tag gives .../tag/12.
    if (id > 0) {
      if (path.equals(TAG_PATH)) {
        insertUri = ContentUris.withAppendedId(TAG_URI, id);
      } else {
        insertUri = ContentUris.withAppendedId(AUDIO_URI, id);
      }
      getContext().getContentResolver().notifyChange(insertUri, null);
    }
    return insertUri;
  }

  @Override
  public boolean onCreate() {
    // Returning true reports the provider as loaded; the database file is not opened until the
    // first operation.
    dbHelper = new DatabaseHelper(this.getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder) {
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    // getReadableDatabase normally returns the same writable handle; it falls back to read-only
    // only when the file cannot be opened for writing.
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = null;

    switch (URI_MATCHER.match(uri)) {
      case AUDIOS:
        queryBuilder.setTables(AUDIO_PATH);
        break;
      case AUDIO_ITEM:
        queryBuilder.setTables(AUDIO_PATH);
        // appendWhere puts this condition ahead of the caller's selection, so the id must be the
        // first argument, as withIdArg arranges. SQLite column names are case-insensitive, so _ID
        // matches _id.
        queryBuilder.appendWhere("_ID = ?");
        selectionArgs = withIdArg(uri.getPathSegments().get(1), selectionArgs);
        break;
      case TAG:
        queryBuilder.setTables(TAG_PATH);
        break;
      case TAG_ITEM:
        queryBuilder.setTables(TAG_PATH);
        queryBuilder.appendWhere("_ID = ?");
        selectionArgs = withIdArg(uri.getPathSegments().get(1), selectionArgs);
        break;
    }

    try {
      // Any exception here, such as invalid SQL in the caller's selection, is logged and turned
      // into a null cursor instead of reaching the caller.
      cursor = queryBuilder.query(db, projection, selection,
          selectionArgs, null, null, sortOrder);
      // make sure that potential listeners are getting notified
      cursor.setNotificationUri(getContext().getContentResolver(), uri);
    } catch (Exception ex) {
      ErrorLogger.logError(ex);
      cursor = null;
    }
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
                    String[] selectionArgs) {
    int rowsUpdated = 0;
    String path = new String();
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    switch (URI_MATCHER.match(uri)) {
      case AUDIOS:
        rowsUpdated = db.update(AUDIO_PATH, values, selection, selectionArgs);
        break;
      case AUDIO_ITEM:
        // Builds inline the same clause that withIdSelection returns.
        rowsUpdated = db.update(AUDIO_PATH, values,
            "_ID = ?" +
                (!TextUtils.isEmpty(selection) ? " AND (" +
                    selection + ')' : ""),
            withIdArg(uri.getPathSegments().get(1), selectionArgs));
        break;
      case TAG:
        rowsUpdated = db.update(TAG_PATH, values, selection, selectionArgs);
        break;
      case TAG_ITEM:
        rowsUpdated = db.update(TAG_PATH, values,
            "_ID = ?" +
                (!TextUtils.isEmpty(selection) ? " AND (" +
                    selection + ')' : ""),
            withIdArg(uri.getPathSegments().get(1), selectionArgs));
        break;
      // Unlike delete, an unmatched URI throws here before anything is written or notified.
      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    getContext().getContentResolver().notifyChange(uri, null);
    return rowsUpdated;
  }


  /**
   * Gives "_ID = ? AND (selection)", or "_ID = ?" without a selection, for withIdArg's arguments.
   */
  private static String withIdSelection(String selection) {
    // With a null or empty selection the result is just "_ID = ?". Wrapping a selection in
    // parentheses keeps an OR inside it from escaping the id check.
    return "_ID = ?" + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
  }

  /**
   * Puts the id first because the _ID placeholder comes first in every clause built here. Id "7"
   * with {"a","b"} gives {"7","a","b"}; null args give {"7"}.
   */
  private static String[] withIdArg(String id, String[] selectionArgs) {
    if (selectionArgs == null) {
      return new String[] {id};
    }
    String[] args = new String[selectionArgs.length + 1];
    args[0] = id;
    System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
    return args;
  }

  /**
   * * matches any single segment, not only digits. So audio/abc is an AUDIO_ITEM, and its text id
   * equals no integer _id, so it selects no row.
   */
  public static UriMatcher buildUriMatcher() {
    UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    matcher.addURI(AUTHORITY, "audio", AUDIOS);
    matcher.addURI(AUTHORITY, "audio/*", AUDIO_ITEM);
    matcher.addURI(AUTHORITY, "tag", TAG);
    matcher.addURI(AUTHORITY, "tag/*", TAG_ITEM);
    return matcher;
  }
}

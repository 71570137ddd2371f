package stubs.free;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.belnelio.recorderpro.provider.DatabaseHelper;
import com.belnelio.recorderpro.provider.RecorderProvider;

/**
 * Stands in for the recordings provider of the free version of the app, another program that
 * serves its audio table under the authority of RecorderProvider.AUDIO_URI_LEGACY. Only query and
 * insert of the audio table are served, from an in-memory database that holds what a run or test
 * inserts. Register it with
 * Robolectric.setupContentProvider(FreeRecorderProvider.class, AUDIO_URI_LEGACY.getAuthority()).
 */
public class FreeRecorderProvider extends ContentProvider {

  static final String AUDIO_TABLE = "audio";

  private SQLiteDatabase db;

  public FreeRecorderProvider() {
  }

  /**
   * Creates the tables with the app's own DatabaseHelper.onCreate, so the schema is the same. The
   * helper gets no context, so it seeds no tags and never opens voice_recorder.db.
   */
  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    new DatabaseHelper(null).onCreate(db);
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                      String sortOrder) {
    return db.query(AUDIO_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    long id = db.insert(AUDIO_TABLE, null, values);
    if (id == -1) {
      return null;
    }
    return ContentUris.withAppendedId(RecorderProvider.AUDIO_URI_LEGACY, id);
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }
}

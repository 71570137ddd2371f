// Stand-in for the Dropbox client's com.dropbox.client2.DropboxAPI. Its store is a local folder:
// the Java system property "dropbox.store", by default <java.io.tmpdir>/dropbox-store. Paths are
// relative to that folder ("/name.wav").
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.android.a_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxAPI {
  private final AndroidAuthSession session;

  public DropboxAPI(AndroidAuthSession session) {
    this.session = session;
  }

  public AndroidAuthSession getSession() {
    return session;
  }

  /** The same session, under its obfuscated type. */
  public a_2 a() {
    return session;
  }

  public static File storeFolder() {
    return new File(System.getProperty("dropbox.store",
        new File(System.getProperty("java.io.tmpdir"), "dropbox-store").getPath()));
  }

  /** Uploads (copies) file to path, replacing what is there. */
  public void putFile(String path, File file) throws IOException {
    // The session is never checked, so this works without a sign-in, unlike the Dropbox client,
    // which throws when its session is not linked.
    File target = new File(storeFolder(), path);
    target.getParentFile().mkdirs();
    InputStream in = new FileInputStream(file);
    try {
      OutputStream out = new FileOutputStream(target);
      try {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
          out.write(buffer, 0, n);
        }
      } finally {
        out.close();
      }
    } finally {
      in.close();
    }
  }

  /** Moves from to to; throws when from is not in the store. */
  public void move(String from, String to) throws IOException {
    File target = new File(storeFolder(), to);
    if (!new File(storeFolder(), from).renameTo(target)) {
      throw new IOException("move failed: " + from + " -> " + to);
    }
  }

  /** Removes path; a path that is not there is already removed. */
  public void delete(String path) {
    new File(storeFolder(), path).delete();
  }
}

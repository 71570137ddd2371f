// Stand-in for the licences-dialog library: shows the text of a raw resource in an AlertDialog.
package a.b.a;

import android.app.AlertDialog;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class b_2 {

  private final Context context;
  private final int rawResId;

  // The two flags (full licence text, include own licence) make no difference to the plain text shown here.
  public b_2(Context context, int rawResId, boolean showFullText, boolean includeOwnLicense) {
    this.context = context;
    this.rawResId = rawResId;
  }

  public void b() {
    new AlertDialog.Builder(context)
        .setMessage(readRaw())
        .setPositiveButton(android.R.string.ok, null)
        .show();
  }

  private String readRaw() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      InputStream in = context.getResources().openRawResource(rawResId);
      try {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
          out.write(buffer, 0, n);
        }
      } finally {
        in.close();
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }
}

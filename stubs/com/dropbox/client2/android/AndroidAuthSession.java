// Stand-in for the Dropbox client's com.dropbox.client2.android.AndroidAuthSession.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.c.p;

import java.util.UUID;

public class AndroidAuthSession extends a_2 {

  /** tokens: the stored access keys, or null when not signed in yet. */
  public AndroidAuthSession(p tokens) {
    super(tokens);
  }

  /**
   * Stands for the user approving the app in the Dropbox sign-in page: the session is approved
   * and gets a new token pair.
   */
  public void startAuthentication(Context context) {
    // The context is ignored here, while the Dropbox client starts a sign-in activity with it.
    tokens = new p(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    approved = true;
  }
}

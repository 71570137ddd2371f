// Stand-in for the Dropbox client's session (obfuscated name kept from the callers). Its sign-in
// is a plain stand-in: see AndroidAuthSession.startAuthentication.
package com.dropbox.client2.android;

import com.dropbox.client2.c.p;

public class a_2 {
  boolean approved;
  p tokens;

  public a_2(p tokens) {
    this.tokens = tokens;
  }

  /** True once the user approved the sign-in. */
  public boolean a() {
    return approved;
  }

  /** Finishes the sign-in; throws when it was never approved. */
  public void b() {
    if (!approved) {
      throw new IllegalStateException("authentication not started");
    }
  }

  /** The access token pair, or null before a sign-in and without stored keys. */
  public p d() {
    return tokens;
  }
}

// Stand-in for the Dropbox client's access token pair (obfuscated name kept from the callers).
package com.dropbox.client2.c;

public class p {
  // a = key, b = secret
  public final String a;
  public final String b;

  public p(String a, String b) {
    this.a = a;
    this.b = b;
  }
}

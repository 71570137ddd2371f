// Stand-in for the tutorial-overlay library's options.
package com.b.a;

public class h {

  // When true, a tap anywhere on the overlay hides it.
  public boolean c;

  public h() {
  }
}

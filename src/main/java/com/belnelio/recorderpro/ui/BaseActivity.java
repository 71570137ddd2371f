package com.belnelio.recorderpro.ui;

import android.app.Activity;

public class BaseActivity extends Activity {

  @Override
  protected void onResume() {
    super.onResume();
    // This call is paired with the one in onPause; change both together.
    a.a.a.c_2.a().a(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    a.a.a.c_2.a().b(this);
  }
}

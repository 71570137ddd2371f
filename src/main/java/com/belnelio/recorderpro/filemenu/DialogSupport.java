/*
 * Two static helpers around the system InputMethodManager: hiding needs a view for its window
 * token, while showing toggles the keyboard without any view.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard for the text dialogs.
 */
public class DialogSupport {

  public static void hideKeyboard(Context context, View view) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Called before the dialog is shown, so there is no view to focus yet.
   */
  public static void showKeyboard(Context context) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(
        Context.INPUT_METHOD_SERVICE);
    // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
    // hideKeyboard.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
  }
}

/*
 * Groups the values needed to apply a theme into one object. Every field is public and mutable,
 * and the constructor copies its arguments in without any check, so any of them may be null.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;

import java.io.File;

/**
 * What ThemeApplier stores: the downloaded background, its font color, the preview image address,
 * the parallax flag and the theme name.
 */
public class ThemeApplyParams {
  public Context context;
  public File background;
  public String fontColor;
  public String preview;
  public boolean parallax;
  public String themeName;

  public ThemeApplyParams(Context context, File background, String fontColor, String preview,
      boolean parallax, String themeName) {
    this.context = context;
    this.background = background;
    this.fontColor = fontColor;
    this.preview = preview;
    this.parallax = parallax;
    this.themeName = themeName;
  }
}

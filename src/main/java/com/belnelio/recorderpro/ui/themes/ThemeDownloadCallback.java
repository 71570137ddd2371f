/*
 * Continues applying a theme after AQuery finishes downloading its image. It switches the progress
 * dialog to the setting message, then starts ThemeApplier with the downloaded file, the activity's
 * font colour, the theme's image URL, the parallax flag captured when the download began, and the
 * trimmed title. It repeats the cached-file branch of ThemeViewPagerActivity.applyTheme.
 */
package com.belnelio.recorderpro.ui.themes;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.filemenu.ThemeApplier;
import com.belnelio.recorderpro.filemenu.ThemeApplyParams;
import com.belnelio.recorderpro.ui.themes.option.ThemeOption;

import java.io.File;

class ThemeDownloadCallback extends AjaxCallback<File> {
  final ThemeViewPagerActivity activity;
  final boolean isParallax;
  ThemeDownloadCallback(ThemeViewPagerActivity activity, boolean isParallax) {
    this.activity = activity;
    this.isParallax = isParallax;
  }

  @Override
  public void callback(String url, File object, AjaxStatus status) {
    onThemeDownloaded(url, object, status);
  }

  public void onThemeDownloaded(String url, File file, AjaxStatus status) {
    activity.progressDialog.setMessage(activity.getResources().getString(R.string.theme_pager_settingtheme));
    String themeName = ((ThemeOption) ThemeGridActivity.themes.get(activity.pager.getCurrentItem())).title;
    // Only the text before the first comma is kept, so "Ocean, Blue" becomes "Ocean"; a title
    // without a comma is used whole.
    if (themeName.contains(",") == true) {
      themeName = themeName.substring(0, themeName.indexOf(","));
    }
    new ThemeApplier().execute(new ThemeApplyParams(activity, file, activity.fontColor, ((ThemeOption) ThemeGridActivity.themes.get(activity.pager.getCurrentItem())).imageUrl, isParallax,themeName));
  }
}

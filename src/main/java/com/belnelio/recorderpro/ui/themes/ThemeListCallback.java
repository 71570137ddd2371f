/*
 * Receives the catalogue requested by ThemeGridActivity.loadThemes and rebuilds both the static
 * themes list and the grid adapter from it. Both get the same entries in the same order: the
 * built-in default first, then one ThemeOption per element of the "themes" array. This keeps grid
 * and pager indices aligned.
 */
package com.belnelio.recorderpro.ui.themes;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.belnelio.recorderpro.filemenu.ErrorLogger;
import com.belnelio.recorderpro.ui.themes.option.ThemeOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ThemeListCallback extends AjaxCallback<JSONObject> {
    final ThemeGridActivity activity;
    ThemeListCallback(ThemeGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        parseThemes(url, json, status);

    }

    public void parseThemes(String url, JSONObject json, AjaxStatus status) {
        // A null object means the request failed; the toast shows AQuery's status code, and the
        // lists and progress layout are left untouched.
        if (json == null) {
            Toast.makeText(activity, "Error:" + status.getCode(), Toast.LENGTH_LONG).show();
            Log.d(ThemeGridActivity.CLASS_NAME, "-102,-101,-103");
            return;
        }
        try {
            JSONArray jsonArray = json.getJSONArray("themes");
            // Both lists are emptied first, so a refresh replaces entries instead of appending
            // duplicates.
            ThemeGridActivity.themes.clear();
            activity.adapter.clear();
            // The default entry has image URL "local" and parallax off; both adapters draw a
            // bundled image for it.
            ThemeGridActivity.themes.add( new ThemeOption("no","local", "Default theme",
                    "Sam Rivers", "https://profiles.example/+SamRivers", false));
            activity.adapter.add( new ThemeOption("no","local", "Default theme",
                    "Sam Rivers", "https://profiles.example/+SamRivers", false));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject JsonObject = jsonArray.getJSONObject(i);
                // Every field uses a throwing getter, so a missing key or wrong type in any
                // element raises JSONException.
                ThemeGridActivity.themes.add(new ThemeOption(JsonObject.getString("theme_pro"),JsonObject.getString("theme_image_url"), JsonObject.getString(
                        "theme_title"),
                        JsonObject.getString("theme_owner"),
                        JsonObject.getString("theme_owner_more"),
                        JsonObject.getBoolean("theme_parallax")));

                activity.adapter.add(new ThemeOption(JsonObject.getString("theme_pro"),JsonObject.getString("theme_image_url"), JsonObject.getString(
                        "theme_title"),
                        JsonObject.getString("theme_owner"),
                        JsonObject.getString("theme_owner_more"),
                        JsonObject.getBoolean("theme_parallax")));
            }

            activity.progressLayout.setVisibility(View.GONE);
            activity.adapter.notifyDataSetChanged();
        } catch (JSONException je) {
            // Entries added before the failing element remain in both lists, and the progress
            // layout stays visible.
            ErrorLogger.logError(je);
        }
    }
}

/*
 * Carries the image path and context for one ThemeFileLoader run.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;

class ThemeFileParams {
    String path;
    Context context;

    public ThemeFileParams(String path, Context context) {
        this.path = path;
        this.context = context;
    }
}

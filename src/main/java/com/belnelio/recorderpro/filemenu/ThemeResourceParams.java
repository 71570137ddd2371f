/*
 * Carries the drawable resource id and context for one ThemeResourceLoader run.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;

class ThemeResourceParams {
    int resourceId;
    Context context;

    public ThemeResourceParams(int resourceId, Context context) {
        this.resourceId = resourceId;
        this.context = context;
    }
}

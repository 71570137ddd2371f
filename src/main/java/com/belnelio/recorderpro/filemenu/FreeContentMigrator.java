/*
 * Starts a MigrateFreeContentTask with the given context and returns at once, without waiting for
 * it.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;

public class FreeContentMigrator {
    /**
     * The migration runs in the background with this context.
     */
    public static void migrateFreeContent(Context context) {
        new MigrateFreeContentTask().execute(new Context[]{context});
    }
}

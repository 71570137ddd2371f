package com.belnelio.recorderpro.filemenu;

import android.content.Context;

public class StatsStarter {
    /**
     * The migration runs in the background with this context.
     */
    public static void startStats(Context context) {
        new MigrateFreeContentTask().execute(new Context[]{context});
    }
}

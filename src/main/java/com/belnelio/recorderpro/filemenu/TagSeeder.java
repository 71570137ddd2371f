/*
 * Starts default-tag seeding asynchronously and returns at once, before any row is inserted.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class TagSeeder {

    /**
     * Seed default tags
     */
    public static void seedTags(Context context, SQLiteDatabase database) {
        new TagSeedTask().execute(new TagSeedParams[]{new TagSeedParams(context, database)});
    }
}

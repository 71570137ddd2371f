/*
 * Bundles the context and database that TagSeedTask receives as its single execute argument.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class TagSeedParams {
    Context context;
    SQLiteDatabase database;

    public TagSeedParams(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }
}

/*
 * Defines the exp table and creates it when upgrading from any version below 3.
 */
package app.sync2;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema of the exp table.
 */
public final class ExpSchema implements DbSchema {
    @Override
    public final String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS exp (fid TEXT, lid TEXT, vid TEXT, et INTEGER, cfg TEXT, wo INTEGER);";
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS means this does no harm if the table is already there.
        if (oldVersion < 3) {
            db.execSQL(getCreateSql());
        }
    }
}

/*
 * Defines the f table; upgrading clears its rows only when moving to exactly version 2.
 */
package app.sync2;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema of the f table.
 */
public final class FileTableSchema implements DbSchema {
    @Override
    public final String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS f (_id INTEGER PRIMARY KEY,f_n TEXT,f_f_n TEXT,fs INTEGER,st INTEGER,d_u TEXT,d_m TEXT," + "d_s INTEGER,v_c INTEGER,m_d TEXT,a TEXT" + ");";
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both checks must hold, so an upgrade from 1 straight to 3 skips this delete.
        if (oldVersion < 2 && newVersion == 2) {
            db.delete("", null, null);
        }
    }
}

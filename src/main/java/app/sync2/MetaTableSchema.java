/*
 * Defines the m_t table; its upgrade step does nothing, so existing tables keep their columns
 * across versions.
 */
package app.sync2;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema of the m_t table.
 */
public final class MetaTableSchema implements DbSchema {
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS m_t (_id INTEGER PRIMARY KEY, " + "m_n TEXT, " + "m_i INTEGER, " + "l_s_t INTEGER, c3 INTEGER, d TEXT);";
    }
}

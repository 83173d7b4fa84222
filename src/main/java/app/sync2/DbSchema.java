package app.sync2;

import android.database.sqlite.SQLiteDatabase;

/**
 * Table schema with its creation statement and upgrade step.
 */
public interface DbSchema {
    String getCreateSql();

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}

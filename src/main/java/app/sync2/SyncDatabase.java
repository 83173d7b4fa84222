package app.sync2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config2.SdkFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud-sync database with the f, m_t and exp tables. The attribute session keeps its keys in
 * m_t: m_n the key, m_i the interval in minutes, l_s_t the time it was last received.
 */
public final class SyncDatabase extends SQLiteOpenHelper {
    public static final SyncDatabase INSTANCE = new SyncDatabase(SdkFacade.getContext2());

    public static final String NAME = "cloud_sync.db";
    public static final int VERSION = 3;

    public final DbSchema[] schemas = {new FileTableSchema(), new MetaTableSchema(), new ExpSchema()};

    public SyncDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DbSchema schema : schemas) {
            db.execSQL(schema.getCreateSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DbSchema schema : schemas) {
            schema.onUpgrade(db, oldVersion, newVersion);
        }
    }

    public synchronized List<KeyDeriver> loadAll() {
        List<KeyDeriver> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("m_t", new String[]{"m_n", "m_i", "l_s_t"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                items.add(new KeyDeriver(cursor.getString(0), cursor.getInt(1), cursor.getLong(2)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * Writes each item, replacing the row of its key.
     */
    public synchronized void updateItems(List<KeyDeriver> items) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (KeyDeriver item : items) {
                ContentValues values = new ContentValues();
                values.put("m_n", item.key);
                values.put("m_i", item.intervalMinutes);
                values.put("l_s_t", item.timestamp);
                if (db.update("m_t", values, "m_n = ?", new String[]{item.key}) == 0) {
                    db.insert("m_t", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void resetSyncTimes() {
        ContentValues values = new ContentValues();
        values.put("l_s_t", 0L);
        getWritableDatabase().update("m_t", values, null, null);
    }
}

package net.sqlcipher.database;

import android.content.Context;

import net.sqlcipher.Cursor;

/**
 * Stand-in for SQLCipher's database (its native library does not load here): hands each call on
 * to Android's own SQLite. It does no encryption.
 */
public class SQLiteDatabase
{
    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database)
    {
        this.database = database;
    }

    /** Android's SQLite is already loaded, so there is nothing to load. */
    public static void loadLibs(Context context) {}

    public Cursor rawQuery(String sql, String[] selectionArgs)
    {
        return new Cursor(database.rawQuery(sql, selectionArgs));
    }

    public void execSQL(String sql)
    {
        database.execSQL(sql);
    }

    public void close()
    {
        database.close();
    }
}

package net.sqlcipher.database;

import android.content.Context;

/**
 * Stand-in for SQLCipher's open helper (its native library does not load here): opens the named
 * file in the app's databases folder through Android's own SQLiteOpenHelper. The key is ignored,
 * since nothing is encrypted.
 */
public abstract class SQLiteOpenHelper
{
    private final android.database.sqlite.SQLiteOpenHelper helper;

    public SQLiteOpenHelper(Context context, String name,
                            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version)
    {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version)
        {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db)
            {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion)
            {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public SQLiteDatabase getReadableDatabase(String password)
    {
        return new SQLiteDatabase(helper.getReadableDatabase());
    }

    public SQLiteDatabase getWritableDatabase(String password)
    {
        return new SQLiteDatabase(helper.getWritableDatabase());
    }

    public synchronized void close()
    {
        helper.close();
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}

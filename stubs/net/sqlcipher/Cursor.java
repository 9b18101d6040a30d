package net.sqlcipher;

/**
 * Stand-in for SQLCipher's cursor (its native library does not load here): wraps the cursor of
 * Android's own SQLite, so it is also an android.database.Cursor.
 */
public class Cursor extends android.database.CursorWrapper
{
    public Cursor(android.database.Cursor cursor)
    {
        super(cursor);
    }
}

/*
 * Gives the app one SQLCipher database, DDDF.db, copied from the app's assets, plus read queries
 * that return cursors and a search counter kept in the lookups table. The constructor works out
 * the databases directory and builds the key, then prepareDatabase copies the asset only when the
 * file is missing. Every later open passes the same password, so the asset must open with that
 * key. Query methods return null when no database is opened, and callers must close the cursors
 * they get. getSearchCount and incrementSearchCount work together: the increment reads the current
 * count and writes back one more.
 */
package com.norverix.rx.dfdihandbook;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{

    private SQLiteDatabase database;
    private final Context context;
    /**
     * Static, and rewritten by every construction; the file checks and the copy build their paths
     * from it.
     */
    private static String databasePath = "";
    /**
     * Singleton slot filled by getInstance; it stays null if the constructor throws during the
     * copy.
     */
    private static DatabaseHelper instance = null;
    String password="";
    /**
     * Count reported by getSearchCount when the lookups table has no rows.
     */
    int maxFreeSearches=25;


    public DatabaseHelper(Context context)
    {
        super(context,"DDDF.db",null,1);

        // API 17 and later take the data directory from ApplicationInfo; older builds use the
        // conventional path made from the package name.
        if (Build.VERSION.SDK_INT >= 17)
        {
            databasePath = context.getApplicationInfo().dataDir + "/databases/";
        }
        else
        {
            databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.context=context;

        TextShifter sf=new TextShifter();

        // The key for every open call is built here at run time by TextShifter from the two
        // literals and kept in password.
        password=sf.shiftText("\u001ebWerqe^`e^k#[.641  ","1974");

        prepareDatabase();
    }

    private boolean databaseExists()
    {
        File dbFile = new File(databasePath + "DDDF" + ".db");
        return dbFile.exists();
    }

    /**
     * Copies the asset byte for byte in 1024-byte chunks. It stops when read returns -1 at end of
     * stream. A failed copy is deleted and thrown, so the helper is not kept and the next
     * getInstance copies again.
     */
    private void copyDatabase()
    {
        String outputFile = databasePath + "DDDF" + ".db";
        try (InputStream inputStream = context.getAssets().open("DDDF" + ".db");
             OutputStream outputStream = new FileOutputStream(outputFile))
        {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0)
            {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        }
        catch (IOException e) {
            onCopyError(false);
            e.printStackTrace();
            new File(outputFile).delete();
            throw new IllegalStateException("DDDF.db could not be copied", e);
        }
    }

    private void prepareDatabase() {
        if (!databaseExists()) {
            // Opening the missing file first creates the databases directory and an empty
            // encrypted file. Closing it before the copy means the FileOutputStream overwrites a
            // file with no open connection.
            getReadableDatabase(password);
            close();
            copyDatabase();
        }
    }

    public void onCreate(SQLiteDatabase db) {}

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    /**
     * Called with false just before a failed copy is deleted; the body is empty, so a subclass can
     * override it to react.
     */
    public void onCopyError(boolean recall) {}

    /**
     * Only the context from the first call is kept; later calls get the same helper whatever
     * context they pass.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null)
        {
            instance = new DatabaseHelper(context);

        }
        return instance;
    }


    Cursor queryInteractionIds(int genericId1, int genericId2)
    {

        // SQL AND binds tighter than OR, so the pair is matched in either order: ids 3 and 7
        // become (GenericID1=3 AND GenericID2=7) OR (GenericID1=7 AND GenericID2=3).
        String query="SELECT InteractionID from InteractionList  where GenericID1="+genericId1 +" AND  GenericID2 ="+genericId2
                +" OR  GenericID1="+genericId2 +" AND  GenericID2 ="+genericId1 ;
        SQLiteDatabase db=getReadableDatabase(password);
        Cursor cursor=null;

        if (db != null) {
            cursor=db.rawQuery(query,null);
        }

        return cursor;
    }




    Cursor queryFoodInteractions(String drug)
    {

        String query="SELECT DrugName,FoodInteraction,slno From FoodInteractions  where drugname like ?";
        SQLiteDatabase db=getReadableDatabase(password);
        Cursor cursor=null;

        if (db != null) {
            // Wrapping the argument in % makes this a substring match, so "asp" finds any drug
            // name containing it; a null drug becomes the pattern "%null%".
            cursor=db.rawQuery(query,new String[]{"%" + drug + "%"});
        }

        return cursor;
    }

    Cursor queryInteraction(int interactionId)
    {
        String query="SELECT Interaction,InteractionID,Severity,Proof,Onset from Interactions  where InteractionID="+interactionId;
        SQLiteDatabase db=getReadableDatabase(password);
        Cursor cursor=null;

        if (db != null) {
            cursor=db.rawQuery(query,null);
        }

        return cursor;
    }

    /**
     * prepareDatabase calls this between its first open and the copy; super.close releases the
     * connection the helper opened.
     */
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    Cursor queryManagement(int interactionId)
    {
        String query="SELECT ManagementStrategy From InteractionManagement  where InteractionID="+interactionId;
        SQLiteDatabase db=getReadableDatabase(password);
        Cursor cursor=null;

        if (db != null) {
            cursor=db.rawQuery(query,null);
        }

        return cursor;
    }


    Cursor queryMonographs(String drug)
    {
        // Rows with an empty description are left out, and the rest come back ordered by
        // description, not by name.
        String query="SELECT name,description,indication,slno From GenericMonograph  where name like ? and description <>'' order by description";
        SQLiteDatabase db=getReadableDatabase(password);
        Cursor cursor=null;

        if (db != null) {
            cursor=db.rawQuery(query,new String[]{"%" + drug + "%"});
        }

        return cursor;
    }

    int getSearchCount()
    {
        int sc=0;

        String query="SELECT lookup  From lookups";
        // Opened writable although it only reads, presumably sharing the connection
        // incrementSearchCount uses next.
        SQLiteDatabase db=getWritableDatabase(password);
        net.sqlcipher.Cursor cursor=null;

        if (db != null) {
            cursor=db.rawQuery(query,null);

            // An empty lookups table reports the free limit of 25 rather than zero.
            if (cursor.getCount() == 0)
            {
                sc=maxFreeSearches;
            }

            else
            {
                // With several rows, the value of the last row read wins, for example rows 4 then
                // 9 give 9.
                while (cursor.moveToNext())
                {
                    sc= cursor.getInt(0);
                }
            }
            cursor.close();
        }

        return sc;
    }



    Cursor queryGenericList()
    {


        String query="SELECT GenericName, GenericID from Genericlist ORDER BY GenericName Asc";
        SQLiteDatabase db=getReadableDatabase(password);
        Cursor cursor=null;

        if (db != null) {
            cursor=db.rawQuery(query,null);
        }

        return cursor;
    }



    void incrementSearchCount()
    {
        int sc=0;
        sc=getSearchCount();
        sc=sc+1;

        // The UPDATE has no WHERE, so every row of lookups gets the new value. On an empty table
        // getSearchCount gives 25 and the update changes no rows, so nothing is stored.
        String query="UPDATE lookups SET lookup="+sc;

        SQLiteDatabase db=getWritableDatabase(password);

        db.execSQL(query);
    }



}

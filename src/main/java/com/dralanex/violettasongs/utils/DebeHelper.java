/*
 * Gives read-only SQL access to the bundled song table. createDataBase copies the asset file to
 * the database path once, openDataBase opens it read-only into mDataBase, and getList and getLirik
 * query it until close. The SQLiteOpenHelper callbacks stay empty because the schema arrives with
 * the copied file.
 */
package com.dralanex.violettasongs.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The song database: a SQLite file bundled in assets, copied to the app's database path on first
 * run and opened read-only from there.
 */
public class DebeHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "lagu.db";
    private final Context mContext;
    /**
     * Null until openDataBase runs, and both getList and getLirik need it set.
     */
    private SQLiteDatabase mDataBase;

    public DebeHelper(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    /** Copies the bundled database unless an earlier run did. */
    public void createDataBase() throws IOException {
        File dbFile = mContext.getDatabasePath(DB_NAME);
        // An existing file is kept as it is, even if the bundled asset differs.
        if (dbFile.exists()) {
            return;
        }
        // The databases directory need not exist yet on a fresh install.
        dbFile.getParentFile().mkdirs();
        try (InputStream in = mContext.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    public void openDataBase() {
        // This fails with a SQLiteException if the file was never copied.
        mDataBase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /** One row per song: nomor, judul, subjudul and mp3. */
    public ArrayList<ArrayList<Object>> getList() {
        ArrayList<ArrayList<Object>> rows = new ArrayList<>();
        Cursor cursor = mDataBase.rawQuery("SELECT nomor, judul, subjudul, mp3 FROM lagu ORDER BY nomor", null);
        while (cursor.moveToNext()) {
            ArrayList<Object> row = new ArrayList<>();
            // Reads the four columns in query order, all as strings.
            for (int i = 0; i < 4; i++) {
                row.add(cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    /** The lyric of the song with this nomor, or null if there is none. */
    public String getLirik(String nomor) {
        Cursor cursor = mDataBase.rawQuery("SELECT lirik FROM lagu WHERE nomor = ?", new String[]{nomor});
        // moveToFirst is false when no row matches, and if several rows share a nomor only the
        // first counts.
        String lirik = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return lirik;
    }

    @Override
    public synchronized void close() {
        // Lets close run even if openDataBase was never called.
        if (mDataBase != null) {
            mDataBase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

package com.dorlezo.painter.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.dorlezo.painter.provider.PainterContract.PaintsColumns;

/**
 * Database for providing data to client. Use data from this
 * database instead of requests to net where possible.
 * 
 */
public class PainterDatabase extends SQLiteOpenHelper {

	/** Name of the database file */
    public static final String DATABASE_NAME = "sushiexpress.db";
    /**
     * Any increase runs onUpgrade, which deletes every stored paint.
     */
    private static final int DATABASE_VERSION = 7;

	/**
     * Initialize this database
     * @param context
     */
    public PainterDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        //forces onCreate to be called if database does not exist
        getWritableDatabase();
    }

    public interface Tables {
        String PAINTS = "paints";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With ON CONFLICT REPLACE, inserting an existing paint id deletes the old row, and the
        // new row gets a new _ID.
        final String paintsTable = "CREATE TABLE " + Tables.PAINTS + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PaintsColumns.PAINT_ID + " INTEGER, "
                + PaintsColumns.ORIENTATION + " INTEGER, "
                + PaintsColumns.FILENAME + " TEXT, "
                + "UNIQUE (" + PaintsColumns.PAINT_ID + ") ON CONFLICT REPLACE) ";
        db.execSQL(paintsTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table with no migration, so all rows are lost.
        db.execSQL("DROP TABLE IF EXISTS " + Tables.PAINTS);
        onCreate(db);
    }

}

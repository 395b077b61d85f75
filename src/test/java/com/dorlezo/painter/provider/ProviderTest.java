/*
 * Robolectric tests of the paint database and its URI helpers. The first test writes straight to
 * the PAINTS table through PainterDatabase. It shows that a second plain insert with the same
 * PAINT_ID leaves one row, which holds the newer filename. The second test checks that a paint URI
 * built from an id string parses back to that same string.
 */
package com.dorlezo.painter.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dorlezo.painter.provider.PainterContract.Paints;
import com.dorlezo.painter.provider.PainterDatabase.Tables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    @Test
    public void aSecondRowWithTheSamePaintIdReplacesTheFirst() {
        SQLiteDatabase db = new PainterDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Paints.PAINT_ID, 4);
        values.put(Paints.ORIENTATION, 1);
        values.put(Paints.FILENAME, "first.png");
        // Plain insert adds no conflict rule of its own, so the single row found afterwards has to
        // come from the table's definition.
        db.insert(Tables.PAINTS, null, values);
        values.put(Paints.FILENAME, "second.png");
        db.insert(Tables.PAINTS, null, values);

        Cursor cursor = db.query(Tables.PAINTS, new String[] { Paints.FILENAME }, null, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("second.png", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void paintUriGivesTheIdBack() {
        Uri uri = Paints.buildPaintUri("17");
        assertEquals("content://com.dorlezo.painter.provider/paints/17", uri.toString());
        assertEquals("17", Paints.getPaintId(uri));
    }
}

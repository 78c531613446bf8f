/*
 * Robolectric test that opens the app database through DatabaseHelper and checks that both the
 * notification and navigation tables exist, both at first open and after an upgrade.
 */
package id.lanviza.pro.idncash.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Counts how many of the two named tables appear in sqlite_master, so the result is 0, 1 or 2.
     * The cursor is closed before returning.
     */
    private static int tables(SQLiteDatabase db) {
        Cursor crs = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name in (?, ?)",
                new String[]{"notification", "navigation"});
        crs.moveToFirst();
        int count = crs.getInt(0);
        crs.close();
        return count;
    }

    @Test
    public void opensTheAppDatabaseWithItsTablesAndKeepsThemOnUpgrade() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        assertTrue(db.getPath().endsWith("idncash.db"));
        assertEquals(2, tables(db));
        // Calling onUpgrade directly from version 1 to 2 checks that both tables exist again
        // afterwards.
        helper.onUpgrade(db, 1, 2);
        assertEquals(2, tables(db));
        helper.close();
    }
}

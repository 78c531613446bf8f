/*
 * Static schema hooks for a navigation table with an autoincrement id and a title. An update drops
 * that table and rebuilds it empty.
 */
package id.lanviza.pro.idncash.storage.navigation;

import android.database.sqlite.SQLiteDatabase;

public class NavigationDb {

    public static void onCreate(SQLiteDatabase db) {
        String CREATE_NAVIGATION_TABLE = "create table navigation (_id integer primary key autoincrement, "
                + "title text)";
        db.execSQL(CREATE_NAVIGATION_TABLE);
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored row is lost on any version change, whatever the old and new numbers are.
        db.execSQL("drop table if exists navigation");
        onCreate(db);
    }
}

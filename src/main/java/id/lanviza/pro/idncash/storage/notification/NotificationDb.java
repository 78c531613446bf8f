/*
 * Static schema hooks for a notification table with an autoincrement id and text columns for
 * message, target, link, image, read flag and date.
 */
package id.lanviza.pro.idncash.storage.notification;

import android.database.sqlite.SQLiteDatabase;

public class NotificationDb {

    public static void onCreate(SQLiteDatabase db) {
        String CREATE_NOTIFICATION_TABLE = "create table notification (_id integer primary key autoincrement, "
                + "messageId text, target text, title text, body text, webbody text, isLink text, LinkURI text, type text, imgntf text, NotifMessage text, isRead text, date text)";
        db.execSQL(CREATE_NOTIFICATION_TABLE);
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version numbers are ignored, so the upgrade always discards existing notifications
        // before recreating the table.
        db.execSQL("drop table if exists notification");
        onCreate(db);
    }
}

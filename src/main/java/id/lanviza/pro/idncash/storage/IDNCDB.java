/*
 * Keeps two separate local SQLite stores for notifications and related user data. The per-user
 * methods open IDNCDB-1.db directly through the Context on every call. They work on a table named
 * notif_ plus the given id and close the database before returning, so CreateNotifDb must run for
 * an id before the other per-user methods touch that table. The remaining methods go through the
 * nested helper to notification.db, whose notification, count, user and fingerprint tables are
 * created on first open. Several queries filter by the static userid, and usernames are stored and
 * matched lowercased; methods returning a Cursor leave the database open, so callers close the
 * cursor.
 */
package id.lanviza.pro.idncash.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IDNCDB {

    /**
     * Shared by all instances; the static getUser sets it lowercased, and getData, getCount and
     * getUser() bind it as their user filter.
     */
    static String userid;
    /**
     * Handle to notification.db, set by openDatabase or, on the very first open, by the helper's
     * onCreate; close relies on it.
     */
    SQLiteDatabase dbase;
    public static final int DATABASE_VERSION = 0;
    public static final String DATABASE_NAME = "IDNCDB-1.db";

    private SQLiteOpenHelper _openHelper;
    /**
     * Each per-user method reassigns this to a fresh IDNCDB-1.db connection and closes that
     * connection before it returns.
     */
    private SQLiteDatabase db;

    /**
     * Creating the helper opens nothing; notification.db is created or opened on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public IDNCDB(Context context) {
        _openHelper = new SimpleSQLiteOpenHelper(context);
    }

    public void openDatabase() {
        dbase = _openHelper.getWritableDatabase();
    }

    /**
     * dbase must already be set by openDatabase or the helper's onCreate, otherwise it is null
     * here.
     */
    public void close() {
        dbase.close();
    }

    /**
     * Builds the backtick-quoted table name for one user. Doubling any backtick keeps the id
     * inside the identifier, so id a`b gives `notif_a``b`, and a null id gives `notif_null`.
     */
    private static String notifTable(String id) {
        return "`notif_" + String.valueOf(id).replace("`", "``") + "`";
    }

    /**
     * Creates the user's table only if it is absent. id is the primary key and messageID is
     * unique, so a row repeating either value is rejected later, and date is filled with the
     * insert time.
     */
    public void CreateNotifDb(Context context, String id) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String cr = "CREATE TABLE IF NOT EXISTS " + notifTable(id) + " (" +
                "`id` int(255), " +
                "`messageID` VARCHAR(255) not null unique ," +
                "`title` VARCHAR(255)," +
                "`content` longtext," +
                "`isLink` int(2)," +
                "`LinkURI` longtext, " +
                "`is_read` int(2)," +
                "`date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP," +
                "PRIMARY KEY (`id`));";
        db.execSQL(cr);
        db.close();
    }

    /**
     * Counts rows whose is_read is 0, the value InsertNotif writes; readednotif sets 1, which
     * drops a row from this count.
     */
    public int CountNotif(Context context, String id){
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String sql = "SELECT count(*) FROM " + notifTable(id) + " WHERE `is_read` = '0'";
        Cursor info = db.rawQuery(sql, null);
        info.moveToFirst();
        int count = info.getInt(0);
        info.close();
        db.close();
        return count;
    }

    /**
     * Counts every row, read or unread, since WHERE 1 matches all of them.
     */
    public int CountAllNotif(Context context, String id){
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String sql = "SELECT count(*) FROM " + notifTable(id) + " WHERE 1";
        Cursor info = db.rawQuery(sql, null);
        info.moveToFirst();
        int count = info.getInt(0);
        info.close();
        db.close();
        return count;
    }

    /**
     * True when the user's table has no rows, judged from count(*) without fetching any rows.
     */
    public boolean isNotifEmpty(Context context, String id) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String sql = "SELECT count(*) FROM " + notifTable(id);
        Cursor crs = db.rawQuery(sql, null);
        crs.moveToFirst();
        int count= crs.getInt(0);
        crs.close();
        db.close();
        if (count > 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns the largest id in the table, or 0 when it is empty; the count runs first so the
     * ordered query only runs when a row exists, e.g. ids 3, 7 and 5 give 7.
     */
    public int getlastidnotif(Context context, String id) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String countSql = "SELECT count(*) FROM " + notifTable(id);
        Cursor countCrs = db.rawQuery(countSql, null);
        countCrs.moveToFirst();
        int count= countCrs.getInt(0);
        countCrs.close();
        if (count > 0) {
            String sql = "SELECT `id` FROM " + notifTable(id) + " WHERE 1 ORDER BY `id` DESC LIMIT 1;";
            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();

            int idint;
            if (c == null){
                idint = 0;
            } else {
                idint = c.getInt(0);
                c.close();
            }
            db.close();

            return idint;
        }
        db.close();
        return 0;
    }

    /**
     * Adds one unread row to the table named by username, which CreateNotifDb must have created.
     * String.valueOf turns a null argument into the text "null" rather than SQL NULL, and a
     * repeated id or messageID makes execSQL throw.
     */
    public void InsertNotif(Context context, String username, int id, String title, String content, String isLink, String LinkURI, String messageID) throws Exception {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String query = "INSERT INTO " + notifTable(username) + " (`id`,`title`, `content`, `isLink`, `LinkURI`, `is_read`, `messageID`) VALUES (?,?,?,?,?,'0',?)";
        db.execSQL(query, new Object[]{id, String.valueOf(title), String.valueOf(content), String.valueOf(isLink), String.valueOf(LinkURI), String.valueOf(messageID)});
        db.close();
    }

    /**
     * Returns up to limit rows, highest id first, each as {id, title, content, isLink, LinkURI,
     * is_read, date}; messageID in column 1 is skipped. An empty table gives an empty list,
     * because isAfterLast is true on an empty cursor.
     */
    public List<String[]> readNotif(Context context, String username, int limit) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String sql = "SELECT * FROM " + notifTable(username) + " WHERE 1 ORDER BY `id` DESC LIMIT 0,"+limit+";";
        Cursor crs = db.rawQuery(sql, null);
        crs.moveToFirst();

        List<String[]> hasil= new ArrayList<>();
        int id;
        String title;
        String content;
        int isLink;
        String LinkURI;
        int is_read;
        String date;

        crs.moveToFirst();
        // These indexes follow the CREATE TABLE column order because the query uses SELECT *, so
        // adding or reordering columns shifts them.
        while (!crs.isAfterLast()){
            id = crs.getInt(0);
            title = crs.getString(2);
            content = crs.getString(3);
            isLink = crs.getInt(4);
            LinkURI = crs.getString(5);
            is_read = crs.getInt(6);
            date = crs.getString(7);
            hasil.add(new String[]{Integer.toString(id),title,content, Integer.toString(isLink), LinkURI, Integer.toString(is_read), date});
            crs.moveToNext();
        }
        crs.close();
        db.close();
        return hasil;
    }

    /**
     * page is a row offset rather than a page number: page 20 with count 10 returns the 21st to
     * 30th rows in descending id order.
     */
    public List<String[]> nextNotif(Context context, String username, int count, int page) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String sql = "SELECT * FROM " + notifTable(username) + " WHERE 1 ORDER BY `id` DESC LIMIT " + page + "," + count + ";";
        Log.d("MIME", sql);
        Cursor crs = db.rawQuery(sql, null);
        crs.moveToFirst();
        List<String[]> hasil= new ArrayList<>();

        int id;
        String title;
        String content;
        int isLink;
        String LinkURI;
        int is_read;
        String date;

        crs.moveToFirst();
        while (!crs.isAfterLast()){
            id = crs.getInt(0);
            title = crs.getString(2);
            content = crs.getString(3);
            isLink = crs.getInt(4);
            LinkURI = crs.getString(5);
            is_read = crs.getInt(6);
            date = crs.getString(7);
            hasil.add(new String[]{Integer.toString(id),title,content, Integer.toString(isLink), LinkURI, Integer.toString(is_read), date});
            crs.moveToNext();
        }
        crs.close();
        db.close();
        return hasil;
    }

    /**
     * Returns title, content, isLink and LinkURI for one id, in that order, with isLink read as
     * text. A row with that id must exist, because the cursor is read without checking what
     * moveToFirst returned.
     */
    public String[] loadnotif(Context context, String username, int id) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String sql = "SELECT `title`,`content`,`isLink`,`LinkURI` FROM " + notifTable(username) + " WHERE `id` = "+id;
        Cursor crs = db.rawQuery(sql, null);
        crs.moveToFirst();

        String title;
        String content;
        String isLink;
        String LinkURI;

        title = crs.getString(0);
        content = crs.getString(1);
        isLink = crs.getString(2);
        LinkURI = crs.getString(3);
        crs.close();
        db.close();

        return new String[]{title, content, isLink, LinkURI};
    }

    /**
     * Marks one row read by setting is_read to 1, which takes it out of CountNotif.
     */
    public void readednotif(Context context, String username, int id) {
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        String sql = "UPDATE " + notifTable(username) + " SET `is_read` = '1' WHERE `id` = "+id;
        db.execSQL(sql);
        db.close();
    }

    /**
     * Manages notification.db; it is non-static so that onCreate can store the new database in the
     * outer dbase field.
     */
    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 1;
        SimpleSQLiteOpenHelper(Context context) {
            super(context, "notification.db", null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every notification column except _id is text, so date sorts as a string in getData.
            String CREATE_NOTIFICATION_TABLE = "create table notification (_id integer primary key autoincrement, "
                    + "messageId text, target text, title text, body text, webbody text, isLink text, LinkURI text, type text, imgntf text, NotifMessage text, isRead text, date text)";

            db.execSQL(CREATE_NOTIFICATION_TABLE);

            String CREATE_COUNT_TABLE = "create table count (_id integer primary key autoincrement, "
                    + "count integer, "
                    + "user text)";
            db.execSQL(CREATE_COUNT_TABLE);

            String CREATE_USER_TABLE = "create table user (_id integer primary key autoincrement, "
                    + "username text)";
            db.execSQL(CREATE_USER_TABLE);

            String CREATE_FINGERPRINT_TABLE = "create table fingerprint (_id integer primary key autoincrement, "
                    + "username text, "
                    + "password text, "
                    + "status text, "
                    + "device text)";
            db.execSQL(CREATE_FINGERPRINT_TABLE);

            dbase = db;
        }

        /**
         * The version stays at 1, so this runs only if the version is raised, and then it leaves
         * the schema unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Not used, but you could upgrade the database with ALTER TABLE statements here.
        }
    }

    /**
     * Returns notifications aimed at the current userid, or sent with an empty target, newest date
     * first. userid must be set through getUser beforehand, because Log.e rejects a null message.
     */
    public Cursor getData() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String sql = "SELECT * FROM notification WHERE target = ? OR target = ''" + " ORDER BY date DESC";
        Log.e("userrrr", userid);
        return db.rawQuery(sql, new String[]{String.valueOf(userid)});
    }

    /**
     * Finds count rows for the current userid; insertCount and updateCount store user lowercased,
     * matching the lowercased userid.
     */
    public Cursor getCount() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String sql = "SELECT * FROM count WHERE user = ?";

        return db.rawQuery(sql, new String[]{String.valueOf(userid)});
    }

    /**
     * Returns the count rows stored with an empty user, independent of userid.
     */
    public Cursor getCountNull() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String sql = "SELECT * FROM count WHERE user = ''";

        return db.rawQuery(sql, null);
    }

    /**
     * Looks up the current userid in the user table, where insertUser stores usernames lowercased
     * the same way.
     */
    public Cursor getUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String sql = "SELECT * FROM user WHERE username = ?";

        return db.rawQuery(sql, new String[]{String.valueOf(userid)});
    }

    public Cursor getAllUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String sql = "SELECT * FROM user";

        return db.rawQuery(sql, null);
    }

    /**
     * Copies one notification into ContentValues under id, title, message (from NotifMessage),
     * imageurl (from imgntf) and date. An unknown id gives empty ContentValues, and null comes
     * back only when no database was opened.
     */
    public ContentValues get(long notificationId) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        Cursor crs = db.rawQuery("select _id, title, NotifMessage, imgntf, date from notification where _id = ?", new String[] {String.valueOf(notificationId)});

        if (crs.moveToNext()) {
            values.put("id", crs.getLong(0));
            values.put("title", crs.getString(1));
            values.put("message", crs.getString(2));
            values.put("imageurl", crs.getString(3));
            values.put("date", crs.getString(4));
        }

        crs.close();
        db.close();
        return values;
    }

    /**
     * Lowercases username to match how insertFingerprint stores it; the caller closes the returned
     * cursor.
     */
    public Cursor getUserFingerPrint(String username) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        String sql = "SELECT * FROM fingerprint WHERE username=?";
        return db.rawQuery(sql, new String[]{username.toLowerCase()});
    }

    /**
     * Returns the new row id, -1 when SQLite rejects the insert, or 0 when no database was opened.
     */
    public long insertFingerprint(String username, String password, String status,  String device) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("username", username.toLowerCase());
        values.put("password", password);
        values.put("status", status);
        values.put("device", device);
        long insert = db.insert("fingerprint", null, values);
        db.close();
        return insert;
    }

    /**
     * Changes only status, and only on the row whose _id and lowercased username both match;
     * returns the number of rows changed, 0 when none match.
     */
    public long updateFingerprint(int id, String username, String status) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        Log.e("status", status);
        values.put("status", status);

        long update = db.update("fingerprint", values,
                "_id=" + id + " AND username=?", new String[]{username.toLowerCase()});
        db.close();
        return update;
    }

    /**
     * Stores every value as given, with target not lowercased, while getData matches target
     * against the lowercased userid or an empty string; returns the new row id or -1.
     */
    public long insertData(String messageId, String target, String title, String body, String webbody, String isLink, String LinkURI, String type, String imgNtf, String NotifMessage, String isRead, String date) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("messageId", messageId);
        values.put("target", target);
        values.put("title", title);
        values.put("body", body);
        values.put("webbody", webbody);
        values.put("isLink", isLink);
        values.put("LinkURI", LinkURI);
        values.put("type", type);
        values.put("imgNtf", imgNtf);
        values.put("NotifMessage", NotifMessage);
        values.put("isRead", isRead);
        values.put("date", date);
        long insert = db.insert("notification", null, values);
        db.close();
        return insert;
    }

    /**
     * Lowercases user so that getCount, which binds the lowercased userid, can find the row.
     */
    public long insertCount(Integer count, String user) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("count", count);
        values.put("user", user.toLowerCase());
        long insert = db.insert("count", null, values);
        db.close();
        return insert;
    }

    public long insertUser(String username) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("username", username.toLowerCase());
        long insert = db.insert("user", null, values);
        Log.e("userid", String.valueOf(insert));
        db.close();
        return insert;
    }

    /**
     * Rewrites count, plus _id and user with their existing values, on the row matching both id
     * and the lowercased user; returns the number of rows changed.
     */
    public long updateCount(long id, long count, String user) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("count", count);
        values.put("user", user.toLowerCase());

        long update = db.update("count", values,
                "_id=" + id + " AND user=?", new String[]{user.toLowerCase()});
        db.close();
        return update;
    }

    /**
     * Returns every column of one notification; the database stays open until the caller closes
     * the cursor.
     */
    public Cursor loadnotification(long id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        Cursor crs;
        if (db == null) {
            return null;
        }
        String sql = "SELECT * FROM notification WHERE _id = '" + id + "'";
        crs = db.rawQuery(sql, null);
        return crs;
    }

    /**
     * Sets isRead on one row to whatever text the caller passes; since _id is the primary key, the
     * result is 1 or 0.
     */
    public long readnotification(long id, String isread) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("isRead", isread);
        long a = db.update("notification", values, "_id = ?", new String[] {String.valueOf(id)});
        db.close();
        return a;
    }

    /**
     * A null where clause updates every notification, whatever its target.
     */
    public long readallnotification(String isread) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("isRead", isread);
        long a = db.update("notification", values, null, null);
        db.close();
        return a;
    }

    /**
     * Deletes the row with that _id; an id that is not present changes nothing.
     */
    public void delete(long notificationId) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return;
        }
        db.delete("notification", "_id = ?", new String[] {String.valueOf(notificationId)});
        db.close();
    }

    /**
     * Removes every notification for all targets, leaving the count, user and fingerprint tables
     * untouched.
     */
    public void deleteAll() {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return;
        }
        db.delete("notification", null, null);
        db.close();
    }

    /**
     * Stores the lowercased user in the static userid that getData, getCount and getUser() filter
     * by, for every instance; a null user throws NullPointerException.
     */
    public static void getUser (String user){
        userid = user.toLowerCase();
    }

}

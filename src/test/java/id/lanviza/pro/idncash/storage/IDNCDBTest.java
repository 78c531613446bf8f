/*
 * Robolectric tests for IDNCDB covering two groups of calls. Methods that take a context and user
 * work on a per-user notification table made by CreateNotifDb. The tests fill that table with
 * numbered rows and check counts, read flags, paging order and duplicate message ids. Methods
 * without a user argument answer for whichever name was last passed to the static getUser call.
 * Those tests cover target filtering, per-user counts, lowercased users and fingerprints matched
 * in any case.
 */
package id.lanviza.pro.idncash.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IDNCDBTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own IDNCDB on
     * the Robolectric application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final IDNCDB idncdb = new IDNCDB(context);

    /**
     * Rows get ids 1 to count, with title, content, uri and message id suffixed by the index. For
     * example, row 2 has message id "m2" and a flag of "1".
     */
    private void fill(String user, int count) throws Exception {
        idncdb.CreateNotifDb(context, user);
        for (int i = 1; i <= count; i++) {
            idncdb.InsertNotif(context, user, i, "title" + i, "content" + i, "1", "uri" + i, "m" + i);
        }
    }

    private static String column(Cursor crs, String name) {
        return crs.getString(crs.getColumnIndexOrThrow(name));
    }

    @Test
    public void createNotifDbMakesAnEmptyTableForEachUser() throws Exception {
        fill("alice", 2);
        idncdb.CreateNotifDb(context, "bob");
        assertTrue(idncdb.isNotifEmpty(context, "bob"));
        // An empty table reports 0 as its last id.
        assertEquals(0, idncdb.getlastidnotif(context, "bob"));
        assertFalse(idncdb.isNotifEmpty(context, "alice"));
    }

    @Test
    public void insertNotifStoresUnreadAndRefusesARepeatedMessageId() throws Exception {
        fill("alice", 1);
        // Index 5 of a row is the read flag, and a fresh insert leaves it at "0".
        assertEquals("0", idncdb.readNotif(context, "alice", 10).get(0)[5]);
        // Reusing message id "m1" raises a constraint error, and the table still holds one row.
        assertThrows(SQLiteConstraintException.class,
                () -> idncdb.InsertNotif(context, "alice", 2, "t", "c", "0", "", "m1"));
        assertEquals(1, idncdb.CountAllNotif(context, "alice"));
    }

    @Test
    public void countsAndLastId() throws Exception {
        fill("alice", 3);
        idncdb.readednotif(context, "alice", 2);
        // After row 2 is marked read, CountNotif counts the 2 unread rows of 3, while
        // CountAllNotif counts all 3.
        assertEquals(2, idncdb.CountNotif(context, "alice"));
        assertEquals(3, idncdb.CountAllNotif(context, "alice"));
        assertEquals(3, idncdb.getlastidnotif(context, "alice"));
    }

    @Test
    public void readNotifGivesNewestFirstAndNextNotifThePageAfter() throws Exception {
        fill("alice", 5);
        List<String[]> first = idncdb.readNotif(context, "alice", 2);
        assertEquals(2, first.size());
        // Only the first six fields are compared: id, title, content, flag, uri and read flag.
        assertArrayEquals(new String[]{"5", "title5", "content5", "1", "uri5", "0"},
                Arrays.copyOf(first.get(0), 6));
        assertEquals("4", first.get(1)[0]);
        // With five rows and a first page of ids 5 and 4, this call returns ids 3 and 2.
        List<String[]> next = idncdb.nextNotif(context, "alice", 2, 2);
        assertEquals(2, next.size());
        assertEquals("3", next.get(0)[0]);
        assertEquals("2", next.get(1)[0]);
    }

    @Test
    public void loadnotifGivesOneNotification() throws Exception {
        fill("alice", 2);
        // A single row by id comes back as title, content, flag and uri, with no id or read flag.
        assertArrayEquals(new String[]{"title1", "content1", "1", "uri1"}, idncdb.loadnotif(context, "alice", 1));
    }

    @Test
    public void readednotifMarksOneRead() throws Exception {
        fill("alice", 2);
        idncdb.readednotif(context, "alice", 1);
        assertEquals(1, idncdb.CountNotif(context, "alice"));
        List<String[]> rows = idncdb.readNotif(context, "alice", 10);
        // Rows come newest first, so id 2 at index 0 stays unread while id 1 at index 1 is now
        // "1".
        assertEquals("0", rows.get(0)[5]);
        assertEquals("1", rows.get(1)[5]);
    }

    @Test
    public void getDataGivesTheUsersAndEmptyTargetNewestFirst() {
        idncdb.openDatabase();
        idncdb.insertData("1", "alice", "mine old", "", "", "0", "", "", "", "", "0", "2026-01-01");
        idncdb.insertData("2", "bob", "not mine", "", "", "0", "", "", "", "", "0", "2026-01-03");
        idncdb.insertData("3", "", "everyone", "", "", "0", "", "", "", "", "0", "2026-01-02");
        // getData is called after this static call and filters on the name it received. The target
        // "alice" matches although "Alice" was passed. Bob's row is left out, the empty-target row
        // is kept, and rows come later date first.
        IDNCDB.getUser("Alice");
        Cursor crs = idncdb.getData();
        assertEquals(2, crs.getCount());
        crs.moveToFirst();
        assertEquals("everyone", column(crs, "title"));
        crs.moveToNext();
        assertEquals("mine old", column(crs, "title"));
        crs.close();
        idncdb.close();
    }

    @Test
    public void sharedNotificationsAreReadAndDeleted() {
        long first = idncdb.insertData("1", "", "one", "", "", "0", "", "", "", "", "0", "2026-01-01");
        long second = idncdb.insertData("2", "", "two", "", "", "0", "", "", "", "", "0", "2026-01-02");
        IDNCDB.getUser("alice");
        // Marking one row returns 1 changed row. readallnotification then reports 2 because it
        // counts both rows, including the one already marked.
        assertEquals(1, idncdb.readnotification(first, "1"));
        Cursor crs = idncdb.loadnotification(first);
        assertTrue(crs.moveToFirst());
        assertEquals("one", column(crs, "title"));
        assertEquals("1", column(crs, "isRead"));
        crs.close();
        assertEquals(2, idncdb.readallnotification("1"));
        idncdb.delete(first);
        // Deleting by id leaves the other row in place. deleteAll then empties getData.
        assertEquals(0, idncdb.loadnotification(first).getCount());
        assertEquals(1, idncdb.loadnotification(second).getCount());
        idncdb.deleteAll();
        assertEquals(0, idncdb.getData().getCount());
    }

    @Test
    public void getGivesOneSharedNotification() {
        long id = idncdb.insertData("1", "", "Promo", "", "", "0", "", "", "pic.png", "Half price", "0", "2026-01-01");
        // The inserted imgntf and NotifMessage arguments come back under the keys imageurl and
        // message. An id with no row gives an empty ContentValues.
        ContentValues values = idncdb.get(id);
        assertEquals(id, (long) values.getAsLong("id"));
        assertEquals("Promo", values.getAsString("title"));
        assertEquals("Half price", values.getAsString("message"));
        assertEquals("pic.png", values.getAsString("imageurl"));
        assertEquals("2026-01-01", values.getAsString("date"));
        assertEquals(0, idncdb.get(id + 1).size());
    }

    @Test
    public void countsAreKeptPerUser() {
        long id = idncdb.insertCount(3, "Alice");
        idncdb.insertCount(5, "");
        IDNCDB.getUser("ALICE");
        // The update matches the user stored as "Alice" when given "alice" and returns 1 row.
        assertEquals(1, idncdb.updateCount(id, 7, "alice"));
        Cursor crs = idncdb.getCount();
        assertTrue(crs.moveToFirst());
        assertEquals("7", column(crs, "count"));
        // getCountNull returns only the row saved with an empty user, holding count 5.
        crs = idncdb.getCountNull();
        assertTrue(crs.moveToFirst());
        assertEquals("5", column(crs, "count"));
        assertEquals(1, crs.getCount());
    }

    @Test
    public void usersAreStoredLowerCased() {
        idncdb.insertUser("Alice");
        idncdb.insertUser("Bob");
        IDNCDB.getUser("ALICE");
        // The name given to insertUser is stored lowercased, and both users are kept.
        Cursor crs = idncdb.getUser();
        assertTrue(crs.moveToFirst());
        assertEquals("alice", column(crs, "username"));
        assertEquals(2, idncdb.getAllUser().getCount());
    }

    @Test
    public void fingerprintIsFoundByAnyCaseAndUpdatedOnlyForItsUser() {
        int id = (int) idncdb.insertFingerprint("Alice", "secret", "1", "phone");
        // An update under another user's name changes 0 rows. The owner's name in any case changes
        // 1, and the lookup also ignores case.
        assertEquals(0, idncdb.updateFingerprint(id, "bob", "0"));
        assertEquals(1, idncdb.updateFingerprint(id, "ALICE", "0"));
        Cursor crs = idncdb.getUserFingerPrint("aLiCe");
        assertTrue(crs.moveToFirst());
        assertEquals("secret", column(crs, "password"));
        assertEquals("0", column(crs, "status"));
        assertEquals("phone", column(crs, "device"));
    }
}

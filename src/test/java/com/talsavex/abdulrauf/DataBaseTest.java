/*
 * Robolectric tests for the database layer and the Setting helpers. They cover the schema built
 * from the "sql.sql" asset, the structure cache written to a file, the rebuild on a version
 * upgrade, and the generators that write Java and Kotlin table sources. They also check the CRUD
 * companions of the Kotlin table classes and the date, locale, intent and preference helpers in
 * Setting. DataBaseAdapter.DBS and DataBase.DataBaseVersion are static, so setUp and tearDown
 * reset them; otherwise one test's cached structure or raised version would carry into the next.
 * schemaTables takes the expected table list from the asset itself, so these assertions follow the
 * schema.
 */
package com.talsavex.abdulrauf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.talsavex.abdulrauf.DB.DataBase;
import com.talsavex.abdulrauf.DB.DataBaseAdapter;
import com.talsavex.abdulrauf.DB.Tables.tblAppAds;
import com.talsavex.abdulrauf.DB.Tables.tblAppBannerLinkAppDetail;
import com.talsavex.abdulrauf.DB.Tables.tblAppBanners;
import com.talsavex.abdulrauf.DB.Tables.tblAppDetail;
import com.talsavex.abdulrauf.DB.Tables.tblCategory;
import com.talsavex.abdulrauf.DB.Tables.tblImages;
import com.talsavex.abdulrauf.DB.Tables.tblMoreApp;
import com.talsavex.abdulrauf.DB.Tables.tblSync;
import com.talsavex.abdulrauf.utils.Setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {
    /**
     * Robolectric's application for the running test; every database, file and preference below
     * goes through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the cached structure makes the first database open in each test build DBS
        // again.
        DataBaseAdapter.DBS = null;
    }

    @After
    public void tearDown() {
        // Restores the version that dataBaseCreatesFromAssetSavesStructureAndRebuildsOnUpgrade
        // raises to 4, so later tests open at version 3 without an upgrade.
        DataBase.DataBaseVersion = 3;
        DataBaseAdapter.DBS = null;
    }

    /** Table names of the schema asset, read from its "-- Table: X" lines. */
    private List<String> schemaTables() throws IOException {
        List<String> names = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(app.getAssets().open("sql.sql")))) {
            for (String line; (line = br.readLine()) != null; ) {
                // 10 is the length of "-- Table: ", so a line "-- Table: Images " yields "Images"
                // once trimmed.
                if (line.startsWith("-- Table: ")) names.add(line.substring(10).trim());
            }
        }
        return names;
    }

    /**
     * Collects the declared field names of a compiled table class that begin with "key_". The
     * TreeSet sorts them, so comparing them with keysIn ignores declaration order.
     */
    private static Set<String> keysOf(Class<?> tableClass) {
        Set<String> keys = new TreeSet<>();
        for (Field f : tableClass.getDeclaredFields()) if (f.getName().startsWith("key_")) keys.add(f.getName());
        return keys;
    }

    private static Set<String> keysIn(String kotlinSource) {
        Set<String> keys = new TreeSet<>();
        // Matches Kotlin declarations such as "val key_ID_Int_PrimaryKey =" and keeps only the
        // name in group 1.
        Matcher m = Pattern.compile("val (key_\\w+) =").matcher(kotlinSource);
        while (m.find()) keys.add(m.group(1));
        return keys;
    }

    /**
     * Counts one brace character anywhere in the text, including string literals. It is only a
     * balance check for generated sources, not a parse.
     */
    private static long braces(String source, char brace) {
        return source.chars().filter(ch -> ch == brace).count();
    }

    private static long rows(SQLiteDatabase db, String table) {
        return DatabaseUtils.queryNumEntries(db, table);
    }

    @Test
    public void generatorsWriteTableSourcesNamedAsTheExistingTableClasses() throws IOException {
        // The generators write under external storage, so the test grants the write permission
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opening the database creates it and fills DBS, which the generators read their tables
        // from.
        DataBaseAdapter.getDataBaseWritable(app).close();
        File root = new File(Environment.getExternalStorageDirectory(), "DatabaseTableStructure" + app.getString(R.string.app_name));

        Hashtable<String, String> kotlin = DataBaseAdapter.GenrateTableKotlinClasses(app, true);
        for (String t : schemaTables()) assertTrue(t, new File(root, "tbl" + t + ".kt").isFile());
        for (String t : schemaTables()) assertTrue(t, kotlin.get("tbl" + t).contains("data class tbl" + t + " ("));
        // For these four classes the generated Kotlin source must declare the same key_ constants
        // as the compiled class, and its braces must balance.
        for (Class<?> c : new Class<?>[]{tblImages.class, tblAppAds.class, tblCategory.class, tblAppDetail.class}) {
            String src = new String(Files.readAllBytes(new File(root, c.getSimpleName() + ".kt").toPath()));
            assertTrue(src.contains("data class " + c.getSimpleName() + " ("));
            assertEquals(c.getSimpleName(), keysOf(c), keysIn(src));
            assertEquals(braces(src, '{'), braces(src, '}'));
        }

        // The Java generator keys its map by the bare table name, while the Kotlin one uses "tbl"
        // plus the name.
        Hashtable<String, String> java = DataBaseAdapter.GenrateTableClasses(app, false);
        for (String t : schemaTables()) assertTrue(t, new File(root, t + ".java").isFile());
        for (String t : schemaTables()) assertTrue(t, java.get(t).contains("public class " + t + " {"));
        String images = new String(Files.readAllBytes(new File(root, "Images.java").toPath()));
        assertTrue(images.contains("public class Images {"));
        assertEquals("a complete class", braces(images, '{'), braces(images, '}'));
        // The generated column constant carries the column's name, type and flags in its
        // identifier; its value is the plain column name.
        assertTrue(images.contains("String Name_ID_Integer_IsAutoIncrement_IsPrimaryKey = \"ID\";"));
        assertTrue(images.contains("GetCVForInsertion( String Name, String Image, String ThumbnailImage, int WallPaperCategoryID,"));

        // The log is cleared so the assertion sees only what GenrateTableClassesInLog writes under
        // the "log" tag.
        ShadowLog.clear();
        DataBaseAdapter.GenrateTableClassesInLog();
        assertTrue(ShadowLog.getLogsForTag("log").stream().anyMatch(l -> l.msg.contains("public class TblImages {")));
    }

    @Test
    public void generatorsTakeColumnsOfOtherTypesAndTablesWithoutPrimaryKey() {
        SQLiteDatabase db = DataBaseAdapter.getDataBaseWritable(app);
        // This table has no primary key and a BIGINT column, types the asset schema does not show
        // here.
        db.execSQL("CREATE TABLE Notes (Title TEXT, Views BIGINT, Body TEXT)");
        // Rebuilding the structure from the open database lets the generators see the new Notes
        // table.
        DataBaseAdapter.BuildDBStructure(db);
        db.close();

        String java = DataBaseAdapter.GenrateTableClasses(app, false).get("Notes");
        // Title is followed straight by Body, so nothing is emitted between them for the BIGINT
        // column Views.
        assertTrue(java.contains("public String Title;\n\tpublic String Body;"));
        String kotlin = DataBaseAdapter.GenrateTableKotlinClasses(app, false).get("tblNotes");
        // With no primary key, the generated latest-entry query orders by SQLite's rowid instead.
        assertTrue("latest entry by rowid", kotlin.contains("\" ORDER BY \" +\n\t\t\t\t\t\t\"rowid\" + \" DESC LIMIT 1\""));
        ShadowLog.clear();
        DataBaseAdapter.GenrateTableClassesInLog();
        assertTrue(ShadowLog.getLogsForTag("log").stream().anyMatch(l -> l.msg.contains("public class TblNotes {")
                && !l.msg.contains("static public \n")));
    }

    @Test
    public void tableClassCrudRoundTrip() {
        // The date is parsed with the "yyyy-MM-dd HH:mm:ss" form that settingDateConversions
        // checks.
        Date added = Setting.getDateTime("2020-01-02 03:04:05");
        // ID 0 marks a new row; the returned object carries the ID that SQLite assigned.
        tblImages stored = tblImages.Companion.insertOrUpdateObject(app,
                new tblImages(0, "first", "a.jpg", "a_t.jpg", 7, 2, added, added, true));
        assertTrue(stored.getID() > 0);
        assertEquals(new tblImages(stored.getID(), "first", "a.jpg", "a_t.jpg", 7, 2, added, added, true), stored);
        assertEquals(stored, tblImages.Companion.getObjectById(app, stored.getID()));

        stored.setName("renamed");
        stored.setIsActive(false);
        // The row already has an ID, so this call updates it; getCount for that ID stays 1 and no
        // second row appears.
        assertEquals(stored, tblImages.Companion.insertOrUpdateObject(app, stored));
        assertEquals(1, tblImages.Companion.getCount(app, stored.getID()));

        tblImages second = new tblImages(0, "second", "b.jpg", "b_t.jpg", 7, 1, added, added, true);
        // The insertion ContentValues leave out the primary key so that SQLite numbers the row.
        assertFalse(tblImages.Companion.getCvForInsertion(second).containsKey(tblImages.Companion.getKey_ID_Int_PrimaryKey()));
        tblImages.Companion.insertOrUpdateArray(app, Collections.singletonList(second));
        List<tblImages> all = tblImages.Companion.getListBySQL(app, "select * from Images order by ID");
        assertEquals(2, all.size());
        assertEquals("renamed", all.get(0).getName());
        // The latest entry is the row with the highest ID, here the second insert.
        assertEquals(all.get(1), tblImages.Companion.getLatestEntry(app));
        assertEquals("second", all.get(1).getName());

        // deleteObjectById returns the number of rows removed: 1 for an existing ID, after which
        // lookups give null and a count of 0.
        assertEquals(1, tblImages.Companion.deleteObjectById(app, stored.getID()));
        assertNull(tblImages.Companion.getObjectById(app, stored.getID()));
        assertEquals(0, tblImages.Companion.getCount(app, stored.getID()));

        tblAppBanners banner = new tblAppBanners();
        // This banner is stored under the explicit ID 4, as the delete by 4 removing one row
        // shows.
        banner.setID(4);
        tblAppBanners.Companion.insertOrUpdateObject(app, banner);
        assertEquals(1, tblAppBanners.Companion.deleteObjectById(app, 4));
        assertNull(tblAppBanners.Companion.getObjectById(app, 4));
        tblSync sync = tblSync.Companion.insertOrUpdateObject(app, new tblSync(0, added, true));
        // Sync's primary key is SyncID, read through getSyncID.
        assertEquals(1, tblSync.Companion.deleteObjectById(app, sync.getSyncID()));
        assertNull(tblSync.Companion.getObjectById(app, sync.getSyncID()));

        tblAppAds ad = new tblAppAds();
        ad.setIsActive(true);
        int older = tblAppAds.Companion.insertOrUpdateObject(app, ad).getID();
        // The same ad object is inserted twice and yields two rows, older and newer.
        int newer = tblAppAds.Companion.insertOrUpdateObject(app, ad).getID();
        // getLatestEntryWRTActivity counts back from the newest: 0 gives the newest row and 1 the
        // row before it.
        assertEquals(newer, tblAppAds.Companion.getLatestEntryWRTActivity(app, 0).getID());
        assertEquals(older, tblAppAds.Companion.getLatestEntryWRTActivity(app, 1).getID());
        // With two rows, an offset of 5 runs past them and falls back to the newest row.
        assertEquals("past the end: the newest", newer, tblAppAds.Companion.getLatestEntryWRTActivity(app, 5).getID());

        // Each insert with ID 0 adds a row, so two calls leave two MoreApp rows.
        tblMoreApp.Companion.insertOrUpdateObject(app, new tblMoreApp(0, "first", "dev", true, null, null));
        tblMoreApp.Companion.insertOrUpdateObject(app, new tblMoreApp(0, "second", "dev", true, null, null));
        assertEquals("two new apps, two rows", 2, tblMoreApp.Companion.getListBySQL(app, "select * from MoreApp").size());
    }

    @Test
    public void aRefusedInsertThrowsItsDatabaseError() {
        // unique indexes the schema lacks make a repeated insert fail as a constraint would
        SQLiteDatabase db = DataBaseAdapter.getDataBaseWritable(app);
        // The index turns a second identical link into a constraint failure, so the second insert
        // must throw.
        db.execSQL("CREATE UNIQUE INDEX one_link ON AppBannerLinkAppDetail (AppBannerID, AppDetailID)");
        db.execSQL("CREATE UNIQUE INDEX one_package ON AppDetail (PakcageName)");
        db.close();
        tblAppBannerLinkAppDetail link = new tblAppBannerLinkAppDetail(0, 1, 2, true, null, null);
        tblAppBannerLinkAppDetail.Companion.insertOrUpdateObject(app, link);
        assertThrows(SQLiteConstraintException.class, () -> tblAppBannerLinkAppDetail.Companion.insertOrUpdateObject(app, link));

        tblAppDetail detail = new tblAppDetail();
        detail.setPakcageName("com.example.app");
        tblAppDetail.Companion.insertOrUpdateObject(app, detail);
        // Both the single insert and the array insert let the SQLiteConstraintException reach the
        // caller.
        assertThrows(SQLiteConstraintException.class, () -> tblAppDetail.Companion.insertOrUpdateObject(app, detail));
        assertThrows(SQLiteConstraintException.class, () -> tblAppDetail.Companion.insertOrUpdateArray(app, Collections.singletonList(detail)));
    }

    @Test
    public void updatingAStoredCategoryWithImagesRenamesItAndStoresTheImages() {
        tblCategory category = new tblCategory();
        category.setID(9);
        category.setName("old name");
        // Category 9 is stored first, so the next call updates it instead of inserting it.
        tblCategory.Companion.insertOrUpdateObject(app, category);
        category.setName("new name");
        category.setImages(Collections.singletonList(new tblImages(0, "wall", "w.jpg", "w_t.jpg", 9, 1, null, null, true)));
        assertEquals("new name", tblCategory.Companion.insertOrUpdateObject(app, category).getName());
        assertEquals("new name", tblCategory.Companion.getObjectById(app, 9).getName());
        assertEquals("w.jpg", tblImages.Companion.getLatestEntry(app).getImage());
        // Saving the category with one image writes that image exactly once.
        assertEquals("the image is written once", 1, tblImages.Companion.getListBySQL(app, "select * from Images").size());
    }

    @Test
    public void dataBaseCreatesFromAssetSavesStructureAndRebuildsOnUpgrade() throws IOException {
        SQLiteDatabase db = DataBaseAdapter.getDataBaseWritable(app);
        for (String t : schemaTables()) {
            // Each table named in the asset exists in sqlite_master and has an entry in the
            // in-memory structure.
            assertEquals(t, 1, DatabaseUtils.longForQuery(db, "select count(*) from sqlite_master where type='table' and name=?", new String[]{t}));
            assertNotNull(t, DataBaseAdapter.DBS.GetTableFromName(t));
        }
        // One Sync row is stored here so the upgrade below can be seen emptying the tables.
        db.execSQL("INSERT INTO Sync (SyncDate, IsFirstSync) VALUES ('2020-01-01 00:00:00', 1)");
        assertEquals(1, rows(db, "Sync"));
        db.close();

        // a later process: no structure in memory, none saved yet, so it is built and saved
        File saved = new File(app.getFilesDir(), "dbstruct/" + Setting.DataBaseStructureFileName);
        // After the first creation the structure file has not been written yet.
        assertFalse(saved.exists());
        DataBaseAdapter.DBS = null;
        DataBaseAdapter.getDataBaseWritable(app).close();
        assertTrue(saved.length() > 0);
        assertNotNull(DataBaseAdapter.readDBSFromFile(app).GetTableFromName("Images"));
        // The file's time is set to a fixed 1,000,000 ms so any rewrite would change it; the next
        // open must only read it.
        assertTrue(saved.setLastModified(1_000_000L));
        DataBaseAdapter.DBS = null;
        DataBaseAdapter.getDataBaseWritable(app).close();
        assertNotNull("structure reloaded from the file", DataBaseAdapter.DBS.GetTableFromName("Images"));
        assertEquals("the file was read, not rebuilt and saved again", 1_000_000L, saved.lastModified());

        // Raising the static version makes the next open upgrade the database. Every asset table,
        // Sync included, comes back empty, so the tables are rebuilt rather than migrated.
        DataBase.DataBaseVersion = 4;
        db = DataBaseAdapter.getDataBaseWritable(app);
        assertEquals(4, db.getVersion());
        for (String t : schemaTables()) assertEquals(t, 0, rows(db, t));
        db.close();
    }

    @Test
    public void settingDateConversions() {
        Date d = Setting.getDateTime("2020-02-03 04:05:06");
        assertEquals("2020-02-03 04:05:06", Setting.getDateTimeString(d));
        assertNull(Setting.getDateTime(null));
        // A date in another format, such as "03/02/2020", gives null.
        assertNull(Setting.getDateTime("03/02/2020"));
        assertNull(Setting.getDateTimeString(null));

        assertEquals("2020-02-03T04:05:06", Setting.getDateTimeWebfromDate(d));
        assertNull(Setting.getDateTimeWebfromDate(null));
        // The JSON form is day first: "03/02/2020 04:05:06" is 3 February, the same instant as d.
        assertEquals(d, Setting.getDateTimeWebfromJson("03/02/2020 04:05:06"));
        long now = System.currentTimeMillis();
        // Text that cannot be parsed yields the current time, accepted here within 5 seconds.
        assertTrue(Math.abs(Setting.getDateTimeWebfromJson("not a date").getTime() - now) < 5000);
        // The result equals d, so neither the .184 fraction nor the trailing Z shifts it.
        assertEquals(d, Setting.getDateTimeWeb("2020-02-03T04:05:06.184Z"));
        // diffTime is the later time minus the earlier: 5000 - 1000 = 4000 ms.
        assertEquals(4000, Setting.diffTime(new Date(1000), new Date(5000)));
        // From 1 to 4 February is 3 days, returned as the string "3".
        assertEquals("3", Setting.getDateDiff(Setting.getDate("2020-02-01"), Setting.getDate("2020-02-04")));
        // 90,000 ms is 1 minute 30 seconds, formatted "00:01:30".
        assertEquals("00:01:30", Setting.getTimeFromLong(90_000L));
        // Two days plus 90.5 s ago shows as "00:01:30 2 day"; the extra 500 ms leaves room for the
        // time the call takes while staying under 91 s.
        assertEquals("00:01:30 2 day", Setting.getTimeDiffToDisplay(new Date(now - 2 * 86_400_000L - 90_500)));
    }

    @Test
    public void settingTwoDecimalsUnderACommaLocale() {
        Locale locale = Locale.getDefault();
        // Under a locale whose decimal separator is a comma, 2/3 must still come back as exactly
        // 0.67.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(0.67, Setting.getTwoDacimelDouble(2, 3), 0);
        } finally {
            // The default locale is restored in finally so later tests keep it even if the
            // assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void textFileOpensInATextViewer() throws Exception {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.TextActivity");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // This activity accepts ACTION_VIEW for text/plain on the file scheme, so the intent from
        // startExternalAppForText has something to resolve to.
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("file");
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(viewer, filter);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Setting.startExternalAppForText(activity, "notes.txt");
        // The intent the activity started must resolve to a registered activity.
        assertNotNull(app.getPackageManager().resolveActivity(shadowOf(activity).getNextStartedActivity(), 0));
    }

    @Test
    public void settingPreferenceDefaultsAndChecks() {
        // Defaults on a fresh install: first run true, user ID -1 and a history limit of 3.
        assertTrue(Setting.getIsAppRunningFirstTimePref(app));
        Setting.setIsAppRunningFirstTimePref(app, false);
        assertFalse(Setting.getIsAppRunningFirstTimePref(app));
        assertFalse(Setting.isTesting(app));
        assertEquals(-1, Setting.getUserIDFromPref(app));
        Setting.setUserIDIntoPref(app, 5);
        assertEquals(5, Setting.getUserIDFromPref(app));
        assertEquals(3, Setting.getHistoryLimitPref(app));

        // A comma-separated list is valid only when every entry is an address; one bad entry or an
        // empty string fails.
        assertTrue(Setting.isValidEmailAddresses("a@b.com,c.d@e.org"));
        assertFalse(Setting.isValidEmailAddresses("a@b.com,not-an-email"));
        assertFalse(Setting.isValidEmailAddresses(""));

        // "ff0000ff" becomes "ff0000", while "ff000000" and "#ffffff" are returned unchanged.
        assertEquals("ff0000", Setting.convertWebColorToAndroid("ff0000ff"));
        assertEquals("ff000000", Setting.convertWebColorToAndroid("ff000000"));
        assertEquals("#ffffff", Setting.convertWebColorToAndroid("#ffffff"));
    }
}

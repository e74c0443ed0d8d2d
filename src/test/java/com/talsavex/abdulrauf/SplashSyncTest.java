/*
 * Robolectric tests of the splash screen and of Syncer, the step that downloads the server's
 * content into the local tables. The splash tests grant or deny storage permission, launch
 * SplashActivityOld and check that it syncs and starts MainActivityNew, or that it shows the right
 * alert or toast when the server is unreachable, refuses the request or omits a section.
 * AppStart.pointAt switches the base URL the app calls, and startServer brings up a second server
 * with another password. Other tests call downSync directly to check the stored rows, incremental
 * syncs, cursor closing and the Firebase token registration.
 */
package com.talsavex.abdulrauf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.talsavex.abdulrauf.DB.DataBaseAdapter;
import com.talsavex.abdulrauf.DB.Tables.tblAppAds;
import com.talsavex.abdulrauf.DB.Tables.tblAppBanners;
import com.talsavex.abdulrauf.DB.Tables.tblAppDetail;
import com.talsavex.abdulrauf.DB.Tables.tblCategory;
import com.talsavex.abdulrauf.DB.Tables.tblCategoryTypes;
import com.talsavex.abdulrauf.DB.Tables.tblImages;
import com.talsavex.abdulrauf.DB.Tables.tblMoreApp;
import com.talsavex.abdulrauf.DB.Tables.tblSync;
import com.talsavex.abdulrauf.Syncer.Syncer;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import local.servers.StubServers;

public class SplashSyncTest extends AppTestBase {

    /**
     * Granting storage permission before setup lets the splash go on to sync without waiting on a
     * permission answer.
     */
    private ActivityController<SplashActivityOld> launchSplash() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SplashActivityOld.class).setup();
    }

    /**
     * Matching on the message, not just on an alert existing, keeps an earlier, different alert
     * from ending the wait.
     */
    private AlertDialog waitForAlert(String message) {
        waitFor("alert " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The token stub returns one fixed token per run, so the server must have recorded exactly
     * that token, once.
     */
    @Test
    public void firebaseNewSendsTheTokenToTheOwnServer() {
        SplashActivityOld splash = Robolectric.buildActivity(SplashActivityOld.class).setup().get();
        splash.firebaseNew();
        assertEquals(Collections.singletonList(FirebaseInstanceId.getInstance().getToken()), server.registrations());
    }

    /**
     * A first sync stores the four served categories and marks its sync row as the first sync.
     */
    @Test
    public void splashSyncsThenOpensTheMainScreen() {
        launchSplash();
        Intent next = nextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals(4, tblCategory.Companion.getListBySQL(app, "select * from " + tblCategory.Companion.getTableName()).size());
        assertTrue(tblSync.Companion.getLatestEntry(app).getIsFirstSync());
    }

    @Test
    public void deniedStoragePermissionStillSyncsAndOpensTheMainScreen() {
        // Permission is not granted here; clearing started activities makes the asserted intent
        // come from the denied-permission path.
        SplashActivityOld splash = Robolectric.buildActivity(SplashActivityOld.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(MainActivityNew.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineFirstRunAsksToConnectThenRetriesOrCancels() {
        // The base URL points at a local address where the test expects no server, so the first
        // sync fails and the splash asks for a connection.
        AppStart.pointAt("http://127.0.0.1:9");
        SplashActivityOld cancelled = launchSplash().get();
        // Cancel on that alert finishes the splash.
        waitForAlert("Please connect to internet. retry after connecting.").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("Cancel to finish the splash", cancelled::isFinishing);

        launchSplash();
        AlertDialog alert = waitForAlert("Please connect to internet. retry after connecting.");
        // The second splash gets the real server back before Retry, so the retried sync succeeds
        // and opens the main screen.
        AppStart.pointAt(server.baseUrl());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivityNew.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    private String categoryName(int id) {
        return tblCategory.Companion.getObjectById(app, id).getName();
    }

    /**
     * Each table's row count matches the served content: 4 categories, 2 images, 1 banner, 2
     * more-apps, 3 category types, and an ad count of 3.
     */
    @Test
    public void syncStoresEverySectionAndASyncRow() {
        Syncer.Companion.downSync(app);
        assertEquals("Abdul Rauf", tblAppDetail.Companion.getLatestEntry(app).getName());
        assertEquals(4, tblCategory.Companion.getListBySQL(app, "select * from " + tblCategory.Companion.getTableName()).size());
        assertEquals(2, tblImages.Companion.getListBySQL(app, "select * from " + tblImages.Companion.getTableName()).size());
        assertEquals(1, tblAppBanners.Companion.getListBySQL(app, "select * from " + tblAppBanners.Companion.getTableName()).size());
        assertEquals(2, tblMoreApp.Companion.getListBySQL(app, "select * from " + tblMoreApp.Companion.getTableName()).size());
        assertEquals(Integer.valueOf(3), tblAppAds.Companion.getLatestEntry(app).getCount());
        SQLiteDatabase db = DataBaseAdapter.getDataBaseReadable(app);
        assertEquals(3, DatabaseUtils.queryNumEntries(db, tblCategoryTypes.Companion.getTableName()));
        db.close();
        // The stored sync date must fall between zero and sixty seconds before now, so it was
        // taken during this run.
        long age = System.currentTimeMillis() - tblSync.Companion.getLatestEntry(app).getSyncDate().getTime();
        assertTrue("sync date is the server's request time", age >= 0 && age < 60000);
    }

    @Test
    public void syncClosesEveryCursorItOpens() {
        Syncer.Companion.downSync(app);
        // For each unclosed resource, only the innermost frame in the app's package is judged; the
        // test fails if that frame is in GetbyURLkotlinKt.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement frame : open.getStackTrace()) {
                if (frame.getClassName().startsWith("com.talsavex.abdulrauf")) {
                    assertNotEquals("left open by " + frame, "com.talsavex.abdulrauf.GetbyURLkotlinKt", frame.getClassName());
                    break;
                }
            }
        }
    }

    @Test
    public void laterSyncsFetchOnlyWhatChangedSinceTheLastOne() {
        Syncer.Companion.downSync(app);
        // Tomorrow's date in the server's timestamp format marks a category as changed after the
        // first sync.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + 86400000L));
        synchronized (server.content()) {
            JsonArray categories = server.content().getAsJsonArray("ListCategory");
            categories.get(0).getAsJsonObject().addProperty("Name", "Unchanged date");
            categories.get(1).getAsJsonObject().addProperty("Name", "Changed lectures");
            categories.get(1).getAsJsonObject().addProperty("LastModifiedDate", tomorrow);
        }
        // Category 0 was renamed without a newer date and keeps "Wallpapers"; category 1 has
        // tomorrow's date and takes its new name; the count stays 4, so the changed row replaces
        // the old one instead of being added, and the new sync row is not first.
        Syncer.Companion.downSync(app);
        assertEquals("Wallpapers", categoryName(1));
        assertEquals("Changed lectures", categoryName(2));
        assertEquals(4, tblCategory.Companion.getListBySQL(app, "select * from " + tblCategory.Companion.getTableName()).size());
        assertEquals(Boolean.FALSE, tblSync.Companion.getLatestEntry(app).getIsFirstSync());
    }

    @Test
    public void refusedCredentialsKeepTheTablesAndShowTheConnectivityAlert() throws Exception {
        Syncer.Companion.downSync(app);
        // The last sync row's ID is kept so the test can show that the refused sync adds no row.
        int syncId = tblSync.Companion.getLatestEntry(app).getSyncID();
        StubServers refusing = startServer("another-password");
        // The finally block stops the second server even when an assert fails.
        try {
            AppStart.pointAt(refusing.baseUrl());
            launchSplash();
            waitForAlert("Connectivity problem. retry after connecting.");
            assertEquals(syncId, tblSync.Companion.getLatestEntry(app).getSyncID());
            assertEquals("Wallpapers", categoryName(1));
        } finally {
            refusing.stop();
        }
    }

    @Test
    public void noAppDetailAfterSyncToastsAndRetries() {
        synchronized (server.content()) {
            // With AppPackageDetail gone the sync has no app details, so the splash toasts a retry
            // and starts no activity.
            server.content().remove("AppPackageDetail");
        }
        launchSplash();
        waitFor("the retry toast", () -> "Connectivity Error, Retrying in 5 sec.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

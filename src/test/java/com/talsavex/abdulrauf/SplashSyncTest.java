package com.talsavex.abdulrauf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;

import com.talsavex.abdulrauf.DB.Tables.tblCategory;
import com.talsavex.abdulrauf.DB.Tables.tblSync;
import com.talsavex.abdulrauf.Syncer.Syncer;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class SplashSyncTest extends AppTestBase {

    private ActivityController<SplashActivityOld> launchSplash() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SplashActivityOld.class).setup();
    }

    private AlertDialog waitForAlert(String message) {
        waitFor("alert " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firebaseNewSendsTheTokenToTheOwnServer() {
        SplashActivityOld splash = Robolectric.buildActivity(SplashActivityOld.class).setup().get();
        splash.firebaseNew();
        assertEquals(Collections.singletonList(FirebaseInstanceId.getInstance().getToken()), server.registrations());
    }

    @Test
    public void splashSyncsThenOpensTheMainScreen() {
        launchSplash();
        Intent next = nextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals(4, tblCategory.Companion.getListBySQL(app, "select * from " + tblCategory.Companion.getTableName()).size());
        assertTrue(tblSync.Companion.getLatestEntry(app).getIsFirstSync());
    }

    @Test
    public void offlineFirstRunAsksToConnectThenRetriesOrCancels() {
        pointAt("http://127.0.0.1:9");
        SplashActivityOld cancelled = launchSplash().get();
        waitForAlert("Please connect to internet. retry after connecting.").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("Cancel to finish the splash", cancelled::isFinishing);

        launchSplash();
        AlertDialog alert = waitForAlert("Please connect to internet. retry after connecting.");
        pointAt(server.baseUrl());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivityNew.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncStoresEverySection() {
        Syncer.Companion.downSync(app);
        assertEquals(4, tblCategory.Companion.getListBySQL(app, "select * from " + tblCategory.Companion.getTableName()).size());
    }
}

/*
 * Robolectric tests of the main screen, each run against content the local server hands out and,
 * in most tests, synced into the database by Syncer.Companion.downSync before the activity is
 * built. Tests edit the served JSON while holding the lock on server.content(), then sync, build
 * MainActivityNew and read its views: category tiles split across col1 and col2, the banner ad,
 * the banner pager, the redirect alert, drawer items and the two back-press dialogs.
 * Const.AD_COUNT is static state the tile taps increment and the interstitial resets, so the ad
 * tests set or check it directly. The last test covers the MoreApps screen.
 */
package com.talsavex.abdulrauf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.talsavex.abdulrauf.Syncer.Syncer;
import com.talsavex.abdulrauf.utils.Const;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainScreenTest extends AppTestBase {

    /**
     * Sync comes first so the activity's onCreate finds filled tables. The tiles appear later than
     * setup(), so the helper hands waitFor the condition that the two columns hold four tiles
     * between them.
     */
    private MainActivityNew openMainScreen() {
        Syncer.Companion.downSync(app);
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        waitFor("four tiles", () -> column(main, R.id.col1).getChildCount() + column(main, R.id.col2).getChildCount() == 4);
        return main;
    }

    private static LinearLayout column(MainActivityNew main, int id) {
        return main.findViewById(id);
    }

    /**
     * Reads the English name label inside one tile view.
     */
    private static String tileName(View tile) {
        return ((TextView) tile.findViewById(R.id.BannerNameMagicTextEnglish)).getText().toString();
    }

    /** The newest AlertDialog shown; the tile-building progress dialog is passed over. */
    private static AlertDialog latestAlert() {
        AlertDialog alert = null;
        // Each AlertDialog overwrites the last one kept, so the one latest in the shown-dialogs
        // list wins; other dialog types are skipped, and the result is null when no AlertDialog
        // has been shown.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                alert = (AlertDialog) dialog;
            }
        }
        return alert;
    }

    /**
     * Writes the flag into both the single AppAd object and the first AppAds entry, so the two ad
     * sections agree whichever one the app reads; the lock is the same one the other tests take
     * when editing served content.
     */
    private void setAdNetwork(boolean google) {
        synchronized (server.content()) {
            server.content().getAsJsonObject("AppAd").addProperty("IsGoole", google);
            server.content().getAsJsonArray("AppAds").get(0).getAsJsonObject().addProperty("IsGoole", google);
        }
    }

    /** Taps the tile three times (AppAds.Count is 3): the third tap shows the interstitial first. */
    private Intent tapThroughInterstitial(View tile) {
        tile.performClick();
        tile.performClick();
        // Two taps leave the counter at 2, one below Count 3, so no ad has shown yet; clearing
        // started activities makes the intent read next come from the third tap alone.
        assertEquals(2, Const.AD_COUNT);
        shadowOf(app).clearNextStartedActivities();
        tile.performClick();
        Intent next = nextStartedActivity();
        // Once the interstitial closes the counter is back to 0, the proof that the ad path ran.
        assertEquals(0, Const.AD_COUNT);
        return next;
    }

    /**
     * No downSync here, so the tables are empty: the screen toasts the missing-content message and
     * hides the pager frame.
     */
    @Test
    public void emptyDatabaseAsksTheAdminForContent() {
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        assertEquals("Admin need to add missing content", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.flPager).getVisibility());
    }

    @Test
    public void showsActiveCategoriesInTwoColumnsAndTheBannerPager() {
        // A non-Latin name for the fourth category, used to check how a tile pads its text.
        String urdu = "\u0627\u0631\u062f\u0648 \u0627\u06cc\u067e \u0646\u0626\u06cc";
        synchronized (server.content()) {
            server.content().getAsJsonArray("ListCategory").get(3).getAsJsonObject().addProperty("Name", urdu);
            // A deep copy given ID 2 adds a second banner without changing the first, so the pager
            // gets two pages.
            JsonObject second = server.content().getAsJsonArray("ListAppBanner").get(0).getAsJsonObject().deepCopy();
            second.addProperty("ID", 2);
            server.content().getAsJsonArray("ListAppBanner").add(second);
        }
        // The controller is built before the sync but only set up after it, and it is kept so the
        // activity can be paused later in the test.
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class);
        Syncer.Companion.downSync(app);
        MainActivityNew main = controller.setup().get();
        // Waiting for col2 to hold two tiles suffices because tiles fill col1 first: category
        // order 0, 1, 2, 3 lands as col1[0], col2[0], col1[1], col2[1], as the next three asserts
        // show.
        waitFor("four tiles", () -> column(main, R.id.col2).getChildCount() == 2);
        assertEquals("Wallpapers", tileName(column(main, R.id.col1).getChildAt(0)));
        assertEquals("Video Lectures", tileName(column(main, R.id.col2).getChildAt(0)));
        assertEquals("Dailymotion Clips", tileName(column(main, R.id.col1).getChildAt(1)));
        TextView padded = column(main, R.id.col2).getChildAt(1).findViewById(R.id.categoryNameMagicText);
        // The category label is the name followed by four spaces.
        assertEquals(urdu + "    ", padded.getText().toString());
        // With the default Google network the first child of the banner container is an AdView.
        assertTrue(((LinearLayout) main.findViewById(R.id.banner_ad)).getChildAt(0) instanceof AdView);

        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Four seconds of idle main looper is expected to advance the pager exactly one page, from
        // 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        // After pause another four seconds leave the page at 1, so auto-scrolling must stop when
        // the screen pauses.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.main_baner_img).performClick();
        assertEquals("market://details?id=com.example.otherapp", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void forcedRedirectAlertOffersOnlyDownload() {
        // Setting a redirect package, a message and the force flag makes the main screen show a
        // redirect alert.
        synchronized (server.content()) {
            JsonObject detail = server.content().getAsJsonObject("AppPackageDetail");
            detail.addProperty("RedirectPackageName", "com.example.newapp");
            detail.addProperty("AlertMessage", "Please move to our new app");
            detail.addProperty("forceToDownlod", true);
        }
        openMainScreen();
        AlertDialog alert = latestAlert();
        assertEquals("Please move to our new app", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Because download is forced, the negative button is hidden, leaving the user only the
        // option to download.
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.example.newapp", nextStartedActivity().getDataString());
    }

    /**
     * The first tile is tapped through the interstitial, then one tap each on the other three
     * tiles checks where each opens.
     */
    @Test
    public void categoryTapsOpenTheirScreensAndEveryCountthTapShowsTheGoogleInterstitial() {
        MainActivityNew main = openMainScreen();
        LinearLayout col1 = column(main, R.id.col1);
        LinearLayout col2 = column(main, R.id.col2);
        assertEquals(WallPaperListActivity.class.getName(), tapThroughInterstitial(col1.getChildAt(0)).getComponent().getClassName());
        col2.getChildAt(0).performClick();
        assertEquals(YouTubeVideoListActivityOwnServerSearch.class.getName(), nextStartedActivity().getComponent().getClassName());
        col1.getChildAt(1).performClick();
        assertEquals(DailymotionActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        col2.getChildAt(1).performClick();
        // The fourth category opens a Play Store link rather than an activity of this app.
        assertEquals("market://details?id=com.example.otherapp", nextStartedActivity().getDataString());
    }

    @Test
    public void aCountAlreadyPastAppAdsCountStillShowsTheInterstitial() {
        MainActivityNew main = openMainScreen();
        // a direct-play tile adds 7 and its launch 2, which passes AppAds.Count (3)
        Const.AD_COUNT = 9;
        column(main, R.id.col1).getChildAt(0).performClick();
        assertEquals(WallPaperListActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(0, Const.AD_COUNT);
    }

    @Test
    public void recreatedMainScreenBuildsItsTilesAgain() {
        Syncer.Companion.downSync(app);
        // get() after recreate() returns the rebuilt activity, so the wait checks that the new
        // instance builds its own tiles.
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().recreate().get();
        waitFor("four tiles again", () -> column(main, R.id.col1).getChildCount() + column(main, R.id.col2).getChildCount() == 4);
    }

    @Test
    public void startAppScreenShowsItsBannerAndInterstitial() {
        // Turning off the Google flag before the sync switches the screen to StartApp: the banner
        // is a Banner view and the third tap goes through StartApp's interstitial.
        setAdNetwork(false);
        MainActivityNew main = openMainScreen();
        assertTrue(((LinearLayout) main.findViewById(R.id.banner_ad)).getChildAt(0) instanceof Banner);
        assertEquals(WallPaperListActivity.class.getName(), tapThroughInterstitial(column(main, R.id.col1).getChildAt(0)).getComponent().getClassName());
    }

    @Test
    public void drawerItemsAndBackDialogs() {
        MainActivityNew main = openMainScreen();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Share opens a chooser whose wrapped intent carries text ending in this package's store
        // page.
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        nav.getMenu().performIdentifierAction(R.id.nav_rating, 0);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        nav.getMenu().performIdentifierAction(R.id.nav_moreApp, 0);
        assertEquals(MoreApps.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        // Feedback also goes through a chooser; its wrapped intent targets a bare mailto: address.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());

        // The first back press shows the rating dialog; its positive button stores Rate_Given in
        // shared preferences.
        main.onBackPressed();
        AlertDialog rating = latestAlert();
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the rating to be recorded", () -> app.getSharedPreferences(Const.PREFERNCE_FILE_NAME, 0)
                .getBoolean(Const.KEY_SharedPrefernces_Rate_Given, false));
        // With the rating recorded, the next back press shows a different dialog, the exit one,
        // and Yes finishes the activity.
        main.onBackPressed();
        AlertDialog exit = latestAlert();
        assertFalse(exit == rating);
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("Yes to finish the main screen", main::isFinishing);
    }

    @Test
    public void moreAppsListsActiveAppsAndOpensTheDeveloperPage() {
        // MoreApps reads the synced tables: two rows, the first button labelled with its app's
        // name, opening the developer's Play Store search.
        Syncer.Companion.downSync(app);
        MoreApps moreApps = Robolectric.buildActivity(MoreApps.class).setup().get();
        LinearLayout list = moreApps.findViewById(R.id.ll);
        assertEquals(2, list.getChildCount());
        Button first = list.getChildAt(0).findViewById(R.id.btn);
        assertEquals("Other App", first.getText().toString());
        first.performClick();
        assertEquals("market://search?q=pub:Talsavex", shadowOf(app).getNextStartedActivity().getDataString());
        // No main screen is built in this test; it expects MainActivityNew's static appad to still
        // be null and the missing-content toast to be the latest one.
        assertNull(MainActivityNew.appad);
        assertEquals("Admin need to add missing content", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests for the list screens and the players they open. The app, served content,
 * waitFor and nextStartedActivity come from AppTestBase. Most tests first run sync, which fills
 * the database from the served content through Syncer.downSync. They then open a wallpaper grid,
 * an own-server YouTube list, a YouTube API list or a Dailymotion list, and check the rows, the
 * paging, the ad counter and the intent a tap starts. Tests that change the served content do so
 * inside a synchronized block on server.content() before syncing, so the database is built from
 * the changed content.
 */
package com.talsavex.abdulrauf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talsavex.abdulrauf.DB.Tables.tblAppAds;
import com.talsavex.abdulrauf.DB.Tables.tblCategory;
import com.talsavex.abdulrauf.Syncer.Syncer;
import com.talsavex.abdulrauf.adapters.VideoListAdapter;
import com.talsavex.abdulrauf.adapters.VideoOwnSearchListAdapter;
import com.talsavex.abdulrauf.models.OwnServerVideo;
import com.talsavex.abdulrauf.models.Video;
import com.talsavex.abdulrauf.utils.Const;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ListsAndPlayersTest extends AppTestBase {

    /** Fills the database from the served content as the splash does, with the ad row MainActivityNew keeps. */
    private void sync() {
        // Syncs first and then sets the static ad row that the list screens read from
        // MainActivityNew.
        Syncer.Companion.downSync(app);
        MainActivityNew.appad = tblAppAds.Companion.getLatestEntry(app);
    }

    private JsonObject servedCategory(int id) {
        // Finds the served category with this ID in ListCategory; an absent ID fails the test
        // rather than returning null.
        for (JsonElement c : server.content().getAsJsonArray("ListCategory")) {
            if (c.getAsJsonObject().get("ID").getAsInt() == id) return c.getAsJsonObject();
        }
        throw new AssertionError("no category " + id);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling the main looper runs the work the screen posted during setup before the test
        // looks at its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private <T extends Activity> T open(Class<T> screen, int categoryID) {
        return open(screen, new Intent(app, screen).putExtra("categoryID", categoryID));
    }

    /** The address the image view was given, read from its controller's request. */
    private static boolean shows(View image, String url) {
        // Relies on the controller's string form naming the requested address, so a check for the
        // URL as a substring is enough.
        return String.valueOf(((SimpleDraweeView) image).getController()).contains(url);
    }

    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        // Starts after the header views, so items holds adapter data only, while positions given
        // to tap still count the headers.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) items.add(list.getItemAtPosition(i));
        return items;
    }

    /** The ids of the list's Video rows. */
    private static HashSet<String> videoIds(ListView list) {
        HashSet<String> ids = new HashSet<>();
        // Every row is cast to Video, so this helper suits only lists whose rows are Video
        // objects.
        for (Object video : items(list)) ids.add(((Video) video).getId());
        return ids;
    }

    private static void tap(ListView list, int position) {
        // Converts the list position to a child index by subtracting the first visible position,
        // so the row must currently be laid out.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /** Checks the started screen is the player for videoId and that it loads that video's embed page. */
    private void assertPlays(Intent started, Class<? extends Activity> player, String embedUrl, String videoId) {
        assertEquals(player.getName(), started.getComponent().getClassName());
        assertEquals(videoId, started.getStringExtra("videoId"));
        Activity screen = open(player, started);
        // The player screen is opened with the same intent, and its WebView must have loaded the
        // embed URL with the video ID appended.
        assertEquals(embedUrl + videoId, shadowOf((WebView) screen.findViewById(R.id.player_web_view)).getLastLoadedUrl());
    }

    @Test
    public void wallpaperListShowsTheCategoryThumbnailsAndATapOpensTheDetail() {
        sync();
        WallPaperListActivity screen = open(WallPaperListActivity.class, 1);
        RecyclerView grid = screen.findViewById(R.id.wallpaper_grid);
        // Category 1 is served with two wallpapers, and both are laid out as grid children.
        assertEquals(2, grid.getChildCount());
        assertTrue(shows(grid.getChildAt(0).findViewById(R.id.wallpaper_image), Const.IMAGE_SERVER_URL + "/Images/wall1.png"));
        assertTrue(shows(grid.getChildAt(1).findViewById(R.id.wallpaper_image), Const.IMAGE_SERVER_URL + "/Images/wall2.png"));

        View second = grid.getChildAt(1);
        // The tap is sent as DOWN then UP, 50 ms apart, at the centre of the second cell.
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent detail = nextStartedActivity();
        assertEquals(WallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped index and the category, so the detail screen can
        // page to that image.
        assertEquals(1, detail.getIntExtra("imagePosition", -1));
        assertEquals(1, detail.getIntExtra("categoryID", -1));
    }

    @Test
    public void listScreensAreBuiltAgainWhenRecreatedAndAMissingCategoryOpensEmpty() {
        sync();
        // recreate() destroys the screen and builds it again, and the grid must be filled again
        // afterwards.
        WallPaperListActivity wallpapers = Robolectric.buildActivity(WallPaperListActivity.class,
                new Intent(app, WallPaperListActivity.class).putExtra("categoryID", 1)).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) wallpapers.findViewById(R.id.wallpaper_grid)).getChildCount());
        for (Class<? extends Activity> screen : Arrays.asList(ActivityYouTubeVideoList.class, YouTubeVideoListActivityOwnServerSearch.class, DailymotionActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                    new Intent(app, screen).putExtra("categoryID", screen == DailymotionActivity.class ? 3 : 2)).setup();
            ListView first = controller.get().findViewById(R.id.video_list_view);
            waitFor("the first page", () -> items(first).size() > 0);
            ListView list = controller.recreate().get().findViewById(R.id.video_list_view);
            waitFor("the list of the recreated " + screen.getSimpleName(), () -> items(list).size() > 0);
        }

        // Category 99 is never served, so the grid opens without an adapter instead of failing.
        RecyclerView empty = open(WallPaperListActivity.class, 99).findViewById(R.id.wallpaper_grid);
        assertNull(empty.getAdapter());
    }

    @Test
    public void everyListResetsACountThatOtherScreensTookPastAppAdsCount() {
        sync();
        // A value of 9 stands for a count that other screens took beyond the ad row's count;
        // showing the wallpaper must reset it to 0.
        Const.AD_COUNT = 9;
        open(WallPaperListActivity.class, 1).showAds(-1, 1);
        nextStartedActivity();
        assertEquals(0, Const.AD_COUNT);
        for (Class<? extends Activity> screen : Arrays.asList(ActivityYouTubeVideoList.class, YouTubeVideoListActivityOwnServerSearch.class, DailymotionActivity.class)) {
            ListView list = open(screen, screen == DailymotionActivity.class ? 3 : 2).findViewById(R.id.video_list_view);
            waitFor("the first page", () -> items(list).size() > 0);
            // The count is set again after the list loads, so the assertion sees only what the tap
            // does to it.
            Const.AD_COUNT = 9;
            tap(list, 1);
            nextStartedActivity();
            assertEquals(screen.getSimpleName(), 0, Const.AD_COUNT);
        }
    }

    @Test
    public void withNoAdRowTheCountthTapStillOpensTheWallpaperAndThePlayer() {
        sync();
        MainActivityNew.appad = null;
        // One below AD_SERVIECE_COUNT makes this the tap on which an ad is due; with no ad row,
        // the wallpaper must still open.
        Const.AD_COUNT = Const.AD_SERVIECE_COUNT - 1;
        open(WallPaperListActivity.class, 1).showAds(-1, 1);
        assertEquals(WallpaperDetailActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        ListView list = open(DailymotionActivity.class, 3).findViewById(R.id.video_list_view);
        waitFor("the playlist", () -> items(list).size() == 3);
        // The same due count applies to a Dailymotion row, which must still start its player.
        Const.AD_COUNT = Const.AD_SERVIECE_COUNT - 1;
        tap(list, 1);
        assertEquals(DailyMotionVideoPlayerActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wallpaperDetailShowsTheCategoryImagesFromImagePosition() {
        sync();
        tblCategory wallpapers = tblCategory.Companion.getObjectById(app, 1);
        // getImages returns the category's image names in their stored order.
        assertEquals(Arrays.asList("wall1.png", "wall2.png"), WallpaperDetailActivity.getImages(app, wallpapers));
        WallpaperDetailActivity screen = open(WallpaperDetailActivity.class,
                new Intent(app, WallpaperDetailActivity.class).putExtra("categoryID", 1).putExtra("imagePosition", 1));
        ViewPager pager = screen.findViewById(R.id.wallpaper_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View current = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The current page is the child whose left edge lines up with the pager's scroll
            // offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) current = pager.getChildAt(i);
        }
        assertTrue(shows(current, Const.IMAGE_SERVER_URL + "/Images/wall2.png"));
    }

    @Test
    public void ownServerListPagesOnScrollAndATapPlaysThatRow() {
        sync();
        YouTubeVideoListActivityOwnServerSearch screen = open(YouTubeVideoListActivityOwnServerSearch.class, 2);
        ListView list = screen.findViewById(R.id.video_list_view);
        // The first page holds five rows, and the header shows the category's title and
        // description.
        waitFor("the first page", () -> items(list).size() == 5);
        assertEquals("Video Lectures", ((TextView) screen.findViewById(R.id.header_title)).getText().toString());
        assertEquals("Lectures from our own list", ((TextView) screen.findViewById(R.id.header_desc)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.loade_more_ln).getVisibility());

        // Selecting the last row reaches the end of the list, which requests the next page; one
        // more video brings the total to six, in served order.
        list.setSelection(list.getCount() - 1);
        waitFor("the second page", () -> items(list).size() == 6);
        List<String> ids = new ArrayList<>();
        for (Object video : items(list)) ids.add(((OwnServerVideo) video).getVideoID());
        assertEquals(Arrays.asList("vLec0000001", "vLec0000002", "vLec0000003", "vLec0000004", "vLec0000005", "vLec0000006"), ids);

        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The last row is selected again so it is laid out before the tap.
        tap(list, list.getCount() - 1);
        assertPlays(nextStartedActivity(), YouTubeFullPagePlayerActivity.class, Const.YouTubeEmbedUrl, "vLec0000006");
        // Opening a player from a row leaves the list screen running.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void ownServerListWithTheLimitActiveShowsOnlyTheFirstPage() {
        synchronized (server.content()) {
            // With LimitActivate set, reaching the end asks for no further page, so the list stays
            // at five rows.
            servedCategory(2).addProperty("LimitActivate", true);
        }
        sync();
        YouTubeVideoListActivityOwnServerSearch screen = open(YouTubeVideoListActivityOwnServerSearch.class, 2);
        ListView list = screen.findViewById(R.id.video_list_view);
        waitFor("the first page", () -> items(list).size() == 5);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.loade_more_ln).getVisibility());
        assertEquals(5, items(list).size());
    }

    @Test
    public void ownServerListWithAnEmptyFirstPagePlaysTheCategoryVideo() {
        synchronized (server.content()) {
            // An empty served list leaves nothing to show, so the screen plays the category's own
            // video, vLec0000001, and finishes itself.
            server.content().add("YouTubeList", new JsonArray());
        }
        sync();
        YouTubeVideoListActivityOwnServerSearch screen = open(YouTubeVideoListActivityOwnServerSearch.class, 2);
        Intent started = nextStartedActivity();
        assertEquals(YouTubeFullPagePlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("vLec0000001", started.getStringExtra("videoId"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ownServerListAnsweredWithSomethingOtherThanAJsonArrayPlaysTheCategoryVideo() {
        sync();
        // Everything after the '#' becomes a URL fragment, so the request fetches the PNG; a reply
        // that is not a JSON array also falls back to the category video.
        Const.SERVICE_SERVER_URL = server.baseUrl() + "/Images/cat2.png#";
        open(YouTubeVideoListActivityOwnServerSearch.class, 2);
        assertEquals("vLec0000001", nextStartedActivity().getStringExtra("videoId"));
    }

    @Test
    public void videoListsShowAgainWhenResumedWhileAStartAppAdLoads() {
        synchronized (server.content()) {
            // With IsGoole false the ad row takes its non-Google path, and AD_SERVIECE_COUNT of 1
            // puts that ad on the first tap.
            server.content().getAsJsonArray("AppAds").get(0).getAsJsonObject().addProperty("IsGoole", false);
        }
        sync();
        Const.AD_SERVIECE_COUNT = 1;
        for (Class<? extends Activity> screen : Arrays.asList(ActivityYouTubeVideoList.class, DailymotionActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                    new Intent(app, screen).putExtra("categoryID", screen == DailymotionActivity.class ? 3 : 2)).setup();
            ListView list = controller.get().findViewById(R.id.video_list_view);
            waitFor("the first page", () -> items(list).size() > 0);
            tap(list, 1);
            nextStartedActivity();
            // After the pause and resume, the list must be visible again and the loading view
            // hidden.
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.GONE, controller.get().findViewById(R.id.loading_view).getVisibility());
        }
    }

    @Test
    public void aRecycledVideoRowForAVideoWithoutAnImageDropsTheEarlierThumbnail() {
        // Fresco must be initialized before rows containing a SimpleDraweeView are inflated.
        Fresco.initialize(app);
        ListView parent = new ListView(app);
        String thumb = Const.IMAGE_SERVER_URL + "/Images/cat2.png";
        Video shown = new Video();
        shown.setImage(thumb);
        VideoListAdapter videos = new VideoListAdapter(new ArrayList<>(Arrays.asList(shown, new Video())), app);
        View row = videos.getView(0, null, parent);
        assertTrue(shows(row.findViewById(R.id.video_item_image), thumb));
        // Row 0 is passed back as the recycled view for a video with no image, and it must not
        // keep showing the first thumbnail.
        assertFalse(shows(videos.getView(1, row, parent).findViewById(R.id.video_item_image), thumb));

        OwnServerVideo own = new OwnServerVideo();
        own.setImage(thumb);
        VideoOwnSearchListAdapter ownVideos = new VideoOwnSearchListAdapter(new ArrayList<>(Arrays.asList(own, new OwnServerVideo())), app);
        row = ownVideos.getView(0, null, parent);
        // The own-server adapter is held to the same rule when it reuses a row.
        assertFalse(shows(ownVideos.getView(1, row, parent).findViewById(R.id.video_item_image), thumb));
    }

    /** Adds served YouTube videos idPrefix + n, titled title + " " + n, for n from first to last. */
    private static void addYouTubeVideos(JsonArray videos, String idPrefix, String title, int first, int last) {
        // For example, prefix "vLecMore", title "Lecture", first 4 and last 10 add seven videos,
        // vLecMore4 to vLecMore10.
        for (int n = first; n <= last; n++) {
            JsonObject video = new JsonObject();
            video.addProperty("videoId", idPrefix + n);
            video.addProperty("title", title + " " + n);
            videos.add(video);
        }
    }

    private ListView openYouTubeApiList(String pages, int count) {
        ActivityYouTubeVideoList screen = open(ActivityYouTubeVideoList.class, 2);
        ListView list = screen.findViewById(R.id.video_list_view);
        // Waits until the list holds exactly count rows; the first argument is only the
        // description used by waitFor.
        waitFor(pages, () -> items(list).size() == count);
        return list;
    }

    @Test
    public void youTubeApiTileOpensThePlaylistWhichPagesByTokenAndATapPlaysThatRow() {
        synchronized (server.content()) {
            JsonObject lectures = servedCategory(2);
            lectures.addProperty("YoutubeAPI", true);
            lectures.addProperty("IsPlaylist", true);
            lectures.addProperty("PlayListCode", "PLstubLectures01");
            lectures.addProperty("LimitCount", true);
            // HitCount 4 with LimitCount caps the playlist requests. The seven added videos plus
            // those already served reach the ten rows expected below.
            lectures.addProperty("HitCount", 4);
            addYouTubeVideos(server.content().getAsJsonObject("YouTubePlaylists").getAsJsonArray("PLstubLectures01"),
                    "vLecMore", "Lecture", 4, 10);
        }
        sync();
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // Tile 1 on the main screen opens category 2 in the YouTube API list.
        main.goToDetail(1);
        Intent started = nextStartedActivity();
        assertEquals(ActivityYouTubeVideoList.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("categoryID", -1));

        ListView list = openYouTubeApiList("all three pages of the playlist", 10);
        // The list mixes served videos with added ones, so rows from several token pages are
        // present.
        assertTrue(videoIds(list).containsAll(Arrays.asList("vLec0000001", "vLec0000003", "vLecMore4", "vLecMore10")));

        tap(list, 2);
        assertPlays(nextStartedActivity(), YouTubeFullPagePlayerActivity.class, Const.YouTubeEmbedUrl,
                ((Video) list.getItemAtPosition(2)).getId());
    }

    @Test
    public void youTubeApiSearchPagesThroughEveryMatch() {
        synchronized (server.content()) {
            JsonObject lectures = servedCategory(2);
            lectures.addProperty("Keyword", "naat sharif");
            lectures.addProperty("LimitCount", true);
            // The search is limited to two hits per request. The two served matches plus the three
            // added give five distinct ids, compared as a set because order is not checked.
            lectures.addProperty("HitCount", 2);
            addYouTubeVideos(server.content().getAsJsonArray("YouTubeVideos"), "vNaatMore", "Naat", 1, 3);
        }
        sync();
        ListView list = openYouTubeApiList("all three pages of the search", 5);
        assertEquals(new HashSet<>(Arrays.asList("vNaat000001", "vNaat000002", "vNaatMore1", "vNaatMore2", "vNaatMore3")), videoIds(list));
    }

    @Test
    public void dailymotionPlaylistShowsEveryPageAndATapOpensItsPlayer() {
        sync();
        DailymotionActivity screen = open(DailymotionActivity.class, 3);
        ListView list = screen.findViewById(R.id.video_list_view);
        // The three Dailymotion clips arrive over two pages.
        waitFor("both pages of the playlist", () -> items(list).size() == 3);
        assertEquals(new HashSet<>(Arrays.asList("x8clip01", "x8clip02", "x8clip03")), videoIds(list));

        tap(list, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A tap at position 0 starts no activity, while position 1 opens the Dailymotion player
        // for that row.
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(list, 1);
        assertPlays(nextStartedActivity(), DailyMotionVideoPlayerActivity.class, Const.DailyMotionEmbedUrl,
                ((Video) list.getItemAtPosition(1)).getId());
    }

    @Test
    public void dailymotionOfflineAsksToRetryAndLoadsOnceConnected() {
        sync();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // With no active network, opening the screen shows the offline dialog instead of loading.
        network.setActiveNetworkInfo(null);
        DailymotionActivity screen = open(DailymotionActivity.class, 3);
        androidx.appcompat.app.AlertDialog offline = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please check your internet connection!",
                ((TextView) offline.findViewById(android.R.id.message)).getText().toString());
        // The network is restored before Retry is pressed, so Retry loads the three-clip playlist.
        network.setActiveNetworkInfo(connected);
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = screen.findViewById(R.id.video_list_view);
        waitFor("the playlist after Retry", () -> items(list).size() == 3);
    }
}

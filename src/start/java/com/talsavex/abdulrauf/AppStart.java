/*
 * Runs under Robolectric with native graphics, so views draw real pixels into the saved images.
 * pointAt rewrites the static address settings in Const before any screen makes a request. start
 * then drives the main looper by hand, because Robolectric only records the activities the app
 * starts, so the next screen has to be built from the recorded intent. show prints and saves each
 * screen as it is at that moment.
 */
package com.talsavex.abdulrauf;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavex.abdulrauf.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import local.servers.StubServers;

/**
 * The app's start: serves the content file named by -Dcontent (the sample in stubs/ by default)
 * from the local servers, points the app at them and launches SplashActivityOld as Android would.
 * Each screen it reaches is printed with its texts and saved as target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * show pre-increments this, so the first file is target/screen-1-SplashActivityOld.png.
     */
    private int screens;

    /** Points every address setting of the app at the local servers at base. */
    public static void pointAt(String base) {
        Const.SYNC_SERVER_URL = base;
        Const.SERVICE_SERVER_URL = base;
        Const.IMAGE_SERVER_URL = base;
        Const.YoutubeApiKey = "local-key";
        Const.YouTubePlaylistUrl = Const.YouTubePlaylistUrl.replaceFirst("^https?://[^/]+", base);
        Const.YouTubeSearchKeywordUrl = Const.YouTubeSearchKeywordUrl.replaceFirst("^https?://[^/]+", base);
        Const.YouTubeVideoThumbUrl = base + "/vi/";
        // The optional /dailymotion group swallows a prefix an earlier call added, so calling
        // again keeps a single /dailymotion instead of nesting another.
        Const.DailyMotionPlaylistUrl = Const.DailyMotionPlaylistUrl.replaceFirst("^https?://[^/]+(/dailymotion)?", base + "/dailymotion");
        Const.DailyMotionSearchKeywordUrl = Const.DailyMotionSearchKeywordUrl.replaceFirst("^https?://[^/]+(/dailymotion)?", base + "/dailymotion");
        Const.YouTubeEmbedUrl = base + "/youtube/embed/";
        Const.DailyMotionEmbedUrl = base + "/dailymotion/embed/video/";
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The content file comes from -Dcontent when it is given. The credentials handed to the
        // servers come from the app's own string resources.
        StubServers server = StubServers.start(new File(System.getProperty("content", "stubs/content.json")),
                new File("stubs/images"), app.getString(R.string.username), app.getString(R.string.password));
        try {
            pointAt(server.baseUrl());
            // The permission is granted before the splash is built, so its checks see it as
            // already held.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // setup() takes the activity through create, start and resume, as a real launch would.
            Activity splash = Robolectric.buildActivity(SplashActivityOld.class).setup().get();
            show(splash);
            Intent next = null;
            // The looper is idled every 50 ms so posted work runs while background threads go on.
            // The loop stops at the first recorded start or after 30 seconds.
            for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError("the splash opened no screen");
            }
            // The recorded intent is used as it is, whatever component it names.
            Activity main = Robolectric.buildActivity(MainActivityNew.class, next).setup().get();
            // This has no stop condition: the looper runs for the full 10 seconds so loads can
            // finish before the capture.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            show(main);
        } finally {
            // The servers stop even when the splash opened nothing or a screen failed.
            server.stop();
        }
    }

    private void show(Activity activity) throws IOException {
        // The decor view is measured and laid out at the display size before drawing, so the
        // bitmap covers the whole screen.
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + (++screens) + "-" + activity.getClass().getSimpleName() + ".png");
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk down that branch, so nothing under it is printed either.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, and texts print depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

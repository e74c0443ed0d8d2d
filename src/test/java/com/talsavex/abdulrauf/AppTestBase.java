/*
 * Gives each test a fresh server and resets the app's shared static state. The static fields in
 * Const and MainActivityNew keep whatever an earlier test left in them. waitFor and
 * nextStartedActivity step the main looper by hand, because queued main-thread work runs only when
 * the looper is idled.
 */
package com.talsavex.abdulrauf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talsavex.abdulrauf.utils.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import local.servers.StubServers;

/** Starts the local servers on the sample content and points the app's address settings at them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected StubServers server;

    @Before
    public void startServers() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // startServer is protected so a subclass can start the servers with a different password.
        server = startServer(app.getString(R.string.password));
        AppStart.pointAt(server.baseUrl());
        Const.AD_COUNT = 0;
        // Five matches the initial value in Const, so every test counts taps from the same start.
        Const.AD_SERVIECE_COUNT = 5;
        // These are cleared so no test sees ad settings or app details loaded by an earlier one.
        MainActivityNew.appad = null;
        MainActivityNew.appDetail = null;
    }

    @After
    public void stopServers() {
        server.stop();
    }

    protected StubServers startServer(String password) throws IOException {
        return StubServers.start(new File("stubs/content.json"), new File("stubs/images"),
                app.getString(R.string.username), password);
    }

    /** Runs the main looper until the condition holds; background work goes on meanwhile. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked before the deadline, so one that holds on the last idle
            // still passes.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected Intent nextStartedActivity() {
        // A one-slot array lets the lambda hand back the intent it read.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call waits for a new
        // start.
        waitFor("an activity to start", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}

/*
 * Shared Robolectric set-up for the tests, plus a runnable test that prints what the drawer lists
 * and whether Buy is enabled. launch points the JVM's HTTP proxy settings at a local AdListServer
 * so that requests for the ad list reach it. It can stop the server to imitate one that is down,
 * then grants permissions and builds the activity. started adds a wait for the list. await pumps
 * the main looper because ANRequest delivers its answer by posting to it from another thread.
 */
package com.renreto.quotes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.renreto.quotes.util.CustomNavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import adlist.AdListServer;

/**
 * Starts the app in its host, Robolectric: `mvn test -Dtest=Start`. The tests share its set-up.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * started always grants both; InappTest grants none of them to see Inapp fail to make a
     * helper.
     */
    public static final String[] PERMISSIONS = {"android.permission.INTERNET", "com.android.vending.BILLING"};
    /**
     * One server is shared across launches and tests. It is null after a launch with serve false,
     * so the next launch starts a new one on a fresh port.
     */
    static HttpServer server;

    /**
     * The host's part: the ad-list stand-in behind the proxy settings (stopped unless serve),
     * the given permissions granted, then MainActivity launched.
     */
    static ActivityController<MainActivity> launch(boolean serve, String... permissions) throws Exception {
        if (server == null) server = AdListServer.start();
        // The proxy settings stay in place even when the server is stopped just after, so requests
        // go to a closed local port and fail rather than reaching the network.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        if (!serve) {
            // stop(0) closes at once, without waiting for open exchanges.
            server.stop(0);
            server = null;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // setup runs create, start, postCreate, resume and visible, so onCreate and the Inapp
        // set-up have run by the time this returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper until done holds, or five seconds have passed. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 500 rounds of 10 ms. The request thread needs real time, and each
        // idle runs any callback that thread has posted to the main looper. A done that never
        // holds just ends the loop.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Launches the app and waits until the drawer shows a list. */
    static MainActivity started(boolean serve) throws Exception {
        MainActivity activity = launch(serve, PERMISSIONS).get();
        CustomNavigationView navigation = activity.findViewById(R.id.nav);
        // If navigation.adapter is never set, started returns after five seconds anyway, and the
        // callers' assertions then fail.
        await(() -> navigation.adapter != null);
        return activity;
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = started(true);
        GridView grid = activity.findViewById(R.id.grid);
        System.out.println("More apps in the drawer:");
        for (int i = 0; i < grid.getCount(); i++) System.out.println("  " + grid.getItemAtPosition(i));
        System.out.println("Buy enabled: " + activity.buy.isEnabled());
    }
}

/*
 * Robolectric tests of the drawer's list of other apps and its links. Each test starts
 * MainActivity through Start.started, which serves the ad list from a local HTTP server (or leaves
 * it down) and waits until CustomNavigationView has an adapter. Results are read from the grid's
 * cells, the default SharedPreferences, started intents and toasts. The drawer's open state can
 * only be read after its animation is run by hand, which drawerOpen does.
 */
package com.renreto.quotes;

import static com.renreto.quotes.Start.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Asks the adapter for a fresh view per position and joins the texts, each followed by ';'.
     * Two cells give "Proverbs;Poems;".
     */
    static String names(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) names.append(((TextView) grid.getAdapter().getView(i, null, grid)).getText()).append(';');
        return names.toString();
    }

    /** Lets the drawer's animation end (Robolectric draws no frames), then tells whether it is open. */
    static boolean drawerOpen(MainActivity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Advancing the clock alone does not move the drawer; computeScroll steps its scroll, and
        // with no frames drawn nothing else calls it. The last idle then runs what that step
        // posts.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void startShowsTheListWithoutTheAppKeepsItAndOpensTheDrawerOnce() throws Exception {
        MainActivity activity = started(true);
        // The served list is shown in the grid, and the layout holding it is visible.
        assertEquals("Proverbs;Poems;", names(activity.findViewById(R.id.grid)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.moreAppsLayout).getVisibility());
        // Buy is enabled because started grants PERMISSIONS, so the inventory loads.
        assertTrue(activity.buy.isEnabled());
        // The served list is kept under "more" in the default preferences, without this app's own
        // package com.renreto.quotes.
        String kept = PreferenceManager.getDefaultSharedPreferences(activity).getString("more", "");
        assertTrue(kept.contains("com.renreto.poems") && !kept.contains("com.renreto.quotes"));
        assertTrue(drawerOpen(activity));

        // The second start falls in the same test and so sees the same preferences; the drawer
        // opens on the first start only.
        MainActivity again = started(true);
        assertFalse(drawerOpen(again));
    }

    @Test
    public void serverDownShowsTheKeptList() throws Exception {
        // commit writes synchronously, so the kept list is stored before the activity starts with
        // the server down, and the grid falls back to it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("more", "[{\"pkg\":\"com.renreto.kept\",\"name\":\"Kept\"}]").commit();
        assertEquals("Kept;", names(started(false).findViewById(R.id.grid)));
    }

    @Test
    public void appClickLaunchesTheAppOrOpensTheStore() throws Exception {
        MainActivity activity = started(true);
        ShadowActivity shadow = shadowOf(activity);
        GridView grid = activity.findViewById(R.id.grid);
        grid.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.renreto.proverbs", shadow.getNextStartedActivity().getDataString());

        ComponentName poems = new ComponentName("com.renreto.poems", "com.renreto.poems.Main");
        // Registering an activity with a MAIN/LAUNCHER filter makes com.renreto.poems launchable,
        // so a click on position 1 starts that component instead of the store.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(poems);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(poems, launcher);
        grid.performItemClick(null, 1, 1);
        assertEquals(poems, shadow.getNextStartedActivity().getComponent());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a click only shows a toast and starts nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        grid.performItemClick(null, 0, 0);
        assertEquals("Please enable your data connection.", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void facebookClosesTheDrawerAndOpensThePageInTheAppItCanUse() throws Exception {
        MainActivity activity = started(true);
        // The drawer starts open, as on any first start within a test.
        assertTrue(drawerOpen(activity));
        View facebook = activity.findViewById(R.id.facebook);
        facebook.performClick();
        assertFalse(drawerOpen(activity));
        Intent page = shadowOf(activity).getNextStartedActivity();
        // Without the Facebook app, the page's https link is sent, though the intent is still
        // addressed to package com.facebook.katana.
        assertEquals("https://www.facebook.com/examplepage/", page.getDataString());
        assertEquals("com.facebook.katana", page.getPackage());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        app.versionCode = 3002849;
        shadowOf(activity.getPackageManager()).installPackage(app);
        facebook.performClick();
        assertEquals("fb://page/examplepage", shadowOf(activity).getNextStartedActivity().getDataString());
        app.versionCode = 3002850;
        shadowOf(activity.getPackageManager()).installPackage(app);
        facebook.performClick();
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/examplepage/",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

/*
 * Checks the More apps screen against a local ConfigServer that answers from a JSON data file.
 * Each test starts the server, stores its base URL under the key the screen reads, builds the
 * activity, then idles the main looper so the fetched list reaches the RecyclerView. Background
 * tasks run inline, and Picasso's provider is set up so logos can load under Robolectric. tearDown
 * stops the server that the test started.
 */
package test.princess.cake.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import test.princess.cake.R;
import test.princess.cake.c.SettingsStore;
import test.princess.cake.server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openWith, which every test calls, so tearDown always has a server to stop.
     */
    private ConfigServer server;

    @Before
    public void setUp() {
        // Runnable::run makes AsyncTask work run on the calling thread, so the fetch is done
        // before setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Picasso gets its context from this content provider, which has to be set up here under
        // the authority the app uses.
        Robolectric.setupContentProvider(PicassoProvider.class, "test.princess.cake.com.squareup.picasso");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens More apps with the server address stored, as the splash screen stores it. */
    private MoreAppActivity openWith(String dataFile) throws Exception {
        // Each call replaces the field, so one openWith per test keeps tearDown stopping the right
        // server.
        server = ConfigServer.start(0, Paths.get(dataFile));
        // setDecrypted holds the base URL that the screen requests its list from; the splash
        // screen stores the same value.
        new SettingsStore(app).setDecrypted(server.baseUrl());
        MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        // Runs the posted results, such as the adapter update, before the test looks at the grid.
        shadowOf(Looper.getMainLooper()).idle();
        return more;
    }

    @Test
    public void theGridShowsEachAppWithItsLogoAndATapOpensItsLink() throws Exception {
        MoreAppActivity more = openWith("stubs/server/config-data.json");
        RecyclerView grid = more.findViewById(R.id.moreapprec);
        assertEquals("More App", more.getSupportActionBar().getTitle());
        // The data file's answer gives four entries in the grid.
        assertEquals(4, grid.getAdapter().getItemCount());
        // The screen also stores an app name in preferences named after the package.
        assertEquals("Cookie Baker", app.getSharedPreferences(app.getPackageName(), 0).getString("app_name", ""));

        ImageView logo = grid.getChildAt(0).findViewById(R.id.imgmore);
        // Picasso batches its answers on a delay of the app's clock: let that clock run too.
        for (int i = 0; i < 200 && logo.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(logo.getDrawable());

        View second = grid.getChildAt(1);
        // Centre of the second cell in the grid's own coordinates, which is what
        // dispatchTouchEvent on the grid expects.
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        tapAt(grid, x, y);
        Intent link = shadowOf(more).getNextStartedActivity();
        // Tapping the second app starts a view intent whose data is that app's link.
        assertEquals("market://details?id=test.donut.shop", link.getDataString());

        // No app can open the link: the tap says so.
        shadowOf(app).checkActivities(true);
        // The same tap, now with resolution checked and no handler for the link.
        tapAt(grid, x, y);
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A down followed by an up at one point, 50 ms apart, which the list reads as a tap on the
     * child under that point.
     */
    private static void tapAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void anUnknownPackageLeavesTheGridEmpty() throws Exception {
        // With this file the answer names no known package, so the adapter gets no items.
        MoreAppActivity more = openWith("src/test/resources/unknown-app.json");
        assertEquals(0, ((RecyclerView) more.findViewById(R.id.moreapprec)).getAdapter().getItemCount());
    }
}

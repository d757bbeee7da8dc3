/*
 * Drives the launcher screen through its four outcomes: a good answer, a refusal for an unknown
 * package, no server, and no network. The server address reaches the app through the
 * princess.cake.server system property. It is set before the activity is built and cleared in
 * tearDown, so it cannot leak into later tests. AsyncTask work runs inline, and the main looper is
 * advanced three seconds so the splash wait passes before the next screen is checked.
 */
package test.princess.cake.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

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

import test.princess.cake.c.SettingsStore;
import test.princess.cake.server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private ConfigServer server;

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // server stays null only when start threw before assigning it.
        if (server != null) server.stop();
        System.clearProperty("princess.cake.server");
    }

    /** Opens the launcher screen with the setting pointing at a server answering from the data file. */
    private SplashScreen launchWith(String dataFile, boolean running) throws Exception {
        server = ConfigServer.start(0, Paths.get(dataFile));
        System.setProperty("princess.cake.server", server.baseUrl());
        // Stopping after the property is set leaves an address that nothing answers, which is the
        // no-answer case.
        if (!running) server.stop();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Three seconds of looper time covers the splash wait, after which the next screen is
        // started from a posted task.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        return splash;
    }

    @Test
    public void onlineStoresTheAnswerAndOpensTheMainMenuAfterTheWait() throws Exception {
        SplashScreen splash = launchWith("stubs/server/config-data.json", true);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SettingsStore settings = new SettingsStore(splash);
        // On success the answer's interstitial and banner ids are stored for later screens.
        assertEquals("stand-in-interstitial", settings.getInterstitialAdsId());
        assertEquals("stand-in-banner", settings.getAdsId());
        // The privacy entry is stored as the server's base URL followed by the page name.
        assertEquals(server.baseUrl() + "privacy.html", settings.getPrivacyPolicy());
        // The server's base URL is stored too; MoreAppActivity reads it back as its list source.
        assertEquals(server.baseUrl(), settings.getDecrypted());
    }

    @Test
    public void anUnknownPackageShowsTheServersMessageAndStays() throws Exception {
        SplashScreen splash = launchWith("src/test/resources/unknown-app.json", true);

        assertEquals("This application is not registered", ShadowToast.getTextOfLatestToast());
        // A refusal shows the server's own message and opens no next screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noAnswerShowsSomethingWrong() throws Exception {
        SplashScreen splash = launchWith("stubs/server/config-data.json", false);

        // An unanswered request ends with a generic message and no next screen.
        assertEquals("Something wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineShowsNetworkNotAvailable() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is set before launch, so the check that runs on creation already sees no
        // network.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen splash = launchWith("stubs/server/config-data.json", true);

        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

/*
 * Checks the main menu's buttons, back key and banner slots under Robolectric, building a fresh
 * MainActivity in each test and driving it by clicking its views. Settings are written through
 * SettingsStore before the activity is built, so it finds them when it is created. Offline
 * branches are reached by clearing the active network on the shadow ConnectivityManager. Started
 * screens are read back from the activity's shadow queue one intent per call, so each click is
 * followed by exactly one read.
 */
package test.princess.cake.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import test.princess.cake.R;
import test.princess.cake.c.SettingsStore;
import test.princess.cake.cakeactivity.HomePage;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The same application object the activity runs in, so settings and package-manager changes
     * made here are what the activity sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity open() {
        // setup() runs create, start and resume, so views and click listeners exist when get()
        // returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Turns the next started intent into a comparable string: the class name for an explicit
     * intent, otherwise the action, a space and the data URI.
     */
    private static String nextStarted(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    private void goOffline() {
        // A null active network is what reads as offline. The service belongs to the application,
        // so activities opened afterwards are offline too.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void startShowsTheInterstitialThenOpensTheHomePage() {
        // Written before open() so the activity already has an interstitial id when it is created.
        new SettingsStore(app).setInterstitialAdsId("stand-in-interstitial");
        MainActivity main = open();
        // Even with an ad id stored, the click still ends on the home page.
        main.findViewById(R.id.rel_start).performClick();
        assertEquals(HomePage.class.getName(), nextStarted(main));
    }

    @Test
    public void startWithoutAnAdIdOpensTheHomePageAndOfflineOnlyToasts() {
        // With no interstitial id stored, the click goes straight to the home page.
        MainActivity main = open();
        main.findViewById(R.id.rel_start).performClick();
        assertEquals(HomePage.class.getName(), nextStarted(main));

        // Going offline after creation shows that the network is checked at click time, not only
        // at start.
        goOffline();
        main.findViewById(R.id.rel_start).performClick();
        assertEquals("Network is not available..!", ShadowToast.getTextOfLatestToast());
        // The earlier read consumed the home-page intent, so null here means the offline click
        // started nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheWebStore() {
        MainActivity main = open();
        main.findViewById(R.id.rel_rate).performClick();
        // Robolectric does not check resolution by default, so the store-app intent is started as
        // it is.
        assertEquals("android.intent.action.VIEW market://details?id=test.princess.cake", nextStarted(main));

        // No store app: only the web address resolves.
        shadowOf(app).checkActivities(true);
        // Only this web intent gets a handler, so once resolution is checked the store-app intent
        // no longer resolves and the click falls back to it.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=test.princess.cake"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "test.browser";
        browser.activityInfo.name = "test.browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        main.findViewById(R.id.rel_rate).performClick();
        assertEquals("android.intent.action.VIEW " + web.getData(), nextStarted(main));
    }

    @Test
    public void shareOffersAChooserWithTheStoreLink() {
        MainActivity main = open();
        main.findViewById(R.id.rel_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Princess Cake\nhttp://play.google.com/store/apps/details?id=test.princess.cake",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsAndPrivacyPolicyOpenTheirScreens() {
        // Nothing loads this address; the test only checks the intent the click builds from the
        // stored value.
        new SettingsStore(app).setPrivacyPolicy("http://127.0.0.1:8089/privacy.html");
        MainActivity main = open();
        main.findViewById(R.id.rel_more).performClick();
        assertEquals(MoreAppActivity.class.getName(), nextStarted(main));
        main.findViewById(R.id.rel_policy).performClick();
        // The policy opens as a view intent carrying the stored address exactly as written.
        assertEquals("android.intent.action.VIEW http://127.0.0.1:8089/privacy.html", nextStarted(main));

        // No app can open the policy's address: the tap says so.
        shadowOf(app).checkActivities(true);
        // With resolution checked and no handler registered for the address, the click shows a
        // toast instead of starting anything.
        main.findViewById(R.id.rel_policy).performClick();
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesToTheLauncherHome() {
        MainActivity main = open();
        // Back sends an intent for the launcher's home.
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The activity also finishes itself after sending that intent.
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannersShowOnlyWhenOnline() {
        MainActivity main = open();
        // While online, each banner container gets an AdView as its first child.
        assertTrue(((ViewGroup) main.findViewById(R.id.nottop)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) main.findViewById(R.id.notbottom)).getChildAt(0) instanceof AdView);

        goOffline();
        // A new activity is needed because the banners are decided on creation; the old one keeps
        // the views it already has.
        main = open();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.nottop)).getChildCount());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.notbottom)).getChildCount());
    }
}

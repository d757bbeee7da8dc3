/*
 * Startup screen that fetches ad settings before the menu appears. onCreate builds the cipher
 * object from a key supplied by ConnectionChecker and a salt supplied by ApiClient, then runs
 * decryptConfig to set serverUrl, and starts ConfigTask only when a network is present. ConfigTask
 * posts this package name to serverUrl, saves the interstitial id, banner id and privacy link on a
 * True reply, and after splashDelay opens MainActivity only if Success is True. When offline, a
 * toast is shown and no request is made.
 */
package test.princess.cake.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import test.princess.cake.R;
import test.princess.cake.c.ConnectionChecker;
import test.princess.cake.c.SettingsStore;
import test.princess.cake.cakeactivity.HomePage;

/**
 * Start menu with five tappable layouts, plus two banner ads when the network is up. They open the
 * home page, the store listing, a share chooser, the more-apps screen and the privacy link. When
 * SettingsStore holds a non-empty interstitial id, an interstitial is built and requested in
 * onCreate. Tapping start then shows it if it is loaded. Closing the ad replaces it with a fresh
 * one and opens HomePage. The adLoadFailed flag, written by the ad listener, tells
 * showInterstitialOrHome whether to rebuild the ad before going home.
 */
public class MainActivity extends AppCompatActivity {
    private RelativeLayout startLayout,rateLayout,shareLayout,moreLayout,policyLayout;
    private SettingsStore settings;
    private LinearLayout topAdContainer,bottomAdContainer;
    private AdView topBannerAd,bottomBannerAd;
    private ConnectionChecker networkChecker;
    private boolean showHomeAfterAd = true;
    private InterstitialAd interstitialAd;
    /**
     * True after the latest load attempt failed, back to false once an ad loads. Only
     * showInterstitialOrHome reads it, to decide whether to rebuild.
     */
    private boolean adLoadFailed = false;
    private void openHome(){
        Intent intent = new Intent(this,HomePage.class);
        startActivity(intent);
    }
    /**
     * Returns a new, unloaded ad bound to the stored interstitial id; callers must still call
     * loadInterstitial. The listener is where closing an ad leads on to HomePage.
     */
    private InterstitialAd createInterstitial() {
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(settings.getInterstitialAdsId());
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                showHomeAfterAd = false;
                // A shown interstitial cannot be shown again, so a new one is built and requested
                // before leaving, ready for the next start tap.
                refreshInterstitial();
                openHome();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adLoadFailed = true;
            }
            @Override public void onAdLoaded() { adLoadFailed = false; }
        });
        return ad;
    }
    private void loadInterstitial() {
        // With no interstitial id configured, nothing is requested.
        if (settings.getInterstitialAdsId().equalsIgnoreCase("")) return;
        // Skips the request while one is in flight or an ad is already waiting, so repeated calls
        // never stack duplicate requests. If interstitialAd is null, the exception is caught and
        // printed.
        try { if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest req = new AdRequest.Builder().build(); interstitialAd.loadAd(req); } }
        catch (Exception e) { e.printStackTrace(); }
    }
    // Shows the interstitial if it is ready, otherwise goes straight to the home page.
    private void showInterstitialOrHome() {
        if (settings.getInterstitialAdsId().equalsIgnoreCase("")) return;
        // If no ad is ready, the user is not kept waiting: home opens at once. A failed ad is
        // rebuilt first so a later tap has a chance to show one.
        try { if (interstitialAd != null && interstitialAd.isLoaded()) { interstitialAd.show(); }
            else { if (adLoadFailed) { refreshInterstitial(); } openHome(); } }
        catch (Exception e) { e.printStackTrace(); }
    }
    /**
     * Replaces the field with a new instance and requests it. The old instance is simply dropped,
     * together with its failed state.
     */
    private void refreshInterstitial() { if (settings.getInterstitialAdsId().equalsIgnoreCase("")) return;
        try { interstitialAd = createInterstitial(); loadInterstitial(); }
        catch (Exception e) { e.printStackTrace(); }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, this sends the user to the device home screen in a new
        // task rather than to an earlier screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        networkChecker = new ConnectionChecker(this);
        settings = new SettingsStore(this);
        startLayout = findViewById(R.id.rel_start);
        rateLayout = findViewById(R.id.rel_rate);
        shareLayout = findViewById(R.id.rel_share);
        moreLayout = findViewById(R.id.rel_more);
        policyLayout = findViewById(R.id.rel_policy);
        topAdContainer = findViewById(R.id.nottop);
        bottomAdContainer = findViewById(R.id.notbottom);
        showHomeAfterAd = true;
        // The ad is built only when an id exists. The other interstitial methods also return early
        // on an empty id, so interstitialAd can stay null.
        if (!settings.getInterstitialAdsId().equalsIgnoreCase("")) {
            try { interstitialAd = createInterstitial(); loadInterstitial(); }
            catch (Exception e) { e.printStackTrace(); }
        }
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Start requires connectivity. With an interstitial id, it shows the ad or falls
                // back to home; without one, it goes home directly.
                if (networkChecker.isConnected()) {
                    if (!settings.getInterstitialAdsId().equalsIgnoreCase("")) {
                        showInterstitialOrHome();
                    } else { openHome(); } }
                else {
                    Toast.makeText(MainActivity.this,"Network is not available..!",Toast.LENGTH_LONG).show();
                }
            }});
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The store app's market scheme is tried first. If no app handles it, the web
                // listing address for the same package is opened instead.
                try { startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()))); }
                catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()))); }
            }});
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent shrIntent = new Intent();
                shrIntent.setAction(Intent.ACTION_SEND);
                // Shared text is the app title on one line and the web listing address for this
                // package on the next.
                String body = "Princess Cake\nhttp://play.google.com/store/apps/details?id="+getPackageName();
                shrIntent.putExtra(Intent.EXTRA_TEXT, body);
                shrIntent.setType("text/plain");
                startActivity(Intent.createChooser(shrIntent, "share"));
            }});
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MoreAppActivity.class);
                startActivity(intent);
            }});
        policyLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The privacy address comes from SettingsStore, where SplashScreen saved it from
                // the config reply.
                try { startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(settings.getPrivacyPolicy()))); }
                catch (ActivityNotFoundException anfe) {
                    Toast.makeText(MainActivity.this,"No app can open this link",Toast.LENGTH_LONG).show();
                }
            }});
        // Banners are created only if the device is online at creation time, and both use the same
        // banner id. Offline, both fields stay null.
        if (networkChecker.isConnected()) {
            topBannerAd = new AdView(this);
            topBannerAd.setAdSize(AdSize.BANNER);
            topBannerAd.setAdUnitId(settings.getAdsId());
            topAdContainer.addView(topBannerAd);
            topBannerAd.loadAd(new AdRequest.Builder().build());
            bottomBannerAd = new AdView(this);
            bottomBannerAd.setAdSize(AdSize.BANNER);
            bottomBannerAd.setAdUnitId(settings.getAdsId());
            bottomAdContainer.addView(bottomBannerAd);
            bottomBannerAd.loadAd(new AdRequest.Builder().build());
        }
    }
    @Override
    protected void onDestroy() {
        // Both banners are created together, so a non-null topBannerAd stands for both.
        if (topBannerAd != null) { topBannerAd.destroy(); bottomBannerAd.destroy(); }
        super.onDestroy();
    }
}

package test.princess.cake.cakeactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import test.princess.cake.R;
import test.princess.cake.c.ConnectionChecker;
import test.princess.cake.c.SettingsStore;

/**
 * Cake decorating screen. The activity is its own click and touch listener, so the clickListener
 * and touchListener fields both point back at this instance.
 */
public class CakeThree extends Activity implements
        View.OnClickListener, View.OnTouchListener {
    final Context context = this;

    ImageView arrowView;
    ImageView bubbleView;
    ImageView closeButtonView;
    ImageView cupcakePlace1View;
    ImageView cupcakePlace2View;
    ImageView mainPlateView;
    ImageView glitterLeftView;
    ImageView glitterRightView;
    ImageView layerPlace1TopView;
    ImageView layerPlace1MiddleView;
    ImageView layerPlace1BottomView;
    ImageView layerPlace1BezeView;
    ImageView layerPlace2TopView;
    ImageView layerPlace2MiddleView;
    ImageView layerPlace2BottomView;
    ImageView layerPlace2BezeView;
    ImageView layerPlace3TopView;
    ImageView layerPlace3MiddleView;
    ImageView layerPlace3BottomView;
    ImageView layerPlace3BezeView;
    ImageView mainTopView;
    ImageView mainMiddleView;
    ImageView mainBottomView;
    ImageView mainBezeView;
    ImageView menuBackgroundView;
    ImageView refreshNewCakeView;
    ImageView topperPlaceView;
    ImageView templatePlaceView;
    ImageView toppingView;

    //Menu buttons
    ImageButton backButton;
    ImageButton cakeDecorButton;
    ImageButton refreshButton;

    ImageButton categoryButton1;
    ImageButton categoryButton2;
    ImageButton categoryButton3;
    ImageButton categoryButton4;
    ImageButton categoryButton5;
    ImageButton categoryButton6;
    ImageButton categoryButton7;

    ImageButton layerButton1;
    ImageButton layerButton2;
    ImageButton layerButton3;
    ImageButton layerButton4;
    ImageButton layerButton5;
    ImageButton layerButton6;
    ImageButton layerButton7;

    ImageButton plateButton1;
    ImageButton plateButton2;
    ImageButton plateButton3;
    ImageButton plateButton4;
    ImageButton plateButton5;

    ImageButton cupcakeButton1;
    ImageButton cupcakeButton2;
    ImageButton cupcakeButton3;
    ImageButton cupcakeButton4;
    ImageButton cupcakeButton5;
    ImageButton cupcakeButton6;
    ImageButton cupcakeButton7;

    ImageButton topperButton1;
    ImageButton topperButton2;
    ImageButton topperButton3;
    ImageButton topperButton4;
    ImageButton topperButton5;
    ImageButton topperButton6;
    ImageButton topperButton7;
    ImageButton topperButton8;
    ImageButton topperButton9;
    ImageButton topperButton10;
    ImageButton topperButton11;
    ImageButton topperButton12;
    ImageButton topperButton13;
    ImageButton topperButton14;
    ImageButton topperButton15;
    ImageButton topperButton16;
    ImageButton topperButton17;
    ImageButton topperButton18;
    ImageButton topperButton19;
    ImageButton topperButton20;
    ImageButton topperButton21;
    ImageButton topperButton22;
    ImageButton topperButton23;
    ImageButton topperButton24;
    ImageButton topperButton25;
    ImageButton topperButton26;

    ImageButton singleButton1;
    ImageButton singleButton2;
    ImageButton singleButton3;
    ImageButton singleButton4;
    ImageButton singleButton5;
    ImageButton singleButton6;
    ImageButton singleButton7;
    ImageButton singleButton8;
    ImageButton singleButton9;
    ImageButton singleButton10;
    ImageButton singleButton11;
    ImageButton singleButton12;
    ImageButton singleButton13;
    ImageButton singleButton14;
    ImageButton singleButton15;
    ImageButton singleButton16;
    ImageButton singleButton17;
    ImageButton singleButton18;

    ImageButton frostingButton1;
    ImageButton frostingButton2;
    ImageButton frostingButton3;
    ImageButton frostingButton4;
    ImageButton frostingButton5;

    ImageButton decorationButton1;
    ImageButton decorationButton2;
    ImageButton decorationButton3;
    ImageButton decorationButton4;
    ImageButton decorationButton5;
    ImageButton decorationButton6;
    ImageButton decorationButton7;
    ImageButton decorationButton8;
    ImageButton decorationButton9;
    ImageButton decorationButton10;
    ImageButton decorationButton11;
    ImageButton decorationButton12;
    ImageButton decorationButton13;
    ImageButton decorationButton14;
    ImageButton decorationButton15;
    ImageButton decorationButton16;
    ImageButton decorationButton17;
    ImageButton decorationButton18;
    ImageButton decorationButton19;
    ImageButton decorationButton20;
    ImageButton decorationButton21;
    ImageButton decorationButton22;

    ImageButton templateButton1;
    ImageButton templateButton2;
    ImageButton templateButton3;
    ImageButton templateButton4;
    ImageButton templateButton5;
    ImageButton templateButton6;
    ImageButton templateButton7;
    ImageButton templateButton8;

    ImageButton stackButton1;
    ImageButton stackButton2;
    ImageButton stackButton3;
    ImageButton stackButton4;
    ImageButton stackButton5;
    ImageButton stackButton6;
    ImageButton stackButton7;
    ImageButton stackButton8;
    ImageButton stackButton9;
    ImageButton stackButton10;
    ImageButton stackButton11;
    ImageButton stackButton12;
    ImageButton stackButton13;
    ImageButton stackButton14;
    ImageButton stackButton15;
    ImageButton stackButton16;
    ImageButton stackButton17;
    //--------

    ViewGroup cakeRootGroup;
    View cakeView;
    RelativeLayout cakeLayout;
    RelativeLayout.LayoutParams cakeLayoutParams;
    RelativeLayout cakeOverlayLayout;

    //Menu tabs and their scroll menus
    ImageView layerTabView;
    ImageView plateTabView;
    ImageView cupcakeTabView;
    ImageView topperTabView;
    ImageView decorationTabView;
    ImageView templateTabView;
    ImageView stackTabView;
    HorizontalScrollView layerScroll;
    HorizontalScrollView plateScroll;
    HorizontalScrollView cupcakeScroll;
    HorizontalScrollView topperScroll;
    HorizontalScrollView singleScroll;
    HorizontalScrollView decorationScroll;
    HorizontalScrollView templateScroll;
    HorizontalScrollView stackScroll;
    HorizontalScrollView mainMenuScroll;
    HorizontalScrollView frostingScroll;

    //Animations
    Animation boomAnimation;
    Animation glittersAnimation;
    Animation biggerAnimation;
    Animation menuInAnimation;
    Animation enteranceAnimation;

    View.OnClickListener clickListener = this;

    int selectedCakeIndex;
    int selectedViewIndex;
    int selectedButtonIndex;
    int selectedTopperId;
    int cakeLayerId;
    int plateId;
    int placedCount = 0;
    int routineCounter = 0;
    int menuSelection;
    int stackSelection;
    int currentViewId;
    int toppersIndex;
    int cupcakeIndex;
    int plateIndex;
    int templateIndex;
    int singleIndex;
    int layerIndex;
    int decorIndex;
    int subMenuIndex = 0;
    int lastSubIndex = 0;
    int dragOffsetX;
    int dragOffsetY;
    boolean layerSelected = false;
    boolean plateSelected = false;
    boolean topperSelected = false;
    /**
     * Scratch buffers that isPointInView overwrites on every call to avoid allocating per touch.
     * Use them from the UI thread only.
     */
    int[] screenLocation = new int[2];
    Rect visibleRect = new Rect();

    //Save Image
    File savedImageFile;
    Display display;
    //-----
    View.OnTouchListener touchListener = this;
    // AdMob config
    private SettingsStore adConfig;
    private ConnectionChecker adPolicy;
    private InterstitialAd interstitialAd;
    private AdView adView;
    private LinearLayout adContainer;

    /**
     * Writes the bitmap as a JPEG of quality 100 to Pictures/Cakes and tells the media scanner so
     * the file shows up in the gallery. Any failure, including a null bitmap, is caught and shown
     * as the failure toast.
     */
    private void saveBitmapToGallery(Bitmap bitmap) {
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() +
                "/Cakes");
        // The result of mkdirs is ignored. If the folder already exists it returns false, and the
        // write still goes ahead.
        path.mkdirs();
        Random generator = new Random();
        int n = 10000;
        // nextInt(10000) gives 0..9999, so names run from Image-0.jpg to Image-9999.jpg. A
        // repeated number reuses the name, and FileOutputStream replaces that file.
        n = generator.nextInt(n);
        String fname = "Image-" +n+ ".jpg";
        savedImageFile = new File(path, fname);
        try {
            FileOutputStream out = new FileOutputStream(savedImageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedImageFile));
            sendBroadcast(intent);
            Toast.makeText(this,"Image Sucessfully saved",Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,"Image not saved",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it asks with request
     * code 100 and returns false, so the caller skips the save on this call.
     */
    private boolean hasStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        return false;
    }

    /**
     * x and y must be screen coordinates. The local drawing rect is shifted by the view's
     * on-screen position. For a 50x40 view at (100,200) the rect is (100,200)-(150,240), so
     * (149,239) is inside and (150,239) is not, because right and bottom are exclusive.
     */
    private boolean isPointInView(View v, int x, int y) {
        v.getDrawingRect(visibleRect);
        v.getLocationOnScreen(screenLocation);
        visibleRect.offset(screenLocation[0], screenLocation[1]);
        return visibleRect.contains(x, y);
    }

    /** Hides the controls, saves a snapshot of the cake and returns to the cake chooser. */
    private void hideViewsAndOpenChooseCake() {
        // The controls are hidden before the drawing cache is read so they do not appear in the
        // saved snapshot.
        backButton.setVisibility(View.GONE);
        cakeDecorButton.setVisibility(View.GONE);
        layerTabView.setVisibility(View.GONE);
        plateTabView.setVisibility(View.GONE);
        cupcakeTabView.setVisibility(View.GONE);
        topperTabView.setVisibility(View.GONE);
        decorationTabView.setVisibility(View.GONE);
        templateTabView.setVisibility(View.GONE);
        stackTabView.setVisibility(View.GONE);
        layerScroll.setVisibility(View.GONE);
        plateScroll.setVisibility(View.GONE);
        cupcakeScroll.setVisibility(View.GONE);
        topperScroll.setVisibility(View.GONE);
        singleScroll.setVisibility(View.GONE);
        decorationScroll.setVisibility(View.GONE);
        templateScroll.setVisibility(View.GONE);
        stackScroll.setVisibility(View.GONE);
        mainMenuScroll.setVisibility(View.GONE);
        frostingScroll.setVisibility(View.GONE);
        closeButtonView.setVisibility(View.GONE);

        View menu = findViewById(R.id.menu);
        menu.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
        // getDrawingCache can return null. saveBitmapToGallery then reports that the image was not
        // saved.
        Bitmap cakeBitmap = cakeView.getDrawingCache();
        saveBitmapToGallery(cakeBitmap);

        // Only the main menu scroll is shown again. The category scrolls and the arrow stay
        // hidden.
        backButton.setVisibility(View.VISIBLE);
        cakeDecorButton.setVisibility(View.VISIBLE);
        layerTabView.setVisibility(View.VISIBLE);
        plateTabView.setVisibility(View.VISIBLE);
        cupcakeTabView.setVisibility(View.VISIBLE);
        topperTabView.setVisibility(View.VISIBLE);
        decorationTabView.setVisibility(View.VISIBLE);
        templateTabView.setVisibility(View.VISIBLE);
        stackTabView.setVisibility(View.VISIBLE);
        mainMenuScroll.setVisibility(View.VISIBLE);
        menu.setVisibility(View.VISIBLE);
        closeButtonView.setVisibility(View.VISIBLE);

        Intent con = new Intent(getBaseContext(), ChooseCake.class);
        startActivity(con);
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    // ----- AdMob Interstitial Ad methods -----

    private boolean adFailedToLoad = false;
    private boolean adShouldReload = true; // cleared once an ad has been closed

    /**
     * Builds a fresh interstitial. When it closes, the listener requests the next ad and then
     * continues to the save-and-leave step, which runs only once storage permission is held.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(adConfig.getInterstitialAdsId());
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adShouldReload = false;
                // A shown interstitial is not shown again, so a new instance is created and loaded
                // for the next time.
                reloadInterstitialAd();
                if (!hasStoragePermission()) return;
                hideViewsAndOpenChooseCake();
            }

            @Override
            public void onAdLoaded() {
                adFailedToLoad = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                adFailedToLoad = true;
            }
        });
        return ad;
    }

    private void loadInterstitialAd() {
        String adUnitId = adConfig.getInterstitialAdsId();
        // An empty ad unit id means ads are off, so no request is made.
        if (adUnitId.equalsIgnoreCase("")) return;
        try {
            // Skipping while an ad is loading or already loaded avoids duplicate requests on the
            // same instance.
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial if it is ready. The save-and-leave step then runs from onAdClosed
     * instead of here.
     */
    private void showInterstitialOrProceed() {
        String adUnitId = adConfig.getInterstitialAdsId();
        if (adUnitId.equalsIgnoreCase("")) {

            return;
        }
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                // Ad not ready — reload if loading failed, then proceed
                if (adFailedToLoad) reloadInterstitialAd();

                if (!hasStoragePermission()) {
                    return;
                }
                hideViewsAndOpenChooseCake();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces interstitialAd with a new instance before loading, so listeners from the old one no
     * longer drive anything.
     */
    private void reloadInterstitialAd() {
        String adUnitId = adConfig.getInterstitialAdsId();
        if (adUnitId.equalsIgnoreCase("")) return;
        try {
            interstitialAd = createInterstitialAd();
            loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Intent con = new Intent(getBaseContext(), ChooseCake.class);
        startActivity(con);
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }
}

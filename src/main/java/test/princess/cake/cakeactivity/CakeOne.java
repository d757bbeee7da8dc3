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
import android.util.Log;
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

public class CakeOne extends Activity implements View.OnClickListener,View.OnTouchListener {

    //Layer buttons
    ImageButton layers1Button1, layers1Button2, layers1Button3;
    ImageButton layers2Button1, layers2Button2, layers2Button3;
    ImageButton layers3Button1, layers3Button2, layers3Button3;
    ImageButton layers4Button1, layers4Button2, layers4Button3;
    ImageButton layers5Button1, layers5Button2, layers5Button3;
    ImageButton layers6Button1, layers6Button2, layers6Button3;
    ImageButton layers7Button1, layers7Button2, layers7Button3;
    ImageButton layers8Button1, layers8Button2, layers8Button3;
    ImageButton layers9Button1, layers9Button2, layers9Button3;
    ImageButton layers10Button1, layers10Button2, layers10Button3;
    ImageButton layers11Button1, layers11Button2, layers11Button3;
    ImageButton layers12Button1, layers12Button2, layers12Button3;
    ImageButton layers13Button1, layers13Button2, layers13Button3;
    ImageButton layers14Button1, layers14Button2, layers14Button3;
    ImageButton layers15Button1, layers15Button2, layers15Button3;
    ImageButton layers16Button1, layers16Button2, layers16Button3;
    ImageButton layers17Button1, layers17Button2, layers17Button3;

    //Cupcake buttons
    ImageButton cupcake1Button, cupcake2Button, cupcake3Button, cupcake4Button;
    ImageButton cupcake5Button, cupcake6Button, cupcake7Button, cupcake8Button;
    ImageButton cupcake9Button, cupcake10Button, cupcake11Button, cupcake12Button;

    //Plate buttons
    ImageButton plate1Button, plate2Button, plate3Button, plate4Button, plate5Button;

    ImageView plate1View, plate2View, plate3View;

    // Views
    ImageView mainPlateView, cakeLayer1View, cakeLayer2View, cakeLayer3View, cupcakePlace1View, cupcakePlace2View, arrowView, trashCanView; ImageView templatePlaceView; ImageView topperPlaceView; ImageView bubbleView; ImageView refreshNewCakeView; ImageView glitterLeftView; ImageView glitterRightView; ImageView closeButtonView;

    // Animations
    Animation menuInAnimation, enteranceAnimation, glittersAnimation, boomAnimation, biggerAnimation;

    // Panels
    HorizontalScrollView menu1Panel, menu2Panel, menu3Panel, menu4PanelA, menu4PanelB, menu4PanelC, menu5Panel, menu6Panel, menu7Panel, menu8Panel;

    // Menus
    ImageView fakeMenuImage, menu1Icon, menu2Icon, menu3Icon, menu4Icon, menu5Icon, menu6Icon, menu7Icon;

    // Main Layers
    ImageView mainLayer1View, mainLayer2View, mainLayer3View;

    // Refresh Menu
    ImageButton refreshYesButton, refreshNoButton, refreshButton;
    RelativeLayout refreshNewCakeBackLayout;

    RelativeLayout rootLayout;

    // Back Button
    ImageButton backButton;

    // Canvas
    ViewGroup canvasLayout;

    // Templates
    ImageButton templates1Button, templates2Button, templates3Button, templates4Button, templates5Button, templates6Button, templates7Button, templates8Button;

    //Toppers
    ImageButton toppers1Button, toppers2Button, toppers3Button, toppers4Button, toppers5Button, toppers6Button, toppers7Button, toppers8Button, toppers9Button,
            toppers10Button, toppers11Button, toppers12Button, toppers13Button, toppers14Button, toppers15Button, toppers16Button, toppers17Button, toppers18Button;

    //Single Toppers
    ImageButton single1Button, single2Button, single3Button, single4Button, single5Button, single6Button, single7Button, single8Button, single9Button,
            single10Button, single11Button, single12Button, single13Button, single14Button, single15Button, single16Button, single17Button, single18Button;
    //Settings
    ImageButton settings2Button;
    ImageButton menu8Icon;
    //Cakes
    ImageButton cakeLayer1Button;
    ImageButton cakeLayer2Button;
    ImageButton cakeLayer3Button;
    ImageButton cakeLayer4Button;
    ImageButton cakeLayer5Button;
    ImageButton cakeLayer6Button;
    ImageButton cakeLayer7Button;
    ImageView mainLayer1BezelView;
    ImageView mainLayer2BezelView;
    ImageView mainLayer3BezelView;

    int positionX; int positionY;

    int layerCount; int cupcakeCount; int plateCount; int templateCount; int spareCount; int toppersCount; int singleCount; int selectedIndex; int dragIndex; int dropIndex;
    int dragStartX; int dragStartY; int plate1Id; int cakeLayer1Id;

    RelativeLayout.LayoutParams dragLayoutParams;
    Display display;

    File imageFile;

    int droppedCount = 0;


    int panelMode = 1;



    String defaultName = "Name Surname";

    boolean isDragging = false; boolean isMenuOpen = false; boolean isRefreshing = false;
    int lastPanelMode = 0;

    int[] location = new int[2]; Rect drawingRect = new Rect();
    /**
     * Kept as a field so that inner classes can reach the activity.
     */
    final Context context = this;

    View mainView;

    int touchOffsetX;
    int touchOffsetY;

    int penaltyTotal = 0;

    View.OnClickListener clickListener = this;
    View.OnTouchListener touchListener = this;
    private boolean initialized = true;

    private SettingsStore config;
    private ConnectionChecker adPolicy;
    private LinearLayout bottomLayout;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private boolean adFailedToLoad = false;

    ImageView menu2Cakes, menu2Cupcakes, menu2Plates, menu5Lines;

    /**
     * Writes the bitmap as a JPEG into a "Cakes" folder under the public Pictures directory and
     * shows a toast for the outcome. It needs write access to external storage, which callers
     * check first.
     */
    private void saveImage(Bitmap finalBitmap) {

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();

        File myDir = new File(root + "/Cakes");
        myDir.mkdirs();
        Random generator = new Random();
        // The name suffix is drawn from 0 to 9999, for example "Image-4821.jpg". An earlier save
        // that drew the same number is deleted and replaced.
        int n = 10000;
        n = generator.nextInt(n);
        String fname = "Image-" + n + ".jpg";
        imageFile = new File(myDir, fname);
        if (imageFile.exists()) imageFile.delete();
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Tells the media scanner about the new file so that gallery apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            Toast.makeText(this, "Image Sucessfully saved",
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image not saved",
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns true only if permission is already granted. Otherwise it starts the request with
     * code 100 and returns false, and callers stop there without saving or navigating.
     */
    private boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    100);

            return false;
        }
    }


    /**
     * The drawing rect is in the view's own coordinates, so it is shifted by the view's screen
     * position. That means x and y must be screen coordinates. It reuses the drawingRect and
     * location fields, so it is only for use on the UI thread.
     */
    private boolean isPointInView(View view, int x, int y) {
        // Get view absolute position
        view.getDrawingRect(drawingRect);
        view.getLocationOnScreen(location);

        // Offset rect to absolute position
        drawingRect.offset(location[0], location[1]);

        // Finally check if the point is inside the rect
        return drawingRect.contains(x, y);
    }

    //Functions
    // Hides the controls, saves a snapshot of the cake and returns to the cake chooser
    private void goBack(){
        // The menus, icons and arrow are hidden first so the snapshot shows only the cake.
        cupcake8Button.setVisibility(View.GONE); refreshButton.setVisibility(View.GONE);
        menu1Icon.setVisibility(View.GONE); menu2Icon.setVisibility(View.GONE); menu3Icon.setVisibility(View.GONE); menu4Icon.setVisibility(View.GONE);
        menu5Icon.setVisibility(View.GONE); menu6Icon.setVisibility(View.GONE); menu7Icon.setVisibility(View.GONE); menu1Panel.setVisibility(View.GONE);
        menu2Panel.setVisibility(View.GONE); menu3Panel.setVisibility(View.GONE); menu4PanelA.setVisibility(View.GONE); menu4PanelB.setVisibility(View.GONE);
        menu4PanelC.setVisibility(View.GONE); menu5Panel.setVisibility(View.GONE); menu6Panel.setVisibility(View.GONE); menu7Panel.setVisibility(View.GONE);
        menu8Panel.setVisibility(View.GONE); closeButtonView.setVisibility(View.GONE); findViewById(R.id.menu).setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);

        // Assumes mainView has its drawing cache enabled, so this returns the current bitmap.
        saveImage(mainView.getDrawingCache());

        // Restores the controls after the snapshot. Of the panels, only menu7Panel is made visible
        // again.
        cupcake8Button.setVisibility(View.VISIBLE); refreshButton.setVisibility(View.VISIBLE);
        menu1Icon.setVisibility(View.VISIBLE); menu2Icon.setVisibility(View.VISIBLE); menu3Icon.setVisibility(View.VISIBLE); menu4Icon.setVisibility(View.VISIBLE);
        menu5Icon.setVisibility(View.VISIBLE); menu6Icon.setVisibility(View.VISIBLE); menu7Icon.setVisibility(View.VISIBLE); menu7Panel.setVisibility(View.VISIBLE);
        findViewById(R.id.menu).setVisibility(View.VISIBLE); closeButtonView.setVisibility(View.VISIBLE);


        Intent intent = new Intent(getBaseContext(), ChooseCake.class);
        startActivity(intent);

        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);


    }

    /**
     * Builds a fresh ad object with listeners. Closing the ad reloads the next one, then saves and
     * leaves, but only once storage permission is granted.
     */
    private InterstitialAd createInterstitialAd() {

        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(config.getInterstitialAdsId());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                initialized = false;
                reloadInterstitialAd();
                if (!checkStoragePermission()) return;
                goBack();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                // showInterstitialAd reads this flag to decide whether to rebuild the ad before
                // leaving.
                adFailedToLoad = true;
            }

            @Override
            public void onAdLoaded() {
                adFailedToLoad = false;
            }
        });

        return interstitialAd;
    }

    private void loadInterstitialAd() {
        // An empty interstitial id turns ads off, and every ad method returns early.
        if (config.getInterstitialAdsId().equalsIgnoreCase("")) return;

        try {
            // Skips the request while one is already loading or loaded, so requests are not
            // duplicated. A null interstitialAd ends up in the catch block.
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(interstitialAdRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving happens in one of two places. If an ad is loaded, it runs from onAdClosed after the
     * ad is dismissed. Otherwise it runs directly here. With no interstitial id set, this returns
     * without saving or leaving.
     */
    private void showInterstitialAd() {
        if (config.getInterstitialAdsId().equalsIgnoreCase("")) return;

        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                return;
            }
            if (adFailedToLoad) reloadInterstitialAd();
            if (!checkStoragePermission()) return;
            goBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadInterstitialAd() {
        if (config.getInterstitialAdsId().equalsIgnoreCase("")) return;

        try {
            // Each reload replaces the instance, and with it the listeners.
            interstitialAd = createInterstitialAd();
            loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Back Button
    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished. It stays in the back stack while
        // ChooseCake is started on top, and no image is saved.
        Log.d("CDA", "onBackPressed Called");
        Intent intent = new Intent(getBaseContext(), ChooseCake.class);
        startActivity(intent);

        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }


}

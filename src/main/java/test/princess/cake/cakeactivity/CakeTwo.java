package test.princess.cake.cakeactivity;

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

public class CakeTwo extends Activity implements View.OnClickListener, View.OnTouchListener {

	private final Context activityContext = this;
	private Animation enteranceAnimation;
	private ImageView arrowImage;
	private ImageButton backButton;
	private Animation menuInAnimation;
	private ImageView topperPlace;

	private ImageButton cakeLayerButton1, cakeLayerButton2, cakeLayerButton3,
			cakeLayerButton4, cakeLayerButton5, cakeLayerButton6,
			cakeLayerButton7;

	private View.OnClickListener clickListener = this;
	private ImageView backgroundOverlay;
	private View mainView;
	private int placedCount = 0;
	private ImageView templatePlace, bottomBar;

	private ImageButton creamButton1, creamButton2, creamButton3,
			creamButton4, creamButton5, creamButton6, creamButton7;

	private ImageButton plateButton1, plateButton2, plateButton3, plateButton4,
			plateButton5;

	private int currentViewId;
	private ImageView bubbleImage;

	private int dragOffsetX;
	private int dragOffsetY;

	private int selectedItemIndex;
	private int selectedItemId;

	private int selectedCake;
	private int subSelection = 0;
	private int selectedCakeSlot;

	private int selectedTemplate;
	private int selectedTemplateSlot;

	private int selectedMenu;

	private int selectedLayer;
	private int selectedLayerSlot;

	private int selectedPlate;
	private int selectedPlateSlot;

	private int selectedTopper;
	private int selectedTopperSlot;

	private Display display;

	private Animation boomAnimation;
	private Animation glittersAnimation;

	private File savedImageFile;
	private ImageView cupcakePlace1, cupcakePlace2;
	private boolean layerAdded = false;
	private boolean plateAdded = false;
	private boolean topperAdded = false;

	private int lastSubSelection = 0;

	private ImageView layerPlace1Bottom, layerPlace1Middle, layerPlace1Beze,
			layerPlace1Top, layerPlace2Bottom, layerPlace2Middle,
			layerPlace2Beze, layerPlace2Top, layerPlace3Bottom,
			layerPlace3Middle, layerPlace3Beze, layerPlace3Top;

	private ImageButton layers1Button1, layers1Button2, layers1Button3,
			layers2Button1, layers2Button2, layers2Button3, layers3Button1,
			layers3Button2, layers3Button3, layers10Button1, layers10Button2,
			layers10Button3, layers11Button1, layers11Button2, layers11Button3,
			layers12Button1, layers12Button2, layers12Button3, layers13Button1,
			layers13Button2, layers13Button3, layers14Button1, layers14Button2,
			layers14Button3, layers15Button1, layers15Button2,
			layers15Button3, layers16Button1, layers16Button2,
			layers16Button3, layers17Button1, layers17Button2,
			layers17Button3;

	private ImageButton singleButton1, singleButton2, singleButton3,
			singleButton4, singleButton5, singleButton6, singleButton7,
			singleButton8, singleButton9, singleButton10, singleButton11,
			singleButton12, singleButton13, singleButton14, singleButton15,
			singleButton16, singleButton17, singleButton18;

	private RelativeLayout.LayoutParams dragLayoutParams;
	private int[] screenLocation = new int[2];
	private RelativeLayout mainLayout;
	private ViewGroup mainContainer;
	private ImageView mainLayer1Image, mainLayer2Image, mainLayer3Image;
	private ImageView mainPlate;

	private Animation biggerAnimation;
	private ImageView menuFake;

	private ImageView menuItemImage1;
	private HorizontalScrollView menuItemScroll1;
	private ImageView menuItemImage2;
	private HorizontalScrollView menuItemScroll2;
	private ImageView menuItemImage3;
	private HorizontalScrollView menuItemScroll3;
	private ImageView menuItemImage4;
	private HorizontalScrollView menuItemScroll4_1, menuItemScroll4_2,
			menuItemScroll4_3;
	private ImageView menuItemImage5;
	private HorizontalScrollView menuItemScroll5;
	private ImageView menuItemImage6;
	private HorizontalScrollView menuItemScroll6;
	private ImageView menuItemImage7;
	private HorizontalScrollView menuItemScroll7, menuTemplateScroll;

	private Rect drawingRect = new Rect();

	private ImageButton sprinkleButton1, sprinkleButton2, sprinkleButton3,
			sprinkleButton4, sprinkleButton5;

	private int totalPrice = 0;

	private ImageButton topperButton0;
	private ImageView refreshCake;
	private RelativeLayout refreshLayout;
	private ImageButton refreshYesButton, refreshNoButton;

	private ImageButton cupcakeButton1, cupcakeButton2, cupcakeButton3, cupcakeButton4,
			cupcakeButton5, cupcakeButton6, cupcakeButton7, cupcakeButton8,
			cupcakeButton9, cupcakeButton10, cupcakeButton11, cupcakeButton12,
			settingsButton1, settingsButton2;

	private ImageButton flowerButton1, flowerButton2, flowerButton3,
			flowerButton4, flowerButton5, flowerButton6;

	private ImageView glitterLeft;

	private ImageButton templateButton1, templateButton2, templateButton3,
			templateButton4, templateButton5, templateButton6, templateButton7,
			templateButton8;

	private ImageView glitterRight;

	private ImageButton topperButton1, topperButton2, topperButton3,
			topperButton4, topperButton5, topperButton6, topperButton7,
			topperButton8, topperButton9, topperButton9Dummy, topperButton10,
			topperButton11, topperButton12, topperButton13,
			topperButton14, topperButton15, topperButton16, topperButton17;

	private View.OnTouchListener touchListener = this;
	private ImageView dragImage;
	private int screenWidth;
	private int screenHeight;

	private SettingsStore adConfig;
	private LinearLayout adLayout;
	private AdView adView;
	private ConnectionChecker connectionChecker;
	private InterstitialAd interstitialAd;

	private boolean adNotClosed = true;
	private boolean adFailedToLoad = false;
	

	/**
	 * Every failure inside this method, including a missing external storage folder, is caught and
	 * reported only by the "Image not saved" toast. The caller continues either way.
	 */
	@SuppressWarnings("deprecation")
	private void saveBitmap(Bitmap bitmap) {

		File folder = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).toString()
				+ "/Cakes");

		folder.mkdirs();
		// The name is "Image-" plus a random number from 0 to 9999, so 10000 names are possible. A
		// collision replaces the older picture, for example a second "Image-42.jpg".
		savedImageFile = new File(folder, "Image-"
				+ new Random().nextInt(10000) + ".jpg");

		// This removes any earlier file with the same random name so the new JPEG fully replaces
		// it.
		if (savedImageFile.exists()) {
			savedImageFile.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(savedImageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

			// This asks the media scanner to index the new file so it shows up in the gallery
			// without a rescan.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(savedImageFile)));
			Toast.makeText(this, "Image Sucessfully saved", Toast.LENGTH_LONG)
					.show();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Image not saved", Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Returns true only if write access is already granted. Otherwise it starts the asynchronous
	 * request with code 100 and returns false, so callers must stop and let the user act again.
	 */
	private boolean hasStoragePermission(){
		   if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
		      != PackageManager.PERMISSION_GRANTED) {

		     ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
		     return false;
		   }
		   else
		   {
			   return true;
		   }
		}
	
	// Whether the screen point (x, y) lies inside the view's on-screen bounds.
	private boolean containsPoint(View v, int x, int y) {
		v.getDrawingRect(drawingRect);
		v.getLocationOnScreen(screenLocation);
		drawingRect.offset(screenLocation[0], screenLocation[1]);
		return drawingRect.contains(x, y);
	}

	// Hides the menus, saves a screenshot of the cake, shows the menus again
	// and returns to the cake chooser.
	private void showChooseCake(){
		backButton.setVisibility(View.GONE);
		topperButton0.setVisibility(View.GONE);
		
		menuItemImage1.setVisibility(View.GONE);
		menuItemImage2.setVisibility(View.GONE);
		menuItemImage3.setVisibility(View.GONE);
		menuItemImage4.setVisibility(View.GONE);
		menuItemImage5.setVisibility(View.GONE);
		menuItemImage6.setVisibility(View.GONE);
		menuItemImage7.setVisibility(View.GONE);
		
		menuItemScroll1.setVisibility(View.GONE);
		menuItemScroll2.setVisibility(View.GONE);
		menuItemScroll3.setVisibility(View.GONE);
		menuItemScroll4_1.setVisibility(View.GONE);
		menuItemScroll4_2.setVisibility(View.GONE);
		menuItemScroll4_3.setVisibility(View.GONE);
		menuItemScroll5.setVisibility(View.GONE);
		menuItemScroll6.setVisibility(View.GONE);
		menuItemScroll7.setVisibility(View.GONE);
		menuTemplateScroll.setVisibility(View.GONE);
		backgroundOverlay.setVisibility(View.GONE);
		findViewById(R.id.menu).setVisibility(View.GONE);
		arrowImage.setVisibility(View.GONE);
		
		// The cache is read only after the GONE calls, and the views are made visible again only
		// after saveBitmap returns.
		Bitmap screeenShot = mainView.getDrawingCache();
		saveBitmap(screeenShot);
		backButton.setVisibility(View.VISIBLE);
		topperButton0.setVisibility(View.VISIBLE);
		menuItemImage1.setVisibility(View.VISIBLE);
		menuItemImage2.setVisibility(View.VISIBLE);
		menuItemImage3.setVisibility(View.VISIBLE);
		menuItemImage4.setVisibility(View.VISIBLE);
		menuItemImage5.setVisibility(View.VISIBLE);
		menuItemImage6.setVisibility(View.VISIBLE);
		menuItemImage7.setVisibility(View.VISIBLE);
		// Of the scroll rows, only the seventh is made visible again. The other rows and the arrow
		// stay hidden.
		menuItemScroll7.setVisibility(View.VISIBLE);
		findViewById(R.id.menu).setVisibility(View.VISIBLE);
		backgroundOverlay.setVisibility(View.VISIBLE);
		
		Intent intent = new Intent(getBaseContext(),ChooseCake.class);
		startActivity(intent);
		overridePendingTransition(R.anim.back_slide_in,R.anim.back_slide_out);
	
	}
	
	/**
	 * Each instance gets its own listener. Closing the ad starts loading the next one before the
	 * save and the move to ChooseCake, which run only if the storage permission is held.
	 */
	private InterstitialAd createInterstitial() {
		InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(adConfig.getInterstitialAdsId());
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {

				adNotClosed = false;
				reloadInterstitial();
				if(!hasStoragePermission())
					return;
				showChooseCake();

			}

			public void onAdFailedToLoad(int errorCode) {

				// showInterstitialOrBack reads this flag to decide whether to build a fresh ad
				// before going on.
				adFailedToLoad = true;

			}

			public void onAdLoaded() {

				adFailedToLoad = false;

			}

		});
		return interstitial;
	}

	private void requestInterstitial() {
		// An empty ad unit id switches interstitials off, and nothing is requested.
		if (adConfig.getInterstitialAdsId().equalsIgnoreCase(""))
			return;
		try {
			// This avoids a second request while one is pending or an ad is already waiting.
			if (interstitialAd.isLoading() || interstitialAd.isLoaded())
				return;
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(interstitialRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With an empty ad unit id this returns at once, so the screenshot is neither saved nor is
	 * ChooseCake opened. When an ad is ready, the save and navigation wait for onAdClosed.
	 */
	private void showInterstitialOrBack() {
		if (adConfig.getInterstitialAdsId().equalsIgnoreCase(""))
			return;
		try {
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.show();
				return;
			}
			// After a failed load, a new ad is prepared for next time while the user still moves
			// on without seeing one.
			if(adFailedToLoad)
				reloadInterstitial();
			
			if(!hasStoragePermission())
				return;
			showChooseCake();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This replaces the current ad object with a new one and starts loading it.
	 */
	private void reloadInterstitial() {
		if (adConfig.getInterstitialAdsId().equalsIgnoreCase(""))
			return;
		try {
			interstitialAd = createInterstitial();
			requestInterstitial();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * super is not called, so this activity stays in the back stack beneath ChooseCake. No
	 * screenshot or ad is involved here.
	 */
	@Override
	 public void onBackPressed() {
		Intent intent = new Intent(getBaseContext(),ChooseCake.class);
		startActivity(intent);
		overridePendingTransition(R.anim.back_slide_in,R.anim.back_slide_out);
    	
	}
	

}

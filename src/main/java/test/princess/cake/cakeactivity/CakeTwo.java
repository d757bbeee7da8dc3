/*
 * Runs a cake-decorating screen: taps copy a button's picture onto the cake's tier, plate,
 * template, topper or cupcake places, or add decorations that can be dragged onto a trash view,
 * and the finished screen can be saved as a JPEG. onCreate looks up views, sends most taps to
 * onClick and loads ads. onClick either stores clickedId and plays an animation whose listener
 * acts when it ends, or picks a target from the tapped button's resource entry name.
 * currentViewId, subSelection and lastSubSelection track the open menu panel. Saving goes through
 * ContinueClickListener, perhaps the interstitial's close callback, the storage permission check,
 * then showChooseCake.
 */
package test.princess.cake.cakeactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import test.princess.cake.R;
import test.princess.cake.c.ConnectionChecker;
import test.princess.cake.c.SettingsStore;

public class CakeTwo extends Activity implements View.OnClickListener, View.OnTouchListener {
    // Global Variables
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * The activity itself as a Context, used by the refresh dialog and by the dialog builders
     * inside BackRefreshAnimationListener, where plain this would mean the inner class.
     */
    private final Context activityContext = this;
    /**
     * Id of the last button that started an animation. onClick sets it just before startAnimation,
     * and the animation listeners switch on it in onAnimationEnd, so it must name the tapped view
     * by the time the animation ends.
     */
    private int clickedId;
    /**
     * Id of the view whose panel is open: one of the seven menu items or settings1, and 0 at start
     * or after the close button. The listener reads it to hide the old panel and to skip the entry
     * animation when the same panel is chosen again.
     */
    private int currentViewId;
    /**
     * Counts cupcake taps; its parity picks which of the two cupcake places gets the next picture.
     */
    private int cupcakeCount;
    /**
     * Layout params of the view under the current touch, fetched again on every touch event so
     * that a move changes the margins of the view actually being dragged.
     */
    private RelativeLayout.LayoutParams dragLayoutParams;
    /**
     * Number of draggable decorations on screen: raised when a single button adds one, lowered
     * when one is dropped on the trash view.
     */
    private int placedCount = 0;
    /**
     * Distance from the finger to the view's left and top margins, taken at ACTION_DOWN so the
     * view keeps its place under the finger instead of jumping. Example: left margin 300 and raw x
     * 350 give 50; a move to raw x 420 sets the margin to 370.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    /**
     * Tier (1 to 3) whose sub-panel menu 4 opens. It is 0 until a tier is tapped, and with 0 menu
     * 4 shows the bubble instead of a sub-panel; only a tier tap changes it.
     */
    private int subSelection = 0;
    /**
     * Sub-panel of menu 4 now shown, or 0 when none is. Menu 4 plays the entry animation only when
     * the chosen tier differs from this, and every other menu and the close button reset it to 0.
     */
    private int lastSubSelection = 0;
    private int totalPrice = 0;
    // Global Variables End

    //Global Objects
    private ViewGroup mainContainer;
    /**
     * One entry animation shared by every panel that opens; starting it on a new view moves it
     * there.
     */
    private Animation menuInAnimation;
    /**
     * Played on the back and refresh buttons; BackRefreshAnimationListener then shows the matching
     * confirmation dialog. RestartCakeListener also uses the boom resource as a screen transition.
     */
    private Animation boomAnimation;
    /**
     * Played on the tapped menu icon; BiggerAnimationListener switches panels when it ends.
     */
    private Animation biggerAnimation;
    private ImageView menuFake;
    private ImageView menuItemImage1;
    private ImageView menuItemImage2;
    private ImageView menuItemImage3;
    private ImageView menuItemImage4;
    private ImageView menuItemImage5;
    private ImageView menuItemImage6;
    private ImageView menuItemImage7;
    /**
     * Picture strips of the menus. Menu 4 has one strip per tier (4_1, 4_2, 4_3), chosen by
     * subSelection; the template strip belongs to settings1.
     */
    private HorizontalScrollView menuItemScroll1;
    private HorizontalScrollView menuItemScroll2;
    private HorizontalScrollView menuItemScroll3;
    private HorizontalScrollView menuItemScroll4_1;
    private HorizontalScrollView menuItemScroll4_2;
    private HorizontalScrollView menuItemScroll4_3;

    private HorizontalScrollView menuItemScroll5;
    private HorizontalScrollView menuItemScroll6;
    private HorizontalScrollView menuItemScroll7;
    private HorizontalScrollView menuTemplateScroll;

    /**
     * Speech bubble built in onCreate rather than in the layout; it is shown only while menu 4 is
     * open with no tier chosen.
     */
    private ImageView bubbleImage;
    private ImageView arrowImage;
    private ImageView closeButtonView;

    private ImageButton backButton;
    private ImageButton actionButton;
    private ImageButton settingsButton1;
    /**
     * Checked at startup to decide whether to create the banner, and again on each save tap, which
     * refuses to save while offline.
     */
    private ConnectionChecker connectionChecker;
    /**
     * Supplies the banner and interstitial ad unit ids. An empty interstitial id turns off every
     * interstitial path, since each interstitial method returns first on that check.
     */
    private SettingsStore adConfig;
    //End of Global objects

	private View.OnClickListener clickListener = this;

	private ImageButton creamButton1, creamButton2, creamButton3,
			creamButton4, creamButton5, creamButton6, creamButton7;

	private int selectedItemIndex;
	private int selectedItemId;

	private int selectedCake;
	private int selectedCakeSlot;

	private int selectedTemplate;
	private int selectedTemplateSlot;

	private int selectedLayer;
	private int selectedLayerSlot;

	private int selectedPlate;
	private int selectedPlateSlot;

	private int selectedTopper;
	private int selectedTopperSlot;

	/**
	 * File written by the last call to saveBitmap, chosen so that it does not overwrite an
	 * existing picture.
	 */
	private File savedImageFile;
	private boolean layerAdded = false;
	private boolean plateAdded = false;
	private boolean topperAdded = false;

	/**
	 * Scratch objects reused by containsPoint so that no new array or Rect is made for each touch
	 * release.
	 */
	private int[] screenLocation = new int[2];

	private Rect drawingRect = new Rect();

	private ImageButton sprinkleButton1, sprinkleButton2, sprinkleButton3,
			sprinkleButton4, sprinkleButton5;

	private RelativeLayout refreshLayout;

	private ImageButton flowerButton1, flowerButton2, flowerButton3,
			flowerButton4, flowerButton5, flowerButton6;

	private ImageButton topperButton9Dummy;

	private View.OnTouchListener touchListener = this;
	/**
	 * Most recent decoration made by a single button. onTouch works on the view passed to it, so
	 * older decorations stay draggable after this field moves on.
	 */
	private ImageView dragImage;
	private int screenWidth;
	private int screenHeight;

	private LinearLayout adLayout;

	private boolean adNotClosed = true;
	/**
	 * Set by the interstitial listener when loading fails and cleared when loading succeeds;
	 * showInterstitialOrBack rebuilds the ad object when it is set.
	 */
	private boolean adFailedToLoad = false;

	private ImageButton cupcakeButton3;
	private ImageButton cupcakeButton4;
	private ImageButton cupcakeButton5;
	private ImageButton cupcakeButton6;
	private ImageButton cupcakeButton7;
	private ImageButton cupcakeButton8;
	private ImageButton cupcakeButton9;
	private int firstLayerId;
	private int firstPlateId;
	/**
	 * Default display, whose width and height place each new drag decoration.
	 */
	private Display display;
	private Animation enteranceAnimation;
	/**
	 * One animation object started on both glitter views, so the two run in step.
	 */
	private Animation glittersAnimation;
	private ImageButton layers12Button2;
	private ImageButton layers12Button3;
	private ImageButton layers13Button1;
	private ImageButton layers13Button2;
	private ImageButton layers13Button3;
	private ImageButton layers14Button1;
	private ImageButton layers14Button2;
	private ImageButton layers14Button3;
	private ImageButton layers15Button1;
	private ImageButton layers15Button2;
	private ImageButton layers15Button3;
	private ImageButton layers16Button1;
	private ImageButton layers16Button2;
	private ImageButton layers16Button3;
	private ImageButton layers17Button1;
	private ImageButton layers17Button2;
	private ImageButton layers17Button3;
	private ImageButton layers1Button1;
	private ImageButton layers1Button2;
	private ImageButton layers1Button3;
	private ImageButton layers2Button1;
	private ImageButton layers2Button2;
	private ImageButton layers2Button3;
	private ImageButton layers3Button1;
	private ImageButton layers3Button2;
	private ImageButton layers3Button3;
	private ImageView glitterLeft;
	private ImageView glitterRight;
	/**
	 * Four decoration places for each tier: bottom, middle, top and beze. onClick picks one from
	 * the row number in a layersR_C id.
	 */
	private ImageView layerPlace1Beze;
	private ImageView layerPlace1Bottom;
	private ImageView layerPlace1Middle;
	private ImageView layerPlace1Top;
	private ImageView layerPlace2Beze;
	private ImageView layerPlace2Bottom;
	private ImageView layerPlace2Middle;
	private ImageView layerPlace2Top;
	private ImageView layerPlace3Beze;
	private ImageView layerPlace3Bottom;
	private ImageView layerPlace3Middle;
	private ImageView layerPlace3Top;
	private ImageButton layers10Button1;
	private ImageButton layers10Button2;
	private ImageButton layers10Button3;
	private ImageButton layers11Button1;
	private ImageButton layers11Button2;
	private ImageButton layers11Button3;
	private ImageButton layers12Button1;
	private ImageButton plateButton1;
	private ImageButton plateButton2;
	private ImageButton plateButton3;
	private ImageButton plateButton4;
	private ImageButton plateButton5;
	private ImageButton layers4Button1;
	private ImageButton layers4Button2;
	private ImageButton layers4Button3;
	private ImageButton layers5Button1;
	private ImageButton layers5Button2;
	private ImageButton layers5Button3;
	private ImageButton layers6Button1;
	private ImageButton layers6Button2;
	private ImageButton layers6Button3;
	private ImageButton layers7Button1;
	private ImageButton layers7Button2;
	private ImageButton layers7Button3;
	private ImageButton layers8Button1;
	private ImageButton layers8Button2;
	private ImageButton layers8Button3;
	private ImageButton layers9Button1;
	private ImageButton layers9Button2;
	private ImageButton layers9Button3;
	private RelativeLayout mainLayout;
	/**
	 * The three cake tiers. Cakelayer taps change only tiers that are not GONE, and tier 3 is made
	 * GONE at the end of onCreate.
	 */
	private ImageView mainLayer1Image;
	private ImageView mainLayer2Image;
	private ImageView mainLayer3Image;
	private ImageView mainPlate;
	private ImageButton templateButton1;
	private ImageButton templateButton2;
	private ImageButton templateButton3;
	private ImageButton templateButton4;
	private ImageButton templateButton5;
	private ImageButton templateButton6;
	private ImageButton templateButton7;
	private ImageButton templateButton8;
	private ImageView topperPlace;
	private ImageButton topperButton1;
	private ImageButton topperButton10;
	private ImageButton topperButton11;
	private ImageButton topperButton12;
	private ImageButton topperButton13;
	private ImageButton topperButton14;
	private ImageButton topperButton15;
	private ImageButton topperButton16;
	private ImageButton topperButton17;
	private ImageButton topperButton18;
	private ImageButton topperButton2;
	private ImageButton topperButton3;
	private ImageButton topperButton4;
	private ImageButton topperButton5;
	private ImageButton topperButton6;
	private ImageButton topperButton7;
	private ImageButton topperButton8;
	private ImageButton refreshButton;
	private ImageView refreshCake;
	private RelativeLayout refreshCakeBack;
	private ImageButton refreshNoButton;
	private ImageButton refreshYesButton;
	private ImageButton settingsButton2;
	private ImageButton singleButton1;
	private ImageButton singleButton10;
	private ImageButton singleButton11;
	private ImageButton singleButton12;
	private ImageButton singleButton13;
	private ImageButton singleButton14;
	private ImageButton singleButton15;
	private ImageButton singleButton16;
	private ImageButton singleButton17;
	private ImageButton singleButton18;
	private ImageButton singleButton2;
	private ImageButton singleButton3;
	private ImageButton singleButton4;
	private ImageButton singleButton5;
	private ImageButton singleButton6;
	private ImageButton singleButton7;
	private ImageButton singleButton8;
	private ImageButton singleButton9;
	private ImageView templatePlace;
	private ImageButton topperButton9;
	/**
	 * Trash target shown only while a decoration is being dragged; releasing over it deletes the
	 * decoration.
	 */
	private ImageView dropTargetView;
	/**
	 * Container for the banner ad, filled only when the device was online at startup.
	 */
	private LinearLayout bottomBar;
	/**
	 * Created only when online in onCreate, so it stays null otherwise; onDestroy checks for that.
	 */
	private AdView adView;
	/**
	 * Created only when the interstitial id is non-empty, and replaced by a new object on each
	 * reload instead of being loaded again.
	 */
	private InterstitialAd interstitialAd;
	private ImageButton cakeLayerButton1;
	private ImageButton cakeLayerButton2;
	private ImageButton cakeLayerButton3;
	private ImageButton cakeLayerButton4;
	private ImageButton cakeLayerButton5;
	private ImageButton cakeLayerButton6;
	private ImageButton cakeLayerButton7;
	/**
	 * Drawing cache is turned on for it in onCreate, and its getDrawingCache result is the bitmap
	 * that showChooseCake saves.
	 */
	private View mainView;
	/**
	 * Two cupcake places that take turns receiving the tapped cupcake picture.
	 */
	private ImageView cupcakePlace1;
	private ImageView cupcakePlace2;
	private ImageButton cupcakeButton1;
	private ImageButton cupcakeButton10;
	private ImageButton cupcakeButton11;
	private ImageButton cupcakeButton12;
	private ImageButton cupcakeButton2;

	/**
	 * Writes the bitmap as a JPEG at quality 100 into the Cakes folder under the public Pictures
	 * directory, then asks the media scanner to index it and shows a toast. Any exception,
	 * including a null bitmap failing inside compress or a folder that could not be created, ends
	 * in the catch and the "Image not saved" toast.
	 */
	@SuppressWarnings("deprecation")
	private void saveBitmap(Bitmap bitmap) {

		File folder = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).toString()
				+ "/Cakes");

		// The result of mkdirs is not checked; if the folder is still missing, opening the stream
		// throws and the failure toast follows.
		folder.mkdirs();
		// The name is "Image-" plus a random number from 0 to 9999. A number that an earlier
		// picture already holds is passed over for the next free one, so no picture is replaced.
		int n = new Random().nextInt(10000);
		savedImageFile = new File(folder, "Image-"
				+ n + ".jpg");

		// Example: if Image-9999.jpg exists, the loop tries Image-10000.jpg, so names can go above
		// 9999 when the folder is crowded.
		while (savedImageFile.exists()) {
			savedImageFile = new File(folder, "Image-" + ++n + ".jpg");
		}

		// The try-with-resources closes the stream on success and on failure, before the catch
		// block runs.
		try (FileOutputStream out = new FileOutputStream(savedImageFile)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();

			// The scan broadcast lets the gallery list the new picture without waiting for a full
			// media rescan.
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
	 * Returns true when the write-storage permission is already granted. Otherwise it starts the
	 * permission request, which runs asynchronously, and returns false, so callers stop; the save
	 * resumes in onRequestPermissionsResult once the user grants it.
	 */
	private boolean hasStoragePermission(){
		   if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
		      != PackageManager.PERMISSION_GRANTED) {

		     ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_PERMISSIONS);
		     return false;
		   }
		   else
		   {
			   return true;
		   }
		}
	
	// Whether the screen point (x, y) lies inside the view's on-screen bounds.
	private boolean containsPoint(View v, int x, int y) {
		// getDrawingRect gives the view's bounds in its own coordinates; offsetting them by the
		// on-screen location makes them comparable with raw touch coordinates. Example: a 50 by 50
		// view at screen (100, 200) becomes (100, 200)-(150, 250), so (120, 230) is inside and
		// (150, 230) is not, since Rect.contains leaves out the right and bottom edges.
		v.getDrawingRect(drawingRect);
		v.getLocationOnScreen(screenLocation);
		drawingRect.offset(screenLocation[0], screenLocation[1]);
		return drawingRect.contains(x, y);
	}

	// Hides the menus, saves a screenshot of the cake, shows the menus again
	// and returns to the cake chooser.
	private void showChooseCake(){
		// The controls are hidden before the capture so the saved image shows only the cake scene;
		// GONE views are not drawn into the drawing cache.
		backButton.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
		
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
		closeButtonView.setVisibility(View.GONE);
		findViewById(R.id.menu).setVisibility(View.GONE);
		arrowImage.setVisibility(View.GONE);
		
		saveBitmap(mainView.getDrawingCache());
		// Only these controls are made visible again; the other panels, the template strip and the
		// arrow stay hidden after the capture.
		backButton.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);
		menuItemImage1.setVisibility(View.VISIBLE);
		menuItemImage2.setVisibility(View.VISIBLE);
		menuItemImage3.setVisibility(View.VISIBLE);
		menuItemImage4.setVisibility(View.VISIBLE);
		menuItemImage5.setVisibility(View.VISIBLE);
		menuItemImage6.setVisibility(View.VISIBLE);
		menuItemImage7.setVisibility(View.VISIBLE);
		menuItemScroll7.setVisibility(View.VISIBLE);
		findViewById(R.id.menu).setVisibility(View.VISIBLE);
		closeButtonView.setVisibility(View.VISIBLE);
		
		// Runs after saveBitmap whether or not the save worked, since saveBitmap catches its own
		// exceptions.
		Intent intent = new Intent(getBaseContext(),ChooseCake.class);
		startActivity(intent);
		overridePendingTransition(R.anim.back_slide_in,R.anim.back_slide_out);
	
	}
	
	/**
	 * Builds a new, not yet loaded interstitial with the configured unit id and a listener.
	 * Closing the ad starts loading a replacement and then resumes the save flow at the permission
	 * check; failure and success of loading set and clear adFailedToLoad.
	 */
	private InterstitialAd createInterstitial() {
		InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(adConfig.getInterstitialAdsId());
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {

				adNotClosed = false;
				// A shown interstitial has to be loaded again before it can be shown again, so a
				// fresh object is built and requested before leaving.
				reloadInterstitial();
				if(!hasStoragePermission())
					return;
				showChooseCake();

			}

			public void onAdFailedToLoad(int errorCode) {

				adFailedToLoad = true;

			}

			public void onAdLoaded() {

				adFailedToLoad = false;

			}

		});
		return interstitial;
	}

	/**
	 * Starts loading the current interstitial unless the id is empty or a load is already running
	 * or finished, so repeated calls do not send duplicate requests. Exceptions from the ad
	 * library are printed and ignored.
	 */
	private void requestInterstitial() {
		if (adConfig.getInterstitialAdsId().equalsIgnoreCase(""))
			return;
		try {
			if (interstitialAd.isLoading() || interstitialAd.isLoaded())
				return;
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(interstitialRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With a loaded ad it shows the ad and returns; the save then continues in the listener's
	 * onAdClosed. With no loaded ad, after a failed load it rebuilds the ad, and in every
	 * not-loaded case it goes straight on to the permission check and showChooseCake.
	 */
	private void showInterstitialOrBack() {
		if (adConfig.getInterstitialAdsId().equalsIgnoreCase(""))
			return;
		try {
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.show();
				return;
			}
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
	 * Replaces interstitialAd with a new object and starts loading it; the old object and its
	 * listener are no longer referenced here.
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
	 * Opens ChooseCake with the back slide transition instead of calling super, so this activity
	 * is not finished here.
	 */
	@Override
	 public void onBackPressed() {
		Intent intent = new Intent(getBaseContext(),ChooseCake.class);
		startActivity(intent);
		overridePendingTransition(R.anim.back_slide_in,R.anim.back_slide_out);
    	
	}

	/**
	 * The banner exists only when the device was online in onCreate, hence the null check before
	 * destroy.
	 */
	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
	

	/**
	 * Builds the screen once: layout, fullscreen flags, animations, ads, the bubble, every button
	 * lookup and listener, the refresh dialog and the drawing order. Every findViewById call
	 * depends on setContentView running first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cake_three);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		connectionChecker = new ConnectionChecker(this);
		adConfig = new SettingsStore(this);
		bottomBar = (LinearLayout) findViewById(R.id.threebottom);
		// Its width and height later place each new drag decoration at the screen's centre.
		display = getWindowManager().getDefaultDisplay();

		mainContainer = (ViewGroup) findViewById(R.id.main);
		dropTargetView = (ImageView) findViewById(R.id.trashcan);

		templatePlace = (ImageView) findViewById(R.id.templateplace);

		// Frames alternate between two princess images with durations in milliseconds; one cycle
		// is 2000+200+2000+100+100+100+1000+50 = 5550 ms, and setOneShot(false) makes it loop.
		AnimationDrawable backgroundAnimation = new AnimationDrawable();
		backgroundAnimation.addFrame(getResources().getDrawable(
				R.drawable.princess1), 2000);
		backgroundAnimation.addFrame(getResources().getDrawable(
				R.drawable.princess2), 200);
		backgroundAnimation.addFrame(getResources().getDrawable(
				R.drawable.princess1), 2000);
		backgroundAnimation.addFrame(getResources().getDrawable(
				R.drawable.princess2), 100);
		backgroundAnimation.addFrame(getResources().getDrawable(
				R.drawable.princess1), 100);
		backgroundAnimation.addFrame(getResources().getDrawable(
				R.drawable.princess2), 100);
		backgroundAnimation.addFrame(getResources().getDrawable(
				R.drawable.princess1), 1000);
		backgroundAnimation.addFrame(getResources().getDrawable(
				R.drawable.princess2), 50);
		backgroundAnimation.setOneShot(false);
		findViewById(R.id.gameprincess).setBackgroundDrawable(
				backgroundAnimation);
		backgroundAnimation.start();

		closeButtonView = (ImageView) findViewById(R.id.closebutton);
		closeButtonView.setOnClickListener(this);

		arrowImage = (ImageView) findViewById(R.id.arrow);
		menuFake = (ImageView) findViewById(R.id.menufake);

		glitterLeft = (ImageView) findViewById(R.id.glitterLeft);
		glitterRight = (ImageView) findViewById(R.id.glitterRight);

		glittersAnimation = AnimationUtils.loadAnimation(getBaseContext(),
				R.anim.glitters);

		glitterLeft.startAnimation(glittersAnimation);
		glitterRight.startAnimation(glittersAnimation);

		backButton = (ImageButton) findViewById(R.id.backbutton);
		refreshButton = (ImageButton) findViewById(R.id.refreshbutton);

		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		refreshCakeBack = (RelativeLayout) findViewById(R.id.refreshnewcakeback);
		refreshCake = (ImageView) findViewById(R.id.refreshnewcake);

		// Reset on each creation; the interstitial's onAdClosed sets it to false.
		adNotClosed = true;

		// The interstitial is created and requested only for a non-empty id; otherwise
		// interstitialAd stays null and the other ad methods return early on the same empty-id
		// check.
		if (!adConfig.getInterstitialAdsId().equalsIgnoreCase("")) {
			try {
				interstitialAd = createInterstitial();
				requestInterstitial();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		settingsButton1 = (ImageButton) findViewById(R.id.settings1);
		settingsButton2 = (ImageButton) findViewById(R.id.settings2);

		settingsButton1.setOnClickListener(this);

		// The banner is created only when online at this moment; it is not retried if the network
		// returns later.
		if (connectionChecker.isConnected()) {
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(adConfig.getAdsId());

			bottomBar.addView(adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		mainView = findViewById(R.id.main);
		// Needed so that getDrawingCache in showChooseCake returns a bitmap of the screen.
		mainView.setDrawingCacheEnabled(true);
		// settings2 gets the save flow rather than the shared onClick.
		settingsButton2.setOnClickListener(new ContinueClickListener());

		bubbleImage = new ImageView(this);
		bubbleImage.setBackgroundResource(R.drawable.bubble);
		// The bubble sits above the second tier and right of the princess, and starts GONE until
		// menu 4 opens with no tier chosen.
		RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bubbleParams.addRule(RelativeLayout.ABOVE, R.id.mainlayer2);
		bubbleParams.addRule(RelativeLayout.RIGHT_OF, R.id.gameprincess);
		bubbleImage.setLayoutParams(bubbleParams);
		bubbleImage.setVisibility(View.GONE);
		mainContainer.addView(bubbleImage);

		cakeLayerButton1 = (ImageButton) findViewById(R.id.cakelayer1);
		cakeLayerButton2 = (ImageButton) findViewById(R.id.cakelayer2);
		cakeLayerButton3 = (ImageButton) findViewById(R.id.cakelayer3);
		cakeLayerButton4 = (ImageButton) findViewById(R.id.cakelayer4);
		cakeLayerButton5 = (ImageButton) findViewById(R.id.cakelayer5);
		cakeLayerButton6 = (ImageButton) findViewById(R.id.cakelayer6);
		cakeLayerButton7 = (ImageButton) findViewById(R.id.cakelayer7);

		cakeLayerButton1.setOnClickListener(this);
		cakeLayerButton2.setOnClickListener(this);
		cakeLayerButton3.setOnClickListener(this);
		cakeLayerButton4.setOnClickListener(this);
		cakeLayerButton5.setOnClickListener(this);
		cakeLayerButton6.setOnClickListener(this);
		cakeLayerButton7.setOnClickListener(this);

		// Each cake layer button gets the same drawable as background and image; onClick copies
		// the image through getDrawable, not the background.
		cakeLayerButton1.setBackgroundResource(R.drawable.cakelayer12);
		cakeLayerButton1.setImageResource(R.drawable.cakelayer12);
		cakeLayerButton2.setBackgroundResource(R.drawable.cakelayer22);
		cakeLayerButton2.setImageResource(R.drawable.cakelayer22);
		cakeLayerButton3.setBackgroundResource(R.drawable.cakelayer32);
		cakeLayerButton3.setImageResource(R.drawable.cakelayer32);
		cakeLayerButton4.setBackgroundResource(R.drawable.cakelayer42);
		cakeLayerButton4.setImageResource(R.drawable.cakelayer42);
		cakeLayerButton5.setBackgroundResource(R.drawable.cakelayer52);
		cakeLayerButton5.setImageResource(R.drawable.cakelayer52);
		cakeLayerButton6.setBackgroundResource(R.drawable.cakelayer62);
		cakeLayerButton6.setImageResource(R.drawable.cakelayer62);
		cakeLayerButton7.setBackgroundResource(R.drawable.cakelayer72);
		cakeLayerButton7.setImageResource(R.drawable.cakelayer72);

		mainLayer1Image = (ImageView) findViewById(R.id.mainlayer1);
		mainLayer2Image = (ImageView) findViewById(R.id.mainlayer2);
		mainLayer3Image = (ImageView) findViewById(R.id.mainlayer3);

		topperPlace = (ImageView) findViewById(R.id.topperplace);
		mainPlate = (ImageView) findViewById(R.id.mainplate);

		cupcakePlace1 = (ImageView) findViewById(R.id.cupcakeplace1);
		cupcakePlace2 = (ImageView) findViewById(R.id.cupcakeplace2);

		// Raises the topper by adding 40 pixels to its bottom margin, since layout margins are in
		// pixels. Example: a layout margin of 10 becomes 50.
		RelativeLayout.LayoutParams topperParams = (RelativeLayout.LayoutParams) topperPlace
				.getLayoutParams();
		topperParams.bottomMargin = topperParams.bottomMargin + 40;

		topperPlace.setLayoutParams(topperParams);

		menuItemImage1 = (ImageView) findViewById(R.id.menuitem1);
		menuItemImage2 = (ImageView) findViewById(R.id.menuitem2);
		menuItemImage3 = (ImageView) findViewById(R.id.menuitem3);
		menuItemImage4 = (ImageView) findViewById(R.id.menuitem4);
		menuItemImage5 = (ImageView) findViewById(R.id.menuitem5);
		menuItemImage6 = (ImageView) findViewById(R.id.menuitem6);
		menuItemImage7 = (ImageView) findViewById(R.id.menuitem7);

		menuItemImage1.setOnClickListener(this);
		menuItemImage2.setOnClickListener(this);
		menuItemImage3.setOnClickListener(this);
		menuItemImage4.setOnClickListener(this);
		menuItemImage5.setOnClickListener(this);
		menuItemImage6.setOnClickListener(this);
		menuItemImage7.setOnClickListener(this);

		topperButton1 = (ImageButton) findViewById(R.id.toppers1);
		topperButton2 = (ImageButton) findViewById(R.id.toppers2);
		topperButton3 = (ImageButton) findViewById(R.id.toppers3);
		topperButton4 = (ImageButton) findViewById(R.id.toppers4);
		topperButton5 = (ImageButton) findViewById(R.id.toppers5);
		topperButton6 = (ImageButton) findViewById(R.id.toppers6);
		topperButton7 = (ImageButton) findViewById(R.id.toppers7);
		topperButton8 = (ImageButton) findViewById(R.id.toppers8);
		topperButton9 = (ImageButton) findViewById(R.id.toppers9);
		topperButton10 = (ImageButton) findViewById(R.id.toppers10);
		topperButton11 = (ImageButton) findViewById(R.id.toppers11);
		topperButton12 = (ImageButton) findViewById(R.id.toppers12);
		topperButton13 = (ImageButton) findViewById(R.id.toppers13);
		topperButton14 = (ImageButton) findViewById(R.id.toppers14);
		topperButton15 = (ImageButton) findViewById(R.id.toppers15);
		topperButton16 = (ImageButton) findViewById(R.id.toppers16);
		topperButton17 = (ImageButton) findViewById(R.id.toppers17);
		topperButton18 = (ImageButton) findViewById(R.id.toppers18);

		topperButton1.setOnClickListener(this);
		topperButton2.setOnClickListener(this);
		topperButton3.setOnClickListener(this);
		topperButton4.setOnClickListener(this);
		topperButton5.setOnClickListener(this);
		topperButton6.setOnClickListener(this);
		topperButton7.setOnClickListener(this);
		topperButton8.setOnClickListener(this);
		topperButton9.setOnClickListener(this);
		topperButton10.setOnClickListener(this);
		topperButton11.setOnClickListener(this);
		topperButton12.setOnClickListener(this);
		topperButton13.setOnClickListener(this);
		topperButton14.setOnClickListener(this);
		topperButton15.setOnClickListener(this);
		topperButton16.setOnClickListener(this);
		topperButton17.setOnClickListener(this);
		topperButton18.setOnClickListener(this);

		cupcakeButton1 = (ImageButton) findViewById(R.id.cupcake1);
		cupcakeButton2 = (ImageButton) findViewById(R.id.cupcake2);
		cupcakeButton3 = (ImageButton) findViewById(R.id.cupcake3);
		cupcakeButton4 = (ImageButton) findViewById(R.id.cupcake4);
		cupcakeButton5 = (ImageButton) findViewById(R.id.cupcake5);
		cupcakeButton6 = (ImageButton) findViewById(R.id.cupcake6);
		cupcakeButton7 = (ImageButton) findViewById(R.id.cupcake7);
		cupcakeButton8 = (ImageButton) findViewById(R.id.cupcake8);
		cupcakeButton9 = (ImageButton) findViewById(R.id.cupcake9);
		cupcakeButton10 = (ImageButton) findViewById(R.id.cupcake10);
		cupcakeButton11 = (ImageButton) findViewById(R.id.cupcake11);
		cupcakeButton12 = (ImageButton) findViewById(R.id.cupcake12);

		cupcakeButton1.setOnClickListener(this);
		cupcakeButton2.setOnClickListener(this);
		cupcakeButton3.setOnClickListener(this);
		cupcakeButton4.setOnClickListener(this);
		cupcakeButton5.setOnClickListener(this);
		cupcakeButton6.setOnClickListener(this);
		cupcakeButton7.setOnClickListener(this);
		cupcakeButton8.setOnClickListener(this);
		cupcakeButton9.setOnClickListener(this);
		cupcakeButton10.setOnClickListener(this);
		cupcakeButton11.setOnClickListener(this);
		cupcakeButton12.setOnClickListener(this);

		singleButton1 = (ImageButton) findViewById(R.id.single1);
		singleButton2 = (ImageButton) findViewById(R.id.single2);
		singleButton3 = (ImageButton) findViewById(R.id.single3);
		singleButton4 = (ImageButton) findViewById(R.id.single4);
		singleButton5 = (ImageButton) findViewById(R.id.single5);
		singleButton6 = (ImageButton) findViewById(R.id.single6);
		singleButton7 = (ImageButton) findViewById(R.id.single7);
		singleButton8 = (ImageButton) findViewById(R.id.single8);
		singleButton9 = (ImageButton) findViewById(R.id.single9);
		singleButton10 = (ImageButton) findViewById(R.id.single10);
		singleButton11 = (ImageButton) findViewById(R.id.single11);
		singleButton12 = (ImageButton) findViewById(R.id.single12);
		singleButton13 = (ImageButton) findViewById(R.id.single13);
		singleButton14 = (ImageButton) findViewById(R.id.single14);
		singleButton15 = (ImageButton) findViewById(R.id.single15);
		singleButton16 = (ImageButton) findViewById(R.id.single16);
		singleButton17 = (ImageButton) findViewById(R.id.single17);
		singleButton18 = (ImageButton) findViewById(R.id.single18);

		singleButton1.setOnClickListener(this);
		singleButton2.setOnClickListener(this);
		singleButton3.setOnClickListener(this);
		singleButton4.setOnClickListener(this);
		singleButton5.setOnClickListener(this);
		singleButton6.setOnClickListener(this);
		singleButton7.setOnClickListener(this);
		singleButton8.setOnClickListener(this);
		singleButton9.setOnClickListener(this);
		singleButton10.setOnClickListener(this);
		singleButton11.setOnClickListener(this);
		singleButton12.setOnClickListener(this);
		singleButton13.setOnClickListener(this);
		singleButton14.setOnClickListener(this);
		singleButton15.setOnClickListener(this);
		singleButton16.setOnClickListener(this);
		singleButton17.setOnClickListener(this);
		singleButton18.setOnClickListener(this);

		plateButton1 = (ImageButton) findViewById(R.id.plate1);
		plateButton2 = (ImageButton) findViewById(R.id.plate2);
		plateButton3 = (ImageButton) findViewById(R.id.plate3);
		plateButton4 = (ImageButton) findViewById(R.id.plate4);
		plateButton5 = (ImageButton) findViewById(R.id.plate5);

		plateButton1.setOnClickListener(this);
		plateButton2.setOnClickListener(this);
		plateButton3.setOnClickListener(this);
		plateButton4.setOnClickListener(this);
		plateButton5.setOnClickListener(this);

		layers1Button1 = (ImageButton) findViewById(R.id.layers1_1);
		layers2Button1 = (ImageButton) findViewById(R.id.layers2_1);
		layers3Button1 = (ImageButton) findViewById(R.id.layers3_1);
		layers4Button1 = (ImageButton) findViewById(R.id.layers4_1);
		layers5Button1 = (ImageButton) findViewById(R.id.layers5_1);
		layers6Button1 = (ImageButton) findViewById(R.id.layers6_1);
		layers7Button1 = (ImageButton) findViewById(R.id.layers7_1);
		layers8Button1 = (ImageButton) findViewById(R.id.layers8_1);
		layers9Button1 = (ImageButton) findViewById(R.id.layers9_1);
		layers10Button1 = (ImageButton) findViewById(R.id.layers10_1);
		layers11Button1 = (ImageButton) findViewById(R.id.layers11_1);
		layers12Button1 = (ImageButton) findViewById(R.id.layers12_1);
		layers13Button1 = (ImageButton) findViewById(R.id.layers13_1);
		layers14Button1 = (ImageButton) findViewById(R.id.layers14_1);
		layers15Button1 = (ImageButton) findViewById(R.id.layers15_1);
		layers16Button1 = (ImageButton) findViewById(R.id.layers16_1);
		layers17Button1 = (ImageButton) findViewById(R.id.layers17_1);

		layers1Button2 = (ImageButton) findViewById(R.id.layers1_2);
		layers2Button2 = (ImageButton) findViewById(R.id.layers2_2);
		layers3Button2 = (ImageButton) findViewById(R.id.layers3_2);
		layers4Button2 = (ImageButton) findViewById(R.id.layers4_2);
		layers5Button2 = (ImageButton) findViewById(R.id.layers5_2);
		layers6Button2 = (ImageButton) findViewById(R.id.layers6_2);
		layers7Button2 = (ImageButton) findViewById(R.id.layers7_2);
		layers8Button2 = (ImageButton) findViewById(R.id.layers8_2);
		layers9Button2 = (ImageButton) findViewById(R.id.layers9_2);
		layers10Button2 = (ImageButton) findViewById(R.id.layers10_2);
		layers11Button2 = (ImageButton) findViewById(R.id.layers11_2);
		layers12Button2 = (ImageButton) findViewById(R.id.layers12_2);
		layers13Button2 = (ImageButton) findViewById(R.id.layers13_2);
		layers14Button2 = (ImageButton) findViewById(R.id.layers14_2);
		layers15Button2 = (ImageButton) findViewById(R.id.layers15_2);
		layers16Button2 = (ImageButton) findViewById(R.id.layers16_2);
		layers17Button2 = (ImageButton) findViewById(R.id.layers17_2);

		layers1Button3 = (ImageButton) findViewById(R.id.layers1_3);
		layers2Button3 = (ImageButton) findViewById(R.id.layers2_3);
		layers3Button3 = (ImageButton) findViewById(R.id.layers3_3);
		layers4Button3 = (ImageButton) findViewById(R.id.layers4_3);
		layers5Button3 = (ImageButton) findViewById(R.id.layers5_3);
		layers6Button3 = (ImageButton) findViewById(R.id.layers6_3);
		layers7Button3 = (ImageButton) findViewById(R.id.layers7_3);
		layers8Button3 = (ImageButton) findViewById(R.id.layers8_3);
		layers9Button3 = (ImageButton) findViewById(R.id.layers9_3);
		layers10Button3 = (ImageButton) findViewById(R.id.layers10_3);
		layers11Button3 = (ImageButton) findViewById(R.id.layers11_3);
		layers12Button3 = (ImageButton) findViewById(R.id.layers12_3);
		layers13Button3 = (ImageButton) findViewById(R.id.layers13_3);
		layers14Button3 = (ImageButton) findViewById(R.id.layers14_3);
		layers15Button3 = (ImageButton) findViewById(R.id.layers15_3);
		layers16Button3 = (ImageButton) findViewById(R.id.layers16_3);
		layers17Button3 = (ImageButton) findViewById(R.id.layers17_3);

		layers1Button1.setOnClickListener(this);
		layers2Button1.setOnClickListener(this);
		layers3Button1.setOnClickListener(this);
		layers4Button1.setOnClickListener(this);
		layers5Button1.setOnClickListener(this);
		layers6Button1.setOnClickListener(this);
		layers7Button1.setOnClickListener(this);
		layers8Button1.setOnClickListener(this);
		layers9Button1.setOnClickListener(this);
		layers10Button1.setOnClickListener(this);
		layers11Button1.setOnClickListener(this);
		layers12Button1.setOnClickListener(this);
		layers13Button1.setOnClickListener(this);
		layers14Button1.setOnClickListener(this);
		layers15Button1.setOnClickListener(this);
		layers16Button1.setOnClickListener(this);
		layers17Button1.setOnClickListener(this);

		layers1Button2.setOnClickListener(this);
		layers2Button2.setOnClickListener(this);
		layers3Button2.setOnClickListener(this);
		layers4Button2.setOnClickListener(this);
		layers5Button2.setOnClickListener(this);
		layers6Button2.setOnClickListener(this);
		layers7Button2.setOnClickListener(this);
		layers8Button2.setOnClickListener(this);
		layers9Button2.setOnClickListener(this);
		layers10Button2.setOnClickListener(this);
		layers11Button2.setOnClickListener(this);
		layers12Button2.setOnClickListener(this);
		layers13Button2.setOnClickListener(this);
		layers14Button2.setOnClickListener(this);
		layers15Button2.setOnClickListener(this);
		layers16Button2.setOnClickListener(this);
		layers17Button2.setOnClickListener(this);

		layers1Button3.setOnClickListener(this);
		layers2Button3.setOnClickListener(this);
		layers3Button3.setOnClickListener(this);
		layers4Button3.setOnClickListener(this);
		layers5Button3.setOnClickListener(this);
		layers6Button3.setOnClickListener(this);
		layers7Button3.setOnClickListener(this);
		layers8Button3.setOnClickListener(this);
		layers9Button3.setOnClickListener(this);
		layers10Button3.setOnClickListener(this);
		layers11Button3.setOnClickListener(this);
		layers12Button3.setOnClickListener(this);
		layers13Button3.setOnClickListener(this);
		layers14Button3.setOnClickListener(this);
		layers15Button3.setOnClickListener(this);
		layers16Button3.setOnClickListener(this);
		layers17Button3.setOnClickListener(this);

		firstLayerId = cakeLayerButton1.getId();
		firstPlateId = plateButton1.getId();

		templateButton1 = (ImageButton) findViewById(R.id.templates1);
		templateButton2 = (ImageButton) findViewById(R.id.templates2);
		templateButton3 = (ImageButton) findViewById(R.id.templates3);
		templateButton4 = (ImageButton) findViewById(R.id.templates4);
		templateButton5 = (ImageButton) findViewById(R.id.templates5);
		templateButton6 = (ImageButton) findViewById(R.id.templates6);
		templateButton7 = (ImageButton) findViewById(R.id.templates7);
		templateButton8 = (ImageButton) findViewById(R.id.templates8);

		templateButton1.setOnClickListener(this);
		templateButton2.setOnClickListener(this);
		templateButton3.setOnClickListener(this);
		templateButton4.setOnClickListener(this);
		templateButton5.setOnClickListener(this);
		templateButton6.setOnClickListener(this);
		templateButton7.setOnClickListener(this);
		templateButton8.setOnClickListener(this);

		// Tapping a tier opens menu 4 on that tier's strip through the tier case of onClick.
		mainLayer1Image.setOnClickListener(this);
		mainLayer2Image.setOnClickListener(this);
		mainLayer3Image.setOnClickListener(this);

		menuItemScroll1 = (HorizontalScrollView) findViewById(R.id.menuitem1scroll);
		menuItemScroll2 = (HorizontalScrollView) findViewById(R.id.menuitem2scroll);
		menuItemScroll3 = (HorizontalScrollView) findViewById(R.id.menuitem3scroll);

		menuItemScroll4_1 = (HorizontalScrollView) findViewById(R.id.menuitem4scroll1);
		menuItemScroll4_2 = (HorizontalScrollView) findViewById(R.id.menuitem4scroll2);
		menuItemScroll4_3 = (HorizontalScrollView) findViewById(R.id.menuitem4scroll3);

		menuItemScroll5 = (HorizontalScrollView) findViewById(R.id.menuitem5scroll);
		menuItemScroll6 = (HorizontalScrollView) findViewById(R.id.menuitem6scroll);
		menuItemScroll7 = (HorizontalScrollView) findViewById(R.id.menuitem7scroll);

		menuTemplateScroll = (HorizontalScrollView) findViewById(R.id.menutemplatescroll);

		layerPlace1Bottom = (ImageView) findViewById(R.id.layerplace1bottom);
		layerPlace1Middle = (ImageView) findViewById(R.id.layerplace1middle);
		layerPlace1Top = (ImageView) findViewById(R.id.layerplace1top);
		layerPlace1Beze = (ImageView) findViewById(R.id.layerplace1beze);

		layerPlace2Bottom = (ImageView) findViewById(R.id.layerplace2bottom);
		layerPlace2Middle = (ImageView) findViewById(R.id.layerplace2middle);
		layerPlace2Top = (ImageView) findViewById(R.id.layerplace2top);
		layerPlace2Beze = (ImageView) findViewById(R.id.layerplace2beze);

		layerPlace3Bottom = (ImageView) findViewById(R.id.layerplace3bottom);
		layerPlace3Middle = (ImageView) findViewById(R.id.layerplace3middle);
		layerPlace3Top = (ImageView) findViewById(R.id.layerplace3top);
		layerPlace3Beze = (ImageView) findViewById(R.id.layerplace3beze);

		mainLayout = (RelativeLayout) findViewById(R.id.main);

		boomAnimation = AnimationUtils.loadAnimation(this, R.anim.boom);
		enteranceAnimation = AnimationUtils.loadAnimation(this,
				R.anim.enterance);

		biggerAnimation = AnimationUtils.loadAnimation(this, R.anim.bigger);
		menuInAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_in);
		// The refresh dialog is built once here but not shown; it lives for the activity.
		// requestWindowFeature must run before setContentView, or the dialog throws.
		// The transparent window background leaves only the layout's own images visible.
		Dialog dialog = new Dialog(activityContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.refreshdialog);
		dialog.setCancelable(false);

		refreshYesButton = (ImageButton) dialog.findViewById(R.id.refreshyes);
		refreshNoButton = (ImageButton) dialog.findViewById(R.id.refreshno);

		refreshYesButton.setOnClickListener(this);
		refreshNoButton.setOnClickListener(this);

		// bringToFront moves a view to the end of its own parent's child list, so each later call
		// draws above the earlier ones. The order here puts the cupcake places lowest, then the
		// menu scrolls, the template scroll and the close button, with the menu and its items on top.
		// It only reorders siblings, so a view in a different parent is not raised above these.
		cupcakePlace1.bringToFront();
		cupcakePlace2.bringToFront();

		menuItemScroll1.bringToFront();
		menuItemScroll2.bringToFront();
		menuItemScroll3.bringToFront();

		menuItemScroll4_1.bringToFront();
		menuItemScroll4_2.bringToFront();
		menuItemScroll4_3.bringToFront();

		menuItemScroll5.bringToFront();
		menuItemScroll6.bringToFront();
		menuItemScroll7.bringToFront();

		menuTemplateScroll.bringToFront();

		closeButtonView.bringToFront();

		// The menu and its item images are raised last so they stay above the close button and every
		// scroll strip. A view brought to front later in this method would cover them.
		findViewById(R.id.menu).bringToFront();
		menuItemImage1.bringToFront();
		menuItemImage2.bringToFront();
		menuItemImage3.bringToFront();
		menuItemImage4.bringToFront();
		menuItemImage5.bringToFront();
		menuItemImage6.bringToFront();
		menuItemImage7.bringToFront();
		// Each shared animation carries one listener, so every view that plays it is handled by
		// the same switch on clickedId.
		boomAnimation.setAnimationListener(new BackRefreshAnimationListener());
		biggerAnimation.setAnimationListener(new BiggerAnimationListener());

		// A GONE view takes no taps and is skipped by cakelayer taps, so tier 3 stays hidden and
		// undecorated unless other code shows it.
		mainLayer3Image.setVisibility(View.GONE);
	}

	/**
	 * Every button wired to this listener lands here. Menu, back, refresh, tier, close and
	 * settings1 ids are handled in the switch and return; any other id is treated as a decoration
	 * button and routed by its resource entry name.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Menu icons: the bigger animation's listener opens the panel named by clickedId.
			case R.id.menuitem1:
			case R.id.menuitem2:
			case R.id.menuitem3:
			case R.id.menuitem4:
			case R.id.menuitem5:
			case R.id.menuitem6:
			case R.id.menuitem7:
				// Stored before the animation starts because BiggerAnimationListener reads it only
				// when the animation ends.
				clickedId = view.getId();
				view.startAnimation(biggerAnimation);
				return;
			// The boom animation's listener asks for confirmation.
			case R.id.backbutton:
			case R.id.refreshbutton:
				clickedId = view.getId();
				view.startAnimation(boomAnimation);
				return;
			// A tap on a tier opens menu 4 with that tier's sub-panel.
			case R.id.mainlayer1:
			case R.id.mainlayer2:
			case R.id.mainlayer3:
				// Maps the tapped tier to 1, 2 or 3, then calls onClick again with the menu 4
				// icon, so the bigger animation plays on that icon rather than on the tier.
				subSelection = view == mainLayer1Image ? 1 : view == mainLayer2Image ? 2 : 3;
				onClick(menuItemImage4);
				return;
			// Only one panel is open at a time, so hiding them all hides the open one.
			case R.id.closebutton:
			case R.id.settings1:
				menuItemScroll1.setVisibility(View.GONE);
				menuItemScroll2.setVisibility(View.GONE);
				menuItemScroll3.setVisibility(View.GONE);
				menuItemScroll4_1.setVisibility(View.GONE);
				menuItemScroll4_2.setVisibility(View.GONE);
				menuItemScroll4_3.setVisibility(View.GONE);
				menuItemScroll5.setVisibility(View.GONE);
				menuItemScroll6.setVisibility(View.GONE);
				menuItemScroll7.setVisibility(View.GONE);
				bubbleImage.setVisibility(View.GONE);
				lastSubSelection = 0;
				// The close button also hides the template strip and itself and resets
				// currentViewId to 0, so the next menu opened replays its entry animation.
				// settings1 instead opens the template strip, animating it only when it was not
				// already the open panel.
				if (view == closeButtonView) {
					menuTemplateScroll.setVisibility(View.GONE);
					closeButtonView.setVisibility(View.GONE);
					currentViewId = 0;
					return;
				}
				if (currentViewId != settingsButton1.getId())
					menuTemplateScroll.startAnimation(menuInAnimation);
				menuTemplateScroll.setVisibility(View.VISIBLE);
				closeButtonView.setVisibility(View.VISIBLE);
				currentViewId = settingsButton1.getId();
				return;
		}

		// The decoration buttons are told apart by their id names: cakelayerN, layersR_C,
		// plateN, templatesN, toppersN, cupcakeN and singleN.
		String name = getResources().getResourceEntryName(view.getId());
		// newDrawable makes a separate Drawable from the button's constant state, so the target
		// view gets its own instance rather than sharing the button's. The cast holds because
		// every view reaching here is an ImageButton or ImageView.
		Drawable image = ((ImageView) view).getDrawable().getConstantState().newDrawable(getResources());
		if (name.startsWith("cakelayer")) {
			if (mainLayer1Image.getVisibility() != View.GONE)
				mainLayer1Image.setImageDrawable(image);
			if (mainLayer2Image.getVisibility() != View.GONE)
				mainLayer2Image.setImageDrawable(image);
			if (mainLayer3Image.getVisibility() != View.GONE)
				mainLayer3Image.setImageDrawable(image);
		} else if (name.startsWith("layers")) {
			// Rows 1-5 decorate the bottom, 6-10 the middle, 11-14 the top and 15-17 the beze of
			// tier C.
			int row = Integer.parseInt(name.substring(6, name.indexOf('_')));
			int tier = Integer.parseInt(name.substring(name.indexOf('_') + 1));
			// A tier number other than 1 or 2 falls through to the tier 3 places.
			ImageView[] places = tier == 1
					? new ImageView[] { layerPlace1Bottom, layerPlace1Middle, layerPlace1Top, layerPlace1Beze }
					: tier == 2
					? new ImageView[] { layerPlace2Bottom, layerPlace2Middle, layerPlace2Top, layerPlace2Beze }
					: new ImageView[] { layerPlace3Bottom, layerPlace3Middle, layerPlace3Top, layerPlace3Beze };
			places[row <= 5 ? 0 : row <= 10 ? 1 : row <= 14 ? 2 : 3].setImageDrawable(image);
		} else if (name.startsWith("plate")) {
			mainPlate.setImageDrawable(image);
		} else if (name.startsWith("templates")) {
			templatePlace.setImageDrawable(image);
		} else if (name.startsWith("toppers")) {
			topperPlace.setImageDrawable(image);
		} else if (name.startsWith("cupcake")) {
			// The two cupcake places take turns.
			(cupcakeCount++ % 2 == 0 ? cupcakePlace1 : cupcakePlace2).setImageDrawable(image);
		} else if (name.startsWith("single")) {
			// A new decoration near the middle of the screen, dragged by onTouch.
			dragImage = new ImageView(this);
			dragImage.setImageDrawable(image);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The margins put the image's top-left corner, not its centre, at the screen's centre.
			// Example: on 1080 by 1920 the margins are 540 and 960.
			params.leftMargin = display.getWidth() / 2;
			params.topMargin = display.getHeight() / 2;
			dragImage.setLayoutParams(params);
			dragImage.setOnTouchListener(this);
			mainLayout.addView(dragImage);
			placedCount++;
		}
	}

    /**
     * Receives the answer to the request made in hasStoragePermission; results with any other
     * request code fall through without action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // grantResults can be empty if the permission request was interrupted. Only the
                // first result is checked, so showChooseCake runs only when the first requested
                // permission was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showChooseCake();
                } else {
                    Toast.makeText(this, "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Drags one decoration: ACTION_DOWN records the finger offset and shows the trash, ACTION_MOVE
     * shifts the margins, and ACTION_UP deletes the view if released over the trash and hides the
     * trash again.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        dragLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        // Raw screen coordinates are used both for the offsets and for containsPoint, which
        // compares in screen space; the offset cancels the parent's screen position as long as the
        // parent does not move during the drag.
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();

                dragOffsetX = x - layoutParams.leftMargin;
                dragOffsetY = y - layoutParams.topMargin;

                dropTargetView.setVisibility(View.VISIBLE);
                break;
            }
            case MotionEvent.ACTION_UP:
                // The release point is tested against the trash's on-screen bounds; a hit forwards
                // the event to the trash view and removes the decoration from the layout that
                // holds it.
                if (containsPoint(dropTargetView, x, y)) {
                    dropTargetView.dispatchTouchEvent(event);
                    mainContainer.removeView(view);
                    placedCount--;
                }
                dropTargetView.setVisibility(View.GONE);
                totalPrice -=40;
                break;
            case MotionEvent.ACTION_MOVE:
                dragLayoutParams.leftMargin = x - dragOffsetX;
                dragLayoutParams.topMargin = y - dragOffsetY;
                dragLayoutParams.rightMargin = -50;
                dragLayoutParams.bottomMargin = -50;
                view.setLayoutParams(dragLayoutParams);
                break;
        }

        // Returning true for every event, ACTION_DOWN included, keeps the move and up events of
        // the gesture coming to this view.
        return true;
    }

    /**
     * Performs the menu switch after the tap animation ends. Which switch happens is read from
     * clickedId, which must be set before the animation starts.
     */
    class BiggerAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        /**
         * Runs the panel switch for the icon in clickedId. For menus 1 to 3 and 5 to 7 it hides
         * the panel named by currentViewId, shows the chosen one and records it; menu 4 instead
         * shows the bubble or a tier strip based on subSelection.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            switch (clickedId) {
                case R.id.menuitem1:
                    bubbleImage.setVisibility(View.GONE);
                    // The entry animation and the close button appear only when switching from a different
                    // menu. Tapping the open menu again keeps its panel without replaying the
                    // animation.
                    if (currentViewId != menuItemImage1.getId()) {
                        menuItemScroll1.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentViewId == menuItemImage2.getId()) {
                            menuItemScroll2.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage3.getId()) {
                            menuItemScroll3.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage4.getId()) {
                            // When menu 4 was open, only the strip of the current subSelection is
                            // visible, so only that one needs hiding.
                            if (subSelection == 1) {
                                menuItemScroll4_1.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            } else if (subSelection == 2) {
                                menuItemScroll4_2.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            } else if (subSelection == 3) {
                                menuItemScroll4_3.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            }
                        } else if (currentViewId == menuItemImage5.getId()) {
                            menuItemScroll5.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage6.getId()) {
                            menuItemScroll6.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage7.getId()) {
                            menuItemScroll7.setVisibility(View.GONE);
                        } else if (currentViewId == settingsButton1.getId()) {
                            menuTemplateScroll.setVisibility(View.GONE);

                        }
                    }

                    // Reset so that reopening menu 4 later replays the tier strip's entry
                    // animation.
                    lastSubSelection = 0;
                    menuItemScroll1.setVisibility(View.VISIBLE);

                    currentViewId = menuItemImage1.getId();

                    break;
                case R.id.menuitem2:
                    bubbleImage.setVisibility(View.GONE);
                    if (currentViewId != menuItemImage2.getId()) {
                        menuItemScroll2.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentViewId == menuItemImage1.getId()) {
                            menuItemScroll1.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage3.getId()) {
                            menuItemScroll3.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage4.getId()) {
                            if (subSelection == 1) {
                                menuItemScroll4_1.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            } else if (subSelection == 2) {
                                menuItemScroll4_2.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            } else if (subSelection == 3) {
                                menuItemScroll4_3.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            }
                        } else if (currentViewId == menuItemImage5.getId()) {
                            menuItemScroll5.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage6.getId()) {
                            menuItemScroll6.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage7.getId()) {
                            menuItemScroll7.setVisibility(View.GONE);
                        } else if (currentViewId == settingsButton1.getId()) {
                            menuTemplateScroll.setVisibility(View.GONE);
                        }
                    }
                    lastSubSelection = 0;
                    menuItemScroll2.setVisibility(View.VISIBLE);

                    currentViewId = menuItemImage2.getId();

                    break;
                case R.id.menuitem3:
                    bubbleImage.setVisibility(View.GONE);
                    if (currentViewId != menuItemImage3.getId()) {
                        menuItemScroll3.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentViewId == menuItemImage1.getId()) {
                            menuItemScroll1.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage2.getId()) {
                            menuItemScroll2.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage4.getId()) {
                            if (subSelection == 1) {
                                menuItemScroll4_1.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            } else if (subSelection == 2) {
                                menuItemScroll4_2.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            } else if (subSelection == 3) {
                                menuItemScroll4_3.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            }
                        } else if (currentViewId == menuItemImage5.getId()) {
                            menuItemScroll5.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage6.getId()) {
                            menuItemScroll6.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage7.getId()) {
                            menuItemScroll7.setVisibility(View.GONE);
                        } else if (currentViewId == settingsButton1.getId()) {
                            menuTemplateScroll.setVisibility(View.GONE);
                        }
                    }
                    lastSubSelection = 0;
                    menuItemScroll3.setVisibility(View.VISIBLE);

                    currentViewId = menuItemImage3.getId();

                    break;
                case R.id.menuitem4:
                    // Menu 4 starts no menuInAnimation here; its animations are chosen per tier
                    // strip below.
                    if (currentViewId != menuItemImage4.getId()) {
                        if (currentViewId == menuItemImage1.getId()) {
                            menuItemScroll1.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage2.getId()) {
                            menuItemScroll2.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage3.getId()) {
                            menuItemScroll3.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage5.getId()) {
                            menuItemScroll5.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage6.getId()) {
                            menuItemScroll6.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage7.getId()) {
                            menuItemScroll7.setVisibility(View.GONE);
                        } else if (currentViewId == settingsButton1.getId()) {
                            menuTemplateScroll.setVisibility(View.GONE);
                        }
                    }

                    // With no sub-panel chosen, the close button is hidden and the bubble grows in. The
                    // scale animation is loaded fresh each time rather than kept in a field.
                    if (subSelection == 0) {

                        closeButtonView.setVisibility(View.GONE);
                        bubbleImage.setVisibility(View.VISIBLE);
                        Animation scaleUpAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.biggero);
                        bubbleImage.startAnimation(scaleUpAnimation);

                    }
                    // Example: with strip 4_1 showing (lastSubSelection 1) and tier 2 tapped, 4_2
                    // animates in and 4_1 and the bubble hide; tapping tier 2 again shows 4_2 with
                    // no animation.
                    if (subSelection == 1) {
                        if (lastSubSelection != 1) {
                            menuItemScroll4_1.startAnimation(menuInAnimation);
                        }
                        closeButtonView.setVisibility(View.VISIBLE);
                        menuItemScroll4_1.setVisibility(View.VISIBLE);
                        menuItemScroll4_2.setVisibility(View.GONE);
                        menuItemScroll4_3.setVisibility(View.GONE);
                        bubbleImage.setVisibility(View.GONE);
                        lastSubSelection = 1;
                    }
                    if (subSelection == 2) {
                        if (lastSubSelection != 2) {
                            menuItemScroll4_2.startAnimation(menuInAnimation);
                        }
                        closeButtonView.setVisibility(View.VISIBLE);
                        menuItemScroll4_1.setVisibility(View.GONE);
                        menuItemScroll4_2.setVisibility(View.VISIBLE);
                        menuItemScroll4_3.setVisibility(View.GONE);
                        bubbleImage.setVisibility(View.GONE);
                        lastSubSelection = 2;
                    }
                    if (subSelection == 3) {
                        if (lastSubSelection != 3) {
                            menuItemScroll4_3.startAnimation(menuInAnimation);
                        }
                        closeButtonView.setVisibility(View.VISIBLE);
                        menuItemScroll4_1.setVisibility(View.GONE);
                        menuItemScroll4_2.setVisibility(View.GONE);
                        menuItemScroll4_3.setVisibility(View.VISIBLE);
                        bubbleImage.setVisibility(View.GONE);
                        lastSubSelection = 3;
                    }

                    currentViewId = menuItemImage4.getId();

                    break;
                case R.id.menuitem5:
                    bubbleImage.setVisibility(View.GONE);
                    if (currentViewId != menuItemImage5.getId()) {
                        menuItemScroll5.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentViewId == menuItemImage1.getId()) {
                            menuItemScroll1.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage2.getId()) {
                            menuItemScroll2.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage3.getId()) {
                            menuItemScroll3.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage4.getId()) {
                            if (subSelection == 1) {
                                menuItemScroll4_1.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            } else if (subSelection == 2) {
                                menuItemScroll4_2.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            } else if (subSelection == 3) {
                                menuItemScroll4_3.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            }
                        } else if (currentViewId == menuItemImage6.getId()) {
                            menuItemScroll6.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage7.getId()) {
                            menuItemScroll7.setVisibility(View.GONE);
                        } else if (currentViewId == settingsButton1.getId()) {
                            menuTemplateScroll.setVisibility(View.GONE);
                        }
                    }
                    lastSubSelection = 0;
                    menuItemScroll5.setVisibility(View.VISIBLE);

                    currentViewId = menuItemImage5.getId();
                    break;
                case R.id.menuitem6:
                    bubbleImage.setVisibility(View.GONE);
                    if (currentViewId != menuItemImage6.getId()) {
                        menuItemScroll6.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentViewId == menuItemImage1.getId()) {
                            menuItemScroll1.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage2.getId()) {
                            menuItemScroll2.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage3.getId()) {
                            menuItemScroll3.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage4.getId()) {
                            if (subSelection == 1) {
                                menuItemScroll4_1.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            } else if (subSelection == 2) {
                                menuItemScroll4_2.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            } else if (subSelection == 3) {
                                menuItemScroll4_3.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            }
                        } else if (currentViewId == menuItemImage5.getId()) {
                            menuItemScroll5.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage7.getId()) {
                            menuItemScroll7.setVisibility(View.GONE);
                        } else if (currentViewId == settingsButton1.getId()) {
                            menuTemplateScroll.setVisibility(View.GONE);
                        }
                    }
                    lastSubSelection = 0;
                    menuItemScroll6.setVisibility(View.VISIBLE);
                    currentViewId = menuItemImage6.getId();
                    break;
                case R.id.menuitem7:
                    bubbleImage.setVisibility(View.GONE);
                    // Unlike the other menus, the reset, the visibility change and the update of
                    // currentViewId sit inside this check, so tapping menu 7 while its panel is
                    // open changes nothing.
                    if (currentViewId != menuItemImage7.getId()) {
                        menuItemScroll7.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentViewId == menuItemImage1.getId()) {
                            menuItemScroll1.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage2.getId()) {
                            menuItemScroll2.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage3.getId()) {
                            menuItemScroll3.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage4.getId()) {
                            if (subSelection == 1) {
                                menuItemScroll4_1.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            } else if (subSelection == 2) {
                                menuItemScroll4_2.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            } else if (subSelection == 3) {
                                menuItemScroll4_3.setVisibility(View.GONE);
                                bubbleImage.setVisibility(View.GONE);
                            }
                        } else if (currentViewId == menuItemImage5.getId()) {
                            menuItemScroll5.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage6.getId()) {
                            menuItemScroll6.setVisibility(View.GONE);
                        } else if (currentViewId == settingsButton1.getId()) {
                            menuTemplateScroll.setVisibility(View.GONE);
                        }
                        lastSubSelection = 0;
                        menuItemScroll7.setVisibility(View.VISIBLE);
                        currentViewId = menuItemImage7.getId();
                    }
                    break;

                // Runs only when clickedId equals the menufake id.
                case R.id.menufake:
                    arrowImage.setVisibility(View.VISIBLE);
                    menuFake.startAnimation(menuInAnimation);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    /**
     * Shows a confirmation dialog after the back or refresh button animation ends, chosen by
     * clickedId.
     */
    class BackRefreshAnimationListener implements Animation.AnimationListener {

        /**
         * Each builder is made once and reused; every show sets the message and buttons again and
         * creates a new dialog from them.
         */
        AlertDialog.Builder backDialogBuilder = new AlertDialog.Builder(activityContext);
        AlertDialog.Builder refreshDialogBuilder = new AlertDialog.Builder(activityContext);

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only the back and refresh buttons play the boom animation, so other ids leave the
            // switch without action.
            switch (clickedId) {
                case R.id.backbutton:
                    backDialogBuilder
                            .setMessage("Are you sure you want to cancel and and choose a different cake?")
                            .setPositiveButton("Yes",
                                    new OpenChooseCakeListener())
                            .setNegativeButton("No",
                                    new BackDismissListener())
                            .create().show();

                    break;
                case R.id.refreshbutton:
                    refreshDialogBuilder
                            .setMessage("Are you sure you want to decorate a new cake?")
                            .setPositiveButton("Yes", new RestartCakeListener())
                            .setNegativeButton("No", new RefreshDismissListener())
                            .create().show();

                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        /**
         * Yes on the refresh dialog starts a new CakeTwo with fresh state and uses the boom
         * animation for both transitions; the current instance is not finished here.
         */
        class RestartCakeListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getBaseContext(),
                        CakeTwo.class);
                startActivity(intent);
                overridePendingTransition(R.anim.boom, R.anim.boom);
            }
        }

        /**
         * An AlertDialog closes on any button press, so No only closes the dialog.
         */
        class RefreshDismissListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }

        /**
         * Yes on the back dialog opens ChooseCake with the same transition as onBackPressed.
         */
        class OpenChooseCakeListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getBaseContext(),
                        ChooseCake.class);
                startActivity(intent);
                overridePendingTransition(R.anim.back_slide_in,
                        R.anim.back_slide_out);
            }
        }

        class BackDismissListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }

    }

    /**
     * Click handler of the settings2 button that starts a save. Offline, it shows a toast and
     * saves nothing; online, it takes the interstitial path or goes straight to the permission
     * check and showChooseCake.
     */
    class ContinueClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (connectionChecker.isConnected()) {
                // When the interstitial id is non-empty, showInterstitialOrBack runs instead, and the
                // readiness check and showChooseCake are both skipped.
                if (!adConfig.getInterstitialAdsId().equalsIgnoreCase("")) {
                    showInterstitialOrBack();
                    return;
                }
                // Without the permission the request is started and this tap ends;
                // onRequestPermissionsResult calls showChooseCake if it is granted.
                if (!hasStoragePermission())
                    return;
                showChooseCake();
            } else
                Toast.makeText(CakeTwo.this, "Network is not available..!", Toast.LENGTH_LONG).show();
        }
    }
}

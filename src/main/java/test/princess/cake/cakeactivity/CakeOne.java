/*
 * Runs a cake-decorating screen: tapping an item button copies that button's picture into a fixed
 * place on the canvas (cake tier, layer part, plate, template, topper or cupcake), or adds a free
 * decoration that onTouch drags and can drop on the trash can. For menu icons and the back and
 * refresh buttons, onClick only stores clickedId and starts an animation. MenuAnimationListener
 * and BackRefreshAnimationListener read clickedId when that animation ends, then open a panel or a
 * confirmation dialog. currentPanelId, lastPanelMode and panelMode record which panel is open and
 * decide whether a panel slides in again. Saving starts at settings2 and goes through
 * ContinueClickListener to showInterstitialAd or checkStoragePermission. It ends in saveAndGoBack,
 * which writes the canvas drawing cache as a JPEG to the public Pictures folder and starts
 * ChooseCake; when an interstitial is shown, its onAdClosed callback does the saving instead.
 */
package test.princess.cake.cakeactivity;

import android.Manifest;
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
import android.util.Log;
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

/**
 * Cake-building screen. onCreate wires the canvas, menus and ad slots, and routes clicks from
 * nearly every button to this activity: 7 cake layers, 51 layer buttons, 18 toppers, 12 cupcakes,
 * 18 singles, 5 plates, 8 templates and 7 menu icons.
 */
// This is where the decorating happens.
public class CakeOne extends Activity implements View.OnClickListener,View.OnTouchListener {

    //Layer buttons
	ImageButton layers1Button1;
	ImageButton layers1Button2;
	ImageButton layers1Button3;
	ImageButton layers2Button1;
	ImageButton layers2Button2;
	ImageButton layers2Button3;
	ImageButton layers3Button1;
	ImageButton layers3Button2;
	ImageButton layers3Button3;
	ImageButton layers4Button1;
	ImageButton layers4Button2;
	ImageButton layers4Button3;
	ImageButton layers5Button1;
	ImageButton layers5Button2;
	ImageButton layers5Button3;
	ImageButton layers6Button1;
	ImageButton layers6Button2;
	ImageButton layers6Button3;
	ImageButton layers7Button1;
	ImageButton layers7Button2;
	ImageButton layers7Button3;
	ImageButton layers8Button1;
	ImageButton layers8Button2;
	ImageButton layers8Button3;
	ImageButton layers9Button1;
	ImageButton layers9Button2;
	ImageButton layers9Button3;
	ImageButton layers10Button1;
	ImageButton layers10Button2;
	ImageButton layers10Button3;
	ImageButton layers11Button1;
	ImageButton layers11Button2;
	ImageButton layers11Button3;
	ImageButton layers12Button1;
	ImageButton layers12Button2;
	ImageButton layers12Button3;
	ImageButton layers13Button1;
	ImageButton layers13Button2;
	ImageButton layers13Button3;
	ImageButton layers14Button1;
	ImageButton layers14Button2;
	ImageButton layers14Button3;
	ImageButton layers15Button1;
	ImageButton layers15Button2;
	ImageButton layers15Button3;
	ImageButton layers16Button1;
	ImageButton layers16Button2;
	ImageButton layers16Button3;
	ImageButton layers17Button1;
	ImageButton layers17Button2;
	ImageButton layers17Button3;

    //Cupcake buttons
	ImageButton cupcake1Button;
	ImageButton cupcake2Button;
	ImageButton cupcake3Button;
	ImageButton cupcake4Button;
	ImageButton cupcake5Button;
	ImageButton cupcake6Button;
	ImageButton cupcake7Button;
	ImageButton cupcake8Button;
	ImageButton cupcake9Button;
	ImageButton cupcake10Button;
	ImageButton cupcake11Button;
	ImageButton cupcake12Button;

    //Plate buttons
	ImageButton plate1Button;
	ImageButton plate2Button;
	ImageButton plate3Button;
	ImageButton plate4Button;
	ImageButton plate5Button;

    ImageView plate1View, plate2View, plate3View;

    // Views
    ImageView cakeLayer1View, cakeLayer2View, cakeLayer3View;
	/**
	 * Receives the picture of whichever plate button was tapped last; each plate tap replaces the
	 * previous plate image rather than adding to it.
	 */
	ImageView mainPlateView;
	/**
	 * Cupcake taps alternate between this place and cupcakePlace2View, so at most two cupcakes
	 * show and a third tap overwrites the first place.
	 */
	ImageView cupcakePlace1View;
	ImageView cupcakePlace2View;
	ImageView arrowView;
	/**
	 * Drop target for dragged decorations. It is shown on ACTION_DOWN and hidden again on
	 * ACTION_UP, so it is visible only while a decoration is being dragged.
	 */
	ImageView trashCanView;
	/**
	 * Holds the picture of the last tapped template button; a new template tap replaces it.
	 */
	ImageView templatePlaceView;
	/**
	 * Shows the last tapped topper. onCreate raises it by adding 80 pixels to its bottom margin.
	 */
	ImageView topperPlaceView;
	/**
	 * Built in code rather than in the layout, then added to canvasLayout. It stays GONE except
	 * when menu 4 is opened while panelMode is 0.
	 */
	ImageView bubbleView;
	ImageView refreshNewCakeView;
	ImageView glitterLeftView;
	ImageView glitterRightView;
	ImageView closeButtonView;
	/**
	 * First of twelve layer-part places, four per tier in the order bottom, middle, top, bezel.
	 * onClick indexes them as (tier - 1) * 4 + part, so this order must match the array built
	 * there.
	 */
	ImageView layerPlace1BottomView;
	ImageView layerPlace1MiddleView;
	ImageView layerPlace1TopView;
	ImageView layerPlace1BezelView;
	ImageView layerPlace2BottomView;
	ImageView layerPlace2MiddleView;
	ImageView layerPlace2TopView;
	ImageView layerPlace2BezelView;
	ImageView layerPlace3BottomView;
	ImageView layerPlace3MiddleView;
	ImageView layerPlace3TopView;
	ImageView layerPlace3BezelView;

    // Animations
    // Animations defined to be tied to the 'menu/icons' at specific times
	Animation menuInAnimation;
	Animation enteranceAnimation;
	Animation glittersAnimation;
	/**
	 * Played on the back or refresh button; BackRefreshAnimationListener, set in onCreate, shows
	 * the confirmation dialog when it ends.
	 */
	Animation boomAnimation;
	/**
	 * Played on the tapped menu icon; MenuAnimationListener, set in onCreate, opens the matching
	 * panel when it ends.
	 */
	Animation biggerAnimation;

    // Panels
	HorizontalScrollView menu1Panel;
	HorizontalScrollView menu2Panel;
	HorizontalScrollView menu3Panel;
	/**
	 * Menu 4 owns three alternative panels, A, B and C. panelMode 1, 2 or 3 picks the one shown,
	 * and the other two are set to GONE.
	 */
	HorizontalScrollView menu4PanelA;
	HorizontalScrollView menu4PanelB;
	HorizontalScrollView menu4PanelC;
	HorizontalScrollView menu5Panel;
	HorizontalScrollView menu6Panel;
	HorizontalScrollView menu7Panel;
	HorizontalScrollView menu8Panel;

    // Menus
	ImageView fakeMenuImage;
	/**
	 * The ids of these icons double as panel identifiers: currentPanelId holds the id of the icon
	 * whose panel is open.
	 */
	ImageView menu1Icon;
	ImageView menu2Icon;
	ImageView menu3Icon;
	ImageView menu4Icon;
	ImageView menu5Icon;
	ImageView menu6Icon;
	ImageView menu7Icon;

    // Main Layers
	ImageView mainLayer1View;
	/**
	 * Hidden in onCreate along with mainLayer3View. A cakelayer tap repaints only the main layers
	 * that are not GONE, so at first only mainLayer1View changes.
	 */
	ImageView mainLayer2View;
	ImageView mainLayer3View;

    // Refresh Menu
	ImageButton refreshYesButton;
	ImageButton refreshNoButton;
	ImageButton refreshButton;
    RelativeLayout refreshNewCakeBackLayout;

    RelativeLayout rootLayout;
	RelativeLayout mainLayout;

    // Back Button
    ImageButton backButton;

    // Canvas
    ViewGroup canvasLayout;

    // Templates
	ImageButton templates1Button;
	ImageButton templates2Button;
	ImageButton templates3Button;
	ImageButton templates4Button;
	ImageButton templates5Button;
	ImageButton templates6Button;
	ImageButton templates7Button;
	ImageButton templates8Button;

    //Toppers
	ImageButton toppers1Button;
	ImageButton toppers2Button;
	ImageButton toppers3Button;
	ImageButton toppers4Button;
	ImageButton toppers5Button;
	ImageButton toppers6Button;
	ImageButton toppers7Button;
	ImageButton toppers8Button;
	ImageButton toppers9Button;
	ImageButton toppers10Button;
	ImageButton toppers11Button;
	ImageButton toppers12Button;
	ImageButton toppers13Button;
	ImageButton toppers14Button;
	ImageButton toppers15Button;
	ImageButton toppers16Button;
	ImageButton toppers17Button;
	ImageButton toppers18Button;

    //Single Toppers
	ImageButton single1Button;
	ImageButton single2Button;
	ImageButton single3Button;
	ImageButton single4Button;
	ImageButton single5Button;
	ImageButton single6Button;
	ImageButton single7Button;
	ImageButton single8Button;
	ImageButton single9Button;
	ImageButton single10Button;
	ImageButton single11Button;
	ImageButton single12Button;
	ImageButton single13Button;
	ImageButton single14Button;
	ImageButton single15Button;
	ImageButton single16Button;
	ImageButton single17Button;
	ImageButton single18Button;
    //Settings
    ImageButton settings2Button;
    /**
     * Looked up from R.id.settings1. Its click opens the template panel menu8Panel, and its id
     * stands for that panel in currentPanelId.
     */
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

    /**
     * cupcakeCount goes up on each cupcake tap, and its parity picks the cupcake place: 0 gives
     * place 1, 1 gives place 2, 2 gives place 1 again. Past overflow the count turns negative, and
     * an odd negative remainder is -1 in Java, so the two places still alternate.
     */
    int layerCount; int cupcakeCount; int plateCount; int templateCount; int spareCount; int toppersCount; int singleCount; int selectedIndex; int dragIndex; int dropIndex;
    int dragStartX; int dragStartY;
	int cakeLayer1Id;
	int plate1Id;

    /**
     * Reassigned from the touched view on every touch event and changed in place. It therefore
     * always belongs to the view currently being dragged, never to an earlier one.
     */
    RelativeLayout.LayoutParams dragLayoutParams;
    /**
     * Supplies the full screen width and height used to place a new single decoration at the
     * screen's midpoint.
     */
    Display display;

    /**
     * Holds the file chosen by the most recent saveImage call, including a failed one.
     */
    File imageFile;

    /**
     * Goes up by one when a single decoration is added and down by one when one is dropped on the
     * trash can, so it counts the singles still on the canvas.
     */
    int placedCount = 0;


    /**
     * Picks the menu 4 panel: 1, 2 and 3 select panels A, B and C, and 0 shows the bubble instead
     * of any panel. It starts at 1, so menu 4 first opens panel A.
     */
    int panelMode = 1;



    String defaultName = "Name Surname";

    boolean isDragging = false; boolean isMenuOpen = false; boolean isRefreshing = false;
    /**
     * Records which menu 4 panel was shown last, or 0 after another menu, settings1 or the close
     * button. Menu 4 replays the slide-in only when panelMode differs from this value.
     */
    int lastPanelMode = 0;

    /**
     * Scratch objects reused by every isPointInView call so no new Rect or array is allocated per
     * touch. Each call overwrites them, so a result must be used before the next call.
     */
    int[] location = new int[2]; Rect drawingRect = new Rect();
    /**
     * The activity itself, kept in a final field so the inner listener classes can build dialogs
     * with it.
     */
    final Context context = this;

    /**
     * The same R.id.main view that canvasLayout and mainLayout refer to. Its drawing cache is
     * switched on in onCreate so saveAndGoBack can read it as a Bitmap.
     */
    View mainView;

    /**
     * Gap between the finger and the dragged view's left and top margins, taken at ACTION_DOWN.
     * Keeping it fixed during ACTION_MOVE keeps the view at the same spot under the finger instead
     * of jumping its corner to the finger.
     */
    int touchOffsetX;
    int touchOffsetY;

    /**
     * Lowered by 40 at the end of every drag, whether or not the decoration lands in the trash.
     */
    int penaltyTotal = 0;

    View.OnClickListener clickListener = this;
    View.OnTouchListener touchListener = this;
    /**
     * Set true in onCreate and false when an interstitial closes.
     */
    private boolean adNotClosed = true;

    /**
     * Supplies the banner and interstitial ad unit ids. An empty interstitial id turns off the
     * whole interstitial path, and saving then goes straight through the permission check.
     */
    private SettingsStore config;
    // Checks availability of a network connection
    private ConnectionChecker connectionChecker;
    /**
     * Container the banner AdView is added to when a connection exists at creation.
     */
    private LinearLayout bottomLayout;
    /**
     * Stays null when there was no connection during onCreate, which is why onDestroy checks it
     * before destroy.
     */
    private AdView bannerAd;
    /**
     * Replaced by a new object after each close and after a failed load noticed in
     * showInterstitialAd, so a shown ad is never shown again.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set by the ad listener on load failure and cleared on load success. showInterstitialAd reads
     * it to decide whether to build and load a replacement ad.
     */
    private boolean adFailedToLoad = false;

    ImageView menu2Cakes, menu2Cupcakes, menu2Plates, menu5Lines;
    int counterValue;
    /**
     * onClick writes clickedId just before starting an animation, and the animation listeners read
     * it when that animation ends. A second tap before the end overwrites it, so the listener acts
     * on the latest tap. currentPanelId is the id of the icon whose panel is open, or 0 when none
     * is.
     */
    int clickedId, currentPanelId;

	// Called when the activity is first created.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Activity base class must run first; the window and content view are set up only
		// after it.
		super.onCreate(savedInstanceState);

		// Inflates the layout; every findViewById below depends on this running first. Each
		// onCreate inflates fresh views, so layout changes made here start from the XML values.
		setContentView(R.layout.cake_three);

		// Full Screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// config stuff
		connectionChecker = new ConnectionChecker(this);
		// SettingsStore supplies the ad unit ids read below and in the ad methods.
		config = new SettingsStore(this);

		// bottomLayout
		bottomLayout = (LinearLayout) findViewById(R.id.threebottom);

		// Kept for onClick, which centres new single decorations on the display size.
		display = getWindowManager().getDefaultDisplay();

		// mainLayout
		canvasLayout = (ViewGroup) findViewById(R.id.main);

		// Trash can and template place are looked up before the ad setup, which does not use them.
		trashCanView = (ImageView) findViewById(R.id.trashcan);
		templatePlaceView = (ImageView) findViewById(R.id.templateplace);

		// Builds the princess's looping animation from two alternating pictures. The frame times,
		// in milliseconds, add up to 2000 + 200 + 2000 + 100 + 100 + 100 + 1000 + 50 = 5550 per
		// cycle.
		AnimationDrawable animDrawable = new AnimationDrawable();
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess1), 2000);
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess2), 200);
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess1), 2000);
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess2), 100);
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess1), 100);
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess2), 100);
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess1), 1000);
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess2), 50);
		// false makes the frame list loop instead of stopping on its last frame.
		animDrawable.setOneShot(false);
		View princessScreen = findViewById(R.id.gameprincess);
		// The animation becomes the view's background, so the view shows the frames behind any
		// content it has.
		princessScreen.setBackgroundDrawable(animDrawable);
		// An AnimationDrawable shows only its first frame until start is called.
		animDrawable.start();

		// icons
		closeButtonView = (ImageView) findViewById(R.id.closebutton);
		closeButtonView.setOnClickListener(this);
		arrowView = (ImageView) findViewById(R.id.arrow);
		fakeMenuImage = (ImageView) findViewById(R.id.menufake);

		// glitters
		glitterLeftView = (ImageView) findViewById(R.id.glitterLeft);
		glitterRightView = (ImageView) findViewById(R.id.glitterRight);
		// Open glitter animation
		glittersAnimation = AnimationUtils.loadAnimation(
				getBaseContext(), R.anim.glitters);

		// Both glitter views run the same Animation instance, so they move in step.
		glitterLeftView.startAnimation(glittersAnimation);
		glitterRightView.startAnimation(glittersAnimation);

		// back button
		backButton = (ImageButton) findViewById(R.id.backbutton);
		// Back and refresh both go to onClick, which animates them before
		// BackRefreshAnimationListener asks for confirmation.
		refreshButton = (ImageButton) findViewById(R.id.refreshbutton);
		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		// refresh screen
		refreshNewCakeBackLayout = (RelativeLayout) findViewById(R.id.refreshnewcakeback);
		refreshNewCakeView = (ImageView) findViewById(R.id.refreshnewcake);

		// settings button things
		menu8Icon = (ImageButton) findViewById(R.id.settings1);
		settings2Button = (ImageButton) findViewById(R.id.settings2);
		// settings1 (menu8Icon) goes to onClick and opens the template panel; settings2 gets its
		// own listener further down.
		menu8Icon.setOnClickListener(this);

		// check internet
		if(connectionChecker.isConnected()) {
			// create initial banner ad
			bannerAd = new AdView(this);
			// The banner is built only when a connection is present at creation time. No banner
			// appears if the network comes back later on this screen.
			bannerAd.setAdSize(AdSize.BANNER);
			// The banner ad unit id comes from config, and loading starts at once with a default
			// AdRequest.
			bannerAd.setAdUnitId(config.getAdsId());		
			bottomLayout.addView(bannerAd);
			// load the banner ad
			AdRequest adRequest = new AdRequest.Builder().build();
			bannerAd.loadAd(adRequest);
		}

		// cake screen
		mainView = findViewById(R.id.main);
		// Without this, getDrawingCache in saveAndGoBack would not keep a cached Bitmap of the
		// canvas.
		mainView.setDrawingCacheEnabled(true);

		// Marks that no interstitial has been closed yet on this screen.
		adNotClosed = true;

		// load interstitial ad
		if(!config.getInterstitialAdsId().equalsIgnoreCase("")) {
			// Runs only when config holds a non-empty interstitial id; with an empty id,
			// interstitialAd stays null and the ad methods return early.
			try {
				// If createInterstitialAd throws, interstitialAd stays null. If only
				// loadInterstitialAd throws, the ad object exists but is not loaded. In both cases
				// the failure is only printed and the screen still opens.
				interstitialAd = createInterstitialAd();
				loadInterstitialAd();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}

		// settings2 gets its own ContinueClickListener. settings1 and the other buttons all go to
		// this activity.
		settings2Button.setOnClickListener(new ContinueClickListener());

		// create bubble image programmatically
		bubbleView = new ImageView(this);
		// The bubble picture is set as the background, not the image, of this ImageView.
		bubbleView.setBackgroundResource(R.drawable.bubble);
		// WRAP_CONTENT sizes the bubble to its own picture.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Align bubble to the bottom of cake layer 3
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.mainlayer3);
		// ALIGN_BOTTOM and RIGHT_OF name sibling ids, which a RelativeLayout resolves among its
		// own children. The bubble is added to canvasLayout, the same R.id.main view that is cast
		// to RelativeLayout later.
		params.addRule(RelativeLayout.RIGHT_OF, R.id.gameprincess);
		bubbleView.setLayoutParams(params);
		// Kept hidden until menu 4 is opened with panelMode 0.
		bubbleView.setVisibility(View.GONE);
		// Added after the layout was inflated, so it is the last child of the canvas at this point
		// and is drawn above the earlier children.
		canvasLayout.addView(bubbleView);

		// cakeLayer buttons
		cakeLayer1Button = (ImageButton) findViewById(R.id.cakelayer1);
		cakeLayer2Button = (ImageButton) findViewById(R.id.cakelayer2);
		cakeLayer3Button = (ImageButton) findViewById(R.id.cakelayer3);
		cakeLayer4Button = (ImageButton) findViewById(R.id.cakelayer4);
		cakeLayer5Button = (ImageButton) findViewById(R.id.cakelayer5);
		cakeLayer6Button = (ImageButton) findViewById(R.id.cakelayer6);
		cakeLayer7Button = (ImageButton) findViewById(R.id.cakelayer7);

		// All seven cake layer buttons route to onClick, which tells them apart by the "cakelayer"
		// prefix of their id name.
		cakeLayer1Button.setOnClickListener(this);
		cakeLayer2Button.setOnClickListener(this);
		cakeLayer3Button.setOnClickListener(this);
		cakeLayer4Button.setOnClickListener(this);
		cakeLayer5Button.setOnClickListener(this);
		cakeLayer6Button.setOnClickListener(this);
		cakeLayer7Button.setOnClickListener(this);

		// cakelayer buttons
		cakeLayer1Button
				.setBackgroundResource(R.drawable.cakelayer11);
		// The same drawable is set as background and as image. onClick copies only the image
		// (getDrawable), so the image is what lands on the cake.
		cakeLayer1Button.setImageResource(R.drawable.cakelayer11);
		cakeLayer2Button
				.setBackgroundResource(R.drawable.cakelayer21);
		cakeLayer2Button.setImageResource(R.drawable.cakelayer21);
		cakeLayer3Button
				.setBackgroundResource(R.drawable.cakelayer31);
		cakeLayer3Button.setImageResource(R.drawable.cakelayer31);
		cakeLayer4Button
				.setBackgroundResource(R.drawable.cakelayer41);
		cakeLayer4Button.setImageResource(R.drawable.cakelayer41);
		cakeLayer5Button
				.setBackgroundResource(R.drawable.cakelayer51);
		cakeLayer5Button.setImageResource(R.drawable.cakelayer51);
		cakeLayer6Button
				.setBackgroundResource(R.drawable.cakelayer61);
		cakeLayer6Button.setImageResource(R.drawable.cakelayer61);
		cakeLayer7Button
				.setBackgroundResource(R.drawable.cakelayer71);
		cakeLayer7Button.setImageResource(R.drawable.cakelayer71);

		// main layers
		mainLayer1View = (ImageView) findViewById(R.id.mainlayer1);
		mainLayer2View = (ImageView) findViewById(R.id.mainlayer2);
		mainLayer3View = (ImageView) findViewById(R.id.mainlayer3);
		topperPlaceView = (ImageView) findViewById(R.id.topperplace);
		mainPlateView = (ImageView) findViewById(R.id.mainplate);
		cupcakePlace1View = (ImageView) findViewById(R.id.cupcakeplace1);
		cupcakePlace2View = (ImageView) findViewById(R.id.cupcakeplace2);
		// The topper place's own layout params are changed in place and set again so the new
		// margin takes effect.
		RelativeLayout.LayoutParams topperlayparams = (RelativeLayout.LayoutParams) topperPlaceView
				.getLayoutParams();
		// Adds 80 pixels to the margin from the layout. The params come from the freshly inflated
		// layout, so the raise does not add up across recreations.
		topperlayparams.bottomMargin = topperlayparams.bottomMargin + 80;
		topperPlaceView.setLayoutParams(topperlayparams);

		// menu buttons
		menu1Icon = (ImageView) findViewById(R.id.menuitem1);
		menu2Icon = (ImageView) findViewById(R.id.menuitem2);
		menu3Icon = (ImageView) findViewById(R.id.menuitem3);
		menu4Icon = (ImageView) findViewById(R.id.menuitem4);
		menu5Icon = (ImageView) findViewById(R.id.menuitem5);
		menu6Icon = (ImageView) findViewById(R.id.menuitem6);
		menu7Icon = (ImageView) findViewById(R.id.menuitem7);

		// Menu icon taps only store clickedId and start biggerAnimation; the panel opens when the
		// animation ends.
		menu1Icon.setOnClickListener(this);
		menu2Icon.setOnClickListener(this);
		menu3Icon.setOnClickListener(this);
		menu4Icon.setOnClickListener(this);
		menu5Icon.setOnClickListener(this);
		menu6Icon.setOnClickListener(this);
		menu7Icon.setOnClickListener(this);

		// topper buttons
		toppers1Button = (ImageButton) findViewById(R.id.toppers1);
		toppers2Button = (ImageButton) findViewById(R.id.toppers2);
		toppers3Button = (ImageButton) findViewById(R.id.toppers3);
		toppers4Button = (ImageButton) findViewById(R.id.toppers4);
		toppers5Button = (ImageButton) findViewById(R.id.toppers5);
		toppers6Button = (ImageButton) findViewById(R.id.toppers6);
		toppers7Button = (ImageButton) findViewById(R.id.toppers7);
		toppers8Button = (ImageButton) findViewById(R.id.toppers8);
		toppers9Button = (ImageButton) findViewById(R.id.toppers9);
		toppers10Button = (ImageButton) findViewById(R.id.toppers10);
		toppers11Button = (ImageButton) findViewById(R.id.toppers11);
		toppers12Button = (ImageButton) findViewById(R.id.toppers12);
		toppers13Button = (ImageButton) findViewById(R.id.toppers13);
		toppers14Button = (ImageButton) findViewById(R.id.toppers14);
		toppers15Button = (ImageButton) findViewById(R.id.toppers15);
		toppers16Button = (ImageButton) findViewById(R.id.toppers16);
		toppers17Button = (ImageButton) findViewById(R.id.toppers17);
		toppers18Button = (ImageButton) findViewById(R.id.toppers18);

		// Topper taps replace the single picture in topperPlaceView.
		toppers1Button.setOnClickListener(this);
		toppers2Button.setOnClickListener(this);
		toppers3Button.setOnClickListener(this);
		toppers4Button.setOnClickListener(this);
		toppers5Button.setOnClickListener(this);
		toppers6Button.setOnClickListener(this);
		toppers7Button.setOnClickListener(this);
		toppers8Button.setOnClickListener(this);
		toppers9Button.setOnClickListener(this);
		toppers10Button.setOnClickListener(this);
		toppers11Button.setOnClickListener(this);
		toppers12Button.setOnClickListener(this);
		toppers13Button.setOnClickListener(this);
		toppers14Button.setOnClickListener(this);
		toppers15Button.setOnClickListener(this);
		toppers16Button.setOnClickListener(this);
		toppers17Button.setOnClickListener(this);
		toppers18Button.setOnClickListener(this);

		// cupcake buttons
		cupcake1Button = (ImageButton) findViewById(R.id.cupcake1);
		cupcake2Button = (ImageButton) findViewById(R.id.cupcake2);
		cupcake3Button = (ImageButton) findViewById(R.id.cupcake3);
		cupcake4Button = (ImageButton) findViewById(R.id.cupcake4);
		cupcake5Button = (ImageButton) findViewById(R.id.cupcake5);
		cupcake6Button = (ImageButton) findViewById(R.id.cupcake6);
		cupcake7Button = (ImageButton) findViewById(R.id.cupcake7);
		cupcake8Button = (ImageButton) findViewById(R.id.cupcake8);
		cupcake9Button = (ImageButton) findViewById(R.id.cupcake9);
		cupcake10Button = (ImageButton) findViewById(R.id.cupcake10);
		cupcake11Button = (ImageButton) findViewById(R.id.cupcake11);
		cupcake12Button = (ImageButton) findViewById(R.id.cupcake12);

		// Cupcake taps alternate between the two cupcake places.
		cupcake1Button.setOnClickListener(this);
		cupcake2Button.setOnClickListener(this);
		cupcake3Button.setOnClickListener(this);
		cupcake4Button.setOnClickListener(this);
		cupcake5Button.setOnClickListener(this);
		cupcake6Button.setOnClickListener(this);
		cupcake7Button.setOnClickListener(this);
		cupcake8Button.setOnClickListener(this);
		cupcake9Button.setOnClickListener(this);
		cupcake10Button.setOnClickListener(this);
		cupcake11Button.setOnClickListener(this);
		cupcake12Button.setOnClickListener(this);

		// single buttons
		single1Button = (ImageButton) findViewById(R.id.single1);
		single2Button = (ImageButton) findViewById(R.id.single2);
		single3Button = (ImageButton) findViewById(R.id.single3);
		single4Button = (ImageButton) findViewById(R.id.single4);
		single5Button = (ImageButton) findViewById(R.id.single5);
		single6Button = (ImageButton) findViewById(R.id.single6);
		single7Button = (ImageButton) findViewById(R.id.single7);
		single8Button = (ImageButton) findViewById(R.id.single8);
		single9Button = (ImageButton) findViewById(R.id.single9);
		single10Button = (ImageButton) findViewById(R.id.single10);
		single11Button = (ImageButton) findViewById(R.id.single11);
		single12Button = (ImageButton) findViewById(R.id.single12);
		single13Button = (ImageButton) findViewById(R.id.single13);
		single14Button = (ImageButton) findViewById(R.id.single14);
		single15Button = (ImageButton) findViewById(R.id.single15);
		single16Button = (ImageButton) findViewById(R.id.single16);
		single17Button = (ImageButton) findViewById(R.id.single17);
		single18Button = (ImageButton) findViewById(R.id.single18);

		// Each single tap adds a new draggable decoration to the canvas rather than replacing one.
		single1Button.setOnClickListener(this);
		single2Button.setOnClickListener(this);
		single3Button.setOnClickListener(this);
		single4Button.setOnClickListener(this);
		single5Button.setOnClickListener(this);
		single6Button.setOnClickListener(this);
		single7Button.setOnClickListener(this);
		single8Button.setOnClickListener(this);
		single9Button.setOnClickListener(this);
		single10Button.setOnClickListener(this);
		single11Button.setOnClickListener(this);
		single12Button.setOnClickListener(this);
		single13Button.setOnClickListener(this);
		single14Button.setOnClickListener(this);
		single15Button.setOnClickListener(this);
		single16Button.setOnClickListener(this);
		single17Button.setOnClickListener(this);
		single18Button.setOnClickListener(this);

		// plate buttons
		plate1Button = (ImageButton) findViewById(R.id.plate1);
		plate2Button = (ImageButton) findViewById(R.id.plate2);
		plate3Button = (ImageButton) findViewById(R.id.plate3);
		plate4Button = (ImageButton) findViewById(R.id.plate4);
		plate5Button = (ImageButton) findViewById(R.id.plate5);
		// Plate taps replace the picture in mainPlateView.
		plate1Button.setOnClickListener(this);
		plate2Button.setOnClickListener(this);
		plate3Button.setOnClickListener(this);
		plate4Button.setOnClickListener(this);
		plate5Button.setOnClickListener(this);

		// layers buttons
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

		// Each layer button's id name, "layersR_C", encodes its row R and tier C; onClick parses
		// both to pick one of the twelve layer-part places.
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

		// cakelayer stuff
		cakeLayer1Id = cakeLayer1Button.getId();

		// Stores the first plate button's id after the plate buttons have been looked up above.
		plate1Id = plate1Button.getId();

		// template buttons
		templates1Button = (ImageButton) findViewById(R.id.templates1);
		templates2Button = (ImageButton) findViewById(R.id.templates2);
		templates3Button = (ImageButton) findViewById(R.id.templates3);
		templates4Button = (ImageButton) findViewById(R.id.templates4);
		templates5Button = (ImageButton) findViewById(R.id.templates5);
		templates6Button = (ImageButton) findViewById(R.id.templates6);
		templates7Button = (ImageButton) findViewById(R.id.templates7);
		templates8Button = (ImageButton) findViewById(R.id.templates8);
		// Template taps replace the picture in templatePlaceView.
		templates1Button.setOnClickListener(this);
		templates2Button.setOnClickListener(this);
		templates3Button.setOnClickListener(this);
		templates4Button.setOnClickListener(this);
		templates5Button.setOnClickListener(this);
		templates6Button.setOnClickListener(this);
		templates7Button.setOnClickListener(this);
		templates8Button.setOnClickListener(this);

		// scroll panels
		menu1Panel = (HorizontalScrollView) findViewById(R.id.menuitem1scroll);
		menu2Panel = (HorizontalScrollView) findViewById(R.id.menuitem2scroll);
		menu3Panel = (HorizontalScrollView) findViewById(R.id.menuitem3scroll);
		menu4PanelA = (HorizontalScrollView) findViewById(R.id.menuitem4scroll1);
		menu4PanelB = (HorizontalScrollView) findViewById(R.id.menuitem4scroll2);
		menu4PanelC = (HorizontalScrollView) findViewById(R.id.menuitem4scroll3);
		menu5Panel = (HorizontalScrollView) findViewById(R.id.menuitem5scroll);
		menu6Panel = (HorizontalScrollView) findViewById(R.id.menuitem6scroll);
		menu7Panel = (HorizontalScrollView) findViewById(R.id.menuitem7scroll);
		// The template panel is opened by settings1 (menu8Icon), not by one of the seven menu
		// icons.
		menu8Panel = (HorizontalScrollView) findViewById(R.id.menutemplatescroll);

		// copy image stuffs
		layerPlace1BottomView = (ImageView) findViewById(R.id.layerplace1bottom);
		// Four places per tier (bottom, middle, top, bezel); onClick's places array lists them in
		// this same order.
		layerPlace1MiddleView = (ImageView) findViewById(R.id.layerplace1middle);
		layerPlace1TopView = (ImageView) findViewById(R.id.layerplace1top);
		layerPlace1BezelView = (ImageView) findViewById(R.id.layerplace1beze);
		layerPlace2BottomView = (ImageView) findViewById(R.id.layerplace2bottom);
		layerPlace2MiddleView = (ImageView) findViewById(R.id.layerplace2middle);
		layerPlace2TopView = (ImageView) findViewById(R.id.layerplace2top);
		layerPlace2BezelView = (ImageView) findViewById(R.id.layerplace2beze);
		layerPlace3BottomView = (ImageView) findViewById(R.id.layerplace3bottom);
		layerPlace3MiddleView = (ImageView) findViewById(R.id.layerplace3middle);
		layerPlace3TopView = (ImageView) findViewById(R.id.layerplace3top);
		layerPlace3BezelView = (ImageView) findViewById(R.id.layerplace3beze);

		// relative layout of the canvas
		mainLayout = (RelativeLayout) findViewById(R.id.main);

		// anime
		boomAnimation = AnimationUtils.loadAnimation(this, R.anim.boom);
		// The animations are loaded once and reused; only the menu 4 bubble loads a fresh one on
		// each use.
		enteranceAnimation = AnimationUtils.loadAnimation(this,
				R.anim.enterance);
		biggerAnimation = AnimationUtils.loadAnimation(this, R.anim.bigger);
		menuInAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_in);

		// A dialog with no title bar, laid out from refreshdialog.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent background means no default dialog frame shows, only the graphics of the
		// dialog layout itself.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// setContentView on the dialog must come before dialog.findViewById, which looks only
		// inside the dialog's own layout.
		dialog.setContentView(R.layout.refreshdialog);
		// Not cancelable, so the back key and taps outside do not close it; only code can dismiss
		// it.
		dialog.setCancelable(false);

		// These buttons live in the dialog's layout, so they are found through the dialog and not
		// through the activity.
		refreshYesButton = (ImageButton) dialog.findViewById(R.id.refreshyes);
		refreshNoButton = (ImageButton) dialog.findViewById(R.id.refreshno);

		refreshYesButton.setOnClickListener(this);
		refreshNoButton.setOnClickListener(this);

		// bringToFront moves a view to the end of its parent's child list, so it draws over its
		// siblings. Within one parent the view raised last ends on top: cupcakes, then panels,
		// then the close button, then the menu strip and its icons.
		cupcakePlace1View.bringToFront();
		cupcakePlace2View.bringToFront();
		menu1Panel.bringToFront();
		menu2Panel.bringToFront();
		menu3Panel.bringToFront();
		menu4PanelA.bringToFront();
		menu4PanelB.bringToFront();
		menu4PanelC.bringToFront();
		menu5Panel.bringToFront();
		menu6Panel.bringToFront();
		menu7Panel.bringToFront();
		menu8Panel.bringToFront();
		closeButtonView.bringToFront();
		// The menu container is raised before its icons, so within their own parent the icons are
		// raised after it.
		findViewById(R.id.menu).bringToFront();
		menu1Icon.bringToFront();
		menu2Icon.bringToFront();
		menu3Icon.bringToFront();
		menu4Icon.bringToFront();
		menu5Icon.bringToFront();
		menu6Icon.bringToFront();
		menu7Icon.bringToFront();

		// Back and refresh confirmations run from this listener when boomAnimation ends.
		boomAnimation.setAnimationListener(new BackRefreshAnimationListener());
		// Panel switching runs from this listener when biggerAnimation ends on a menu icon.
		biggerAnimation.setAnimationListener(new MenuAnimationListener());

		// hide layer2 & layer3
		mainLayer3View.setVisibility(View.GONE);
		// The cake starts as a single tier; tiers 2 and 3 stay GONE and are skipped by cakelayer
		// taps.
		mainLayer2View.setVisibility(View.GONE);
	}

    /**
     * Writes the bitmap as a JPEG under Pictures/Cakes, asks the media scanner to index it and
     * reports success or failure with a toast. Callers must hold the storage permission;
     * saveAndGoBack is reached only after checkStoragePermission or a granted request.
     */
    private void saveImage(Bitmap finalBitmap) {

        // The public Pictures folder on external storage, so the image stays after the app is
        // removed.
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();

        File myDir = new File(root + "/Cakes");
        // The result is not checked. If the folder cannot be made, opening the stream below throws
        // and the "not saved" toast shows.
        myDir.mkdirs();
        // A fresh Random on each call; the random start spreads names across 0 to 9999 before the
        // loop looks for a free one.
        Random generator = new Random();
        // The name suffix is drawn from 0 to 9999, for example "Image-4821.jpg". A number that an
        // earlier save already holds is passed over for the next free one.
        int n = generator.nextInt(10000);
        // For example n = 4821 gives "Image-4821.jpg"; if that exists, the loop below tries
        // "Image-4822.jpg", and so on.
        String fname = "Image-" + n + ".jpg";
        imageFile = new File(myDir, fname);
        while (imageFile.exists()) imageFile = new File(myDir, "Image-" + ++n + ".jpg");
        // try-with-resources closes the stream on both success and failure.
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            // JPEG at quality 100, the highest compression setting. If the drawing cache was null,
            // this call throws and the catch below shows the failure toast.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the new file so it
            // shows up in the gallery.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            Toast.makeText(this, "Image Sucessfully saved",
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Any failure in opening, compressing or flushing ends here; the user sees only the
            // toast.
            e.printStackTrace();
            Toast.makeText(this, "Image not saved",
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts a request
     * with code 100 and returns false, and the answer arrives later in onRequestPermissionsResult.
     * That callback saves when the permission is granted, so callers just return on false.
     */
    private boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // Request code 100 must match the case in onRequestPermissionsResult, or the answer is
            // ignored.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    100);

            return false;
        }
    }


    /**
     * Tests a raw screen point against a view's on-screen bounds. For a 120x120 view at screen
     * (100, 900), the rect becomes (100, 900)-(220, 1020); (150, 950) is inside. Rect.contains
     * excludes the right and bottom edges, so (220, 950) is outside.
     */
    private boolean isPointInView(View view, int x, int y) {
        // Get view absolute position
        view.getDrawingRect(drawingRect);
        // getLocationOnScreen fills the shared location array with the view's top-left corner in
        // screen pixels, matching the raw coordinates onTouch passes in.
        view.getLocationOnScreen(location);

        // Offset rect to absolute position
        drawingRect.offset(location[0], location[1]);

        // Finally check if the point is inside the rect
        return drawingRect.contains(x, y);
    }

    //Functions
    // Hides the controls, saves a snapshot of the cake and returns to the cake chooser
    private void saveAndGoBack(){
        // Every control is hidden before the capture so the saved picture shows only the cake and
        // its decorations.
        backButton.setVisibility(View.GONE); refreshButton.setVisibility(View.GONE);
        menu1Icon.setVisibility(View.GONE); menu2Icon.setVisibility(View.GONE); menu3Icon.setVisibility(View.GONE); menu4Icon.setVisibility(View.GONE);
        menu5Icon.setVisibility(View.GONE); menu6Icon.setVisibility(View.GONE); menu7Icon.setVisibility(View.GONE); menu1Panel.setVisibility(View.GONE);
        menu2Panel.setVisibility(View.GONE); menu3Panel.setVisibility(View.GONE); menu4PanelA.setVisibility(View.GONE); menu4PanelB.setVisibility(View.GONE);
        menu4PanelC.setVisibility(View.GONE); menu5Panel.setVisibility(View.GONE); menu6Panel.setVisibility(View.GONE); menu7Panel.setVisibility(View.GONE);
        menu8Panel.setVisibility(View.GONE); closeButtonView.setVisibility(View.GONE); findViewById(R.id.menu).setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);

        // The drawing cache of the canvas becomes the saved bitmap. saveImage catches its own
        // failures, so the code below runs whether or not the save worked.
        saveImage(mainView.getDrawingCache());

        // Shows the controls again. Of the panels only menu7Panel is made visible, and arrowView
        // stays GONE.
        backButton.setVisibility(View.VISIBLE); refreshButton.setVisibility(View.VISIBLE);
        menu1Icon.setVisibility(View.VISIBLE); menu2Icon.setVisibility(View.VISIBLE); menu3Icon.setVisibility(View.VISIBLE); menu4Icon.setVisibility(View.VISIBLE);
        menu5Icon.setVisibility(View.VISIBLE); menu6Icon.setVisibility(View.VISIBLE); menu7Icon.setVisibility(View.VISIBLE); menu7Panel.setVisibility(View.VISIBLE);
        findViewById(R.id.menu).setVisibility(View.VISIBLE); closeButtonView.setVisibility(View.VISIBLE);


        // Starts the cake chooser without calling finish, so this screen stays on the back stack.
        Intent intent = new Intent(getBaseContext(), ChooseCake.class);
        startActivity(intent);

        // Back-slide transitions replace the default animation for this switch.
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);


    }

    /**
     * Builds a new interstitial with this screen's listener but does not load it;
     * loadInterstitialAd must be called afterwards. The listener drives the post-ad flow: closing
     * the ad triggers the save and the return to ChooseCake.
     */
    private InterstitialAd createInterstitialAd() {

        InterstitialAd interstitialAd = new InterstitialAd(this);
        // The unit id comes from config; callers check first that it is not empty.
        interstitialAd.setAdUnitId(config.getInterstitialAdsId());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Recorded before anything else in the callback, so it is set even when the
                // permission check below stops the save.
                adNotClosed = false;
                // Builds and loads a fresh ad, replacing interstitialAd while this callback runs
                // on the old one.
                reloadInterstitialAd();
                // Without the permission, a request goes out and onRequestPermissionsResult saves
                // once it is granted.
                if (!checkStoragePermission()) return;
                saveAndGoBack();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                // Makes the next showInterstitialAd build and load a new ad before saving without
                // one.
                adFailedToLoad = true;
            }

            @Override
            public void onAdLoaded() {
                // A later successful load clears the failure mark, so showInterstitialAd shows the
                // ad instead of reloading.
                adFailedToLoad = false;
            }
        });

        return interstitialAd;
    }

    /**
     * Starts a load only when the current ad is neither loading nor loaded, so repeated calls do
     * not stack requests. A null interstitialAd throws here and the catch prints it.
     */
    private void loadInterstitialAd() {
        if (config.getInterstitialAdsId().equalsIgnoreCase("")) return;

        try {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(interstitialAdRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a loaded ad it shows the ad and returns; the save then happens in onAdClosed. Without
     * one it saves at once, after starting a new ad first if the last load failed. An empty
     * interstitial id makes it do nothing at all.
     */
    private void showInterstitialAd() {
        if (config.getInterstitialAdsId().equalsIgnoreCase("")) return;

        try {
            // Checks for null first, since interstitialAd stays null when createInterstitialAd
            // threw in onCreate.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                return;
            }
            // The replacement ad loads in the background while the save below goes ahead without
            // an ad.
            if (adFailedToLoad) reloadInterstitialAd();
            // Without the permission, a request goes out and the save waits for
            // onRequestPermissionsResult.
            if (!checkStoragePermission()) return;
            saveAndGoBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the current ad object with a new one and starts it loading; the old object, shown
     * or failed, is dropped.
     */
    private void reloadInterstitialAd() {
        if (config.getInterstitialAdsId().equalsIgnoreCase("")) return;

        try {
            interstitialAd = createInterstitialAd();
            loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Back Button
    @Override
    public void onBackPressed() {
        // Logged under the tag "CDA".
        Log.d("CDA", "onBackPressed Called");
        // super.onBackPressed is not called, so this screen is not finished; ChooseCake is started
        // on top of it.
        Intent intent = new Intent(getBaseContext(), ChooseCake.class);
        startActivity(intent);

        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    @Override
    protected void onDestroy() {
        // bannerAd is null when there was no connection during onCreate.
        if (bannerAd != null) bannerAd.destroy();
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        // Only code 100, from checkStoragePermission, is handled; other codes fall through with no
        // action.
        switch (permsRequestCode) {
            case 100:
                // An empty grantResults, as after a cancelled request, counts as denied. Only the
                // first result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The save that was waiting on the permission runs now; the ad path and
                    // settings2 both lead here.
                    saveAndGoBack();
                } else {
                    Toast.makeText(this, "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    // Drags a placed decoration around; dropping it on the trash can removes it
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The view's own layout params object is changed in place; setLayoutParams below makes the
        // layout pick up the change.
        dragLayoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // Get the X and Y position of the event.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        // Only DOWN, MOVE and UP are handled; other actions, such as CANCEL, leave the view where
        // it is and leave the trash can as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // For example, a view with leftMargin 540 touched at rawX 600 gives an offset of
                // 60; a move to rawX 700 then sets leftMargin to 640.
                touchOffsetX = x - dragLayoutParams.leftMargin;
                touchOffsetY = y - dragLayoutParams.topMargin;
                // The trash can appears only while a finger is down on a decoration.
                trashCanView.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                // Margins are measured inside the canvas while raw coordinates are on the screen.
                // Because the offset was taken in the same mix at ACTION_DOWN, the difference
                // cancels out during the drag.
                dragLayoutParams.leftMargin = x - touchOffsetX;
                dragLayoutParams.topMargin = y - touchOffsetY;
                // Negative right and bottom margins enlarge the space RelativeLayout measures the
                // view in, so a decoration dragged near the right or bottom edge keeps its size
                // instead of being squeezed.
                dragLayoutParams.rightMargin = -50;
                dragLayoutParams.bottomMargin = -50;

                v.setLayoutParams(dragLayoutParams);
                break;
            case MotionEvent.ACTION_UP:

                // Raw screen coordinates match the screen-based rect that isPointInView builds.
                if (isPointInView(trashCanView, x, y)) {
                    // The trash can view receives the release event as well.
                    trashCanView.dispatchTouchEvent(event);
                    canvasLayout.removeView(v);
                    // placedCount goes down only when a decoration is removed; a plain drag
                    // leaves it unchanged.
                    placedCount--;
                }
                // Hidden on every release, whether the decoration was removed or kept.
                trashCanView.setVisibility(View.GONE);

                penaltyTotal = penaltyTotal - 40;
                break;
        }
        // Returning true consumes ACTION_DOWN, which is what makes the view receive the MOVE and
        // UP events that follow.
        return true;
    }

    // Opens the menus and the back and refresh questions, and puts the tapped item on the cake
    @Override
    public void onClick(View v) {
        // Menu, back, refresh, close and settings1 ids are handled in the switch and return. Every
        // other id falls through to the name-prefix dispatch below.
        int id = v.getId();
        switch (id) {
            case R.id.menuitem1:
            case R.id.menuitem2:
            case R.id.menuitem3:
            case R.id.menuitem4:
            case R.id.menuitem5:
            case R.id.menuitem6:
            case R.id.menuitem7:
                // MenuAnimationListener opens the panel when the icon's animation ends.
                clickedId = id;
                // The panel is not opened here; MenuAnimationListener opens it when
                // biggerAnimation ends, using clickedId.
                v.startAnimation(biggerAnimation);
                return;
            case R.id.backbutton:
            case R.id.refreshbutton:
                // BackRefreshAnimationListener asks for confirmation when the button's animation ends.
                clickedId = id;
                // The confirmation dialog comes from BackRefreshAnimationListener when
                // boomAnimation ends.
                v.startAnimation(boomAnimation);
                return;
            case R.id.closebutton:
                // Hides every panel. Resetting currentPanelId and lastPanelMode below makes the
                // next menu tap play the slide-in again.
                hidePanels();
                closeButtonView.setVisibility(View.GONE);
                currentPanelId = 0;
                lastPanelMode = 0;
                return;
            case R.id.settings1:
                // Opens the template panel the way MenuAnimationListener opens the others.
                bubbleView.setVisibility(View.GONE);
                // Other panels are hidden and the slide-in replays only when another panel was
                // open; a repeat tap just keeps the template panel visible.
                if (currentPanelId != menu8Icon.getId()) {
                    hidePanels();
                    menu8Panel.startAnimation(menuInAnimation);
                    closeButtonView.setVisibility(View.VISIBLE);
                }
                lastPanelMode = 0;
                menu8Panel.setVisibility(View.VISIBLE);
                currentPanelId = menu8Icon.getId();
                return;
        }

        // The item buttons are told apart by their id names, e.g. "layers12_1" or "toppers5".
        String name = getResources().getResourceEntryName(id);
        // newDrawable from the constant state gives the cake its own Drawable object sharing the
        // button's picture, so later changes to one do not move or resize the other. It requires
        // an ImageView with an image; every button routed here is an ImageButton.
        Drawable image = ((ImageView) v).getDrawable().getConstantState().newDrawable(getResources());
        // The prefixes do not overlap, so branch order does not matter. An id name matching none
        // of them does nothing beyond the drawable copy.
        if (name.startsWith("cakelayer")) {
            // With tiers 2 and 3 GONE, as onCreate leaves them, only mainLayer1View changes.
            for (ImageView layer : new ImageView[]{mainLayer1View, mainLayer2View, mainLayer3View})
                if (layer.getVisibility() != View.GONE) layer.setImageDrawable(image);
        } else if (name.startsWith("layers")) {
            // layersR_C: the row R picks the part (1-5 bottom, 6-10 middle, 11-14 top, 15-17 bezel),
            // C the tier.
            int row = Integer.parseInt(name.substring(6, name.indexOf('_')));
            // For "layers12_1", '_' sits at index 8, so the row is the substring from 6 to 8,
            // "12", and the tier is "1".
            int tier = Integer.parseInt(name.substring(name.indexOf('_') + 1));
            // Built in tier order, four parts per tier; the index below relies on this layout of
            // the array.
            ImageView[] places = {layerPlace1BottomView, layerPlace1MiddleView, layerPlace1TopView, layerPlace1BezelView,
                    layerPlace2BottomView, layerPlace2MiddleView, layerPlace2TopView, layerPlace2BezelView,
                    layerPlace3BottomView, layerPlace3MiddleView, layerPlace3TopView, layerPlace3BezelView};
            // Rows map to parts as 1 to 5 bottom (0), 6 to 10 middle (1), 11 to 14 top (2) and 15
            // to 17 bezel (3); row 12 gives 2.
            int part = row <= 5 ? 0 : row <= 10 ? 1 : row <= 14 ? 2 : 3;
            // "layers12_1" gives (1 - 1) * 4 + 2 = 2, layerPlace1TopView; "layers17_3" gives (3 -
            // 1) * 4 + 3 = 11, layerPlace3BezelView. Tiers run only 1 to 3, which keeps the index
            // within 0 to 11.
            places[(tier - 1) * 4 + part].setImageDrawable(image);
        } else if (name.startsWith("plate")) {
            // The tapped plate's picture replaces the current plate.
            mainPlateView.setImageDrawable(image);
        } else if (name.startsWith("templates")) {
            templatePlaceView.setImageDrawable(image);
        } else if (name.startsWith("toppers")) {
            // The tapped topper's picture replaces the current topper.
            topperPlaceView.setImageDrawable(image);
        } else if (name.startsWith("cupcake")) {
            // The two cupcake places take turns.
            (cupcakeCount++ % 2 == 0 ? cupcakePlace1View : cupcakePlace2View).setImageDrawable(image);
        } else if (name.startsWith("single")) {
            // A new decoration near the middle of the screen, dragged by onTouch.
            ImageView single = new ImageView(this);
            // The new view gets the copied drawable, not the button itself, so the button stays in
            // its panel.
            single.setImageDrawable(image);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Uses the whole display size, so on a 1080-wide screen leftMargin becomes 540. That
            // places the decoration's top-left corner, not its centre, at the midpoint.
            params.leftMargin = display.getWidth() / 2;
            params.topMargin = display.getHeight() / 2;
            single.setLayoutParams(params);
            // Only these added decorations get the touch listener, so they are the only things
            // onTouch drags.
            single.setOnTouchListener(this);
            // Added last to the canvas, so it draws above the views already there.
            canvasLayout.addView(single);
            // Pairs with the decrement in onTouch when a decoration is dropped on the trash can.
            placedCount++;
        }
    }

    // Hides every menu panel; at most one of them is open.
    private void hidePanels() {
        // Leaves currentPanelId and lastPanelMode as they are; the callers reset or set them.
        for (View panel : new View[]{menu1Panel, menu2Panel, menu3Panel, menu4PanelA, menu4PanelB, menu4PanelC,
                menu5Panel, menu6Panel, menu7Panel, menu8Panel})
            panel.setVisibility(View.GONE);
    }


    // Shows the panel of the clicked menu item and hides the one shown before
    class MenuAnimationListener implements Animation.AnimationListener {

        /**
         * Only the end of the animation matters here; start and repeat do nothing.
         */
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // clickedId was stored by onClick just before biggerAnimation started, so this is the
            // id of the last tapped icon.
            switch (clickedId) {
                case R.id.menufake:
                    arrowView.setVisibility(View.VISIBLE);
                    fakeMenuImage.startAnimation(menuInAnimation);
                    break;
                case R.id.menuitem1:

                    bubbleView.setVisibility(View.GONE);
                    // A tap on the icon of the panel already open skips the slide-in and the
                    // hiding, and only keeps the panel visible.
                    if (currentPanelId != menu1Icon.getId()) {
                        menu1Panel.startAnimation(menuInAnimation);

                        closeButtonView.setVisibility(View.VISIBLE);
                        // Only the previously open panel is hidden, found through currentPanelId.
                        // For menu 4 the panel to hide is chosen by panelMode.
                        if (currentPanelId == menu2Icon.getId())
                            menu2Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu3Icon.getId())
                            menu3Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu4Icon.getId()) {
                            if (panelMode == 1) {
                                menu4PanelA.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (panelMode == 2) {
                                menu4PanelB.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (panelMode == 3) {
                                menu4PanelC.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            }
                        } else if (currentPanelId == menu5Icon.getId())
                            menu5Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu6Icon.getId())
                            menu6Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu7Icon.getId())
                            menu7Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu8Icon.getId())
                            menu8Panel.setVisibility(View.GONE);

                    }
                    // Reset so the next menu 4 opening counts as a change and replays its
                    // slide-in.
                    lastPanelMode = 0;
                    menu1Panel.setVisibility(View.VISIBLE);
                    // Recording the icon id here is what lets the next tap on this icon skip the
                    // slide-in.
                    currentPanelId = menu1Icon.getId();
                    break;
                case R.id.menuitem2:
                    bubbleView.setVisibility(View.GONE);
                    if (currentPanelId != menu2Icon.getId()) {
                        menu2Panel.startAnimation(menuInAnimation);

                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentPanelId == menu1Icon.getId())
                            menu1Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu3Icon.getId())
                            menu3Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu4Icon.getId()) {
                            if (panelMode == 1) {
                                menu4PanelA.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (panelMode == 2) {
                                menu4PanelB.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (panelMode == 3) {
                                menu4PanelC.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            }
                        } else if (currentPanelId == menu5Icon.getId())
                            menu5Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu6Icon.getId())
                            menu6Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu7Icon.getId())
                            menu7Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu8Icon.getId())
                            menu8Panel.setVisibility(View.GONE);
                    }
                    lastPanelMode = 0;
                    menu2Panel.setVisibility(View.VISIBLE);
                    currentPanelId = menu2Icon.getId();
                    break;
                case R.id.menuitem3:
                    bubbleView.setVisibility(View.GONE);
                    if (currentPanelId != menu3Icon.getId()) {
                        menu3Panel.startAnimation(menuInAnimation);

                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentPanelId == menu1Icon.getId())
                            menu1Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu2Icon.getId())
                            menu2Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu4Icon.getId()) {
                            if (panelMode == 1) {
                                menu4PanelA.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (panelMode == 2) {
                                menu4PanelB.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (panelMode == 3) {
                                menu4PanelC.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            }
                        } else if (currentPanelId == menu5Icon.getId())
                            menu5Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu6Icon.getId())
                            menu6Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu7Icon.getId())
                            menu7Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu8Icon.getId())
                            menu8Panel.setVisibility(View.GONE);

                    }
                    lastPanelMode = 0;
                    menu3Panel.setVisibility(View.VISIBLE);
                    currentPanelId = menu3Icon.getId();
                    break;
                case R.id.menuitem4:
                    // Unlike the other menus, menu 4 plays no slide-in in this block. Its own
                    // slide-in below depends on panelMode and lastPanelMode.
                    if (currentPanelId != menu4Icon.getId()) {
                        if (currentPanelId == menu1Icon.getId())
                            menu1Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu2Icon.getId())
                            menu2Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu3Icon.getId())
                            menu3Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu5Icon.getId())
                            menu5Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu6Icon.getId())
                            menu6Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu7Icon.getId())
                            menu7Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu8Icon.getId())
                            menu8Panel.setVisibility(View.GONE);

                    }
                    // panelMode 0 shows the bubble instead of a panel and hides the close button,
                    // so the bubble has no close control.
                    if (panelMode == 0) {
                        closeButtonView.setVisibility(View.GONE);
                        bubbleView.setVisibility(View.VISIBLE);
                        // This animation is loaded fresh on each use, unlike the shared ones
                        // loaded in onCreate.
                        Animation bump = AnimationUtils.loadAnimation(getBaseContext(), R.anim.biggero);
                        bubbleView.startAnimation(bump);
                    }
                    if (panelMode == 1) {
                        // The slide-in plays only on a change of panel: with lastPanelMode 1 and
                        // panelMode 1 the panel just stays visible without moving.
                        if (lastPanelMode != 1)
                            menu4PanelA.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        menu4PanelA.setVisibility(View.VISIBLE);
                        menu4PanelB.setVisibility(View.GONE);
                        menu4PanelC.setVisibility(View.GONE);
                        bubbleView.setVisibility(View.GONE);
                        lastPanelMode = 1;
                    }
                    if (panelMode == 2) {
                        if (lastPanelMode != 2)
                            menu4PanelB.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        menu4PanelA.setVisibility(View.GONE);
                        menu4PanelB.setVisibility(View.VISIBLE);
                        menu4PanelC.setVisibility(View.GONE);
                        bubbleView.setVisibility(View.GONE);
                        lastPanelMode = 2;
                    }
                    if (panelMode == 3) {
                        if (lastPanelMode != 3)
                            menu4PanelC.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        menu4PanelA.setVisibility(View.GONE);
                        menu4PanelB.setVisibility(View.GONE);
                        menu4PanelC.setVisibility(View.VISIBLE);
                        bubbleView.setVisibility(View.GONE);
                        lastPanelMode = 3;
                    }
                    // Set whatever panelMode is, so a later tap on another menu hides the menu 4
                    // panel matching panelMode.
                    currentPanelId = menu4Icon.getId();
                    break;
                case R.id.menuitem5:
                    bubbleView.setVisibility(View.GONE);
                    if (currentPanelId != menu5Icon.getId()) {
                        // Slides in only when another panel, or none, was open before.
                        menu5Panel.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentPanelId == menu1Icon.getId())
                            menu1Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu2Icon.getId())
                            menu2Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu3Icon.getId())
                            menu3Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu4Icon.getId()) {
                            if (panelMode == 1) {
                                menu4PanelA.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (panelMode == 2) {
                                menu4PanelB.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (panelMode == 3) {
                                menu4PanelC.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            }
                        } else if (currentPanelId == menu6Icon.getId())
                            menu6Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu7Icon.getId())
                            menu7Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu8Icon.getId())
                            menu8Panel.setVisibility(View.GONE);

                    }
                    // Menu 4's sub-panel memory is cleared whenever another menu opens.
                    lastPanelMode = 0;
                    menu5Panel.setVisibility(View.VISIBLE);
                    currentPanelId = menu5Icon.getId();
                    break;
                case R.id.menuitem6:
                    bubbleView.setVisibility(View.GONE);
                    if (currentPanelId != menu6Icon.getId()) {
                        // Slides in only when another panel, or none, was open before.
                        menu6Panel.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentPanelId == menu1Icon.getId())
                            menu1Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu2Icon.getId())
                            menu2Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu3Icon.getId())
                            menu3Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu4Icon.getId()) {
                            if (panelMode == 1) {
                                menu4PanelA.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (panelMode == 2) {
                                menu4PanelB.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (panelMode == 3) {
                                menu4PanelC.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            }
                        } else if (currentPanelId == menu5Icon.getId())
                            menu5Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu7Icon.getId())
                            menu7Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu8Icon.getId())
                            menu8Panel.setVisibility(View.GONE);

                    }
                    lastPanelMode = 0;
                    menu6Panel.setVisibility(View.VISIBLE);
                    currentPanelId = menu6Icon.getId();
                    break;
                case R.id.menuitem7:
                    bubbleView.setVisibility(View.GONE);
                    if (currentPanelId != menu7Icon.getId()) {
                        // Slides in only when another panel, or none, was open before.
                        menu7Panel.startAnimation(menuInAnimation);

                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentPanelId == menu1Icon.getId())
                            menu1Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu2Icon.getId())
                            menu2Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu3Icon.getId())
                            menu3Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu4Icon.getId()) {
                            if (panelMode == 1) {
                                menu4PanelA.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (panelMode == 2) {
                                menu4PanelB.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (panelMode == 3) {
                                menu4PanelC.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            }
                        } else if (currentPanelId == menu5Icon.getId())
                            menu5Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu6Icon.getId())
                            menu6Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu8Icon.getId())
                            menu8Panel.setVisibility(View.GONE);

                    }
                    lastPanelMode = 0;
                    menu7Panel.setVisibility(View.VISIBLE);
                    // Menu 7's panel is also the one saveAndGoBack shows again after a capture.
                    currentPanelId = menu7Icon.getId();
                    break;
            }
        }
    }

    // Asks for confirmation after the back or refresh button animation ends
    class BackRefreshAnimationListener implements Animation.AnimationListener {

        /**
         * The two builders are created once per listener and reused. Each onAnimationEnd sets the
         * message and buttons again, and create builds a new dialog each time.
         */
        AlertDialog.Builder cancelDialog = new AlertDialog.Builder(
                CakeOne.this.context);
        AlertDialog.Builder refreshDialog = new AlertDialog.Builder(
                CakeOne.this.context);

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // clickedId was stored by onClick just before boomAnimation started.
            switch (clickedId) {
                case R.id.backbutton:
                    // Yes starts the cake chooser; No does nothing beyond closing the dialog.
                    cancelDialog.setMessage(
                            "Are you sure you want to cancel and and choose a different cake?")
                            .setPositiveButton("Yes", new ChooseCakeListener())
                            .setNegativeButton("No", new CancelDismissListener()).create()
                            .show();
                    break;
                case R.id.refreshbutton:
                    // Yes starts a fresh copy of this screen; No only closes the dialog.
                    refreshDialog
                            .setMessage("Are you sure you want to decorate a new cake?")
                            .setPositiveButton("Yes", new NewCakeListener())
                            .setNegativeButton("No", new DismissListener()).create().show();
                    break;
                default:
                    break;
            }
        }

        /**
         * Empty on purpose: an AlertDialog button closes its dialog after its listener runs, so
         * nothing is left to do.
         */
        class DismissListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }

        /**
         * Same as DismissListener; the dialog closes on its own after the tap.
         */
        class CancelDismissListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }

        /**
         * Opens the cake chooser without finishing this screen, which stays on the back stack.
         */
        class ChooseCakeListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent goBack = new Intent(getBaseContext(), ChooseCake.class);
                startActivity(goBack);
                overridePendingTransition(R.anim.back_slide_in,
                        R.anim.back_slide_out);
            }
        }

        /**
         * Starts a new instance of this activity, whose onCreate rebuilds every view and resets
         * all state. The current instance is not finished and stays below it.
         */
        class NewCakeListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(getBaseContext(), CakeOne.class);
                startActivity(intent);
                // The same boom animation serves as both the enter and the exit transition.
                overridePendingTransition(R.anim.boom, R.anim.boom);
            }
        }
    }

    /**
     * settings2's handler. It saves only when a network connection is present; offline it shows a
     * toast and saves nothing. Online, a configured interstitial id sends it through
     * showInterstitialAd, and otherwise it goes straight to the permission check and
     * saveAndGoBack.
     */
    class ContinueClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // The connection is checked on each tap, so the answer can differ from the one in
            // onCreate.
            if (connectionChecker.isConnected()) {
                // With a non-empty interstitial ad id, showInterstitialAd saves and leaves, after
                // the ad when one is loaded.
                if (!config.getInterstitialAdsId().equalsIgnoreCase("")) {
                    // showInterstitialAd handles both cases, ad ready or not, and does its own
                    // permission check.
                    showInterstitialAd();
                    return;
                }


                // If checkStoragePermission returns false, nothing is saved on this click.
                if (!checkStoragePermission()) {
                    // The permission request has started; onRequestPermissionsResult runs the save
                    // once it is granted.
                    return;
                } else {
                    // Hides the controls, saves the canvas and opens the cake chooser.
                    saveAndGoBack();
                }
            } else {
                // Nothing is saved offline, even though saving to storage itself needs no network.
                Toast.makeText(CakeOne.this, "Network is not available..!", Toast.LENGTH_LONG).show();
            }
        }
    }
}

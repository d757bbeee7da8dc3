/*
 * Runs the cake decorating screen. Seven menu icons open horizontal panels of item buttons. A tap
 * on an item copies its image onto a fixed spot of the cake; a single cake instead becomes a new
 * view that can be dragged, or dropped on a trash can to remove it. Clicks go to onClick, which
 * starts a grow or press animation, and that animation's listener then opens a panel or asks for
 * confirmation, while currentViewId, subMenuIndex and lastSubIndex record which panel is open. The
 * save press checks the network, may show an interstitial ad and asks for storage permission, then
 * writes a snapshot of the root layout to the pictures folder and starts ChooseCake.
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

/**
 * Cake decorating screen. The activity is its own click and touch listener, so the clickListener
 * and touchListener fields both point back at this instance.
 *
 * Screen where the cake is assembled from layers, plates, toppers, cupcakes, single cakes and
 * templates. The activity itself is the click listener for almost every control. The one exception
 * is settings2Button, which has its own listener class.
 */
public class CakeThree extends Activity implements
        View.OnClickListener, View.OnTouchListener {
    /**
     * Kept as a field so the dialog builders in BoomAnimationListener and the refresh Dialog in
     * onCreate can reach the activity as a Context from inside inner classes.
     */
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
    /**
     * Layout params of the view under the finger, read again on every touch event; ACTION_MOVE
     * writes the new margins into this object and hands it back to the view so the layout is
     * redone.
     */
    RelativeLayout.LayoutParams dragLayoutParams;
    RelativeLayout cakeOverlayLayout;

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
    int routineCounter = 0;
    int stackSelection;
    int toppersIndex;
    /**
     * Says which cupcake place takes the next chosen cupcake: 0 means the first place, 1 the
     * second. It starts at 0 as a field default and onClick flips it after each placement.
     */
    int cupcakeIndex;
    int plateIndex;
    int templateIndex;
    int singleIndex;
    int layerIndex;
    int decorIndex;
    /**
     * Distance from the finger's raw screen position to the dragged view's left and top margins,
     * taken on ACTION_DOWN, so that during ACTION_MOVE the view keeps the same point under the
     * finger instead of jumping its corner to it.
     */
    int dragOffsetX;
    int dragOffsetY;
    /**
     * Number of single-cake views currently added to the root group: onClick adds one for each
     * placement and onTouch takes one away when a view is dropped on the trash can.
     */
    int placedCount = 0;
    /**
     * Id of the last control that started the shared grow or press animation. The animation
     * listeners read it when the animation ends, because one Animation object serves several views
     * and its callbacks do not say which view played it.
     */
    int menuSelection;
    /**
     * Id of the menu icon or settings button whose panel the menu code last opened, or 0 when none
     * is, which is both its start value and the value the close button sets. Every panel switch
     * uses it to pick the old panel to hide and to skip the slide-in when the same panel is chosen
     * again.
     */
    int currentViewId;
    /**
     * Which tier's sub-panel menu 4 shows: 0 until a tier is tapped, then 1, 2 or 3 for
     * mainlayer1, mainlayer2 or mainlayer3. The close button does not reset it, so menu 4 reopens
     * on the last tier chosen.
     */
    int subMenuIndex = 0;
    /**
     * Sub-panel of menu 4 that was shown last, so the slide-in plays only when the sub-panel
     * changes. Opening any other panel, settings1 or closing sets it back to 0, so menu 4 animates
     * again on its next opening.
     */
    int lastSubIndex = 0;
    int pendingIndex, decorationPoints = 0;
    boolean layerSelected = false;
    boolean plateSelected = false;
    boolean topperSelected = false;
    /**
     * Scratch objects reused by isPointInView for each drop test, so no new array or Rect is made
     * on every release.
     */
    int[] screenLocation = new int[2];
    Rect visibleRect = new Rect();

    //Save Image
    File savedImageFile;
    /**
     * Default display; half of its width and height place each newly added single cake.
     */
    Display display;
    //-----
    View.OnTouchListener touchListener = this;
    // AdMob config
    private SettingsStore adConfig;
    /**
     * Checked in onCreate to decide whether a banner is built, and again on every save press,
     * which only shows a toast while there is no connection.
     */
    private ConnectionChecker connectionChecker;
    private InterstitialAd interstitialAd;
    private AdView adView;
    private LinearLayout adContainer;

	// Buttons, views
	ImageView mainLayer1View, mainLayer2View,
	mainLayer3View, menuItem1View, menuItem2View, menuItem3View, menuItem4View,
	menuItem5View, menuItem6View, menuItem7View, trashIcon, menuFakeView;
	ImageButton cakeLayer1Button, cakeLayer2Button, cakeLayer3Button, cakeLayer4Button,
	cakeLayer5Button, cakeLayer6Button, cakeLayer7Button, settings1Button, settings2Button,
	templates1Button, templates2Button, templates3Button, templates4Button, templates5Button,
	templates6Button, templates7Button, templates8Button, toppers1Button, toppers2Button,
	toppers3Button, toppers4Button, toppers5Button, toppers6Button, toppers7Button,
	toppers8Button, toppers9Button, toppers10Button, toppers11Button, toppers12Button, toppers13Button,
	toppers14Button, toppers15Button, toppers16Button, toppers17Button, toppers18Button, 
	cupcake1Button, cupcake2Button, cupcake3Button, cupcake4Button, cupcake5Button, cupcake6Button,
	cupcake7Button, cupcake8Button, cupcake9Button, cupcake10Button, cupcake11Button, cupcake12Button,
	single1Button, single2Button, single3Button, single4Button, single5Button, single6Button,
	single7Button, single8Button, single9Button, single10Button, single11Button, single12Button,
	single13Button, single14Button, single15Button, single16Button, single17Button, single18Button,
	layer1Stack1Button, layer2Stack1Button,	layer3Stack1Button, layer4Stack1Button,
	layer5Stack1Button, layer6Stack1Button, layer7Stack1Button, layer8Stack1Button,
	layer9Stack1Button, layer10Stack1Button, layer11Stack1Button, layer12Stack1Button,
	layer13Stack1Button, layer14Stack1Button, layer15Stack1Button, layer16Stack1Button,
	layer17Stack1Button, layer1Stack2Button, layer2Stack2Button, layer3Stack2Button,
	layer4Stack2Button, layer5Stack2Button, layer6Stack2Button, layer7Stack2Button,
	layer8Stack2Button, layer9Stack2Button, layer10Stack2Button, layer11Stack2Button,
	layer12Stack2Button, layer13Stack2Button, layer14Stack2Button, layer15Stack2Button,
	layer16Stack2Button, layer17Stack2Button, layer1Stack3Button, layer2Stack3Button,
	layer3Stack3Button, layer4Stack3Button,	layer5Stack3Button, layer6Stack3Button,
	layer7Stack3Button, layer8Stack3Button, layer9Stack3Button, layer10Stack3Button,
	layer11Stack3Button, layer12Stack3Button, layer13Stack3Button, layer14Stack3Button,
	layer15Stack3Button, layer16Stack3Button, layer17Stack3Button, plate1Button,
	plate2Button, plate3Button, plate4Button, plate5Button,
	refreshYesButton, refreshNoButton;
	int cakeLayer1Id, plate1Id;
	
    HorizontalScrollView menuItem1Scroll, menuItem2Scroll, menuItem3Scroll, menuItem7Scroll, menuItem4ScrollOne, menuItem4ScrollTwo, menuItem4ScrollThree, menuItem5Scroll, menuItem6Scroll, settings1Scroll;

	/**
	 * Banner made only when onCreate finds a connection; otherwise it stays null, which onDestroy
	 * checks before destroying it.
	 */
	private AdView googleAdView;
	private LinearLayout googleAdContainerView;
	private boolean checkGoogleReload = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or every lookup returns null and
		// the first listener call throws.
		setContentView(R.layout.cake_three);
		
		// Makes full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Ads
        connectionChecker = new ConnectionChecker(this);
        adConfig = new SettingsStore(this);
    	// Lookup the container view
        googleAdContainerView =  (LinearLayout)findViewById(R.id.threebottom);
		
        display = getWindowManager().getDefaultDisplay();
        // The root layout with id main is held three times: cakeRootGroup receives the added
        // bubble and single-cake views, cakeView is the snapshot source, and cakeLayout keeps it
        // as a RelativeLayout.
        cakeRootGroup = (ViewGroup) findViewById(R.id.main);
        
		// Trash can that onTouch shows when a single cake is pressed and hides again on release;
		// drops are tested against its bounds on screen.
		trashIcon = (ImageView)findViewById(R.id.trashcan);
    
		templatePlaceView = (ImageView)findViewById(R.id.templateplace);
		
		// Princess
        AnimationDrawable princessAnimation = new AnimationDrawable();

        // Eight frames alternate two images with uneven durations, so one loop lasts 2000 + 200 +
        // 2000 + 100 + 100 + 100 + 1000 + 50 = 5550 ms, with a quick triple switch of 100 ms
        // frames between the long holds.
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess1), 2000);
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess2), 200);
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess1), 2000);
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess2), 100);
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess1), 100);
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess2), 100);
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess1), 1000);
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess2), 50);
        
        // false makes the frame sequence start over after the last frame instead of stopping on
        // it, so the princess animates for as long as the screen is shown.
        princessAnimation.setOneShot(false);
        ImageView princessView = (ImageView)findViewById(R.id.gameprincess);
        // The animation is set as the view's background, not its image, so it is the background
        // drawable that cycles through the frames.
        princessView.setBackgroundDrawable(princessAnimation);
        princessAnimation.start();
 	   
		closeButtonView = (ImageView)findViewById(R.id.closebutton);
		closeButtonView.setOnClickListener(this);
		arrowView = (ImageView)findViewById(R.id.arrow);
		menuFakeView = (ImageView)findViewById(R.id.menufake);
		glitterLeftView = (ImageView)findViewById(R.id.glitterLeft);
		glitterRightView = (ImageView)findViewById(R.id.glitterRight);
		// One Animation object drives both glitter views, so the left and right glitters run in
		// step.
		glittersAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.glitters);
		glitterLeftView.startAnimation(glittersAnimation);
		glitterRightView.startAnimation(glittersAnimation);
		backButton = (ImageButton)findViewById(R.id.backbutton);
		refreshButton = (ImageButton)findViewById(R.id.refreshbutton);
		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		cakeOverlayLayout = (RelativeLayout)findViewById(R.id.refreshnewcakeback);
		refreshNewCakeView = (ImageView)findViewById(R.id.refreshnewcake);
		settings1Button = (ImageButton)findViewById(R.id.settings1);
		settings2Button = (ImageButton)findViewById(R.id.settings2);
		// settings1 is handled in this activity's onClick; settings2 gets its own listener further
		// down.
		settings1Button.setOnClickListener(this);
		
		
	    // The banner is built only when a connection exists at creation; nothing else in the
	    // screen creates it, so a screen opened offline shows no banner even if the network comes
	    // back later.
	    if (connectionChecker.isConnected()) {
	    	googleAdView = new AdView(this);
	    	googleAdView.setAdSize(AdSize.BANNER);
	    	googleAdView.setAdUnitId(adConfig.getAdsId());
	    	
	    	// The banner is added to the threebottom container before the request is sent, so it
	    	// takes its place in the layout as soon as the ad arrives.
	    	googleAdContainerView.addView(googleAdView);
	    	AdRequest adRequest = new AdRequest.Builder().build();
	    	googleAdView.loadAd(adRequest);
	    }
	
	    // Enabling the drawing cache here is what lets getDrawingCache in
	    // hideViewsAndOpenChooseCake return a bitmap of the whole root layout when the cake is
	    // saved.
	    cakeView = findViewById(R.id.main);
	    cakeView.setDrawingCacheEnabled(true);
    
	    checkGoogleReload = true;
	    // An empty interstitial id turns interstitials off: no ad object is created, and
	    // ContinueClickListener then goes straight to the permission check. Exceptions while
	    // setting the ad up are printed and ignored, so the screen still opens.
	    if (!adConfig.getInterstitialAdsId().equalsIgnoreCase("")) {
	    	try {
	    		interstitialAd = createInterstitialAd();
	    		loadInterstitialAd();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    
		// settings1Button is handled by the activity's onClick, but settings2Button goes to
		// ContinueClickListener instead.
		settings2Button.setOnClickListener(new ContinueClickListener());
		
		// Adds bubble
        bubbleView = new ImageView(this);
        // The bubble is made in code rather than in the layout and starts GONE; menu 4 shows it
        // while no tier has been chosen. Its rules place it right of the princess with its bottom
        // edge level with mainlayer3, which only works if both ids are children of the same
        // RelativeLayout as the bubble.
        bubbleView.setBackgroundResource(R.drawable.bubble);
        RelativeLayout.LayoutParams bubbleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bubbleLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.mainlayer3);
        bubbleLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.gameprincess);
        bubbleView.setLayoutParams(bubbleLayoutParams);
        bubbleView.setVisibility(View.GONE);
        // Added to the root group after the layout's own children, so it is drawn above them.
        cakeRootGroup.addView(bubbleView);
		
		// Cake
		cakeLayer1Button = (ImageButton)findViewById(R.id.cakelayer1);
		cakeLayer2Button = (ImageButton)findViewById(R.id.cakelayer2);
		cakeLayer3Button = (ImageButton)findViewById(R.id.cakelayer3);
		cakeLayer4Button = (ImageButton)findViewById(R.id.cakelayer4);
		cakeLayer5Button = (ImageButton)findViewById(R.id.cakelayer5);
		cakeLayer6Button = (ImageButton)findViewById(R.id.cakelayer6);
		cakeLayer7Button = (ImageButton)findViewById(R.id.cakelayer7);
		
		// Each cake layer button repaints the whole cake body; see the cakelayer branch in
		// onClick.
		cakeLayer1Button.setOnClickListener(this);
		cakeLayer2Button.setOnClickListener(this);
		cakeLayer3Button.setOnClickListener(this);
		cakeLayer4Button.setOnClickListener(this);
		cakeLayer5Button.setOnClickListener(this);
		cakeLayer6Button.setOnClickListener(this);
		cakeLayer7Button.setOnClickListener(this);
		
		// The three cake tiers. Tapping one opens menu 4 on that tier's sub-panel, and a cakelayer
		// button repaints every tier that is not GONE.
		mainLayer1View = (ImageView)findViewById(R.id.mainlayer1);
		mainLayer2View = (ImageView)findViewById(R.id.mainlayer2);
		mainLayer3View = (ImageView)findViewById(R.id.mainlayer3);
	
		// Fixed spots that receive the chosen topper and plate, and below them the two cupcake
		// places; onClick replaces their images rather than adding views.
		topperPlaceView = (ImageView)findViewById(R.id.topperplace);
		mainPlateView = (ImageView)findViewById(R.id.mainplate);
		
		cupcakePlace1View = (ImageView)findViewById(R.id.cupcakeplace1);
		cupcakePlace2View = (ImageView)findViewById(R.id.cupcakeplace2);
		
		// Menu images
		menuItem1View = (ImageView)findViewById(R.id.menuitem1);
		menuItem2View = (ImageView)findViewById(R.id.menuitem2);
		menuItem3View = (ImageView)findViewById(R.id.menuitem3);
		menuItem4View = (ImageView)findViewById(R.id.menuitem4);
		menuItem5View = (ImageView)findViewById(R.id.menuitem5);
	    menuItem6View = (ImageView)findViewById(R.id.menuitem6);
	    menuItem7View = (ImageView)findViewById(R.id.menuitem7);

	    // Menu icon taps go through biggerAnimation first; the panel opens only when that
	    // animation ends.
	    menuItem1View.setOnClickListener(this);
	    menuItem2View.setOnClickListener(this);
	    menuItem3View.setOnClickListener(this);
	    menuItem4View.setOnClickListener(this);
	    menuItem5View.setOnClickListener(this);
	    menuItem6View.setOnClickListener(this);
	    menuItem7View.setOnClickListener(this);
	    
	    // Toppers
	    toppers1Button = (ImageButton)findViewById(R.id.toppers1);
	    toppers2Button = (ImageButton)findViewById(R.id.toppers2);
	    toppers3Button = (ImageButton)findViewById(R.id.toppers3);
	    toppers4Button = (ImageButton)findViewById(R.id.toppers4);
	    toppers5Button = (ImageButton)findViewById(R.id.toppers5);
	    toppers6Button = (ImageButton)findViewById(R.id.toppers6);
	    toppers7Button = (ImageButton)findViewById(R.id.toppers7);
	    toppers8Button = (ImageButton)findViewById(R.id.toppers8);
	    toppers9Button = (ImageButton)findViewById(R.id.toppers9);
	    toppers10Button = (ImageButton)findViewById(R.id.toppers10);
	    toppers11Button = (ImageButton)findViewById(R.id.toppers11);
	    toppers12Button = (ImageButton)findViewById(R.id.toppers12);
	    toppers13Button = (ImageButton)findViewById(R.id.toppers13);
	    toppers14Button = (ImageButton)findViewById(R.id.toppers14);
	    toppers15Button = (ImageButton)findViewById(R.id.toppers15);
	    toppers16Button = (ImageButton)findViewById(R.id.toppers16);
	    toppers17Button = (ImageButton)findViewById(R.id.toppers17);
	    toppers18Button = (ImageButton)findViewById(R.id.toppers18);
	    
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
	    
	    // Cupcakes
	    cupcake1Button = (ImageButton)findViewById(R.id.cupcake1);
	    cupcake2Button = (ImageButton)findViewById(R.id.cupcake2);
	    cupcake3Button = (ImageButton)findViewById(R.id.cupcake3);
	    cupcake4Button = (ImageButton)findViewById(R.id.cupcake4);
	    cupcake5Button = (ImageButton)findViewById(R.id.cupcake5);
	    cupcake6Button = (ImageButton)findViewById(R.id.cupcake6);
	    cupcake7Button = (ImageButton)findViewById(R.id.cupcake7);
	    cupcake8Button = (ImageButton)findViewById(R.id.cupcake8);
	    cupcake9Button = (ImageButton)findViewById(R.id.cupcake9);
	    cupcake10Button = (ImageButton)findViewById(R.id.cupcake10);
	    cupcake11Button = (ImageButton)findViewById(R.id.cupcake11);
	    cupcake12Button = (ImageButton)findViewById(R.id.cupcake12);
	  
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
	    
	    // Single cakes
	    single1Button = (ImageButton)findViewById(R.id.single1);
	    single2Button = (ImageButton)findViewById(R.id.single2);
	    single3Button = (ImageButton)findViewById(R.id.single3);
	    single4Button = (ImageButton)findViewById(R.id.single4);
	    single5Button = (ImageButton)findViewById(R.id.single5);
	    single6Button = (ImageButton)findViewById(R.id.single6);
	    single7Button = (ImageButton)findViewById(R.id.single7);
	    single8Button = (ImageButton)findViewById(R.id.single8);
	    single9Button = (ImageButton)findViewById(R.id.single9);
	    single10Button = (ImageButton)findViewById(R.id.single10);
	    single11Button = (ImageButton)findViewById(R.id.single11);
	    single12Button = (ImageButton)findViewById(R.id.single12);
	    single13Button = (ImageButton)findViewById(R.id.single13);
	    single14Button = (ImageButton)findViewById(R.id.single14);
	    single15Button = (ImageButton)findViewById(R.id.single15);
	    single16Button = (ImageButton)findViewById(R.id.single16);
	    single17Button = (ImageButton)findViewById(R.id.single17);
	    single18Button = (ImageButton)findViewById(R.id.single18);

	    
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
	  
		// Plates
		plate1Button = (ImageButton)findViewById(R.id.plate1);
		plate2Button = (ImageButton)findViewById(R.id.plate2);
		plate3Button = (ImageButton)findViewById(R.id.plate3);
		plate4Button = (ImageButton)findViewById(R.id.plate4);
		plate5Button = (ImageButton)findViewById(R.id.plate5);

		plate1Button.setOnClickListener(this);
		plate2Button.setOnClickListener(this);
		plate3Button.setOnClickListener(this);
		plate4Button.setOnClickListener(this);
		plate5Button.setOnClickListener(this);
  
		// Cake pieces
		layer1Stack1Button = (ImageButton)findViewById(R.id.layers1_1);
		layer2Stack1Button = (ImageButton)findViewById(R.id.layers2_1);
		layer3Stack1Button = (ImageButton)findViewById(R.id.layers3_1);
		layer4Stack1Button = (ImageButton)findViewById(R.id.layers4_1);
		layer5Stack1Button = (ImageButton)findViewById(R.id.layers5_1);
		layer6Stack1Button = (ImageButton)findViewById(R.id.layers6_1);
		layer7Stack1Button = (ImageButton)findViewById(R.id.layers7_1);
		layer8Stack1Button = (ImageButton)findViewById(R.id.layers8_1);
		layer9Stack1Button = (ImageButton)findViewById(R.id.layers9_1);
		layer10Stack1Button = (ImageButton)findViewById(R.id.layers10_1);
		layer11Stack1Button = (ImageButton)findViewById(R.id.layers11_1);
		layer12Stack1Button = (ImageButton)findViewById(R.id.layers12_1);
		layer13Stack1Button = (ImageButton)findViewById(R.id.layers13_1);
		layer14Stack1Button = (ImageButton)findViewById(R.id.layers14_1);
		layer15Stack1Button = (ImageButton)findViewById(R.id.layers15_1);
		layer16Stack1Button = (ImageButton)findViewById(R.id.layers16_1);
		layer17Stack1Button = (ImageButton)findViewById(R.id.layers17_1);
		
		layer1Stack2Button = (ImageButton)findViewById(R.id.layers1_2);
		layer2Stack2Button = (ImageButton)findViewById(R.id.layers2_2);
		layer3Stack2Button = (ImageButton)findViewById(R.id.layers3_2);
		layer4Stack2Button = (ImageButton)findViewById(R.id.layers4_2);
		layer5Stack2Button = (ImageButton)findViewById(R.id.layers5_2);
		layer6Stack2Button = (ImageButton)findViewById(R.id.layers6_2);
		layer7Stack2Button = (ImageButton)findViewById(R.id.layers7_2);
		layer8Stack2Button = (ImageButton)findViewById(R.id.layers8_2);
		layer9Stack2Button = (ImageButton)findViewById(R.id.layers9_2);
		layer10Stack2Button = (ImageButton)findViewById(R.id.layers10_2);
		layer11Stack2Button = (ImageButton)findViewById(R.id.layers11_2);
		layer12Stack2Button = (ImageButton)findViewById(R.id.layers12_2);
		layer13Stack2Button = (ImageButton)findViewById(R.id.layers13_2);
		layer14Stack2Button = (ImageButton)findViewById(R.id.layers14_2);
		layer15Stack2Button = (ImageButton)findViewById(R.id.layers15_2);
		layer16Stack2Button = (ImageButton)findViewById(R.id.layers16_2);
		layer17Stack2Button = (ImageButton)findViewById(R.id.layers17_2);
		
		layer1Stack3Button = (ImageButton)findViewById(R.id.layers1_3);
		layer2Stack3Button = (ImageButton)findViewById(R.id.layers2_3);
		layer3Stack3Button = (ImageButton)findViewById(R.id.layers3_3);
		layer4Stack3Button = (ImageButton)findViewById(R.id.layers4_3);
		layer5Stack3Button = (ImageButton)findViewById(R.id.layers5_3);
		layer6Stack3Button = (ImageButton)findViewById(R.id.layers6_3);
		layer7Stack3Button = (ImageButton)findViewById(R.id.layers7_3);
		layer8Stack3Button = (ImageButton)findViewById(R.id.layers8_3);
		layer9Stack3Button = (ImageButton)findViewById(R.id.layers9_3);
		layer10Stack3Button = (ImageButton)findViewById(R.id.layers10_3);
		layer11Stack3Button = (ImageButton)findViewById(R.id.layers11_3);
		layer12Stack3Button = (ImageButton)findViewById(R.id.layers12_3);
		layer13Stack3Button = (ImageButton)findViewById(R.id.layers13_3);
		layer14Stack3Button = (ImageButton)findViewById(R.id.layers14_3);
		layer15Stack3Button = (ImageButton)findViewById(R.id.layers15_3);
		layer16Stack3Button = (ImageButton)findViewById(R.id.layers16_3);
		layer17Stack3Button = (ImageButton)findViewById(R.id.layers17_3);
		
		layer1Stack1Button.setOnClickListener(this);
		layer2Stack1Button.setOnClickListener(this);
		layer3Stack1Button.setOnClickListener(this);
		layer4Stack1Button.setOnClickListener(this);
		layer5Stack1Button.setOnClickListener(this);
		layer6Stack1Button.setOnClickListener(this);
		layer7Stack1Button.setOnClickListener(this);
		layer8Stack1Button.setOnClickListener(this);
		layer9Stack1Button.setOnClickListener(this);
		layer10Stack1Button.setOnClickListener(this);
		layer11Stack1Button.setOnClickListener(this);
		layer12Stack1Button.setOnClickListener(this);
		layer13Stack1Button.setOnClickListener(this);
		layer14Stack1Button.setOnClickListener(this);
		layer15Stack1Button.setOnClickListener(this);
		layer16Stack1Button.setOnClickListener(this);
		layer17Stack1Button.setOnClickListener(this);
		
		layer1Stack2Button.setOnClickListener(this);
		layer2Stack2Button.setOnClickListener(this);
		layer3Stack2Button.setOnClickListener(this);
		layer4Stack2Button.setOnClickListener(this);
		layer5Stack2Button.setOnClickListener(this);
		layer6Stack2Button.setOnClickListener(this);
		layer7Stack2Button.setOnClickListener(this);
		layer8Stack2Button.setOnClickListener(this);
		layer9Stack2Button.setOnClickListener(this);
		layer10Stack2Button.setOnClickListener(this);
		layer11Stack2Button.setOnClickListener(this);
		layer12Stack2Button.setOnClickListener(this);
		layer13Stack2Button.setOnClickListener(this);
		layer14Stack2Button.setOnClickListener(this);
		layer15Stack2Button.setOnClickListener(this);
		layer16Stack2Button.setOnClickListener(this);
		layer17Stack2Button.setOnClickListener(this);
		
		layer1Stack3Button.setOnClickListener(this);
		layer2Stack3Button.setOnClickListener(this);
		layer3Stack3Button.setOnClickListener(this);
		layer4Stack3Button.setOnClickListener(this);
		layer5Stack3Button.setOnClickListener(this);
		layer6Stack3Button.setOnClickListener(this);
		layer7Stack3Button.setOnClickListener(this);
		layer8Stack3Button.setOnClickListener(this);
		layer9Stack3Button.setOnClickListener(this);
		layer10Stack3Button.setOnClickListener(this);
		layer11Stack3Button.setOnClickListener(this);
		layer12Stack3Button.setOnClickListener(this);
		layer13Stack3Button.setOnClickListener(this);
		layer14Stack3Button.setOnClickListener(this);
		layer15Stack3Button.setOnClickListener(this);
		layer16Stack3Button.setOnClickListener(this);
		layer17Stack3Button.setOnClickListener(this);
		
        cakeLayer1Id = cakeLayer1Button.getId();
        plate1Id = plate1Button.getId();
       
        templates1Button = (ImageButton)findViewById(R.id.templates1);
        templates2Button = (ImageButton)findViewById(R.id.templates2);
        templates3Button = (ImageButton)findViewById(R.id.templates3);
        templates4Button = (ImageButton)findViewById(R.id.templates4);
        templates5Button = (ImageButton)findViewById(R.id.templates5);
        templates6Button = (ImageButton)findViewById(R.id.templates6);
        templates7Button = (ImageButton)findViewById(R.id.templates7);
        templates8Button = (ImageButton)findViewById(R.id.templates8);
    	
        templates1Button.setOnClickListener(this);
        templates2Button.setOnClickListener(this);
        templates3Button.setOnClickListener(this);
        templates4Button.setOnClickListener(this);
        templates5Button.setOnClickListener(this);
        templates6Button.setOnClickListener(this);
        templates7Button.setOnClickListener(this);
        templates8Button.setOnClickListener(this);
        
        // Taps on the tiers themselves also reach onClick, which turns them into an opening of
        // menu 4 with the tapped tier's sub-panel.
        mainLayer1View.setOnClickListener(this);
        mainLayer2View.setOnClickListener(this);
        mainLayer3View.setOnClickListener(this);
        
		// Scroll views
		menuItem1Scroll = (HorizontalScrollView)findViewById(R.id.menuitem1scroll);
		menuItem2Scroll = (HorizontalScrollView)findViewById(R.id.menuitem2scroll);
		menuItem3Scroll = (HorizontalScrollView)findViewById(R.id.menuitem3scroll);
		menuItem4ScrollOne = (HorizontalScrollView)findViewById(R.id.menuitem4scroll1);
		menuItem4ScrollTwo = (HorizontalScrollView)findViewById(R.id.menuitem4scroll2);
		menuItem4ScrollThree = (HorizontalScrollView)findViewById(R.id.menuitem4scroll3);
		menuItem5Scroll = (HorizontalScrollView)findViewById(R.id.menuitem5scroll);
		menuItem6Scroll = (HorizontalScrollView)findViewById(R.id.menuitem6scroll);
		menuItem7Scroll = (HorizontalScrollView)findViewById(R.id.menuitem7scroll);
		// The settings1 panel lives under the layout id menutemplatescroll.
		settings1Scroll = (HorizontalScrollView)findViewById(R.id.menutemplatescroll);
		
		// Twelve spots, four per tier in the order bottom, middle, top, beze. onClick indexes them
		// as (tier - 1) * 4 + part, so the array there must keep this grouping.
		layerPlace1BottomView = (ImageView) findViewById(R.id.layerplace1bottom);
		layerPlace1MiddleView = (ImageView) findViewById(R.id.layerplace1middle);
		layerPlace1TopView = (ImageView) findViewById(R.id.layerplace1top);
		layerPlace1BezeView = (ImageView) findViewById(R.id.layerplace1beze);
		layerPlace2BottomView = (ImageView) findViewById(R.id.layerplace2bottom);
		layerPlace2MiddleView = (ImageView) findViewById(R.id.layerplace2middle);
		layerPlace2TopView = (ImageView) findViewById(R.id.layerplace2top);
		layerPlace2BezeView = (ImageView) findViewById(R.id.layerplace2beze);
		layerPlace3BottomView = (ImageView) findViewById(R.id.layerplace3bottom);
		layerPlace3MiddleView = (ImageView) findViewById(R.id.layerplace3middle);
		layerPlace3TopView = (ImageView) findViewById(R.id.layerplace3top);
		layerPlace3BezeView = (ImageView) findViewById(R.id.layerplace3beze);

		cakeLayout = (RelativeLayout)findViewById(R.id.main);
		
		// boom plays on the back and refresh buttons and bigger on the menu icons; their listeners
		// are attached at the end of onCreate.
		boomAnimation = AnimationUtils.loadAnimation(this, R.anim.boom);
		enteranceAnimation = AnimationUtils.loadAnimation(this, R.anim.enterance);
		biggerAnimation = AnimationUtils.loadAnimation(this, R.anim.bigger);
		menuInAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_in);
		
		// Refresh dialog
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.refreshdialog);
			 

		dialog.setCancelable(false);
		
		refreshYesButton = (ImageButton)dialog.findViewById(R.id.refreshyes);
		refreshNoButton = (ImageButton)dialog.findViewById(R.id.refreshno);
		
		// Both dialog buttons report to this activity's onClick, like every other control here.
		refreshYesButton.setOnClickListener(this);
		refreshNoButton.setOnClickListener(this);
		
		
		// bringToFront moves a view to the end of its own parent's drawing order, so views raised
		// later in this sequence end up above those raised earlier: cupcake places first, then the
		// panels, then the close button, the menu bar and the menu icons on top.
		cupcakePlace1View.bringToFront();
		cupcakePlace2View.bringToFront();
		
		// Bring input scrolls to front
		menuItem1Scroll.bringToFront();
		menuItem2Scroll.bringToFront();
		menuItem3Scroll.bringToFront();
		menuItem4ScrollOne.bringToFront();
		menuItem4ScrollTwo.bringToFront();
		menuItem4ScrollThree.bringToFront();
		menuItem5Scroll.bringToFront();
		menuItem6Scroll.bringToFront();
		menuItem7Scroll.bringToFront();
		settings1Scroll.bringToFront();
		
		// Bring just buttons to front
		closeButtonView.bringToFront();
		findViewById(R.id.menu).bringToFront();
		
		menuItem1View.bringToFront();
		menuItem2View.bringToFront();
		menuItem3View.bringToFront();
		menuItem4View.bringToFront();
		menuItem5View.bringToFront();
		menuItem6View.bringToFront();
		menuItem7View.bringToFront();
		
		// The listeners are attached only after every view they use has been looked up, since
		// their callbacks read those fields directly.
		boomAnimation.setAnimationListener(new BoomAnimationListener());
		biggerAnimation.setAnimationListener(new BiggerAnimationListener());
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100, the code hasStoragePermission sends, is handled; any other code
        // returns after the super call.
        if (requestCode != 100) {
            return;
        }
        // An empty results array means the request was interrupted, and it is treated like a
        // denial. A grant runs the save that was waiting on the permission, so the user does not
        // have to press the button again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            hideViewsAndOpenChooseCake();
            return;
        }
        Toast.makeText(this, "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
    }

    /**
     * Click handler for the Save button. Opening the cake chooser depends on connectivity, the
     * stored ad id and the storage permission, checked in that order.
     */
    class ContinueClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Offline, the press only shows a toast. Online with an interstitial id, the ad path
            // decides when to save; online without one, the save runs now if permission is held,
            // or later from onRequestPermissionsResult once it is granted.
            if (CakeThree.this.connectionChecker.isConnected()) {
                if (!CakeThree.this.adConfig.getInterstitialAdsId().equalsIgnoreCase("")) {
                    CakeThree.this.showInterstitialOrProceed();
                } else if (CakeThree.this.hasStoragePermission()) {
                    CakeThree.this.hideViewsAndOpenChooseCake();
                }
            } else {
                Toast.makeText(CakeThree.this, "Network is not available..!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast requires every view using this listener to sit in a RelativeLayout; onClick
        // adds single cakes to the root group, which onCreate also uses as a RelativeLayout.
        dragLayoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // Raw coordinates are measured on the screen, so they stay consistent while the view
        // itself moves under the finger; event.getX would be relative to the moving view.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v
                        .getLayoutParams();
                // Example: a finger at raw (400, 900) on a view with margins (350, 820) gives
                // offsets (50, 80); a later move to (500, 1000) then sets the margins to (450,
                // 920).
                dragOffsetX = x - lParams.leftMargin;
                dragOffsetY = y - lParams.topMargin;
                trashIcon.setVisibility(View.VISIBLE);
                break;

            case MotionEvent.ACTION_UP:
                // Dropping a decoration on the trash icon removes it from the cake
                if (isPointInView(trashIcon, x, y)) {
                    // The trash icon receives the same up event before the dragged view is removed
                    // from the root group, and placedCount drops to match.
                    trashIcon.dispatchTouchEvent(event);
                    cakeRootGroup.removeView(v);
                    placedCount--;
                }
                // The trash is hidden on every release, whether or not the view was dropped on it.
                trashIcon.setVisibility(View.GONE);
                decorationPoints -= 40;
                break;

            case MotionEvent.ACTION_MOVE:
                int newLeft = x - dragOffsetX;
                int newTop = y - dragOffsetY;

                dragLayoutParams.leftMargin = newLeft;
                dragLayoutParams.topMargin = newTop;
                // The negative right and bottom margins keep the layout from squeezing the view
                // when it is dragged near the right or bottom edge.
                dragLayoutParams.rightMargin = -50;
                dragLayoutParams.bottomMargin = -50;
                v.setLayoutParams(dragLayoutParams);
                break;
        }
        // Returning true claims the whole gesture, so the view keeps receiving MOVE and UP events
        // after DOWN.
        return true;
    }

    /**
     * Runs when the back or refresh button finishes its press animation, then shows a confirmation
     * dialog for whichever button menuSelection names.
     */
    class BoomAnimationListener implements Animation.AnimationListener {

        /**
         * One builder per dialog lives as long as this listener. Each animation end sets the
         * message and buttons again, and create() builds a new dialog, so repeated presses do not
         * reuse an old one.
         */
        AlertDialog.Builder backDialogBuilder = new AlertDialog.Builder(context), refreshDialogBuilder = new AlertDialog.Builder(context);

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Any id other than the two buttons shows nothing, since the switch has no default
            // branch.
            switch (menuSelection) {
                case R.id.refreshbutton:
                    refreshDialogBuilder
                            .setMessage("Are you sure you want to decorate a new cake?")
                            .setPositiveButton("Yes", new RestartClickListener())
                            .setNegativeButton("No", new DismissClickListener())
                            .create().show();
                    break;
                case R.id.backbutton:
                    backDialogBuilder
                            .setMessage("Are you sure you want to cancel and and choose a different cake?")
                            .setPositiveButton("Yes", new ChooseCakeClickListener())
                            .setNegativeButton("No", new CancelClickListener())
                            .create().show();
                    break;
            }
        }

        class RestartClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new CakeThree instance starts with every field back at its default, which
                // gives a blank cake; boom is used as both the enter and the exit transition.
                startActivity(new Intent(getBaseContext(), CakeThree.class));
                CakeThree.this.overridePendingTransition(R.anim.boom, R.anim.boom);
            }
        }

        /**
         * The No buttons need no code, because an AlertDialog button closes its dialog after
         * calling its listener.
         */
        class DismissClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }

        class CancelClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }

        class ChooseCakeClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes on the back dialog leads to the same ChooseCake screen, with the same slide
                // transition as the system back key.
                startActivity(new Intent(getBaseContext(), ChooseCake.class));
                CakeThree.this.overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
            }
        }

    }

    /**
     * Runs when a menu icon finishes growing; menuSelection names the icon, and the matching case
     * shows that icon's panel and hides whichever one was open.
     */
    class BiggerAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // For each plain menu the steps are: hide the bubble; if a different panel is open,
            // slide the new one in, show the close button and hide the old panel; then mark the
            // new panel as open. Choosing the panel already open skips the animation and just
            // keeps it visible.
            switch (menuSelection) {
                case R.id.menufake:
                    // The menufake case shows the arrow and slides the placeholder menu in.
                    arrowView.setVisibility(View.VISIBLE);
                    menuFakeView.startAnimation(menuInAnimation);
                    break;
                case R.id.menuitem1:
                    bubbleView.setVisibility(View.GONE);
                    if (currentViewId != menuItem1View.getId()) {
                        menuItem1Scroll.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentViewId == menuItem2View.getId()) {
                            menuItem2Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem3View.getId()) {
                            menuItem3Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem4View.getId()) {
                            // While menu 4 is open, only the sub-panel matching subMenuIndex is
                            // made visible by its case, so hiding that one alone clears menu 4.
                            if (subMenuIndex == 1) {
                                menuItem4ScrollOne.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (subMenuIndex == 2) {
                                menuItem4ScrollTwo.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (subMenuIndex == 3) {
                                menuItem4ScrollThree.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            }
                        } else if (currentViewId == menuItem5View.getId()) {
                            menuItem5Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem6View.getId()) {
                            menuItem6Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem7View.getId()) {
                            menuItem7Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == settings1Button.getId()) {
                            settings1Scroll.setVisibility(View.GONE);
                        }
                    }
                    // Clearing lastSubIndex here means menu 4's sub-panel slides in again the next
                    // time menu 4 opens.
                    lastSubIndex = 0;
                    menuItem1Scroll.setVisibility(View.VISIBLE);
                    currentViewId = menuItem1View.getId();
                    break;
                case R.id.menuitem2:
                    bubbleView.setVisibility(View.GONE);
                    if (currentViewId != menuItem2View.getId()) {
                        menuItem2Scroll.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentViewId == menuItem1View.getId()) {
                            menuItem1Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem3View.getId()) {
                            menuItem3Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem4View.getId()) {
                            if (subMenuIndex == 1) {
                                menuItem4ScrollOne.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (subMenuIndex == 2) {
                                menuItem4ScrollTwo.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (subMenuIndex == 3) {
                                menuItem4ScrollThree.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            }
                        } else if (currentViewId == menuItem5View.getId()) {
                            menuItem5Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem6View.getId()) {
                            menuItem6Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem7View.getId()) {
                            menuItem7Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == settings1Button.getId()) {
                            settings1Scroll.setVisibility(View.GONE);
                        }
                    }
                    lastSubIndex = 0;
                    menuItem2Scroll.setVisibility(View.VISIBLE);
                    currentViewId = menuItem2View.getId();
                    break;
                case R.id.menuitem3:
                    bubbleView.setVisibility(View.GONE);
                    if (currentViewId != menuItem3View.getId()) {
                        menuItem3Scroll.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentViewId == menuItem1View.getId()) {
                            menuItem1Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem2View.getId()) {
                            menuItem2Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem4View.getId()) {
                            if (subMenuIndex == 1) {
                                menuItem4ScrollOne.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (subMenuIndex == 2) {
                                menuItem4ScrollTwo.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (subMenuIndex == 3) {
                                menuItem4ScrollThree.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            }
                        } else if (currentViewId == menuItem5View.getId()) {
                            menuItem5Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem6View.getId()) {
                            menuItem6Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem7View.getId()) {
                            menuItem7Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == settings1Button.getId()) {
                            settings1Scroll.setVisibility(View.GONE);
                        }
                    }
                    lastSubIndex = 0;
                    menuItem3Scroll.setVisibility(View.VISIBLE);
                    currentViewId = menuItem3View.getId();
                    break;
                case R.id.menuitem4:
                    // Menu 4 hides the other panels without a slide-in of its own; the slide-in
                    // belongs to whichever sub-panel is chosen below.
                    if (currentViewId != menuItem4View.getId()) {
                        if (currentViewId == menuItem1View.getId()) {
                            menuItem1Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem2View.getId()) {
                            menuItem2Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem3View.getId()) {
                            menuItem3Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem5View.getId()) {
                            menuItem5Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem6View.getId()) {
                            menuItem6Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem7View.getId()) {
                            menuItem7Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == settings1Button.getId()) {
                            settings1Scroll.setVisibility(View.GONE);
                        }
                    }
                    // With no tier chosen, menu 4 shows only the bubble, with its own grow
                    // animation, and hides the close button.
                    if (subMenuIndex == 0) {
                        closeButtonView.setVisibility(View.GONE);
                        bubbleView.setVisibility(View.VISIBLE);
                        bubbleView.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.biggero));
                    }
                    // Example: tapping mainlayer2 while sub-panel 1 is showing gives subMenuIndex
                    // 2 and lastSubIndex 1, so panel two slides in, the other two are hidden and
                    // lastSubIndex becomes 2; tapping mainlayer2 again skips the animation.
                    if (subMenuIndex == 1) {
                        if (lastSubIndex != 1) {
                            menuItem4ScrollOne.startAnimation(menuInAnimation);
                        }
                        closeButtonView.setVisibility(View.VISIBLE);
                        menuItem4ScrollOne.setVisibility(View.VISIBLE);
                        menuItem4ScrollTwo.setVisibility(View.GONE);
                        menuItem4ScrollThree.setVisibility(View.GONE);
                        bubbleView.setVisibility(View.GONE);
                        lastSubIndex = 1;
                    }
                    if (subMenuIndex == 2) {
                        if (lastSubIndex != 2) {
                            menuItem4ScrollTwo.startAnimation(menuInAnimation);
                        }
                        closeButtonView.setVisibility(View.VISIBLE);
                        menuItem4ScrollOne.setVisibility(View.GONE);
                        menuItem4ScrollTwo.setVisibility(View.VISIBLE);
                        menuItem4ScrollThree.setVisibility(View.GONE);
                        bubbleView.setVisibility(View.GONE);
                        lastSubIndex = 2;
                    }
                    if (subMenuIndex == 3) {
                        if (lastSubIndex != 3) {
                            menuItem4ScrollThree.startAnimation(menuInAnimation);
                        }
                        closeButtonView.setVisibility(View.VISIBLE);
                        menuItem4ScrollOne.setVisibility(View.GONE);
                        menuItem4ScrollTwo.setVisibility(View.GONE);
                        menuItem4ScrollThree.setVisibility(View.VISIBLE);
                        bubbleView.setVisibility(View.GONE);
                        lastSubIndex = 3;
                    }
                    // currentViewId is set even in the bubble-only case, so later menu switches
                    // and the close button treat menu 4 as the open menu.
                    currentViewId = menuItem4View.getId();
                    break;
                case R.id.menuitem5:
                    bubbleView.setVisibility(View.GONE);
                    if (currentViewId != menuItem5View.getId()) {
                        menuItem5Scroll.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentViewId == menuItem1View.getId()) {
                            menuItem1Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem2View.getId()) {
                            menuItem2Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem3View.getId()) {
                            menuItem3Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem4View.getId()) {
                            if (subMenuIndex == 1) {
                                menuItem4ScrollOne.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (subMenuIndex == 2) {
                                menuItem4ScrollTwo.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (subMenuIndex == 3) {
                                menuItem4ScrollThree.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            }
                        } else if (currentViewId == menuItem6View.getId()) {
                            menuItem6Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem7View.getId()) {
                            menuItem7Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == settings1Button.getId()) {
                            settings1Scroll.setVisibility(View.GONE);
                        }
                    }
                    lastSubIndex = 0;
                    menuItem5Scroll.setVisibility(View.VISIBLE);
                    currentViewId = menuItem5View.getId();
                    break;

                case R.id.menuitem6:
                    bubbleView.setVisibility(View.GONE);
                    if (currentViewId != menuItem6View.getId()) {
                        menuItem6Scroll.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentViewId == menuItem1View.getId()) {
                            menuItem1Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem2View.getId()) {
                            menuItem2Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem3View.getId()) {
                            menuItem3Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem4View.getId()) {
                            if (subMenuIndex == 1) {
                                menuItem4ScrollOne.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (subMenuIndex == 2) {
                                menuItem4ScrollTwo.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (subMenuIndex == 3) {
                                menuItem4ScrollThree.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            }
                        } else if (currentViewId == menuItem5View.getId()) {
                            menuItem5Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem7View.getId()) {
                            menuItem7Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == settings1Button.getId()) {
                            settings1Scroll.setVisibility(View.GONE);
                        }
                    }
                    lastSubIndex = 0;
                    menuItem6Scroll.setVisibility(View.VISIBLE);
                    currentViewId = menuItem6View.getId();
                    break;

                case R.id.menuitem7:
                    bubbleView.setVisibility(View.GONE);
                    if (currentViewId != menuItem7View.getId()) {
                        menuItem7Scroll.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentViewId == menuItem1View.getId()) {
                            menuItem1Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem2View.getId()) {
                            menuItem2Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem3View.getId()) {
                            menuItem3Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem4View.getId()) {
                            if (subMenuIndex == 1) {
                                menuItem4ScrollOne.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (subMenuIndex == 2) {
                                menuItem4ScrollTwo.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            } else if (subMenuIndex == 3) {
                                menuItem4ScrollThree.setVisibility(View.GONE);
                                bubbleView.setVisibility(View.GONE);
                            }
                        } else if (currentViewId == menuItem5View.getId()) {
                            menuItem5Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == menuItem6View.getId()) {
                            menuItem6Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == settings1Button.getId()) {
                            settings1Scroll.setVisibility(View.GONE);
                        }
                    }
                    lastSubIndex = 0;
                    menuItem7Scroll.setVisibility(View.VISIBLE);
                    currentViewId = menuItem7View.getId();
                    break;
            }
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The switch handles controls that open panels or dialogs and returns for each of them;
        // every other id falls through to the name-based item handling below.
        switch (id) {
            // A menu icon grows first; BiggerAnimationListener then opens its panel.
            case R.id.menuitem1:
            case R.id.menuitem2:
            case R.id.menuitem3:
            case R.id.menuitem4:
            case R.id.menuitem5:
            case R.id.menuitem6:
            case R.id.menuitem7:
                // The id must be stored before the animation starts, because the listener reads
                // menuSelection only when the animation ends; a second tap before then overwrites
                // it and decides which panel opens.
                menuSelection = id;
                v.startAnimation(biggerAnimation);
                return;
            // BoomAnimationListener asks for confirmation once the press animation ends.
            case R.id.backbutton:
            case R.id.refreshbutton:
                menuSelection = id;
                v.startAnimation(boomAnimation);
                return;
            // A tap on a tier selects it and opens menu 4 on that tier's sub-panel.
            case R.id.mainlayer1:
            case R.id.mainlayer2:
            case R.id.mainlayer3:
                // Example: mainlayer2 gives 2. The recursive call then takes the menu 4 path, so
                // the icon grows and menu 4 opens on sub-panel two.
                subMenuIndex = id == R.id.mainlayer1 ? 1 : id == R.id.mainlayer2 ? 2 : 3;
                onClick(menuItem4View);
                return;
            case R.id.closebutton:
                // The panel is hidden before currentViewId is cleared, because hideOpenPanel uses
                // it to find which panel is showing.
                hideOpenPanel();
                closeButtonView.setVisibility(View.GONE);
                currentViewId = 0;
                lastSubIndex = 0;
                return;
            // settings1 opens its panel at once, without the grow animation the menu icons use,
            // but with the same steps of hiding the old panel and sliding in the new one.
            case R.id.settings1:
                bubbleView.setVisibility(View.GONE);
                if (currentViewId != settings1Button.getId()) {
                    settings1Scroll.startAnimation(menuInAnimation);
                    closeButtonView.setVisibility(View.VISIBLE);
                    // This runs while currentViewId still names the old panel; currentViewId is
                    // changed only afterwards.
                    hideOpenPanel();
                }
                lastSubIndex = 0;
                settings1Scroll.setVisibility(View.VISIBLE);
                currentViewId = settings1Button.getId();
                return;
        }

        // The item buttons are told apart by their id names, e.g. "layers12_1" or "toppers5".
        String name = getResources().getResourceEntryName(id);
        if (name.startsWith("cakelayer")) {
            // Example: with mainLayer3View GONE, a cakelayer button repaints tiers 1 and 2 only.
            // Each tier gets its own copy of the image from imageOf.
            for (ImageView tier : new ImageView[]{mainLayer1View, mainLayer2View, mainLayer3View}) {
                if (tier.getVisibility() != View.GONE) {
                    tier.setImageDrawable(imageOf(v));
                }
            }
        } else if (name.startsWith("layers")) {
            // layersR_C: rows 1-5 go on the bottom, 6-10 the middle, 11-14 the top and 15-17 the rim
            // of tier C.
            int row = Integer.parseInt(name.substring(6, name.indexOf('_')));
            // The row is the text between the six letters of layers and the underscore, and the
            // tier is everything after the underscore.
            int tier = Integer.parseInt(name.substring(name.indexOf('_') + 1));
            ImageView[] places = {layerPlace1BottomView, layerPlace1MiddleView, layerPlace1TopView, layerPlace1BezeView,
                    layerPlace2BottomView, layerPlace2MiddleView, layerPlace2TopView, layerPlace2BezeView,
                    layerPlace3BottomView, layerPlace3MiddleView, layerPlace3TopView, layerPlace3BezeView};
            // Example: layers12_1 gives row 12 and tier 1, so part 2 and index 0 * 4 + 2, which is
            // layerPlace1TopView; layers16_3 gives part 3 and index 2 * 4 + 3 = 11, which is
            // layerPlace3BezeView.
            int part = row <= 5 ? 0 : row <= 10 ? 1 : row <= 14 ? 2 : 3;
            places[(tier - 1) * 4 + part].setImageDrawable(imageOf(v));
        } else if (name.startsWith("plate")) {
            mainPlateView.setImageDrawable(imageOf(v));
        } else if (name.startsWith("templates")) {
            templatePlaceView.setImageDrawable(imageOf(v));
        } else if (name.startsWith("toppers")) {
            topperPlaceView.setImageDrawable(imageOf(v));
        } else if (name.startsWith("cupcake")) {
            // The two cupcake places take the chosen cupcakes in turn.
            (cupcakeIndex == 0 ? cupcakePlace1View : cupcakePlace2View).setImageDrawable(imageOf(v));
            // Flipping between 0 and 1 sends the first cupcake to place 1 and the second to place
            // 2, and the third replaces place 1, and so on.
            cupcakeIndex = 1 - cupcakeIndex;
        } else if (name.startsWith("single")) {
            // A single is placed near the middle of the screen; onTouch drags it and the trash
            // can removes it.
            ImageView singleView = new ImageView(this);
            singleView.setImageDrawable(imageOf(v));
            RelativeLayout.LayoutParams singleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The margins put the new view's top-left corner at the middle of the display, for
            // example at (540, 960) on a 1080 x 1920 display, so the image reaches right and down
            // from there.
            singleParams.leftMargin = display.getWidth() / 2;
            singleParams.topMargin = display.getHeight() / 2;
            singleView.setLayoutParams(singleParams);
            // touchListener is this activity, so the new view is dragged and trashed by onTouch.
            singleView.setOnTouchListener(touchListener);
            cakeRootGroup.addView(singleView);
            placedCount++;
        }
    }

    /** A copy of the tapped button's image, so each place draws it with its own bounds. */
    private Drawable imageOf(View v) {
        // Each tapped button must have an image set, since a missing drawable makes getDrawable
        // return null and this line throw. The copy shares image data with the button but has its
        // own bounds.
        return ((ImageView) v).getDrawable().getConstantState().newDrawable(getResources());
    }

    /** Hides the open panel; for menu 4 that is the sub-panel of the current mode. */
    private void hideOpenPanel() {
        // One branch is enough, as currentViewId names the panel the menu code last opened; with
        // currentViewId 0 or any other id nothing is hidden.
        if (currentViewId == menuItem1View.getId()) {
            menuItem1Scroll.setVisibility(View.GONE);
        } else if (currentViewId == menuItem2View.getId()) {
            menuItem2Scroll.setVisibility(View.GONE);
        } else if (currentViewId == menuItem3View.getId()) {
            menuItem3Scroll.setVisibility(View.GONE);
        } else if (currentViewId == menuItem4View.getId()) {
            if (subMenuIndex == 1) {
                menuItem4ScrollOne.setVisibility(View.GONE);
            } else if (subMenuIndex == 2) {
                menuItem4ScrollTwo.setVisibility(View.GONE);
            } else if (subMenuIndex == 3) {
                menuItem4ScrollThree.setVisibility(View.GONE);
            }
        } else if (currentViewId == menuItem5View.getId()) {
            menuItem5Scroll.setVisibility(View.GONE);
        } else if (currentViewId == menuItem6View.getId()) {
            menuItem6Scroll.setVisibility(View.GONE);
        } else if (currentViewId == menuItem7View.getId()) {
            menuItem7Scroll.setVisibility(View.GONE);
        } else if (currentViewId == settings1Button.getId()) {
            settings1Scroll.setVisibility(View.GONE);
        }
    }


    private void saveBitmapToGallery(Bitmap bitmap) {
        // Pictures are written to a Cakes folder inside the shared public pictures directory.
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() +
                "/Cakes");
        // The result of mkdirs is not checked; if the folder is missing, opening the stream fails
        // and the catch block shows the failure toast.
        path.mkdirs();
        Random generator = new Random();
        int n = 10000;
        // nextInt(10000) gives 0..9999, for example Image-42.jpg. A number that an earlier save
        // already holds is passed over for the next free one, so no picture is replaced.
        n = generator.nextInt(n);
        String fname = "Image-" +n+ ".jpg";
        savedImageFile = new File(path, fname);
        while (savedImageFile.exists()) savedImageFile = new File(path, "Image-" + ++n + ".jpg");
        // try-with-resources closes the stream on success and on failure, before the catch block
        // shows its toast.
        try (FileOutputStream out = new FileOutputStream(savedImageFile)) {
            // Quality 100 is the highest JPEG setting, so the snapshot is compressed as little as
            // possible.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // The media scanner broadcast lets gallery apps list the new picture.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedImageFile));
            sendBroadcast(intent);
            Toast.makeText(this,"Image Sucessfully saved",Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,"Image not saved",Toast.LENGTH_LONG).show();
        }
    }

    private boolean hasStoragePermission() {
        // Returns true at once when the permission is held. Otherwise it starts the system request
        // with code 100 and returns false, so the caller stops; the save then resumes in
        // onRequestPermissionsResult if the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        return false;
    }

    private boolean isPointInView(View v, int x, int y) {
        // The drawing rect is in the view's own coordinates; offsetting it by the view's screen
        // position makes it comparable with raw touch coordinates. Example: a 100 x 120 trash icon
        // at screen (600, 1000) covers 600 to 700 and 1000 to 1120, so a release at (650, 1050)
        // counts as a drop.
        v.getDrawingRect(visibleRect);
        v.getLocationOnScreen(screenLocation);
        visibleRect.offset(screenLocation[0], screenLocation[1]);
        return visibleRect.contains(x, y);
    }

    /** Hides the controls, saves a snapshot of the cake and returns to the cake chooser. */
    private void hideViewsAndOpenChooseCake() {
        // The controls are set GONE before the drawing cache is read and set visible again once
        // the file has been written.
        backButton.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        menuItem1View.setVisibility(View.GONE);
        menuItem2View.setVisibility(View.GONE);
        menuItem3View.setVisibility(View.GONE);
        menuItem4View.setVisibility(View.GONE);
        menuItem5View.setVisibility(View.GONE);
        menuItem6View.setVisibility(View.GONE);
        menuItem7View.setVisibility(View.GONE);
        menuItem1Scroll.setVisibility(View.GONE);
        menuItem2Scroll.setVisibility(View.GONE);
        menuItem3Scroll.setVisibility(View.GONE);
        menuItem4ScrollOne.setVisibility(View.GONE);
        menuItem4ScrollTwo.setVisibility(View.GONE);
        menuItem4ScrollThree.setVisibility(View.GONE);
        menuItem5Scroll.setVisibility(View.GONE);
        menuItem6Scroll.setVisibility(View.GONE);
        menuItem7Scroll.setVisibility(View.GONE);
        settings1Scroll.setVisibility(View.GONE);
        closeButtonView.setVisibility(View.GONE);

        View menu = findViewById(R.id.menu);
        menu.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);
        // This works because onCreate enabled the cache on cakeView. The bitmap covers the whole
        // root layout, including any single cakes added to it.
        Bitmap cakeBitmap = cakeView.getDrawingCache();
        saveBitmapToGallery(cakeBitmap);

        backButton.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        menuItem1View.setVisibility(View.VISIBLE);
        menuItem2View.setVisibility(View.VISIBLE);
        menuItem3View.setVisibility(View.VISIBLE);
        menuItem4View.setVisibility(View.VISIBLE);
        menuItem5View.setVisibility(View.VISIBLE);
        menuItem6View.setVisibility(View.VISIBLE);
        menuItem7View.setVisibility(View.VISIBLE);
        menuItem7Scroll.setVisibility(View.VISIBLE);
        menu.setVisibility(View.VISIBLE);
        closeButtonView.setVisibility(View.VISIBLE);

        // After saving, the screen moves on to ChooseCake with the same slide transition as the
        // back paths.
        startActivity(new Intent(getBaseContext(), ChooseCake.class));
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    // ----- AdMob Interstitial Ad methods -----

    private boolean adFailedToLoad = false;
    /**
     * adFailedToLoad, set by the listener below, tells showInterstitialOrProceed to ask for a
     * fresh ad while it proceeds without one.
     */
    private boolean adNotClosed = true; // cleared once an ad has been closed

    /**
     * Builds a new ad object with the stored unit id and its listener. When an ad was shown,
     * closing it is where the save continues: a fresh ad is built and requested for the next
     * press, then the snapshot is saved once permission is held.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(adConfig.getInterstitialAdsId());
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adNotClosed = false;
                // The new ad object is built and requested before the save runs, so the next press
                // finds an ad that is loading or loaded.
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

                // Only the failure is recorded; the next save press sees it and requests a new ad
                // while continuing without one.
                adFailedToLoad = true;
            }
        });
        return ad;
    }

    /**
     * Requests an ad only when none is loading or loaded, so repeated calls do not start a second
     * request; any exception is printed and ignored.
     */
    private void loadInterstitialAd() {
        String adUnitId = adConfig.getInterstitialAdsId();
        if (adUnitId.equalsIgnoreCase("")) return;
        try {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With an ad ready, only show() is called and the save waits for onAdClosed. Otherwise the
     * save runs now, after the permission check. An empty id returns without saving, though
     * ContinueClickListener calls this only when the id is non-empty.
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
     * Replaces interstitialAd with a new object and requests it; with an empty id nothing changes.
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
        startActivity(new Intent(getBaseContext(), ChooseCake.class));
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
    }

    @Override
    protected void onDestroy() {
        // The banner exists only if onCreate found a connection; it is destroyed before super so
        // its resources are released along with the activity.
        if (googleAdView != null) googleAdView.destroy();
        super.onDestroy();
    }
}

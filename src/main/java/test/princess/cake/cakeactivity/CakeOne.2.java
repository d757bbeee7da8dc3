package test.princess.cake.cakeactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import test.princess.cake.R;
import test.princess.cake.c.ConnectionChecker;
import test.princess.cake.c.SettingsStore;

/**
 * Cake-building screen. onCreate wires the canvas, menus and ad slots, and routes clicks from
 * nearly every button to this activity: 7 cake layers, 51 layer buttons, 18 toppers, 12 cupcakes,
 * 18 singles, 5 plates, 8 templates and 7 menu icons.
 */
public class CakeOne extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	ImageButton cupcake5Button;
	ImageButton cupcake6Button;
	ImageButton cupcake7Button;
	ImageButton cupcake8Button;
	ImageButton cupcake9Button;
	int cakeLayer1Id;
	int plate1Id;
	Display display;
	Animation enteranceAnimation;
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
	ImageButton layers1Button1;
	ImageButton layers1Button2;
	ImageButton layers1Button3;
	ImageButton layers2Button1;
	ImageButton layers2Button2;
	ImageButton layers2Button3;
	ImageButton layers3Button1;
	ImageButton layers3Button2;
	Animation glittersAnimation;
	ImageView glitterLeftView;
	ImageView glitterRightView;
	ImageView layerPlace1BezelView;
	ImageView layerPlace1BottomView;
	ImageView layerPlace1MiddleView;
	ImageView layerPlace1TopView;
	ImageView layerPlace2BezelView;
	ImageView layerPlace2BottomView;
	ImageView layerPlace2MiddleView;
	ImageView layerPlace2TopView;
	ImageView layerPlace3BezelView;
	ImageView layerPlace3BottomView;
	ImageView layerPlace3MiddleView;
	ImageView layerPlace3TopView;
	ImageButton layers10Button1;
	ImageButton layers10Button2;
	ImageButton layers10Button3;
	ImageButton layers11Button1;
	ImageButton layers11Button2;
	ImageButton layers11Button3;
	Animation boomAnimation;
	ImageView mainPlateView;
	Animation menuInAnimation;
	ImageView fakeMenuImage;
	ImageView menu1Icon;
	HorizontalScrollView menu1Panel;
	ImageView menu2Icon;
	HorizontalScrollView menu2Panel;
	ImageView menu3Icon;
	HorizontalScrollView menu3Panel;
	ImageView menu4Icon;
	HorizontalScrollView menu4PanelA;
	HorizontalScrollView menu4PanelB;
	HorizontalScrollView menu4PanelC;
	ImageView menu5Icon;
	HorizontalScrollView menu5Panel;
	ImageView menu6Icon;
	HorizontalScrollView menu6Panel;
	ImageView menu7Icon;
	HorizontalScrollView menu7Panel;
	HorizontalScrollView menu8Panel;
	ImageButton plate1Button;
	ImageButton plate2Button;
	ImageButton plate3Button;
	ImageButton plate4Button;
	ImageButton plate5Button;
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
	RelativeLayout mainLayout;
	ViewGroup canvasLayout;
	ImageView mainLayer1View;
	ImageView mainLayer2View;
	ImageView mainLayer3View;
	ImageView arrowView;
	ImageView templatePlaceView;
	ImageButton templates1Button;
	ImageButton templates2Button;
	ImageButton templates3Button;
	ImageButton templates4Button;
	ImageButton templates5Button;
	ImageButton templates6Button;
	ImageButton templates7Button;
	ImageButton templates8Button;
	ImageView topperPlaceView;
	ImageButton toppers1Button;
	ImageButton toppers10Button;
	ImageButton toppers11Button;
	ImageButton toppers12Button;
	ImageButton toppers13Button;
	ImageButton toppers14Button;
	ImageButton toppers15Button;
	ImageButton toppers16Button;
	ImageButton toppers17Button;
	ImageButton toppers18Button;
	ImageButton toppers2Button;
	ImageButton toppers3Button;
	ImageButton toppers4Button;
	ImageButton toppers5Button;
	ImageButton toppers6Button;
	ImageButton toppers7Button;
	ImageButton refreshButton;
	ImageView refreshNewCakeView;
	RelativeLayout refreshNewCakeBackLayout;
	ImageButton refreshNoButton;
	ImageButton refreshYesButton;
	ImageButton menu8Icon;
	ImageButton settings2Button;
	ImageButton single1Button;
	ImageButton single10Button;
	ImageButton single11Button;
	ImageButton single12Button;
	ImageButton single13Button;
	ImageButton single14Button;
	ImageButton single15Button;
	ImageButton single16Button;
	ImageButton single17Button;
	ImageButton single18Button;
	ImageButton single2Button;
	ImageButton single3Button;
	ImageButton single4Button;
	ImageButton single5Button;
	ImageButton single6Button;
	ImageButton single7Button;
	ImageButton single8Button;
	ImageButton single9Button;
	ImageButton backButton;
	ImageButton toppers8Button;
	ImageButton toppers9Button;
	ImageView trashCanView;
	private SettingsStore config;
	private LinearLayout bottomLayout;
	private AdView bannerAd;
	private ConnectionChecker adPolicy;
	private InterstitialAd interstitialAd;
	Animation biggerAnimation;
	ImageView bubbleView;
	ImageButton cakeLayer1Button;
	ImageButton cakeLayer2Button;
	ImageButton cakeLayer3Button;
	ImageButton cakeLayer4Button;
	ImageButton cakeLayer5Button;
	ImageButton cakeLayer6Button;
	ImageButton cakeLayer7Button;
	ImageView closeButtonView;
	View mainView;
	ImageView cupcakePlace1View;
	ImageView cupcakePlace2View;
	ImageButton cupcake1Button;
	ImageButton cupcake10Button;
	ImageButton cupcake11Button;
	ImageButton cupcake12Button;
	ImageButton cupcake2Button;
	ImageButton cupcake3Button;
	ImageButton cupcake4Button;
	/**
	 * The activity itself, used as the context when building the dialog.
	 */
	final Context context = this;
	private boolean initialized = true;

	// Called when the activity is first created.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every findViewById below depends on this layout being set first; before it they return
		// null.
		setContentView(R.layout.cake_three);

		// Full Screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// config stuff
		adPolicy = new ConnectionChecker(this);
		// Both helpers get the activity and are created before the ad code below, which reads from
		// them.
		config = new SettingsStore(this);

		// bottomLayout
		bottomLayout = (LinearLayout) findViewById(R.id.threebottom);

		display = getWindowManager().getDefaultDisplay();

		// mainLayout
		canvasLayout = (ViewGroup) findViewById(R.id.main);

		trashCanView = (ImageView) findViewById(R.id.trashcan);
		templatePlaceView = (ImageView) findViewById(R.id.templateplace);

		// Frame times are in milliseconds. One pass lasts 2000+200+2000+100+100+100+1000+50 = 5550
		// ms. princess1 is held for long stretches, with princess2 shown briefly between them.
		AnimationDrawable animDrawable = new AnimationDrawable();
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess1), 2000);
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess2), 200);
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess1), 2000);
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess2), 100);
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess1), 100);
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess2), 100);
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess1), 1000);
		animDrawable.addFrame(getResources().getDrawable(R.drawable.princess2), 50);
		// false makes the sequence loop for as long as the drawable runs, instead of stopping on
		// the last frame.
		animDrawable.setOneShot(false);
		View princessScreen = findViewById(R.id.gameprincess);
		princessScreen.setBackgroundDrawable(animDrawable);
		animDrawable.start();

		// icons
		closeButtonView = (ImageView) findViewById(R.id.closebutton);
		// The close icon, like most views here, is handled by this activity's click handler.
		closeButtonView.setOnClickListener(this);
		arrowView = (ImageView) findViewById(R.id.arrow);
		fakeMenuImage = (ImageView) findViewById(R.id.menufake);

		// glitters
		glitterLeftView = (ImageView) findViewById(R.id.glitterLeft);
		glitterRightView = (ImageView) findViewById(R.id.glitterRight);
		// Open glitter animation
		glittersAnimation = AnimationUtils.loadAnimation(
				getBaseContext(), R.anim.glitters);

		// Both glitters share one Animation object, so they run in step, and cancelling or
		// resetting it affects both views.
		glitterLeftView.startAnimation(glittersAnimation);
		glitterRightView.startAnimation(glittersAnimation);

		// back button
		backButton = (ImageButton) findViewById(R.id.backbutton);
		refreshButton = (ImageButton) findViewById(R.id.refreshbutton);
		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		// refresh screen
		refreshNewCakeBackLayout = (RelativeLayout) findViewById(R.id.refreshnewcakeback);
		refreshNewCakeView = (ImageView) findViewById(R.id.refreshnewcake);

		// settings button things
		menu8Icon = (ImageButton) findViewById(R.id.settings1);
		settings2Button = (ImageButton) findViewById(R.id.settings2);
		// settings1 goes to this activity's handler, while settings2 is wired separately further
		// down.
		menu8Icon.setOnClickListener(this);

		// check internet
		if(adPolicy.isConnected()) {
			// create initial banner ad
			bannerAd = new AdView(this);
			// AdSize.BANNER is the standard 320×50 dp banner slot.
			bannerAd.setAdSize(AdSize.BANNER);
			// The ad unit ID is read from SettingsStore each time the screen is created.
			bannerAd.setAdUnitId(config.getAdsId());		
			// The banner is attached to the bottom bar before its load starts.
			bottomLayout.addView(bannerAd);
			// load the banner ad
			AdRequest adRequest = new AdRequest.Builder().build();
			bannerAd.loadAd(adRequest);
		}

		// cake screen
		mainView = findViewById(R.id.main);
		// Keeps a rendered bitmap of the canvas available through getDrawingCache. canvasLayout,
		// mainView and mainLayout are all looked up from R.id.main, so they refer to this same
		// view.
		mainView.setDrawingCacheEnabled(true);

		initialized = true;

		// load interstitial ad
		if(!config.getInterstitialAdsId().equalsIgnoreCase("")) {
			try {
				// If createInterstitialAd throws, interstitialAd stays null. If only
				// loadInterstitial throws, the ad object exists but is not loaded. In both cases
				// the failure is only printed and the screen still opens.
				interstitialAd = createInterstitialAd();
				loadInterstitial();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}

		// settings2 gets its own CakeButtonListener. settings1 and the other buttons all go to
		// this activity.
		settings2Button.setOnClickListener(new CakeButtonListener());

		// create bubble image programmatically
		bubbleView = new ImageView(this);
		bubbleView.setBackgroundResource(R.drawable.bubble);
		// RelativeLayout.LayoutParams fit here because canvasLayout is the same R.id.main view
		// that is cast to RelativeLayout further down. The alignment rules only resolve against
		// siblings inside that layout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Align bubble to the bottom of cake layer 3
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.mainlayer3);
		// The bubble is also placed right of the princess view. Both anchors must stay direct
		// children of the canvas for the rules to take effect.
		params.addRule(RelativeLayout.RIGHT_OF, R.id.gameprincess);
		bubbleView.setLayoutParams(params);
		// The bubble starts GONE, so it takes no space and is not drawn until made visible.
		bubbleView.setVisibility(View.GONE);
		// It is added after the inflated children, so it draws above them unless a later
		// bringToFront lifts another view over it.
		canvasLayout.addView(bubbleView);

		// cakeLayer buttons
		cakeLayer1Button = (ImageButton) findViewById(R.id.cakelayer1);
		cakeLayer2Button = (ImageButton) findViewById(R.id.cakelayer2);
		cakeLayer3Button = (ImageButton) findViewById(R.id.cakelayer3);
		cakeLayer4Button = (ImageButton) findViewById(R.id.cakelayer4);
		cakeLayer5Button = (ImageButton) findViewById(R.id.cakelayer5);
		cakeLayer6Button = (ImageButton) findViewById(R.id.cakelayer6);
		cakeLayer7Button = (ImageButton) findViewById(R.id.cakelayer7);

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
		// The same drawable is set as both background and image for each layer button.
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
		// This cast requires the topper view's parent to be a RelativeLayout; any other parent
		// type throws ClassCastException here.
		RelativeLayout.LayoutParams topperlayparams = (RelativeLayout.LayoutParams) topperPlaceView
				.getLayoutParams();
		// Adds 80 raw pixels, not dp, to the margin set in the layout, so a layout margin of 10
		// becomes 90, and the shift looks smaller on denser screens. setContentView inflates a
		// fresh layout, so the offset is applied once per onCreate.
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

		// 17 rows of 3 buttons, 51 in all, share this one handler, so it must tell them apart by
		// view or id.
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

		// cakeLayer1Id and plate1Id hold the resource ids of the first layer button and the first
		// plate button, read after both buttons were found.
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
		menu8Panel = (HorizontalScrollView) findViewById(R.id.menutemplatescroll);

		// copy image stuffs
		layerPlace1BottomView = (ImageView) findViewById(R.id.layerplace1bottom);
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
		enteranceAnimation = AnimationUtils.loadAnimation(this,
				R.anim.enterance);
		biggerAnimation = AnimationUtils.loadAnimation(this, R.anim.bigger);
		menuInAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_in);

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Color 0 is fully transparent, so no default dialog frame shows, only the graphics of the
		// dialog layout itself.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.refreshdialog);
		// With cancelable false, Back and outside touches do not close the dialog; only code can
		// dismiss it.
		dialog.setCancelable(false);

		// These buttons live in the dialog's content view, so they must be looked up on the dialog
		// after its setContentView. The activity's findViewById would not find them.
		refreshYesButton = (ImageButton) dialog.findViewById(R.id.refreshyes);
		refreshNoButton = (ImageButton) dialog.findViewById(R.id.refreshno);

		// Both answers go to this activity's click handler, like the canvas buttons, so the
		// handler must tell them apart by view.
		refreshYesButton.setOnClickListener(this);
		refreshNoButton.setOnClickListener(this);

		// Each bringToFront call moves the view to the end of its own parent's child list, so it
		// draws above earlier siblings and gets touches first. Later calls win, so this sequence
		// is the final stacking order, and reordering it changes what covers what.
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
		findViewById(R.id.menu).bringToFront();
		// The menu icons are raised after the menu container, so where they share a parent they
		// end up drawn above it.
		menu1Icon.bringToFront();
		menu2Icon.bringToFront();
		menu3Icon.bringToFront();
		menu4Icon.bringToFront();
		menu5Icon.bringToFront();
		menu6Icon.bringToFront();
		menu7Icon.bringToFront();

		// Only the boom and bigger animations get listeners; enterance and menu_in run without
		// callbacks.
		boomAnimation.setAnimationListener(new BackAnimationListener());
		biggerAnimation.setAnimationListener(new MenuAnimationListener());

		// hide layer2 & layer3
		mainLayer3View.setVisibility(View.GONE);
		// Layers 2 and 3 are hidden last in onCreate, so the cake starts with only the first main
		// layer visible.
		mainLayer2View.setVisibility(View.GONE);
	}

}

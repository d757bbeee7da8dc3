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
 * Screen where the cake is assembled from layers, plates, toppers, cupcakes, single cakes and
 * templates. The activity itself is the click listener for almost every control. The one exception
 * is settings2Button, which has its own listener class.
 */
public class CakeThree extends Activity implements View.OnClickListener, View.OnTouchListener {
	
	Display display;
	private SettingsStore adConfig;
	private ConnectionChecker adPolicy;
	final Context context = this;
	
	// Buttons, views
	ImageView mainLayer1View, mainLayer2View,
	mainLayer3View, mainPlateView,
	cupcakePlace1View, cupcakePlace2View, menuItem1View, menuItem2View, menuItem3View, menuItem4View,
	menuItem5View, menuItem6View, menuItem7View, arrowView, trashIcon, refreshNewCakeView,  topperPlaceView,
	closeButtonView, templatePlaceView, menuFakeView, glitterLeftView, glitterRightView,
	layerPlace1BottomView, layerPlace1MiddleView, layerPlace1TopView, layerPlace1BezeView,
	layerPlace2BottomView, layerPlace2MiddleView, layerPlace2TopView, layerPlace2BezeView,
	layerPlace3BottomView, layerPlace3MiddleView, layerPlace3TopView, layerPlace3BezeView, bubbleView;
	ImageButton cakeLayer1Button, cakeLayer2Button, actionButton, cakeLayer4Button,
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
	plate2Button, plate3Button, plate4Button, plate5Button, backButton, refreshButton,
	refreshYesButton, refreshNoButton;
	int cakeLayer1Id, plate1Id;
	
	HorizontalScrollView menuItem1ScrollView, menuItem2ScrollView, menuItem3ScrollView, menuItem4Scroll1View, menuItem4Scroll2View,
	menuItem4Scroll3View, menuItem5ScrollView, menuItem6ScrollView, menuItem7ScrollView, templateScrollView;
	
	RelativeLayout cakeOverlayLayout, cakeLayout;
	ViewGroup cakeRootGroup;
	
	private AdView googleAdView;
	private LinearLayout googleAdContainerView;
	private boolean checkGoogleReload = true;
	private InterstitialAd interstitialAd;
	View cakeView;
	
	Animation boomAnimation, enteranceAnimation, biggerAnimation, menuInAnimation, glittersAnimation;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below; until then those lookups
		// return null.
		setContentView(R.layout.cake_three);
		
		// Makes full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Ads
        adPolicy = new ConnectionChecker(this);
        // Supplies the banner and interstitial ad unit ids used below.
        adConfig = new SettingsStore(this);
    	// Lookup the container view
        googleAdContainerView =  (LinearLayout)findViewById(R.id.threebottom);
		
        display = getWindowManager().getDefaultDisplay();
        // cakeRootGroup, cakeView and cakeLayout all refer to the same R.id.main view. The
        // RelativeLayout cast further down and the RelativeLayout.LayoutParams given to the bubble
        // both require that view to be a RelativeLayout.
        cakeRootGroup = (ViewGroup) findViewById(R.id.main);
        
		trashIcon = (ImageView)findViewById(R.id.trashcan);
    
		templatePlaceView = (ImageView)findViewById(R.id.templateplace);
		
		// Princess
        AnimationDrawable princessAnimation = new AnimationDrawable();

        // One pass of the loop lasts 2000+200+2000+100+100+100+1000+50 = 5550 ms. That is two long
        // pauses on princess1, a quick three-frame flicker, and a short princess2 frame before it
        // repeats.
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess1), 2000);
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess2), 200);
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess1), 2000);
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess2), 100);
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess1), 100);
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess2), 100);
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess1), 1000);
        princessAnimation.addFrame(getResources().getDrawable(R.drawable.princess2), 50);
        
        // false makes the frame list repeat instead of stopping on the last frame.
        princessAnimation.setOneShot(false);
        ImageView princessView = (ImageView)findViewById(R.id.gameprincess);
        // The princess animation is installed as the view's background, not its image.
        princessView.setBackgroundDrawable(princessAnimation);
        princessAnimation.start();
 	   
		closeButtonView = (ImageView)findViewById(R.id.closebutton);
		closeButtonView.setOnClickListener(this);
		arrowView = (ImageView)findViewById(R.id.arrow);
		menuFakeView = (ImageView)findViewById(R.id.menufake);
		glitterLeftView = (ImageView)findViewById(R.id.glitterLeft);
		glitterRightView = (ImageView)findViewById(R.id.glitterRight);
		// One Animation instance is started on both glitter views, so they share the same timing
		// and run in step. Changing it affects both.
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
		settings1Button.setOnClickListener(this);
		
		
	    // The banner is created only when the connection check passes. Otherwise googleAdView
	    // stays null and the container stays empty, so any later use of googleAdView needs a null
	    // check.
	    if (adPolicy.isConnected()) {
	    	googleAdView = new AdView(this);
	    	googleAdView.setAdSize(AdSize.BANNER);
	    	googleAdView.setAdUnitId(adConfig.getAdsId());
	    	
	    	// The banner is placed in the container before the request is issued, so it has its
	    	// slot when the ad arrives.
	    	googleAdContainerView.addView(googleAdView);
	    	AdRequest adRequest = new AdRequest.Builder().build();
	    	googleAdView.loadAd(adRequest);
	    }
	
	    cakeView = (View)this.findViewById(R.id.main);
	    // With the drawing cache on, getDrawingCache can return a bitmap of the whole main view.
	    cakeView.setDrawingCacheEnabled(true);
    
	    // Set again on every creation of the activity, independent of whether ads load.
	    checkGoogleReload = true;
	    // An empty interstitial id skips interstitial setup entirely, whatever its case. This call
	    // sits outside the try, so getInterstitialAdsId must not return null.
	    if (!adConfig.getInterstitialAdsId().equalsIgnoreCase("")) {
	    	// Any exception here is printed and otherwise ignored, and the screen still opens. If
	    	// createInterstitialAd throws, interstitialAd stays null. If only loadInterstitialAd
	    	// throws, interstitialAd is set but may not be loaded. Later code has to allow for
	    	// both states.
	    	try {
	    		interstitialAd = createInterstitialAd();
	    		loadInterstitialAd();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    
		// settings1Button is handled by the activity's onClick, but settings2Button goes to
		// SettingsClickListener instead.
		settings2Button.setOnClickListener(new SettingsClickListener());
		
		// Adds bubble
        bubbleView = new ImageView(this);
        bubbleView.setBackgroundResource(R.drawable.bubble);
        RelativeLayout.LayoutParams bubbleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These rules point at R.id.mainlayer3 and R.id.gameprincess. A RelativeLayout resolves
        // them only against its own children, so both views must be direct children of R.id.main.
        // The result is a bubble that sits right of the princess with its bottom edge on the third
        // main layer's bottom edge.
        bubbleLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.mainlayer3);
        bubbleLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.gameprincess);
        bubbleView.setLayoutParams(bubbleLayoutParams);
        // GONE rather than INVISIBLE, so the bubble takes no space in the layout until it is
        // shown.
        bubbleView.setVisibility(View.GONE);
        cakeRootGroup.addView(bubbleView);
		
		// Cake
		cakeLayer1Button = (ImageButton)findViewById(R.id.cakelayer1);
		cakeLayer2Button = (ImageButton)findViewById(R.id.cakelayer2);
		// actionButton is the button with id cakelayer3, even though the other cake layer buttons
		// are named by number.
		actionButton = (ImageButton)findViewById(R.id.cakelayer3);
		cakeLayer4Button = (ImageButton)findViewById(R.id.cakelayer4);
		cakeLayer5Button = (ImageButton)findViewById(R.id.cakelayer5);
		cakeLayer6Button = (ImageButton)findViewById(R.id.cakelayer6);
		cakeLayer7Button = (ImageButton)findViewById(R.id.cakelayer7);
		
		cakeLayer1Button.setOnClickListener(this);
		cakeLayer2Button.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		cakeLayer4Button.setOnClickListener(this);
		cakeLayer5Button.setOnClickListener(this);
		cakeLayer6Button.setOnClickListener(this);
		cakeLayer7Button.setOnClickListener(this);
		
		mainLayer1View = (ImageView)findViewById(R.id.mainlayer1);
		mainLayer2View = (ImageView)findViewById(R.id.mainlayer2);
		mainLayer3View = (ImageView)findViewById(R.id.mainlayer3);
	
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

	    // Setting a click listener also makes these ImageViews clickable, which plain ImageViews
	    // are not by default.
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
		
        // Read only after the lookups above, since getId needs the views to exist. These are the
        // generated resource ids of the first cake layer button and the first plate button.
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
        
        // Clicks on the three placed cake layers are also routed to this activity's onClick.
        mainLayer1View.setOnClickListener(this);
        mainLayer2View.setOnClickListener(this);
        mainLayer3View.setOnClickListener(this);
        
		// Scroll views
		menuItem1ScrollView = (HorizontalScrollView)findViewById(R.id.menuitem1scroll);
		menuItem2ScrollView = (HorizontalScrollView)findViewById(R.id.menuitem2scroll);
		menuItem3ScrollView = (HorizontalScrollView)findViewById(R.id.menuitem3scroll);
		menuItem4Scroll1View = (HorizontalScrollView)findViewById(R.id.menuitem4scroll1);
		menuItem4Scroll2View = (HorizontalScrollView)findViewById(R.id.menuitem4scroll2);
		menuItem4Scroll3View = (HorizontalScrollView)findViewById(R.id.menuitem4scroll3);
		menuItem5ScrollView = (HorizontalScrollView)findViewById(R.id.menuitem5scroll);
		menuItem6ScrollView = (HorizontalScrollView)findViewById(R.id.menuitem6scroll);
		menuItem7ScrollView = (HorizontalScrollView)findViewById(R.id.menuitem7scroll);
		templateScrollView = (HorizontalScrollView)findViewById(R.id.menutemplatescroll);
		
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
		
		boomAnimation = (AnimationUtils.loadAnimation(this, R.anim.boom));
		enteranceAnimation = AnimationUtils.loadAnimation(this, R.anim.enterance);
		biggerAnimation = (AnimationUtils.loadAnimation(this, R.anim.bigger));
		menuInAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_in);
		
		// Refresh dialog
		final Dialog dialog = new Dialog(context);
		// A window feature has to be requested before setContentView on the dialog, or Android
		// throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background leaves only the artwork from refreshdialog visible,
		// with no default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.refreshdialog);
			 

		// The back key and touches outside the dialog do not dismiss it.
		dialog.setCancelable(false);
		
		// These lookups go through the dialog, not the activity, because the yes and no buttons
		// live in the dialog's layout. Their clicks still come to this activity's onClick.
		refreshYesButton = (ImageButton)dialog.findViewById(R.id.refreshyes);
		refreshNoButton = (ImageButton)dialog.findViewById(R.id.refreshno);
		
		refreshYesButton.setOnClickListener(this);
		refreshNoButton.setOnClickListener(this);
		
		
		// Raised first, so every view raised below ends up above the cupcake places.
		cupcakePlace1View.bringToFront();
		cupcakePlace2View.bringToFront();
		
		// Bring input scrolls to front
		menuItem1ScrollView.bringToFront();
		menuItem2ScrollView.bringToFront();
		menuItem3ScrollView.bringToFront();
		menuItem4Scroll1View.bringToFront();
		menuItem4Scroll2View.bringToFront();
		menuItem4Scroll3View.bringToFront();
		menuItem5ScrollView.bringToFront();
		menuItem6ScrollView.bringToFront();
		menuItem7ScrollView.bringToFront();
		templateScrollView.bringToFront();
		
		// Bring just buttons to front
		closeButtonView.bringToFront();
		// The menu container is raised before the menu item icons. If the icons share its parent,
		// raising it after them would cover them.
		findViewById(R.id.menu).bringToFront();
		
		menuItem1View.bringToFront();
		menuItem2View.bringToFront();
		menuItem3View.bringToFront();
		menuItem4View.bringToFront();
		menuItem5View.bringToFront();
		menuItem6View.bringToFront();
		menuItem7View.bringToFront();
		
		// Only the boom and bigger animations get listeners. The entrance and menu-in animations
		// run without callbacks.
		boomAnimation.setAnimationListener(new BoomAnimationListener());
		biggerAnimation.setAnimationListener(new BiggerAnimationListener());
	}

}

/*
 * Runs the app's animated home screen: a looping princess frame animation, fading glitter, a
 * sliding glass shine, four butterflies and two image buttons, plus a banner ad when a connection
 * is reported. Five java.util.Timer instances each drive a TimerTask whose run method only posts a
 * Runnable to the UI thread, so every view change and every read or write of the shared fields
 * happens there. A tap plays the boom animation on the button, records its id in selectedId, sets
 * the chase flags and shows sparkles. When the animation ends, a task scheduled 1.5 s later opens
 * ChooseCake for the start button or MainActivity for the rate button, then resets the tap state.
 * onCreate must finish before any task runs, because the tasks use the views and start positions
 * it sets up.
 */
package test.princess.cake.cakeactivity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import test.princess.cake.R;
import test.princess.cake.Activity.MainActivity;
import test.princess.cake.c.ConnectionChecker;
import test.princess.cake.c.SettingsStore;

/**
 * Listens for clicks on both buttons itself. The inner task classes read and write the fields
 * below directly, always from runnables posted to the UI thread.
 */
public class HomePage extends Activity implements OnClickListener {

	/**
	 * When true, the next tick of the flap, flight and chase updaters cancels its own task instead
	 * of drawing. onCreate resets it to false.
	 */
	public static boolean stopped;
	/**
	 * Current left and top margins, in pixels, of the two large butterflies. The negative start
	 * values place butterfly 1 partly off the top-left corner. Butterfly 2 starts 800 px from the
	 * left edge.
	 */
	private int butterfly1X = -100;
	private int butterfly2X = 800;
	private int butterfly1Y = -100;
	private int butterfly2Y = -50;
	/**
	 * NavRunnable starts an activity only while this is 0. It still runs endNavigation in either
	 * case.
	 */
	private int navBlocked = 0;
	/**
	 * Counts chase ticks spent in idle mode. Modulo tests on it slow the drift: the large
	 * butterflies move on every 2nd tick, butterfly 3 on every 30th and butterfly 4 on every 45th.
	 */
	private int frameCount = 0;
	/**
	 * Sparkle reposition rounds done for the current tap. After 20 rounds of 100 ms each (about 2
	 * s), hideSparkles runs and sets both counters back to 0.
	 */
	private int sparkleCountRate = 0;
	private int sparkleCountStart = 0;
	/**
	 * Selects the chase target. onClick sets one flag and clears the other, so at most one is true
	 * after a tap.
	 */
	private boolean ratePressed = false;
	private boolean startPressed = false;
	/**
	 * Scratch values reused by every sparkle placement; they hold nothing between ticks.
	 */
	private LayoutParams sparkleParams;
	private int sparkleX;
	private int sparkleY;
	/**
	 * Toggled on each 80 ms flap tick to choose between the two wing drawables, so one full flap
	 * takes 160 ms.
	 */
	private boolean wingUp = true;
	/**
	 * Divisor for the chase step. Each tick moves a butterfly by the remaining offset divided by
	 * 50 in integer arithmetic. For example, an offset of 500 gives a 10 px step, and any offset
	 * from -49 to 49 gives a step of 0.
	 */
	private int easing = 50;
	/**
	 * Set by onPause and cleared by FlightUpdater once it has restarted the small butterflies.
	 */
	private boolean paused = false;
	Configuration screenConfig;
	/**
	 * Horizontal offset added to the tapped button's X to form butterfly 1's target. onCreate sets
	 * 250 when the smallest screen width is at least 600 dp, otherwise 187.
	 */
	int butterfly1OffsetX;
	/**
	 * Source of the random sparkle positions inside the tapped button's bounds.
	 */
	private Random random = new Random();
	
	/**
	 * The three glitter fades come from the same resource but are loaded separately, so each can
	 * get its own random duration and start offset.
	 */
	private Animation glitterAnimLeft;
	private Animation glitterAnimRight;
	private Animation glitterAnimMiddle;
	private Animation glassAnim;
	/**
	 * Played on whichever button was tapped. Its listener starts the delayed navigation when it
	 * ends.
	 */
	private Animation boomAnim;

	/**
	 * Fifteen sparkle images. They stay GONE until a tap and are hidden again by hideSparkles.
	 */
	private ImageView sparkle10;
	private ImageView sparkle4;
	private ImageView sparkle8;
	private ImageView sparkle13;
	private ImageView sparkle6;
	private ImageView sparkle15;
	private ImageView sparkle2;
	private ImageView sparkle11;
	/**
	 * Container that receives the banner AdView when one is created.
	 */
	private LinearLayout bottomBar;
	private ImageView sparkle5;
	private ImageView sparkle12;
	private ImageView sparkle7;
	private ImageView sparkle14;
	private ImageView sparkle3;
	private ImageView sparkle9;
	private ImageView sparkle1;
	private ImageButton startButton;
	private ImageButton rateButton;
	/**
	 * Butterflies 1 and 2 use the butterfly drawables. Butterflies 3 and 4 use the smallbutterfly
	 * drawables.
	 */
	private ImageView butterfly1;
	private ImageView butterfly2;
	private ImageView butterfly3;
	private ImageView butterfly4;
	private ImageView glassGlitter;
	private ImageView glitterLeft;
	private ImageView glitterMiddle;
	private ImageView glitterRight;
	/**
	 * Start points of the small butterflies, computed in onCreate from the display size.
	 * startButterflies copies them into the current positions.
	 */
	private int startY4;
	private int startX4;
	private int startY3;
	private int startX3;
	private int butterfly3X;
	private int butterfly3Y;
	private int butterfly4X;
	private int butterfly4Y;
	/**
	 * Per-tick offsets from each butterfly to its chase target, recomputed on every chase tick.
	 */
	private int dxButterfly1;
	private int dxButterfly2;
	private int dxButterfly3;
	private int dxButterfly4;
	private int dyButterfly1;
	private int dyButterfly2;
	private int dyButterfly3;
	private int dyButterfly4;
	/**
	 * Headings from Math.atan2 of each butterfly's offset, used to set its rotation while chasing.
	 */
	private float angle1;
	private float angle2;
	private float angle3;
	private float angle4;
	
	/**
	 * A cancelled TimerTask cannot be scheduled again, so each start method creates a new task.
	 * Each Timer runs its tasks on its own background thread until onDestroy cancels it.
	 */
	private TimerTask sparkleTask;
	private TimerTask chaseTask;
	private TimerTask navTask;
	private TimerTask flightTask;
	private TimerTask flapTask;
	private Timer sparkleTimer = new Timer();
	private Timer chaseTimer = new Timer();
	private Timer navTimer = new Timer();
	private Timer flightTimer = new Timer();
	private Timer flapTimer = new Timer();
	/**
	 * Id of the last tapped button, or 0 after endNavigation. Both the sparkle placement and the
	 * navigation target depend on it.
	 */
	int selectedId;
	private SettingsStore adConfig;
	private ConnectionChecker connectionChecker;
	/**
	 * Stays null when no connection was reported in onCreate.
	 */
	private AdView adView;
	
	/**
	 * Shows all fifteen sparkles above the other views and starts repositioning them every 100 ms.
	 * A SparkleTask still running from an earlier tap is cancelled first, so only one moves them.
	 */
	private void showSparkles(){
		sparkle1.setVisibility(View.VISIBLE);
		sparkle1.bringToFront();
		sparkle2.setVisibility(View.VISIBLE);
		sparkle2.bringToFront();
		sparkle3.setVisibility(View.VISIBLE);
		sparkle3.bringToFront();
		sparkle4.setVisibility(View.VISIBLE);
		sparkle4.bringToFront();
		sparkle5.setVisibility(View.VISIBLE);
		sparkle5.bringToFront();
		sparkle6.setVisibility(View.VISIBLE);
		sparkle6.bringToFront();
		sparkle7.setVisibility(View.VISIBLE);
		sparkle7.bringToFront();
		sparkle8.setVisibility(View.VISIBLE);
		sparkle8.bringToFront();
		sparkle9.setVisibility(View.VISIBLE);
		sparkle9.bringToFront();
		sparkle10.setVisibility(View.VISIBLE);
		sparkle10.bringToFront();
		sparkle11.setVisibility(View.VISIBLE);
		sparkle11.bringToFront();
		sparkle12.setVisibility(View.VISIBLE);
		sparkle12.bringToFront();
		sparkle13.setVisibility(View.VISIBLE);
		sparkle13.bringToFront();
		sparkle14.setVisibility(View.VISIBLE);
		sparkle14.bringToFront();
		sparkle15.setVisibility(View.VISIBLE);
		sparkle15.bringToFront();
		
		// Passing 0 as the first delay places the sparkles at once. Then 20 rounds at 100 ms apart
		// run before SparkleUpdater hides them.
		if (sparkleTask != null) sparkleTask.cancel();
		sparkleTask=new SparkleTask();
		sparkleTimer.scheduleAtFixedRate(sparkleTask, 0, 100);
	}
	
	/**
	 * Puts the small butterflies back at their onCreate start points and starts the 80 ms flap
	 * task and the 7 ms chase task. startX3 to startY4 must be set before the first call, as
	 * onCreate does. A caller restarting the butterflies stops the running flap and chase tasks
	 * first, as FlightUpdater does, so only one of each moves them.
	 */
	private void startButterflies(){
		butterfly3X = startX3;
		butterfly3Y = startY3;
		
		butterfly4X = startX4;
		butterfly4Y = startY4;
		
		flapTask=new WingFlapTask();
		flapTimer.scheduleAtFixedRate(flapTask, 0, 80);
		
		chaseTask=new ButterflyChaseTask();
		chaseTimer.scheduleAtFixedRate(chaseTask, 0, 7);
	}
	
	/**
	 * Requires sparkleTask to exist; it is called only from SparkleUpdater and from endNavigation,
	 * both after showSparkles has run. Resetting both counters gives the next tap a full 20
	 * rounds.
	 */
	private void hideSparkles() {
		sparkleTask.cancel();
		sparkle1.setVisibility(View.GONE);
		sparkle2.setVisibility(View.GONE);
		sparkle3.setVisibility(View.GONE);
		sparkle4.setVisibility(View.GONE);
		sparkle5.setVisibility(View.GONE);
		sparkle6.setVisibility(View.GONE);
		sparkle7.setVisibility(View.GONE);
		sparkle8.setVisibility(View.GONE);
		sparkle9.setVisibility(View.GONE);
		sparkle10.setVisibility(View.GONE);
		sparkle11.setVisibility(View.GONE);
		sparkle12.setVisibility(View.GONE);
		sparkle13.setVisibility(View.GONE);
		sparkle14.setVisibility(View.GONE);
		sparkle15.setVisibility(View.GONE);
		sparkleCountStart=0;
		sparkleCountRate=0;
	}
	
	/**
	 * Cancels only the current chase task, so chaseTimer can take a new task later.
	 */
	private void stopChase(){
		chaseTask.cancel();
	}
	
	/**
	 * Runs at the end of every NavRunnable. After it, selectedId is 0, so sparkle ticks and later
	 * navigations do nothing until the next tap. startPressed is not cleared, so after a start tap
	 * the butterflies keep chasing the start button.
	 */
	private void endNavigation(){
		navTask.cancel();
		hideSparkles();
		selectedId=0;
		ratePressed=false;
	}
	
	private void stopFlap(){
		flapTask.cancel();
	}
	
	/**
	 * Ticks every 100 ms. Its only job is to notice paused and restart the small butterflies.
	 */
	private void startFlight(){
		flightTask=new ButterflyFlightTask();
		flightTimer.scheduleAtFixedRate(flightTask, 0, 100);
	}
	
	private void stopFlight(){
		flightTask.cancel();
	}
	
	/**
	 * Does not call super, so Back opens MainActivity instead of finishing this activity.
	 */
	@Override
	public void onBackPressed() {
		Intent exit=new Intent(HomePage.this, MainActivity.class);
		startActivity(exit);
	}
	
	
	@Override
	public void onClick(View view) {	
	    // Only the two buttons register this listener. Each case plays boomAnim on the tapped view
	    // and stores its id for the sparkle and navigation code.
	    switch ( view.getId() ) {
	    	case R.id.startbutton:
		    		view.startAnimation(boomAnim);
		    		selectedId = view.getId();					
	    		break;
	    	case R.id.ratebutton:
		    		view.startAnimation(boomAnim);
		    		selectedId = view.getId();		    			    		
	    		break;
	    }
	    
	    // Compares the stored id rather than the clicked view, so the chase flags always match the
	    // button recorded last.
	    if (selectedId==startButton.getId()){
	    	startPressed=true;
	    	ratePressed=false;
	    }else if (selectedId==rateButton.getId()){
	    	ratePressed=true;
	    	startPressed=false;
	    }
	    
    	// Each tap restarts the sparkles, and showSparkles cancels the previous SparkleTask first.
    	showSparkles();
	    
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.home_page);	
		// Hides the status bar for this activity's window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    connectionChecker = new ConnectionChecker(this);
	    adConfig = new SettingsStore(this);
		
		screenConfig = getResources().getConfiguration();
        // Example: a device whose smallest width is 720 dp gets an offset of 250. A device at 360
        // dp gets 187.
        int smallestWidthDp = screenConfig.smallestScreenWidthDp;
        if (smallestWidthDp >= 600)
        	butterfly1OffsetX = 250;
        else
        	butterfly1OffsetX = 187;
        
		startButton=(ImageButton)findViewById(R.id.startbutton);
		rateButton=(ImageButton)findViewById(R.id.ratebutton);

		startButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		
		bottomBar = (LinearLayout)findViewById(R.id.hombottom);
	
		// All sparkles start hidden and appear only through showSparkles.
		sparkle1=(ImageView)findViewById(R.id.payl1);
		sparkle1.setVisibility(View.GONE);
		sparkle2=(ImageView)findViewById(R.id.payl2);
		sparkle2.setVisibility(View.GONE);
		sparkle3=(ImageView)findViewById(R.id.payl3);
		sparkle3.setVisibility(View.GONE);
		sparkle4=(ImageView)findViewById(R.id.payl4);
		sparkle4.setVisibility(View.GONE);
		sparkle5=(ImageView)findViewById(R.id.payl5);
		sparkle5.setVisibility(View.GONE);
		sparkle6=(ImageView)findViewById(R.id.payl6);
		sparkle6.setVisibility(View.GONE);
		sparkle7=(ImageView)findViewById(R.id.payl7);
		sparkle7.setVisibility(View.GONE);
		sparkle8=(ImageView)findViewById(R.id.payl8);
		sparkle8.setVisibility(View.GONE);
		sparkle9=(ImageView)findViewById(R.id.payl9);
		sparkle9.setVisibility(View.GONE);
		sparkle10=(ImageView)findViewById(R.id.payl10);
		sparkle10.setVisibility(View.GONE);
		sparkle11=(ImageView)findViewById(R.id.payl11);
		sparkle11.setVisibility(View.GONE);
		sparkle12=(ImageView)findViewById(R.id.payl12);
		sparkle12.setVisibility(View.GONE);
		sparkle13=(ImageView)findViewById(R.id.payl13);
		sparkle13.setVisibility(View.GONE);
		sparkle14=(ImageView)findViewById(R.id.payl14);
		sparkle14.setVisibility(View.GONE);
		sparkle15=(ImageView)findViewById(R.id.payl15);
		sparkle15.setVisibility(View.GONE);
		
		// Raises both buttons above the sibling views so they stay visible and tappable.
		startButton.bringToFront();
		rateButton.bringToFront();
		
        // Builds an endless eight-frame loop that alternates two princess drawables with uneven
        // holds. One cycle lasts 2000+200+2000+100+100+100+1000+50 = 5550 ms.
        AnimationDrawable frameAnimation=new AnimationDrawable();
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.princess1),2000);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.princess2),200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.princess1),2000);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.princess2),100);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.princess1),100);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.princess2),100);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.princess1),1000);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.princess2),50);
        frameAnimation.setOneShot(false);
        ((ImageView)findViewById(R.id.princess)).setBackgroundDrawable(frameAnimation);
        frameAnimation.start();
        
        // Must be false before the tasks start; otherwise their first tick would cancel them.
        stopped=false;
        
        glitterLeft=(ImageView)findViewById(R.id.glitterL);
        glitterMiddle=(ImageView)findViewById(R.id.glitterM);
        glitterRight=(ImageView)findViewById(R.id.glitterR);
        glassGlitter=(ImageView)findViewById(R.id.glitterGlass);
        
        glitterAnimLeft = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade);
        glitterAnimRight = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade);
        glitterAnimMiddle = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade);
        glassAnim = AnimationUtils.loadAnimation(this, R.anim.slidinganim);
		// Resets glassAnim to its initial state before it is started further down.
		glassAnim.reset();
        
        Random generator = new Random();
		// Three values from 0 to 9, one per glitter spot.
		int i = generator.nextInt(10); 
		
		generator = new Random();
		int j = generator.nextInt(10); 
		
		generator = new Random();
		int k = generator.nextInt(10); 
       
        // Duration and start offset are both 500 + value*100, so each ranges from 500 to 1400 ms.
        // For example, a value of 3 gives 800 ms for both.
        glitterAnimLeft.setDuration(500+(i*100));
		glitterAnimLeft.setStartOffset(500+(i*100));
        glitterLeft.setAnimation(glitterAnimLeft);
        glitterAnimRight.setDuration(500+(j*100));
        glitterAnimRight.setStartOffset(500+(j*100));
        glitterRight.setAnimation(glitterAnimRight);
        glitterAnimMiddle.setDuration(500+(k*100));
        glitterAnimMiddle.setStartOffset(500+(k*100));
        glitterMiddle.setAnimation(glitterAnimMiddle);
        
        butterfly1=((ImageView)findViewById(R.id.titer_mec1));
        butterfly2=((ImageView)findViewById(R.id.titer_mec2));
        
        butterfly3=((ImageView)findViewById(R.id.titer_Poqr1));
        butterfly4=((ImageView)findViewById(R.id.titer_Poqr2));
        
        Display display = getWindowManager().getDefaultDisplay(); 
	    
	    // Display size in pixels. startSeparation is width/20: for a width of 1080 and height of
	    // 1920, it gives 54, so startX3 = 486, startX4 = 594 and both start Ys are 1536.
	    int width=display.getWidth(); 
	    int height=display.getHeight();
        int startSeparation = width*55/1100;
        startX3 = width/2 - startSeparation;
        startY3 = height*80/100;
        startX4 = width/2 + startSeparation;
        startY4 = height*80/100;
        
        // Raises the butterflies above the other views before their tasks begin moving them.
        butterfly1.bringToFront();
        butterfly2.bringToFront();
        butterfly3.bringToFront();
        butterfly4.bringToFront();
        // Starts the flap and chase tasks, then the flight task that watches for pauses.
        startButterflies();
        
        startFlight();
        
        glassGlitter.startAnimation(glassAnim);
        
		boomAnim = AnimationUtils.loadAnimation(this, R.anim.boom);
		// One listener serves both buttons. It reads selectedId only when the delayed task runs,
		// not when the animation started.
		boomAnim.setAnimationListener(new AnimationEndListener());
		
		// The banner is added only if a connection is reported at creation. Otherwise adView stays
		// null, which onDestroy checks.
		if (connectionChecker.isConnected()){
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			// The ad unit id comes from SettingsStore.
			adView.setAdUnitId(adConfig.getAdsId());
			bottomBar.addView(adView);
			AdRequest adRequestBanner = new AdRequest.Builder().build(); 
			adView.loadAd(adRequestBanner);			
		}
   
	}

	/**
	 * When boomAnim ends, schedules DelayedNavTask to run once 1500 ms later. A new task is
	 * created on every end because cancelled TimerTasks cannot be reused.
	 */
	class AnimationEndListener implements AnimationListener{
		@Override
		public void onAnimationEnd(Animation animation) {
			navTask=new DelayedNavTask();
			navTimer.schedule(navTask, 1500);
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationStart(Animation animation) {}

		/**
		 * Runs on navTimer's thread and only posts NavRunnable, because starting activities and
		 * hiding views must happen on the UI thread.
		 */
		class DelayedNavTask extends TimerTask {					
			@Override
			public void run() {
				runOnUiThread(new NavRunnable());				
			}			
			class NavRunnable implements Runnable{
				@Override
				public void run() {
					if (navBlocked==0){
						
						// The rate button opens MainActivity. The start button opens ChooseCake
						// with a slide transition. If selectedId is 0 or some other id, nothing is
						// started.
						switch ( selectedId ) {
					    case R.id.ratebutton:
					    	Intent back_main=new Intent(getBaseContext(), MainActivity.class);
							startActivity(back_main);	
							
					    	break;
				    	case R.id.startbutton:
							Intent choose_cake=new Intent(getBaseContext(), ChooseCake.class);
							startActivity(choose_cake);
							HomePage.this.overridePendingTransition(R.anim.next_slide_in, R.anim.next_slide_out);

				    		break;
					    }									
						
					}
					// Runs whether or not an activity was started, so the tap state is always
					// reset after the delay.
					endNavigation();
				}	
			}
		}				
	}

	/**
	 * Posts WingFlapUpdater every 80 ms. Each run swaps all four butterflies between their two
	 * wing drawables together.
	 */
	class WingFlapTask extends TimerTask {					
		@Override
		public void run() {
			runOnUiThread(new WingFlapUpdater());				
		}			
		class WingFlapUpdater implements Runnable{
			@Override
			public void run() {
				// Once stopped is set, the task cancels itself on its next tick and the wings stay
				// on their last frame.
				if (stopped){
					stopFlap();
				}else{					
					if (wingUp){		
						butterfly1.setBackgroundResource(R.drawable.butterfly2);
						butterfly2.setBackgroundResource(R.drawable.butterfly2);
						butterfly3.setBackgroundResource(R.drawable.smallbutterfly2);
						butterfly4.setBackgroundResource(R.drawable.smallbutterfly2);
					}else{
						butterfly1.setBackgroundResource(R.drawable.butterfly1);
						butterfly2.setBackgroundResource(R.drawable.butterfly1);
						butterfly3.setBackgroundResource(R.drawable.smallbutterfly1);
						butterfly4.setBackgroundResource(R.drawable.smallbutterfly1);
					}					
					wingUp=!wingUp;								
				}
			}			
		}
	}	

	/**
	 * Posts FlightUpdater every 100 ms. Because the timer keeps running while the activity is in
	 * the background, a pause is handled on the next tick after onPause.
	 */
	class ButterflyFlightTask extends TimerTask {					
		@Override
		public void run() {
			runOnUiThread(new FlightUpdater());				
		}			
		class FlightUpdater implements Runnable{
			@Override
			public void run() {
				if (stopped){
					stopFlight();
				}else{					
					// after a pause the small butterflies restart from fixed positions
					if (paused==true){
						butterfly3X = 500;
						butterfly3Y = 380;
						butterfly4X = 330;
						butterfly4Y = 380;
						// Resets the small butterflies to startX3..startY4 computed in onCreate,
						// and schedules new flap and chase tasks in place of the running ones.
						stopFlap();
						stopChase();
						startButterflies();
						ratePressed=false;
						paused=false;
					}
				}
			}			
		}
	}	
	
	/**
	 * Posts ChaseUpdater every 7 ms. Each run applies the current positions as margins, then steps
	 * every butterfly toward the tapped button, or drifts them slowly when no button is chosen.
	 */
	class ButterflyChaseTask extends TimerTask {					
		@Override
		public void run() {
			runOnUiThread(new ChaseUpdater());				
		}			
		class ChaseUpdater implements Runnable{
			@Override
			public void run() {
				if (stopped){
					stopChase();
				}
				else{					
					// Targets are the start button's position plus a fixed offset per butterfly.
					// Example: butterfly 2 at (800, -50) with the button at (300, 600) gets dx =
					// 300-800+50 = -450 and dy = 600+50+100 = 750. Its steps are -9 and 15, so it
					// moves to (791, -35).
					if (startPressed){
						dxButterfly1 = (int) (startButton.getX() - butterfly1X) + butterfly1OffsetX;
						dyButterfly1 = (int) (startButton.getY() - butterfly1Y) + 100;
						angle1=(float) Math.atan2(dyButterfly1, dxButterfly1);
						dxButterfly2 = (int) (startButton.getX() - butterfly2X) + 50;
						dyButterfly2 = (int) (startButton.getY() - butterfly2Y) + 100;
						angle2=(float) Math.atan2(dyButterfly2, dxButterfly2);
						dxButterfly3 = (int) (startButton.getX() - butterfly3X) + 150;
						dyButterfly3 = (int) (startButton.getY() - butterfly3Y) + 90;
						angle3=(float) Math.atan2(dyButterfly3, dxButterfly3);
						dxButterfly4 = (int) (startButton.getX() - butterfly4X) + 150;
						dyButterfly4 = (int) (startButton.getY() - butterfly4Y) + 70;
						angle4=(float) Math.atan2(dyButterfly4, dxButterfly4);
						
						// The margins are applied before the position advances, so the view always
						// shows the previous tick's position.
						LayoutParams butterflyParams0 = (LayoutParams) butterfly1.getLayoutParams();
						butterflyParams0.setMargins(butterfly1X, butterfly1Y, -100, -100);
						butterfly1.setRotation((float) 90-angle1);
						butterfly1.setLayoutParams(butterflyParams0);
						// Once a coordinate passes its target, it jumps back to the button
						// position plus 20 (X) or 15 (Y). The butterfly then approaches again,
						// which keeps it circling near the button.
						if (butterfly1X>startButton.getX() + butterfly1OffsetX) butterfly1X=(int) startButton.getX()+20;
						else butterfly1X=butterfly1X + dxButterfly1/easing;
						if (butterfly1Y>startButton.getY() +100) butterfly1Y=(int) startButton.getY()+15;
						else butterfly1Y=butterfly1Y + dyButterfly1/easing;

						LayoutParams butterflyParams1 = (LayoutParams) butterfly2.getLayoutParams();
						butterflyParams1.setMargins(butterfly2X, butterfly2Y, -100, -100);
						butterfly2.setRotation((float) 90-angle2);
						butterfly2.setLayoutParams(butterflyParams1);
						if (butterfly2X>startButton.getX()+50) butterfly2X=(int) startButton.getX()+20;
						else butterfly2X=butterfly2X + dxButterfly2/easing;						
						if (butterfly2Y>startButton.getY()+100) butterfly2Y=(int) startButton.getY()+15;
						else butterfly2Y=butterfly2Y + dyButterfly2/easing;
						
						LayoutParams butterflyParams2 = (LayoutParams) butterfly3.getLayoutParams();
						butterflyParams2.setMargins(butterfly3X, butterfly3Y, -100, -100);
						butterfly3.setRotation((float) 90-angle3);
						butterfly3.setLayoutParams(butterflyParams2);
						
						if (butterfly3X>startButton.getX()+160) butterfly3X=(int) startButton.getX()+20;
						else butterfly3X=butterfly3X + dxButterfly3/easing;						
						if (butterfly3Y>startButton.getY()+90) butterfly3Y=(int) startButton.getY()+15;
						else butterfly3Y=butterfly3Y + dyButterfly3/easing;
						
						LayoutParams butterflyParams3 = (LayoutParams) butterfly4.getLayoutParams();
						butterflyParams3.setMargins(butterfly4X, butterfly4Y, -100, -100);
						butterfly4.setRotation((float) 90-angle4);	
						butterfly4.setLayoutParams(butterflyParams3);
						
						if (butterfly4X>startButton.getX()+150) butterfly4X=(int) startButton.getX()+20;
						else butterfly4X=butterfly4X + dxButterfly4/easing;						
						if (butterfly4Y>startButton.getY()+70) butterfly4Y=(int) startButton.getY()+15;
						else butterfly4Y=butterfly4Y + dyButterfly4/easing;						
						
					}else if (ratePressed){
						dxButterfly1 = (int) (rateButton.getX() - butterfly1X) + butterfly1OffsetX;
						dyButterfly1 = (int) (rateButton.getY() - butterfly1Y) + 100;
						angle1=(float) Math.atan2(dyButterfly1, dxButterfly1);
						dxButterfly2 = (int) (rateButton.getX() - butterfly2X) + 50;
						dyButterfly2 = (int) (rateButton.getY() - butterfly2Y) + 100;
						angle2=(float) Math.atan2(dyButterfly2, dxButterfly2);
						dxButterfly3 = (int) (rateButton.getX() - butterfly3X) + 150;
						dyButterfly3 = (int) (rateButton.getY() - butterfly3Y) + 170;
						angle3=(float) Math.atan2(dyButterfly3, dxButterfly3);
						dxButterfly4 = (int) (rateButton.getX() - butterfly4X) + 150;
						dyButterfly4 = (int) (rateButton.getY() - butterfly4Y) + 90;
						angle4=(float) Math.atan2(dyButterfly4, dxButterfly4);
						
						LayoutParams butterflyParams0 = (LayoutParams) butterfly1.getLayoutParams();
						butterflyParams0.setMargins(butterfly1X, butterfly1Y, -100, -100);
						butterfly1.setRotation((float) 90-angle1);
						butterfly1.setLayoutParams(butterflyParams0);
						
						if (butterfly1X>rateButton.getX()+butterfly1OffsetX) butterfly1X=(int) rateButton.getX()+20;
						else butterfly1X=butterfly1X + dxButterfly1/easing;
						if (butterfly1Y>rateButton.getY()+100) butterfly1Y=(int) rateButton.getY()+15;
						else butterfly1Y=butterfly1Y + dyButterfly1/easing;

						LayoutParams butterflyParams1 = (LayoutParams) butterfly2.getLayoutParams();
						butterflyParams1.setMargins(butterfly2X, butterfly2Y, -100, -100);
						butterfly2.setRotation((float) 90-angle2);
						butterfly2.setLayoutParams(butterflyParams1);
						
						if (butterfly2X>rateButton.getX()+50) butterfly2X=(int) rateButton.getX()+20;
						else butterfly2X=butterfly2X + dxButterfly2/easing;						
						if (butterfly2Y>rateButton.getY()+100) butterfly2Y=(int) rateButton.getY()+15;
						else butterfly2Y=butterfly2Y + dyButterfly2/easing;
						
						LayoutParams butterflyParams2 = (LayoutParams) butterfly3.getLayoutParams();
						butterflyParams2.setMargins(butterfly3X, butterfly3Y, -100, -100);
						butterfly3.setRotation((float) 90-angle3);	
						butterfly3.setLayoutParams(butterflyParams2);
						
						if (butterfly3X>rateButton.getX()+150) butterfly3X=(int) rateButton.getX()+20;
						else butterfly3X=butterfly3X + dxButterfly3/easing;						
						if (butterfly3Y>rateButton.getY()+170) butterfly3Y=(int) rateButton.getY()+15;
						else butterfly3Y=butterfly3Y + dyButterfly3/easing;

						LayoutParams butterflyParams3 = (LayoutParams) butterfly4.getLayoutParams();
						butterflyParams3.setMargins(butterfly4X, butterfly4Y, -100, -100);
						butterfly4.setRotation((float) 90-angle4);	
						butterfly4.setLayoutParams(butterflyParams3);
						
						if (butterfly4X>rateButton.getX()+150) butterfly4X=(int) rateButton.getX()+20;
						else butterfly4X=butterfly4X + dxButterfly4/easing;						
						if (butterfly4Y>rateButton.getY()+90) butterfly4Y=(int) rateButton.getY()+15;
						else butterfly4Y=butterfly4Y + dyButterfly4/easing;
						
					}else {
						LayoutParams butterflyParams0 = (LayoutParams) butterfly1.getLayoutParams();
						butterflyParams0.setMargins(butterfly1X, butterfly1Y, -100, -100);
						butterfly1.setRotation(135);
						butterfly1.setLayoutParams(butterflyParams0);
						if (frameCount%2==0){
							butterfly1X=butterfly1X + 1;
							butterfly1Y=butterfly1Y + 1;
						}
						
						LayoutParams butterflyParams1 = (LayoutParams) butterfly2.getLayoutParams();
						butterflyParams1.setMargins(butterfly2X, butterfly2Y, -100, -100);
						butterfly2.setRotation(-135);	
						butterfly2.setLayoutParams(butterflyParams1);
						if (frameCount%2==0){
							butterfly2X=butterfly2X - 1;
							butterfly2Y=butterfly2Y + 1;
						}
						
						LayoutParams butterflyParams2 = (LayoutParams) butterfly3.getLayoutParams();
						butterflyParams2.setMargins(butterfly3X, butterfly3Y, -100, -100);
						butterfly3.setRotation(-15);	
						butterfly3.setLayoutParams(butterflyParams2);
						if (frameCount%30==0) butterfly3Y=butterfly3Y - 1;
						
						LayoutParams butterflyParams3 = (LayoutParams) butterfly4.getLayoutParams();
						butterflyParams3.setMargins(butterfly4X, butterfly4Y, -100, -100);
						butterfly4.setRotation(15);	
						butterfly4.setLayoutParams(butterflyParams3);
						if (frameCount%45==0) butterfly4Y=butterfly4Y - 1;
						
						// Only idle ticks advance the counter, so the drift rhythm pauses while a
						// button is chased.
						frameCount=frameCount+1;
					}
				}	
			}			
		}
	}

	/**
	 * Posts SparkleUpdater every 100 ms. Each run scatters all fifteen sparkles over the selected
	 * button's area, and after 20 runs hides them.
	 */
	class SparkleTask extends TimerTask {					
		@Override
		public void run() {
			runOnUiThread(new SparkleUpdater());				
		}			
		class SparkleUpdater implements Runnable{
			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void run() {
				// When selectedId matches neither button, as after endNavigation, a tick changes
				// nothing.
				if (selectedId==startButton.getId()){
					if (sparkleCountStart<20)
					{
						// Random.nextInt throws for a bound of 0, so this relies on the button
						// having been laid out with nonzero size. Example: a button at x = 300
						// with width 200 puts sparkles 1 to 6 between 270 and 469, and sparkles 7
						// to 15 between 280 and 479.
						sparkleX = (int) (random.nextInt((int)startButton.getWidth()) + startButton.getX()-30);
						sparkleY = (int) (random.nextInt((int)startButton.getHeight()) + startButton.getY()-30);
						sparkleParams = (LayoutParams) sparkle1.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle1.setLayoutParams(sparkleParams);
	
						sparkleX = (int) (random.nextInt((int)startButton.getWidth()) + startButton.getX()-30);
						sparkleY = (int) (random.nextInt((int)startButton.getHeight()) + startButton.getY()-30);
						sparkleParams = (LayoutParams) sparkle2.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle2.setLayoutParams(sparkleParams);		
						
						sparkleX = (int) (random.nextInt((int)startButton.getWidth()) + startButton.getX()-30);
						sparkleY = (int) (random.nextInt((int)startButton.getHeight()) + startButton.getY()-30);
						sparkleParams = (LayoutParams) sparkle3.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle3.setLayoutParams(sparkleParams);
	
						sparkleX = (int) (random.nextInt((int)startButton.getWidth()) + startButton.getX()-30);
						sparkleY = (int) (random.nextInt((int)startButton.getHeight()) + startButton.getY()-30);
						sparkleParams = (LayoutParams) sparkle4.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle4.setLayoutParams(sparkleParams);		
						
						sparkleX = (int) (random.nextInt((int)startButton.getWidth()) + startButton.getX()-30);
						sparkleY = (int) (random.nextInt((int)startButton.getHeight()) + startButton.getY()-30);
						sparkleParams = (LayoutParams) sparkle5.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle5.setLayoutParams(sparkleParams);
	
						sparkleX = (int) (random.nextInt((int)startButton.getWidth()) + startButton.getX()-30);
						sparkleY = (int) (random.nextInt((int)startButton.getHeight()) + startButton.getY()-30);
						sparkleParams = (LayoutParams) sparkle6.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle6.setLayoutParams(sparkleParams);		
						
						sparkleX = (int) (random.nextInt((int)startButton.getWidth()) + startButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)startButton.getHeight()) + startButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle7.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle7.setLayoutParams(sparkleParams);
	
						sparkleX = (int) (random.nextInt((int)startButton.getWidth()) + startButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)startButton.getHeight()) + startButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle8.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle8.setLayoutParams(sparkleParams);		
						
						sparkleX = (int) (random.nextInt((int)startButton.getWidth()) + startButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)startButton.getHeight()) + startButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle9.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle9.setLayoutParams(sparkleParams);
	
						sparkleX = (int) (random.nextInt((int)startButton.getWidth()) + startButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)startButton.getHeight()) + startButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle10.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle10.setLayoutParams(sparkleParams);		
						
						sparkleX = (int) (random.nextInt((int)startButton.getWidth()) + startButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)startButton.getHeight()) + startButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle11.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle11.setLayoutParams(sparkleParams);
	
						sparkleX = (int) (random.nextInt((int)startButton.getWidth()) + startButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)startButton.getHeight()) + startButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle12.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle12.setLayoutParams(sparkleParams);		
						
						sparkleX = (int) (random.nextInt((int)startButton.getWidth()) + startButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)startButton.getHeight()) + startButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle13.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle13.setLayoutParams(sparkleParams);
	
						sparkleX = (int) (random.nextInt((int)startButton.getWidth()) + startButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)startButton.getHeight()) + startButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle14.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle14.setLayoutParams(sparkleParams);		
						
						sparkleX = (int) (random.nextInt((int)startButton.getWidth()) + startButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)startButton.getHeight()) + startButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle15.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle15.setLayoutParams(sparkleParams);
						// Counted once per round of fifteen placements. At 20 the next tick calls
						// hideSparkles instead.
						sparkleCountStart=sparkleCountStart+1;
					}
					else hideSparkles();
					
				}else if (selectedId==rateButton.getId()){
					// The rate button uses a 20 px up-left shift for every sparkle except sparkle
					// 6, which uses 30.
					if (sparkleCountRate<20)
					{
						sparkleX = (int) (random.nextInt((int)rateButton.getWidth()) + rateButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)rateButton.getHeight()) + rateButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle1.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle1.setLayoutParams(sparkleParams);
	
						sparkleX = (int) (random.nextInt((int)rateButton.getWidth()) + rateButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)rateButton.getHeight()) + rateButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle2.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle2.setLayoutParams(sparkleParams);		
						
						sparkleX = (int) (random.nextInt((int)rateButton.getWidth()) + rateButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)rateButton.getHeight()) + rateButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle3.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle3.setLayoutParams(sparkleParams);
	
						sparkleX = (int) (random.nextInt((int)rateButton.getWidth()) + rateButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)rateButton.getHeight()) + rateButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle4.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle4.setLayoutParams(sparkleParams);		
						
						sparkleX = (int) (random.nextInt((int)rateButton.getWidth()) + rateButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)rateButton.getHeight()) + rateButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle5.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle5.setLayoutParams(sparkleParams);
	
						sparkleX = (int) (random.nextInt((int)rateButton.getWidth()) + rateButton.getX()-30);
						sparkleY = (int) (random.nextInt((int)rateButton.getHeight()) + rateButton.getY()-30);
						sparkleParams = (LayoutParams) sparkle6.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle6.setLayoutParams(sparkleParams);		
						
						sparkleX = (int) (random.nextInt((int)rateButton.getWidth()) + rateButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)rateButton.getHeight()) + rateButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle7.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle7.setLayoutParams(sparkleParams);
	
						sparkleX = (int) (random.nextInt((int)rateButton.getWidth()) + rateButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)rateButton.getHeight()) + rateButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle8.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle8.setLayoutParams(sparkleParams);		
						
						sparkleX = (int) (random.nextInt((int)rateButton.getWidth()) + rateButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)rateButton.getHeight()) + rateButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle9.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle9.setLayoutParams(sparkleParams);
	
						sparkleX = (int) (random.nextInt((int)rateButton.getWidth()) + rateButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)rateButton.getHeight()) + rateButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle10.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle10.setLayoutParams(sparkleParams);		
						
						sparkleX = (int) (random.nextInt((int)rateButton.getWidth()) + rateButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)rateButton.getHeight()) + rateButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle11.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle11.setLayoutParams(sparkleParams);
	
						sparkleX = (int) (random.nextInt((int)rateButton.getWidth()) + rateButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)rateButton.getHeight()) + rateButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle12.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle12.setLayoutParams(sparkleParams);		
						
						sparkleX = (int) (random.nextInt((int)rateButton.getWidth()) + rateButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)rateButton.getHeight()) + rateButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle13.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle13.setLayoutParams(sparkleParams);
	
						sparkleX = (int) (random.nextInt((int)rateButton.getWidth()) + rateButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)rateButton.getHeight()) + rateButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle14.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle14.setLayoutParams(sparkleParams);		
						
						sparkleX = (int) (random.nextInt((int)rateButton.getWidth()) + rateButton.getX()-20);
						sparkleY = (int) (random.nextInt((int)rateButton.getHeight()) + rateButton.getY()-20);
						sparkleParams = (LayoutParams) sparkle15.getLayoutParams();
						sparkleParams.setMargins(sparkleX, sparkleY, 0, 0); 
						sparkle15.setLayoutParams(sparkleParams);
						// Counted once per round. At 20 the next tick hides the sparkles and
						// resets the counter.
						sparkleCountRate=sparkleCountRate+1;
					}
					else hideSparkles();
				}
			}			
		}
	}
	
	/**
	 * Only raises paused. The running timers keep ticking, and FlightUpdater does the restart.
	 */
	@Override
	public void onPause() {
     	super.onPause();
     	paused=true;
	}

	@Override
	protected void onDestroy() {
		// Ends the five timer threads. Clearing paused keeps a flight tick that is already posted
		// from scheduling on the cancelled timers.
		sparkleTimer.cancel();
		chaseTimer.cancel();
		navTimer.cancel();
		flightTimer.cancel();
		flapTimer.cancel();
		paused=false;
		// The null check covers creation without a connection, when no banner was made.
		if (adView != null) adView.destroy();
		super.onDestroy();
	}
	
}

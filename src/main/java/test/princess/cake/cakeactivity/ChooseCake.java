package test.princess.cake.cakeactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import test.princess.cake.R;
import test.princess.cake.c.ConnectionChecker;
import test.princess.cake.c.SettingsStore;

/**
 * Screen for picking one of three cakes. Navigation waits until the press animation ends.
 */
public class ChooseCake extends Activity implements View.OnClickListener {
    public static boolean returnedHome;
    private AdView adView;
    Animation boomAnimation;
    int selectedCakeId;
    private ConnectionChecker connectionChecker;
    private LinearLayout bottomLayout;
    private SettingsStore settingsStore;


    class AnimationEndListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // All four buttons share one animation and listener, so the id stored by the most
            // recent tap decides the target.
            switch (selectedCakeId) {
                case R.id.backbutton:
                    startActivity(new Intent(getBaseContext(), HomePage.class));
                    // These static flags are read by HomePage.
                    returnedHome = true;
                    HomePage.stopped = false;
                    overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
                    break;
                case R.id.cake1:
                    startActivity(new Intent(getBaseContext(), CakeOne.class));
                    overridePendingTransition(R.anim.next_slide_in, R.anim.next_slide_out);
                    break;
                case R.id.cake2:
                    startActivity(new Intent(getBaseContext(), CakeTwo.class));
                    overridePendingTransition(R.anim.next_slide_in, R.anim.next_slide_out);
                    break;
                case R.id.cake3:
                    startActivity(new Intent(getBaseContext(), CakeThree.class));
                    overridePendingTransition(R.anim.next_slide_in, R.anim.next_slide_out);
                    break;
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }


    @Override
    public void onBackPressed() {
        // Back opens a new HomePage instead of finishing, so this activity stays on the back
        // stack.
        startActivity(new Intent(getBaseContext(), HomePage.class));
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.backbutton:
            case R.id.cake1:
            case R.id.cake2:
            case R.id.cake3:
                v.startAnimation(boomAnimation);
                // The id can be stored after starting the animation because the end callback
                // arrives later on the main thread.
                selectedCakeId = v.getId();

                break;


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_cake);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        HomePage.stopped = true;


        connectionChecker = new ConnectionChecker(this);
        settingsStore = new SettingsStore(ChooseCake.this);

        bottomLayout = (LinearLayout) findViewById(R.id.choosebottom);

        ImageView cloud1 = (ImageView) findViewById(R.id.cloud1);
        ImageView cloud2 = (ImageView) findViewById(R.id.cloud2);
        ImageView cloud3 = (ImageView) findViewById(R.id.cloud3);

        HomePage.stopped = true;
        Animation cloud1Animation = AnimationUtils.loadAnimation(this, R.anim.choosecake1);
        Animation cloud2Animation = AnimationUtils.loadAnimation(this, R.anim.choosecake2);
        Animation cloud3Animation = AnimationUtils.loadAnimation(this, R.anim.choosecake3);
        boomAnimation = AnimationUtils.loadAnimation(this, R.anim.boom);
        cloud1.startAnimation(cloud1Animation);
        cloud2.startAnimation(cloud2Animation);
        cloud3.startAnimation(cloud3Animation);

        ImageButton backbtn = (ImageButton) findViewById(R.id.backbutton);
        backbtn.setOnClickListener(this);

        ImageView cake1 = (ImageView) findViewById(R.id.cake1);
        ImageView cake2 = (ImageView) findViewById(R.id.cake2);
        ImageView cake3 = (ImageView) findViewById(R.id.cake3);
        cake1.setOnClickListener(this);
        cake2.setOnClickListener(this);
        cake3.setOnClickListener(this);
        boomAnimation.setAnimationListener(new AnimationEndListener());

        // The banner is added only if Wi-Fi or mobile is up at creation; there is no retry later.
        if (connectionChecker.isConnected()) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            // The ad unit id comes from preferences and must be set before loadAd, and only once
            // per AdView.
            adView.setAdUnitId(settingsStore.getAdsId());
            bottomLayout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }


    }

    @Override
    protected void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }


}

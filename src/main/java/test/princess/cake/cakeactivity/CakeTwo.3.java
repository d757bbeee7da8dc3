package test.princess.cake.cakeactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import test.princess.cake.R;
import test.princess.cake.c.ConnectionChecker;
import test.princess.cake.c.SettingsStore;

public class CakeTwo extends Activity implements View.OnClickListener,
        View.OnTouchListener {
    // Global Variables
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Captured at construction so that inner listeners can build dialogs against this Activity.
     */
    private final Context activityContext = this;
    /**
     * Holds the id of the control last tapped. Both animation listeners branch on it.
     */
    private int selectedMenu;
    /**
     * Holds the id of the menu image, or settingsButton1, whose panel is currently open.
     */
    private int currentViewId;
    private int selectionCount;
    private RelativeLayout.LayoutParams dragLayoutParams;
    /**
     * Goes down by one each time a placed view is dropped on the drop target.
     */
    private int placedCount = 0;
    private int dragOffsetX;
    private int dragOffsetY;
    /**
     * Sub-panel choice for menu 4: 0 means the bubble, and 1 to 3 name a sub-panel.
     */
    private int subSelection = 0;
    /**
     * The sub-panel last animated in, or 0 after any other menu has been opened.
     */
    private int lastSubSelection = 0;
    private int totalPrice = 0;
    // Global Variables End

    //Global Objects
    private ViewGroup mainContainer;
    private ImageView dropTargetView;
    private Animation menuInAnimation;
    private Animation boomAnimation;
    private Animation biggerAnimation;
    private ImageView menuFake;
    private ImageView menuItemImage1;
    private ImageView menuItemImage2;
    private ImageView menuItemImage3;
    private ImageView menuItemImage4;
    private ImageView menuItemImage5;
    private ImageView menuItemImage6;
    private ImageView menuItemImage7;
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

    private ImageView bubbleImage;
    private ImageView arrowImage;
    private ImageView backgroundOverlay;

    private ImageButton backButton;
    private ImageButton actionButton;
    private ImageButton settingsButton1;
    private ConnectionChecker connectionChecker;
    private SettingsStore adConfig;
    //End of Global objects

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // grantResults can be empty if the permission request was interrupted. Only the
                // first result is checked, so startDecorating runs only when the first requested
                // permission was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This is the same entry point the continue button reaches once its own checks
                    // pass.
                    startDecorating();
                } else {
                    Toast.makeText(this, "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
                }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The cast assumes every draggable view sits in a RelativeLayout. The params object is
        // kept in a field so that ACTION_MOVE edits the same instance that is applied back to the
        // view.
        dragLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        // Raw coordinates are relative to the screen, not to the view being dragged. This keeps
        // them stable while the view itself moves under the finger.
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();

                // The gap between the finger and the view's top-left corner is stored once on
                // touch-down, so the view keeps its grab point. For example, with the finger at x
                // 300 and a leftMargin of 250, the offset is 50. Moving the finger to 400 then
                // gives a leftMargin of 350.
                dragOffsetX = x - layoutParams.leftMargin;
                dragOffsetY = y - layoutParams.topMargin;

                // The drop target is shown only while a drag is in progress and is hidden again on
                // release, wherever the view ends up.
                dropTargetView.setVisibility(View.VISIBLE);
                break;
            }
            case MotionEvent.ACTION_UP:
                // Releasing over the drop target forwards the same event to the target first, then
                // takes the view out of the container. placedCount goes down by one to match.
                if (isOverDropTarget(dropTargetView, x, y)) {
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
                // Negative right and bottom margins let the view run past the parent's right or
                // bottom edge instead of being squeezed when dragged close to it.
                dragLayoutParams.rightMargin = -50;
                dragLayoutParams.bottomMargin = -50;
                view.setLayoutParams(dragLayoutParams);
                break;
        }

        // The touch is always consumed. Returning false on ACTION_DOWN would stop the later MOVE
        // and UP events from reaching this listener.
        return true;
    }

    /**
     * Performs the menu switch after the tap animation ends. Which switch happens is read from
     * selectedMenu, which must be set before the animation starts.
     */
    class BiggerAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Each menu case hides the panel named by currentViewId, shows its own panel, and
            // records itself in currentViewId. At most one panel stays open this way.
            switch (selectedMenu) {
                case R.id.menuitem1:
                    bubbleImage.setVisibility(View.GONE);
                    // The entry animation and the overlay run only when switching from a different
                    // menu. Tapping the open menu again keeps its panel without replaying the
                    // animation.
                    if (currentViewId != menuItemImage1.getId()) {
                        menuItemScroll1.startAnimation(menuInAnimation);
                        backgroundOverlay.setVisibility(View.VISIBLE);
                        if (currentViewId == menuItemImage2.getId()) {
                            menuItemScroll2.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage3.getId()) {
                            menuItemScroll3.setVisibility(View.GONE);
                        } else if (currentViewId == menuItemImage4.getId()) {
                            // Menu 4 owns three sub-panels. subSelection (1 to 3) says which one
                            // is open, so only that one is hidden. With 0 only the bubble was
                            // showing, and it is already hidden above.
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

                    // Resetting lastSubSelection makes the next visit to menu 4 replay the entry
                    // animation of its sub-panel.
                    lastSubSelection = 0;
                    menuItemScroll1.setVisibility(View.VISIBLE);

                    currentViewId = menuItemImage1.getId();

                    break;
                case R.id.menuitem2:
                    bubbleImage.setVisibility(View.GONE);
                    if (currentViewId != menuItemImage2.getId()) {
                        menuItemScroll2.startAnimation(menuInAnimation);
                        backgroundOverlay.setVisibility(View.VISIBLE);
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
                        backgroundOverlay.setVisibility(View.VISIBLE);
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
                // Menu 4 has no entry animation of its own. What appears is decided by
                // subSelection: 0 shows the bubble and 1 to 3 show one sub-panel.
                case R.id.menuitem4:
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

                    // With no sub-panel chosen, the overlay is hidden and the bubble grows in. The
                    // scale animation is loaded fresh each time rather than kept in a field.
                    if (subSelection == 0) {

                        backgroundOverlay.setVisibility(View.GONE);
                        bubbleImage.setVisibility(View.VISIBLE);
                        Animation scaleUpAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.biggero);
                        bubbleImage.startAnimation(scaleUpAnimation);

                    }
                    if (subSelection == 1) {
                        // The sub-panel animates in only when it differs from the last one shown.
                        // Picking the same sub-panel again just keeps it visible.
                        if (lastSubSelection != 1) {
                            menuItemScroll4_1.startAnimation(menuInAnimation);
                        }
                        backgroundOverlay.setVisibility(View.VISIBLE);
                        // All three sub-panels are set on every pass, so exactly one of them is
                        // visible whatever was open before.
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
                        backgroundOverlay.setVisibility(View.VISIBLE);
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
                        backgroundOverlay.setVisibility(View.VISIBLE);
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
                        backgroundOverlay.setVisibility(View.VISIBLE);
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
                        backgroundOverlay.setVisibility(View.VISIBLE);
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
                    if (currentViewId != menuItemImage7.getId()) {
                        menuItemScroll7.startAnimation(menuInAnimation);
                        backgroundOverlay.setVisibility(View.VISIBLE);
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

                // The fake menu only reveals the arrow and replays the entry animation on itself.
                // It leaves currentViewId and the panels unchanged.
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
     * selectedMenu.
     */
    class BackRefreshAnimationListener implements Animation.AnimationListener {

        /**
         * The builders need the Activity as context, because a dialog needs an Activity window to
         * attach to. Both builders are created once per listener instance.
         */
        AlertDialog.Builder clearDialogBuilder = new AlertDialog.Builder(activityContext);
        AlertDialog.Builder newDialogBuilder = new AlertDialog.Builder(activityContext);

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            switch (selectedMenu) {
                case R.id.backbutton:
                    clearDialogBuilder
                            .setMessage("Are you sure you want to cancel and and choose a different cake?")
                            .setPositiveButton("Yes",
                                    new OpenChooseCakeListener())
                            .setNegativeButton("No",
                                    new BackDismissListener())
                            .create().show();

                    break;
                case R.id.refreshbutton:
                    newDialogBuilder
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
         * "Yes" on refresh starts a new CakeTwo, whose fields all begin from their declared
         * defaults.
         */
        class RestartCakeListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getBaseContext(),
                        CakeTwo.class);
                startActivity(intent);
                // overridePendingTransition takes effect only when called right after
                // startActivity. The same animation is used for both entering and leaving.
                overridePendingTransition(R.anim.boom, R.anim.boom);
            }
        }

        /**
         * Does nothing; AlertDialog closes itself when one of its buttons is pressed.
         */
        class RefreshDismissListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }

        /**
         * "Yes" on back opens ChooseCake with the back-slide transition pair.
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
     * Handles the continue button. Nothing happens beyond a toast unless the connection check
     * passes.
     */
    class ContinueClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (connectionChecker.isConnected()) {
                // When the interstitial id is non-empty, openSavedCake runs instead, and the
                // readiness check and startDecorating are both skipped.
                if (!adConfig.getInterstitialAdsId().equalsIgnoreCase("")) {
                    openSavedCake();
                    return;
                }
                // When not ready, the click ends here with no message from this listener.
                if (!isReadyToDecorate())
                    return;
                startDecorating();
            } else
                Toast.makeText(CakeTwo.this, "Network is not available..!", Toast.LENGTH_LONG).show();
        }
    }
}

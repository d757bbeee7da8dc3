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

/*
 * Cake decoration screen: drag handling of placed decorations, menu animation callbacks,
 * the confirmation dialogs and the settings click handling.
 */
public class CakeThree extends Activity implements View.OnClickListener, View.OnTouchListener {

    ImageView menuFakeView, menuItem1View, menuItem2View, menuItem3View, menuItem7View, closeButtonView, bubbleView, trashIcon, arrowView, menuItem5View, menuItem6View, menuItem4View;
    HorizontalScrollView menuItem1Scroll, menuItem2Scroll, menuItem3Scroll, menuItem7Scroll, menuItem4ScrollOne, menuItem4ScrollTwo, menuItem4ScrollThree, menuItem5Scroll, menuItem6Scroll, settings1Scroll;
    Animation menuInAnimation, boomAnimation, biggerAnimation;
    ViewGroup cakeRootGroup;
    RelativeLayout.LayoutParams cakeLayoutParams;
    ImageButton settings1Button, backButton, actionButton;
    /**
     * placedCount tracks decorations on the cake, currentViewId the open menu panel, menuSelection
     * the view whose animation just ended, and subMenuIndex / lastSubIndex the requested and last
     * shown sub-panel of menu item 4.
     */
    int dragOffsetX, dragOffsetY, currentViewId, menuSelection, placedCount = 0, subMenuIndex = 0, lastSubIndex = 0, pendingIndex, decorationPoints = 0;
    /**
     * The dialog builders use this Activity context, because an AlertDialog needs an activity
     * window to be shown.
     */
    final Context context = this;
    private SettingsStore settingsStore;
    private ConnectionChecker connectionChecker;

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Only results for request code 100 are handled; any other code returns after the super
        // call.
        if (i != 100) {
            return;
        }
        // The results array can be empty when the permission request is interrupted, so the length
        // check makes that case count as denied.
        if (iArr.length > 0 && iArr[0] == PackageManager.PERMISSION_GRANTED) {
            hideViewsAndOpenChooseCake();
            return;
        }
        // The duration value 1 is Toast.LENGTH_LONG.
        Toast.makeText(this, "PERMISSIONS Denied", 1).show();
    }

    /**
     * Click handler for the settings entry. Opening the cake chooser depends on connectivity, the
     * stored ad id and the storage permission, checked in that order.
     */
    class SettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Without a connection, nothing opens and only the toast is shown.
            if (CakeThree.this.connectionChecker.isConnected()) {
                // A non-empty interstitial ad id goes through showInterstitialOrProceed. With an
                // empty id the permission check decides, and if hasStoragePermission returns false
                // nothing more happens in this handler.
                if (!CakeThree.this.settingsStore.getInterstitialAdsId().equalsIgnoreCase("")) {
                    CakeThree.this.showInterstitialOrProceed();
                } else if (CakeThree.this.hasStoragePermission()) {
                    CakeThree.this.hideViewsAndOpenChooseCake();
                }
            } else {
                Toast.makeText(CakeThree.this, "Network is not available..!", 1).show();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast requires every view given this listener to sit directly in a RelativeLayout;
        // any other parent throws ClassCastException on the first event.
        cakeLayoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // Raw screen coordinates are used because the dragged view moves under the finger, so
        // coordinates relative to the view would shift with every move.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v
                        .getLayoutParams();
                // The offset is the distance between the finger and the view's left/top margin at
                // touch-down, so the view keeps its grip point while moving. For example, rawX 300
                // with leftMargin 120 gives offset 180, and a later rawX of 350 puts leftMargin at
                // 170.
                dragOffsetX = x - lParams.leftMargin;
                dragOffsetY = y - lParams.topMargin;
                // The trash icon is visible only while a drag is in progress and is hidden again
                // on release.
                trashIcon.setVisibility(View.VISIBLE);
                break;

            case MotionEvent.ACTION_UP:
                // Dropping a decoration on the trash icon removes it from the cake
                if (isPointInView(trashIcon, x, y)) {
                    trashIcon.dispatchTouchEvent(event);
                    cakeRootGroup.removeView(v);
                    // placedCount drops only when a decoration is removed here; a drop anywhere
                    // else leaves it unchanged.
                    placedCount--;
                }
                trashIcon.setVisibility(View.GONE);
                // Every release subtracts 40 from decorationPoints, whether or not the decoration
                // was dropped on the trash icon, so the value falls by 40 for each completed drag.
                decorationPoints -= 40;
                break;

            case MotionEvent.ACTION_MOVE:
                int newLeft = x - dragOffsetX;
                int newTop = y - dragOffsetY;

                // Only the left and top margins carry the drag position; the right and bottom
                // margins are set to the same fixed value on every move.
                cakeLayoutParams.leftMargin = newLeft;
                cakeLayoutParams.topMargin = newTop;
                cakeLayoutParams.rightMargin = -50;
                cakeLayoutParams.bottomMargin = -50;
                v.setLayoutParams(cakeLayoutParams);
                break;
        }
        // Returning true consumes ACTION_DOWN; without it the view would not receive the later
        // MOVE and UP events, and the drag and trash drop would never happen.
        return true;
    }

    class BoomAnimationListener implements Animation.AnimationListener {

        /**
         * Each builder is created once per listener and reused. Each show sets the message and
         * buttons again and creates a new dialog, so earlier settings do not carry over.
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
            // Only the refresh and back buttons open a confirmation here; any other selection does
            // nothing when the animation ends.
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

        /**
         * Restarts decoration by launching a new CakeThree with the boom transition.
         */
        class RestartClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getBaseContext(), CakeThree.class));
                // overridePendingTransition has to come right after startActivity to apply to this
                // transition.
                CakeThree.this.overridePendingTransition(R.anim.boom, R.anim.boom);
            }
        }

        /**
         * Has no body, because AlertDialog dismisses itself when a button is clicked.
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

        /**
         * Goes back to ChooseCake with the back slide transition.
         */
        class ChooseCakeClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getBaseContext(), ChooseCake.class));
                CakeThree.this.overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
            }
        }

    }

    /**
     * Runs after the enlarge animation of a tapped menu entry and switches the visible panel
     * according to menuSelection.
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
            switch (menuSelection) {
                // The fake menu entry shows the arrow and plays the menu slide-in on itself
                // instead of opening a panel.
                case R.id.menufake:
                    arrowView.setVisibility(View.VISIBLE);
                    menuFakeView.startAnimation(menuInAnimation);
                    break;
                case R.id.menuitem1:
                    // The bubble is hidden first because item 4 may have left it showing when
                    // subMenuIndex was 0.
                    bubbleView.setVisibility(View.GONE);
                    // The slide-in plays only when switching from another panel; choosing the
                    // panel that is already open just keeps it visible.
                    if (currentViewId != menuItem1View.getId()) {
                        menuItem1Scroll.startAnimation(menuInAnimation);
                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentViewId == menuItem2View.getId()) {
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
                        } else if (currentViewId == menuItem7View.getId()) {
                            menuItem7Scroll.setVisibility(View.GONE);
                        } else if (currentViewId == settings1Button.getId()) {
                            settings1Scroll.setVisibility(View.GONE);
                        }
                    }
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
                    // currentViewId names the panel that is open now. Only that panel is hidden
                    // before the new one is shown, so it must always be updated at the end of each
                    // case.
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
                    // subMenuIndex 0 means no sub-panel is chosen yet: the bubble is shown and the
                    // close button is hidden instead of opening a scroll panel.
                    if (subMenuIndex == 0) {
                        closeButtonView.setVisibility(View.GONE);
                        bubbleView.setVisibility(View.VISIBLE);
                        bubbleView.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.biggero));
                    }
                    if (subMenuIndex == 1) {
                        // lastSubIndex holds the sub-panel of item 4 that was shown last, so
                        // choosing the same sub-panel again does not replay the slide-in. Every
                        // other menu item resets it to 0, so coming back to item 4 animates again.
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
}

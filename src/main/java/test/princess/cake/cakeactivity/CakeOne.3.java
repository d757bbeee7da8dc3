package test.princess.cake.cakeactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

// This is where the decorating happens.
public class CakeOne extends Activity implements View.OnClickListener, View.OnTouchListener {


    /**
     * Distance from the finger to the dragged view's top-left corner, fixed at ACTION_DOWN and
     * used for every later move.
     */
    int touchOffsetX, touchOffsetY;
    RelativeLayout.LayoutParams dragLayoutParams;
    ViewGroup canvasLayout;
    /**
     * Goes down by one each time a decoration is dropped on the trash can.
     */
    int droppedCount = 0;
    /**
     * Kept so the inner listener classes can build dialogs on this activity.
     */
    final Context context = this;
    int counterValue;
    ImageButton backButton, cakeLayer3Button, menu8Icon;
    HorizontalScrollView menu1Panel, menu2Panel, menu3Panel, menu4PanelA, menu4PanelB, menu4PanelC,
            menu5Panel, menu6Panel, menu7Panel, menu8Panel;
    ImageView closeButtonView, menu1Icon, menu2Icon, menu3Icon, menu4Icon, menu5Icon, menu6Icon, menu7Icon,
            bubbleView, arrowView, fakeMenuImage, trashCanView;
    // Animations defined to be tied to the 'menu/icons' at specific times
    Animation menuInAnimation, boomAnimation, biggerAnimation;
    /**
     * clickedId is read by both animation listeners to pick what to do. currentPanelId holds the
     * icon id of the menu whose panel is open.
     */
    int clickedId, currentPanelId;
    /**
     * panelMode picks the menu-4 view: 1 to 3 for the sub-panels A to C, 0 for the bubble.
     * lastPanelMode is the sub-panel last shown, or 0 after any other menu was opened.
     */
    int panelMode = 1, lastPanelMode = 0, penaltyTotal = 0;
    // Checks availability of a network connection
    private ConnectionChecker adPolicy;

    private SettingsStore config;

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        // Only request code 100 is handled; results for any other code are ignored.
        switch (permsRequestCode) {
            case 100:
                // An empty grantResults, as after a cancelled request, counts as denied. Only the
                // first result is checked, and 0 is PackageManager.PERMISSION_GRANTED.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    saveImage();
                } else {
                    Toast.makeText(this, "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    // Drags a placed decoration around; dropping it on the trash can removes it
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touched view must sit in a RelativeLayout; with any other parent this cast throws
        // ClassCastException.
        dragLayoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // Get the X and Y position of the event.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                // Stores the gap between the finger and the view's top-left corner so the view
                // does not jump under the finger. For example, a touch at raw x 300 on a view with
                // left margin 120 gives an offset of 180, and moving the finger to 350 puts the
                // left margin at 170.
                touchOffsetX = x - params.leftMargin;
                touchOffsetY = y - params.topMargin;
                trashCanView.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                dragLayoutParams.leftMargin = x - touchOffsetX;
                dragLayoutParams.topMargin = y - touchOffsetY;
                // Negative right and bottom margins let the decoration reach past the right and
                // bottom edges of the RelativeLayout, so it keeps its size there instead of being
                // squeezed.
                dragLayoutParams.rightMargin = -50;
                dragLayoutParams.bottomMargin = -50;

                v.setLayoutParams(dragLayoutParams);
                break;
            case MotionEvent.ACTION_UP:

                // Uses the raw screen position of the finger, not the view's bounds, so only where
                // the finger is lifted decides removal.
                if (isOverTrashCan(trashCanView, x, y)) {
                    trashCanView.dispatchTouchEvent(event);
                    canvasLayout.removeView(v);
                    // droppedCount goes down only when a decoration is removed; a plain drag
                    // leaves it unchanged.
                    droppedCount--;
                }
                // The trash can is shown only while a drag is in progress and is hidden after
                // every release.
                trashCanView.setVisibility(View.GONE);

                // Every release lowers penaltyTotal by 40, whether or not the decoration landed on
                // the trash can.
                penaltyTotal = penaltyTotal - 40;
                break;
        }
        // Returning true claims the gesture, so this view keeps getting the MOVE and UP events
        // after DOWN.
        return true;
    }

    // Shows the panel of the clicked menu item and hides the one shown before
    class MenuAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation arg0) {

        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {

            // Acts on the id stored at the last click. Any id without a case here leaves the
            // panels as they are.
            switch (clickedId) {
                // The fake menu only shows the arrow and slides in its image; no real panel or
                // currentPanelId changes.
                case R.id.menufake:
                    arrowView.setVisibility(View.VISIBLE);
                    fakeMenuImage.startAnimation(menuInAnimation);
                    break;
                case R.id.menuitem1:

                    bubbleView.setVisibility(View.GONE);
                    // Clicking the item whose panel is already open skips the slide-in and the
                    // hiding, and just keeps the panel visible.
                    if (currentPanelId != menu1Icon.getId()) {
                        menu1Panel.startAnimation(menuInAnimation);

                        closeButtonView.setVisibility(View.VISIBLE);
                        if (currentPanelId == menu2Icon.getId())
                            menu2Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu3Icon.getId())
                            menu3Panel.setVisibility(View.GONE);
                        else if (currentPanelId == menu4Icon.getId()) {
                            // Which menu-4 sub-panel gets hidden depends on panelMode; in mode 0
                            // none of them is hidden, because none is shown then.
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
                    // Reset so that menu 4 animates its sub-panel again the next time it is
                    // opened.
                    lastPanelMode = 0;
                    menu1Panel.setVisibility(View.VISIBLE);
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
                    // Only the panel of another menu is hidden here; the three sub-panels are
                    // settled by the panelMode checks below.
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
                    // In mode 0 no sub-panel is shown; the bubble is shown and pulsed instead, and
                    // the close button is hidden. The bubble animation is loaded again on every
                    // such click.
                    if (panelMode == 0) {
                        closeButtonView.setVisibility(View.GONE);
                        bubbleView.setVisibility(View.VISIBLE);
                        Animation bump = AnimationUtils.loadAnimation(getBaseContext(), R.anim.biggero);
                        bubbleView.startAnimation(bump);
                    }
                    if (panelMode == 1) {
                        // lastPanelMode keeps the slide-in from replaying when the same sub-panel
                        // is already showing. Opening menu 4 from another menu always animates,
                        // because the other menus reset lastPanelMode to 0.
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
                    currentPanelId = menu4Icon.getId();
                    break;
                case R.id.menuitem5:
                    bubbleView.setVisibility(View.GONE);
                    if (currentPanelId != menu5Icon.getId()) {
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
                    lastPanelMode = 0;
                    menu5Panel.setVisibility(View.VISIBLE);
                    currentPanelId = menu5Icon.getId();
                    break;
                case R.id.menuitem6:
                    bubbleView.setVisibility(View.GONE);
                    if (currentPanelId != menu6Icon.getId()) {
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
                    currentPanelId = menu7Icon.getId();
                    break;
            }
        }
    }

    // Asks for confirmation after the back or refresh button animation ends
    class BackAnimationListener implements Animation.AnimationListener {

        /**
         * Both builders are created once with the listener and reused; each animation end sets the
         * message and buttons again and shows a new dialog.
         */
        AlertDialog.Builder cancelDialog = new AlertDialog.Builder(
                CakeOne.this.context);
        AlertDialog.Builder refreshDialog = new AlertDialog.Builder(
                CakeOne.this.context);

        @Override
        public void onAnimationStart(Animation arg0) {

        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {

            // Like the menu listener, the choice of dialog depends on the id stored at the last
            // click; other ids show nothing.
            switch (clickedId) {
                case R.id.backbutton:
                    cancelDialog.setMessage(
                            "Are you sure you want to cancel and and choose a different cake?")
                            .setPositiveButton("Yes", new ChooseCakeListener())
                            .setNegativeButton("No", new CancelDismissListener()).create()
                            .show();
                    break;
                case R.id.refreshbutton:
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
         * Empty on purpose: AlertDialog closes itself when a button is pressed, so "No" only
         * dismisses.
         */
        class DismissListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }

        class CancelDismissListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }

        class ChooseCakeListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Starts the cake chooser on top of this screen; this activity is not finished
                // here.
                Intent goBack = new Intent(getBaseContext(), ChooseCake.class);
                startActivity(goBack);
                overridePendingTransition(R.anim.back_slide_in,
                        R.anim.back_slide_out);
            }
        }

        class NewCakeListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Starts a fresh instance of this same activity, so the new cake begins with empty
                // state. The current instance stays on the back stack.
                Intent goBack = new Intent(getBaseContext(), CakeOne.class);
                startActivity(goBack);
                overridePendingTransition(R.anim.boom, R.anim.boom);
            }
        }
    }

    class CakeButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Offline, only a toast is shown and nothing is opened or saved.
            if (adPolicy.isConnected()) {
                // With a non-empty interstitial ad id the editor opens and the method returns
                // without saving.
                if (!config.getInterstitialAdsId().equalsIgnoreCase("")) {
                    openCakeEditor();
                    return;
                }


                // If checkPermissions returns false, nothing is saved on this click.
                if (!checkPermissions()) {
                    return;
                } else {
                    saveImage();
                }
            } else {
                Toast.makeText(CakeOne.this, "Network is not available..!", Toast.LENGTH_LONG).show();
            }
        }
    }
}

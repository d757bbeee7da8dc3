package test.princess.cake.cakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import test.princess.cake.R;
import test.princess.cake.c.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class CakeTwoTest {

    // Opens CakeTwo the way the app does: ChooseCake's cake 2, after its press animation.
    private CakeTwo open() {
        ChooseCake choose = Robolectric.setupActivity(ChooseCake.class);
        tap(choose, R.id.cake2);
        Intent intent = shadowOf(choose).getNextStartedActivity();
        return Robolectric.buildActivity(CakeTwo.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** What a view shows: its image's shared state, the same for each copy of one image. */
    private static Object image(Activity a, int id) {
        return ((ImageView) a.findViewById(id)).getDrawable().getConstantState();
    }

    private static void tapShows(Activity a, int button, int place) {
        tap(a, button);
        assertNotNull(image(a, button));
        assertSame(image(a, button), image(a, place));
    }

    private static void touch(View v, int action, int x, int y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private static String nextScreen(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void decorate() {
        CakeTwo a = open();
        tap(a, R.id.menuitem1);
        assertEquals(View.VISIBLE, shown(a, R.id.menuitem1scroll));
        tap(a, R.id.closebutton);
        assertEquals(View.GONE, shown(a, R.id.menuitem1scroll));
        assertEquals(View.GONE, shown(a, R.id.closebutton));

        tap(a, R.id.menuitem4);
        assertEquals(View.GONE, shown(a, R.id.menuitem4scroll2));
        assertEquals(View.VISIBLE, bubble(a).getVisibility());
        tap(a, R.id.mainlayer2);
        assertEquals(View.VISIBLE, shown(a, R.id.menuitem4scroll2));
        assertEquals(View.GONE, bubble(a).getVisibility());

        int[][] shows = { { R.id.cakelayer3, R.id.mainlayer1 }, { R.id.layers7_2, R.id.layerplace2middle },
                { R.id.plate2, R.id.mainplate }, { R.id.templates4, R.id.templateplace },
                { R.id.toppers9, R.id.topperplace }, { R.id.cupcake5, R.id.cupcakeplace1 } };
        for (int[] pair : shows)
            tapShows(a, pair[0], pair[1]);

        ViewGroup main = a.findViewById(R.id.main);
        int before = main.getChildCount();
        tap(a, R.id.single3);
        View placed = main.getChildAt(before);
        assertSame(image(a, R.id.single3), ((ImageView) placed).getDrawable().getConstantState());
        int left = ((RelativeLayout.LayoutParams) placed.getLayoutParams()).leftMargin;
        touch(placed, MotionEvent.ACTION_DOWN, 100, 100);
        touch(placed, MotionEvent.ACTION_MOVE, 130, 100);
        assertEquals(left + 30, ((RelativeLayout.LayoutParams) placed.getLayoutParams()).leftMargin);
        int[] trash = trashCentre(a);
        touch(placed, MotionEvent.ACTION_UP, trash[0], trash[1]);
        assertNull(placed.getParent());
        assertEquals(View.GONE, shown(a, R.id.trashcan));
    }

    private static View bubble(CakeTwo a) {
        ViewGroup main = a.findViewById(R.id.main);
        for (int i = 0; i < main.getChildCount(); i++) {
            View v = main.getChildAt(i);
            if (v.getId() == View.NO_ID && v.getBackground() != null
                    && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.bubble)
                return v;
        }
        throw new AssertionError("no bubble");
    }

    private static int[] trashCentre(Activity a) {
        View trash = a.findViewById(R.id.trashcan);
        int[] at = new int[2];
        trash.getLocationOnScreen(at);
        return new int[] { at[0] + trash.getWidth() / 2, at[1] + trash.getHeight() / 2 };
    }

    @Test
    public void leaveAndRestart() {
        CakeTwo a = open();
        tap(a, R.id.backbutton);
        clickYes();
        assertEquals(ChooseCake.class.getName(), nextScreen(a));

        tap(a, R.id.refreshbutton);
        clickYes();
        assertEquals(CakeTwo.class.getName(), nextScreen(a));

        a.onBackPressed();
        assertEquals(ChooseCake.class.getName(), nextScreen(a));
    }

    private static void clickYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void saveAfterTheInterstitial() {
        new SettingsStore(RuntimeEnvironment.getApplication()).setInterstitialAdsId("interstitial-id");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CakeTwo a = open();
        tap(a, R.id.settings2);

        File[] saved = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Cakes").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("Image-\\d+\\.jpg"));
        assertEquals("Image Sucessfully saved", ShadowToast.getTextOfLatestToast());
        assertEquals(ChooseCake.class.getName(), nextScreen(a));
        assertEquals(View.VISIBLE, shown(a, R.id.refreshbutton));
    }

    @Test
    public void saveWithoutPermissionOrNetworkSaysSo() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CakeTwo a = open();
        tap(a, R.id.settings2);
        assertEquals(100, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(100, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("PERMISSIONS Denied", ShadowToast.getTextOfLatestToast());

        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(a, R.id.settings2);
        assertEquals("Network is not available..!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void layerRowsPickThePartOfTheirTier() {
        CakeTwo a = open();
        int[][] rows = { { R.id.layers5_1, R.id.layerplace1bottom }, { R.id.layers6_1, R.id.layerplace1middle },
                { R.id.layers10_2, R.id.layerplace2middle }, { R.id.layers11_2, R.id.layerplace2top },
                { R.id.layers14_1, R.id.layerplace1top }, { R.id.layers15_2, R.id.layerplace2beze },
                { R.id.layers17_1, R.id.layerplace1beze } };
        for (int[] row : rows)
            tapShows(a, row[0], row[1]);
    }

    @Test
    public void flavourGoesOnVisibleTiersOnlyAndCupcakesTakeTurns() {
        CakeTwo a = open();
        tap(a, R.id.cakelayer5);
        assertSame(image(a, R.id.cakelayer5), image(a, R.id.mainlayer2));
        assertNotSame(image(a, R.id.cakelayer5), image(a, R.id.mainlayer3));

        tap(a, R.id.cupcake1);
        tap(a, R.id.cupcake2);
        tap(a, R.id.cupcake3);
        assertSame(image(a, R.id.cupcake3), image(a, R.id.cupcakeplace1));
        assertSame(image(a, R.id.cupcake2), image(a, R.id.cupcakeplace2));
    }

    @Test
    public void singleDroppedAwayFromTheTrashStays() {
        CakeTwo a = open();
        tap(a, R.id.single1);
        ViewGroup main = a.findViewById(R.id.main);
        View placed = main.getChildAt(main.getChildCount() - 1);
        touch(placed, MotionEvent.ACTION_DOWN, 100, 100);
        int[] trash = trashCentre(a);
        View trashView = a.findViewById(R.id.trashcan);
        int away = trash[0] > 200 ? 1 : trash[0] + trashView.getWidth() + 100;
        touch(placed, MotionEvent.ACTION_UP, away, 1);
        assertSame(main, placed.getParent());
        assertEquals(View.GONE, shown(a, R.id.trashcan));
    }
}

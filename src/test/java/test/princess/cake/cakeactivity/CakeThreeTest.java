package test.princess.cake.cakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
public class CakeThreeTest {

    // Opens CakeThree the way the app does: ChooseCake's cake 3, after its press animation.
    private CakeThree open() {
        ChooseCake choose = Robolectric.setupActivity(ChooseCake.class);
        tap(choose, R.id.cake3);
        Intent intent = shadowOf(choose).getNextStartedActivity();
        return Robolectric.buildActivity(CakeThree.class, intent).setup().get();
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

    // Each place gets its own copy of a button's image; the copies share the bitmap.
    private static Bitmap image(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    private static Bitmap image(Activity a, int id) {
        return image(a.findViewById(id));
    }

    private static void assertShows(Activity a, int button, int place) {
        tap(a, button);
        assertSame(image(a, button), image(a, place));
    }

    private static void touch(View v, int action, int x, int y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private static String nextScreen(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static View bubble(Activity a) {
        ViewGroup main = a.findViewById(R.id.main);
        for (int i = 0; i < main.getChildCount(); i++) {
            View v = main.getChildAt(i);
            if (v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.bubble)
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

    private static View placeSingle(Activity a, int id) {
        ViewGroup main = a.findViewById(R.id.main);
        tap(a, id);
        View placed = main.getChildAt(main.getChildCount() - 1);
        assertSame(image(a, id), image(placed));
        touch(placed, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(View.VISIBLE, shown(a, R.id.trashcan));
        return placed;
    }

    @Test
    public void decorate() {
        CakeThree a = open();
        tap(a, R.id.menuitem2);
        assertEquals(View.VISIBLE, shown(a, R.id.menuitem2scroll));
        tap(a, R.id.closebutton);
        assertEquals(View.GONE, shown(a, R.id.menuitem2scroll));
        assertEquals(View.GONE, shown(a, R.id.closebutton));

        tap(a, R.id.menuitem4);
        assertEquals(View.VISIBLE, bubble(a).getVisibility());
        assertEquals(View.GONE, shown(a, R.id.menuitem4scroll3));
        tap(a, R.id.mainlayer3);
        assertEquals(View.VISIBLE, shown(a, R.id.menuitem4scroll3));
        assertEquals(View.GONE, bubble(a).getVisibility());

        assertShows(a, R.id.cakelayer2, R.id.mainlayer1);
        assertShows(a, R.id.layers3_3, R.id.layerplace3bottom);
        assertShows(a, R.id.plate4, R.id.mainplate);
        assertShows(a, R.id.templates8, R.id.templateplace);
        assertShows(a, R.id.toppers18, R.id.topperplace);
        assertShows(a, R.id.cupcake7, R.id.cupcakeplace1);

        View placed = placeSingle(a, R.id.single5);
        int left = ((RelativeLayout.LayoutParams) placed.getLayoutParams()).leftMargin;
        touch(placed, MotionEvent.ACTION_MOVE, 140, 100);
        assertEquals(left + 40, ((RelativeLayout.LayoutParams) placed.getLayoutParams()).leftMargin);
        int[] trash = trashCentre(a);
        touch(placed, MotionEvent.ACTION_UP, trash[0], trash[1]);
        assertNull(placed.getParent());
        assertEquals(View.GONE, shown(a, R.id.trashcan));
    }

    @Test
    public void leaveAndRestart() {
        CakeThree a = open();
        tap(a, R.id.backbutton);
        clickYes();
        assertEquals(ChooseCake.class.getName(), nextScreen(a));

        tap(a, R.id.refreshbutton);
        clickYes();
        assertEquals(CakeThree.class.getName(), nextScreen(a));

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
        CakeThree a = open();
        tap(a, R.id.menuitem7);
        tap(a, R.id.settings2);

        File[] saved = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Cakes").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("Image-\\d+\\.jpg"));
        assertEquals("Image Sucessfully saved", ShadowToast.getTextOfLatestToast());
        assertEquals(ChooseCake.class.getName(), nextScreen(a));
        assertEquals(View.VISIBLE, shown(a, R.id.refreshbutton));
        assertEquals(View.VISIBLE, shown(a, R.id.menuitem1));
    }

    @Test
    public void saveWithoutPermissionOrNetworkSaysSo() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CakeThree a = open();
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
        CakeThree a = open();
        assertShows(a, R.id.layers1_1, R.id.layerplace1bottom);
        assertShows(a, R.id.layers5_2, R.id.layerplace2bottom);
        assertShows(a, R.id.layers6_3, R.id.layerplace3middle);
        assertShows(a, R.id.layers10_1, R.id.layerplace1middle);
        assertShows(a, R.id.layers11_2, R.id.layerplace2top);
        assertShows(a, R.id.layers14_3, R.id.layerplace3top);
        assertShows(a, R.id.layers15_1, R.id.layerplace1beze);
        assertShows(a, R.id.layers17_2, R.id.layerplace2beze);
    }

    @Test
    public void flavourGoesOnEveryTierAndCupcakesTakeTurns() {
        CakeThree a = open();
        tap(a, R.id.cakelayer6);
        for (int tier : new int[] { R.id.mainlayer1, R.id.mainlayer2, R.id.mainlayer3 })
            assertSame(image(a, R.id.cakelayer6), image(a, tier));

        tap(a, R.id.cupcake1);
        tap(a, R.id.cupcake2);
        tap(a, R.id.cupcake3);
        assertSame(image(a, R.id.cupcake3), image(a, R.id.cupcakeplace1));
        assertSame(image(a, R.id.cupcake2), image(a, R.id.cupcakeplace2));
    }

    @Test
    public void templatePanelReplacesTheOpenPanelAndCloses() {
        CakeThree a = open();
        tap(a, R.id.mainlayer1);
        tap(a, R.id.menuitem7);
        assertEquals(View.GONE, shown(a, R.id.menuitem4scroll1));
        tap(a, R.id.settings1);
        assertEquals(View.GONE, shown(a, R.id.menuitem7scroll));
        assertEquals(View.VISIBLE, shown(a, R.id.menutemplatescroll));
        tap(a, R.id.closebutton);
        assertEquals(View.GONE, shown(a, R.id.menutemplatescroll));
        tap(a, R.id.menuitem4);
        assertEquals(View.VISIBLE, shown(a, R.id.menuitem4scroll1));
    }

    @Test
    public void singleDroppedAwayFromTheTrashStays() {
        CakeThree a = open();
        View placed = placeSingle(a, R.id.single1);
        int[] trash = trashCentre(a);
        int away = trash[0] > 200 ? 1 : trash[0] + a.findViewById(R.id.trashcan).getWidth() + 100;
        touch(placed, MotionEvent.ACTION_UP, away, 1);
        assertSame(a.findViewById(R.id.main), placed.getParent());
        assertEquals(View.GONE, shown(a, R.id.trashcan));
    }
}

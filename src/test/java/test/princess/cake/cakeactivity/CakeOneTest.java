package test.princess.cake.cakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import test.princess.cake.R;
import test.princess.cake.c.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class CakeOneTest {

    /** Opens CakeOne the way the app does: cake 1 on ChooseCake. */
    private static CakeOne open() {
        ChooseCake choose = Robolectric.buildActivity(ChooseCake.class).setup().get();
        choose.findViewById(R.id.cake1).performClick();
        idle();
        Intent intent = shadowOf(choose).getNextStartedActivity();
        return Robolectric.buildActivity(CakeOne.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    private static void tap(CakeOne cake, int id) {
        cake.findViewById(id).performClick();
        idle();
    }

    /** Taps an item button and checks that the given place shows its image. */
    private static void assertShows(CakeOne cake, int button, int place) {
        tap(cake, button);
        assertSame(image(cake.findViewById(button)), image(cake.findViewById(place)));
    }

    /** What a view shows: its image's shared state, the same for each copy of one image. */
    private static Object image(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        return drawable == null ? null : drawable.getConstantState();
    }

    private static int visibility(CakeOne cake, int id) {
        return cake.findViewById(id).getVisibility();
    }

    private static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String next(CakeOne cake) {
        return shadowOf(cake).getNextStartedActivity().getComponent().getClassName();
    }

    /** Presses the decoration, moves it 30 px right and lifts it over the trash can or off it. */
    private static void drag(View v, boolean onTrash) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0] + 30, at[1], 0));
        idle();
        View trash = ((View) v.getParent()).findViewById(R.id.trashcan);
        int[] bin = new int[2];
        trash.getLocationOnScreen(bin);
        int x = onTrash ? bin[0] + trash.getWidth() / 2 : bin[0] - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bin[1], 0));
        idle();
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static View placeSingle(CakeOne cake) {
        ViewGroup main = cake.findViewById(R.id.main);
        tap(cake, R.id.single1);
        return main.getChildAt(main.getChildCount() - 1);
    }

    private static File[] savedPictures() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cakes");
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void decorate() {
        CakeOne cake = open();
        tap(cake, R.id.menuitem1);
        assertEquals(View.VISIBLE, visibility(cake, R.id.menuitem1scroll));
        assertEquals(View.VISIBLE, visibility(cake, R.id.closebutton));
        tap(cake, R.id.closebutton);
        assertEquals(View.GONE, visibility(cake, R.id.menuitem1scroll));
        assertEquals(View.GONE, visibility(cake, R.id.closebutton));

        assertShows(cake, R.id.cakelayer3, R.id.mainlayer1);
        assertShows(cake, R.id.layers2_1, R.id.layerplace1bottom);
        assertShows(cake, R.id.plate2, R.id.mainplate);
        assertShows(cake, R.id.templates3, R.id.templateplace);
        assertShows(cake, R.id.toppers4, R.id.topperplace);
        assertShows(cake, R.id.cupcake5, R.id.cupcakeplace1);

        ViewGroup main = cake.findViewById(R.id.main);
        int children = main.getChildCount();
        View single = placeSingle(cake);
        assertEquals(children + 1, main.getChildCount());
        assertSame(image(cake.findViewById(R.id.single1)), image(single));
        int left = ((ViewGroup.MarginLayoutParams) single.getLayoutParams()).leftMargin;
        drag(single, true);
        assertEquals(left + 30, ((ViewGroup.MarginLayoutParams) single.getLayoutParams()).leftMargin);
        assertNull(single.getParent());
        assertEquals(children, main.getChildCount());
        assertEquals(View.GONE, visibility(cake, R.id.trashcan));
    }

    @Test
    public void leaveAndRestart() {
        CakeOne cake = open();
        tap(cake, R.id.backbutton);
        yes();
        assertEquals(ChooseCake.class.getName(), next(cake));

        tap(cake, R.id.refreshbutton);
        yes();
        assertEquals(CakeOne.class.getName(), next(cake));

        cake.onBackPressed();
        assertEquals(ChooseCake.class.getName(), next(cake));
    }

    @Test
    public void save() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CakeOne cake = open();
        tap(cake, R.id.settings2);
        File[] saved = savedPictures();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Image-\\d+\\.jpg"));
        assertEquals("Image Sucessfully saved", ShadowToast.getTextOfLatestToast());
        assertEquals(ChooseCake.class.getName(), next(cake));
        assertEquals(View.VISIBLE, visibility(cake, R.id.backbutton));
    }

    // Save: its branches

    @Test
    public void saveWithAnInterstitialIdSavesAfterTheAd() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new SettingsStore(RuntimeEnvironment.getApplication()).setInterstitialAdsId("interstitial");
        CakeOne cake = open();
        tap(cake, R.id.settings2);
        assertEquals(1, savedPictures().length);
        assertEquals("Image Sucessfully saved", ShadowToast.getTextOfLatestToast());
        assertEquals(ChooseCake.class.getName(), next(cake));
    }

    @Test
    public void saveWithPermissionDeniedSaysSo() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CakeOne cake = open();
        tap(cake, R.id.settings2);
        assertNotNull(shadowOf(cake).getLastRequestedPermission());
        cake.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("PERMISSIONS Denied", ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedPictures().length);
    }

    @Test
    public void saveOfflineSaysSo() {
        CakeOne cake = open();
        offline();
        tap(cake, R.id.settings2);
        assertEquals("Network is not available..!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedPictures().length);
    }

    // Decorate: its rules

    @Test
    public void layerRowsPickTheirPartAndColumnsTheirTier() {
        CakeOne cake = open();
        assertShows(cake, R.id.layers5_1, R.id.layerplace1bottom);
        assertShows(cake, R.id.layers6_1, R.id.layerplace1middle);
        assertShows(cake, R.id.layers10_1, R.id.layerplace1middle);
        assertShows(cake, R.id.layers11_1, R.id.layerplace1top);
        assertShows(cake, R.id.layers14_1, R.id.layerplace1top);
        assertShows(cake, R.id.layers15_1, R.id.layerplace1beze);
        assertShows(cake, R.id.layers17_3, R.id.layerplace3beze);
        assertShows(cake, R.id.layers1_2, R.id.layerplace2bottom);
    }

    @Test
    public void flavourGoesOnVisibleTiersOnly() {
        CakeOne cake = open();
        Object flavour = image(cake.findViewById(R.id.cakelayer2));
        tap(cake, R.id.cakelayer2);
        assertNotSame(flavour, image(cake.findViewById(R.id.mainlayer2)));
        assertNotSame(flavour, image(cake.findViewById(R.id.mainlayer3)));
    }

    @Test
    public void cupcakePlacesTakeTurns() {
        CakeOne cake = open();
        assertShows(cake, R.id.cupcake1, R.id.cupcakeplace1);
        assertShows(cake, R.id.cupcake2, R.id.cupcakeplace2);
        assertShows(cake, R.id.cupcake3, R.id.cupcakeplace1);
    }

    @Test
    public void templatePanelReplacesTheOpenPanelAndClosesLikeTheOthers() {
        CakeOne cake = open();
        tap(cake, R.id.menuitem4);
        assertEquals(View.VISIBLE, visibility(cake, R.id.menuitem4scroll1));
        tap(cake, R.id.settings1);
        assertEquals(View.GONE, visibility(cake, R.id.menuitem4scroll1));
        assertEquals(View.VISIBLE, visibility(cake, R.id.menutemplatescroll));
        tap(cake, R.id.closebutton);
        assertEquals(View.GONE, visibility(cake, R.id.menutemplatescroll));
        tap(cake, R.id.menuitem4);
        assertEquals(View.VISIBLE, visibility(cake, R.id.menuitem4scroll1));
    }

    @Test
    public void singleDroppedOffTheTrashCanStays() {
        CakeOne cake = open();
        View single = placeSingle(cake);
        drag(single, false);
        assertSame(cake.findViewById(R.id.main), single.getParent());
        assertEquals(View.GONE, visibility(cake, R.id.trashcan));
    }
}

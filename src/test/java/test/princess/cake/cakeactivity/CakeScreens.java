/*
 * Shared helpers for the cake editor tests, all static and used through a static import. Every
 * step that may start an animation or post work (tap, touch, confirm) idles the main looper two
 * seconds afterwards, so a check never sees a half-finished state. Images are compared by drawable
 * constant state, which copies of one resource share, so "shows the button's image" becomes an
 * identity check. Save helpers look at the public Pictures/Cakes folder. Permission and network
 * helpers change application-wide shadow state, so each test sets them before the step they
 * concern.
 */
package test.princess.cake.cakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import test.princess.cake.R;

/** What the cake screens' tests share: opening a cake, tapping, dragging, saving. */
final class CakeScreens {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private CakeScreens() {
    }

    /** Opens a cake the way the app does: its button on ChooseCake, after the press animation. */
    static <T extends Activity> T open(Class<T> cake, int button) {
        ChooseCake choose = Robolectric.buildActivity(ChooseCake.class).setup().get();
        // tap idles two seconds, so the press animation ends and ChooseCake has started the cake's
        // intent.
        tap(choose, button);
        Intent intent = shadowOf(choose).getNextStartedActivity();
        // The cake is built from the intent ChooseCake started, so it gets whatever that intent
        // carries.
        return Robolectric.buildActivity(cake, intent).setup().get();
    }

    static void idle() {
        // idleFor runs every task due within two seconds, which covers the press animations and
        // delays the screens post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** What a view shows: its image's shared state, the same for each copy of one image. */
    static Object image(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // Null when no drawable is set; assertShows checks non-null first, so two empty views
        // never count as a match.
        return drawable == null ? null : drawable.getConstantState();
    }

    static Object image(Activity a, int id) {
        return image(a.findViewById(id));
    }

    /** Taps an item button and checks that the given place shows its image. */
    static void assertShows(Activity a, int button, int place) {
        tap(a, button);
        // Two empty views would pass the assertSame below; this check rules that out.
        assertNotNull(image(a, button));
        assertSame(image(a, button), image(a, place));
    }

    static void touch(View v, int action, int x, int y) {
        // Event times are 0 and meta state is 0; the coordinates are in the view's own space.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    static String nextScreen(Activity a) {
        // Each call consumes one started intent, so a second call sees the next one.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the back or refresh button, answers Yes and tells which screen that starts. */
    static String confirm(Activity a, int button) {
        tap(a, button);
        // Yes is the positive button of the dialog that was shown last.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return nextScreen(a);
    }

    /** The bubble that menu 4 shows while no tier is chosen. */
    static View bubble(Activity a) {
        ViewGroup main = a.findViewById(R.id.main);
        // The bubble has no id, so it is found among main's children by the drawable resource its
        // background was made from.
        for (int i = 0; i < main.getChildCount(); i++) {
            View v = main.getChildAt(i);
            if (v.getId() == View.NO_ID && v.getBackground() != null
                    && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.bubble)
                return v;
        }
        throw new AssertionError("no bubble");
    }

    /** Taps a single, checks it lands on the canvas with the button's image, and presses it. */
    static View placeSingle(Activity a, int id) {
        ViewGroup main = a.findViewById(R.id.main);
        // New children are appended, so the decoration lands at index before.
        int before = main.getChildCount();
        tap(a, id);
        assertEquals(before + 1, main.getChildCount());
        View placed = main.getChildAt(before);
        assertSame(image(a, id), image(placed));
        // Pressing at (100, 100) starts the drag and shows the trash can; later moves are measured
        // from this point.
        touch(placed, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(View.VISIBLE, shown(a, R.id.trashcan));
        return placed;
    }

    private static int[] trashCentre(Activity a) {
        View trash = a.findViewById(R.id.trashcan);
        int[] at = new int[2];
        trash.getLocationOnScreen(at);
        // Centre in screen coordinates: a trash can at (300, 50), 80 by 60 px, gives (340, 80).
        return new int[] { at[0] + trash.getWidth() / 2, at[1] + trash.getHeight() / 2 };
    }

    /** Moves a pressed decoration dx px right, then lifts it over the trash can, which removes it. */
    static void assertDragsOntoTrash(Activity a, View placed, int dx) {
        int left = ((RelativeLayout.LayoutParams) placed.getLayoutParams()).leftMargin;
        touch(placed, MotionEvent.ACTION_MOVE, 100 + dx, 100);
        // The move shifts the left margin by exactly dx: with dx 30, a margin of 20 becomes 50.
        assertEquals(left + dx, ((RelativeLayout.LayoutParams) placed.getLayoutParams()).leftMargin);
        int[] trash = trashCentre(a);
        touch(placed, MotionEvent.ACTION_UP, trash[0], trash[1]);
        // A removed view has no parent.
        assertNull(placed.getParent());
        assertEquals(View.GONE, shown(a, R.id.trashcan));
    }

    /** Lifts a pressed decoration away from the trash can: it stays. */
    static void assertDropsAway(Activity a, View placed) {
        int[] trash = trashCentre(a);
        // Picks an x clear of the trash can: 1 when its centre lies right of 200, otherwise a
        // point width plus 100 px past the centre. For example, centre 150 and width 80 give 330.
        // y is 1, near the top.
        int away = trash[0] > 200 ? 1 : trash[0] + a.findViewById(R.id.trashcan).getWidth() + 100;
        touch(placed, MotionEvent.ACTION_UP, away, 1);
        assertSame(a.findViewById(R.id.main), placed.getParent());
        assertEquals(View.GONE, shown(a, R.id.trashcan));
    }

    static void offline(Activity a) {
        // Changes the shadow of the activity's connectivity service, so its later taps see no
        // network.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    static void allowWriting(boolean allowed) {
        // Decides what permission checks report for the whole application, so it must be set
        // before the cake is opened or tapped.
        if (allowed)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        else
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The cake asks for write permission and the user denies it. */
    static void denyWriting(Activity a) {
        // The cake asks with request code 100; the denial is delivered by hand with the same code,
        // as the system would deliver it.
        assertEquals(100, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(100, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("PERMISSIONS Denied", ShadowToast.getTextOfLatestToast());
    }

    private static File picturesDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cakes");
    }

    static File[] savedPictures() {
        File[] files = picturesDir().listFiles();
        // listFiles gives null while the folder does not exist, which counts as no pictures.
        return files == null ? new File[0] : files;
    }

    /** With an earlier picture under every name the random number can give, a save adds one more. */
    static void assertSaveKeepsEveryEarlierPicture(Activity a) throws IOException {
        File dir = picturesDir();
        dir.mkdirs();
        // 10000 empty files take every possible name; a save that overwrote one would leave the
        // count at 10000 instead of 10001.
        for (int n = 0; n < 10000; n++)
            new File(dir, "Image-" + n + ".jpg").createNewFile();
        tap(a, R.id.settings2);
        assertEquals(10001, savedPictures().length);
    }

    /** One picture saved as Image-N.jpg, the toast says so, and ChooseCake opens. */
    static void assertSaved(Activity a) {
        File[] saved = savedPictures();
        assertEquals(1, saved.length);
        // The file name is the failure message, so a mismatch shows which file was written.
        assertTrue(saved[0].getName(), saved[0].getName().matches("Image-\\d+\\.jpg"));
        assertEquals("Image Sucessfully saved", ShadowToast.getTextOfLatestToast());
        assertEquals(ChooseCake.class.getName(), nextScreen(a));
    }
}

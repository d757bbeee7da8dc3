/*
 * Drives HomePage under Robolectric, interleaving real sleeps with main-looper time so that work
 * from its timer threads reaches the views. The tests check four things: start and rate show a
 * sparkle near the pressed button before opening their screen, butterflies move, the princess
 * animation runs, and butterfly speed survives pause and resume but drops to zero once the
 * activity is destroyed. Every test builds its own HomePage, but all of them share the static
 * HomePage.stopped flag.
 */
package test.princess.cake.cakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import test.princess.cake.Activity.MainActivity;
import test.princess.cake.R;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /** Stops HomePage's timer threads the way the app does (ChooseCake sets the flag). */
    @After
    public void stopTimers() {
        // The field is static and shared by all tests, so it is set after each one rather than
        // left to the next test's activity.
        HomePage.stopped = true;
    }

    /** HomePage's timers run on their own threads and post to the main looper: let both run. */
    static Intent runUntilStarted(Activity activity, long millis) throws InterruptedException {
        // Polls in 50 ms steps and returns the first started intent, so 300 ms means at most six
        // rounds, and null comes back when nothing starts in time. The intent it returns is
        // consumed, so a call used only to wait must not reach the start, or the next call sees
        // nothing.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    private static void assertSparklesThenOpens(int button, Class<?> target) throws Exception {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        View sparkle = home.findViewById(R.id.payl1);
        // The sparkle must start hidden, so its later visibility can only come from the press.
        assertEquals(View.GONE, sparkle.getVisibility());

        home.findViewById(button).performClick();
        runUntilStarted(home, 300);
        assertEquals(View.VISIBLE, sparkle.getVisibility());
        View pressed = home.findViewById(button);
        // The sparkle's left margin must lie from 30 px before the button's left edge up to its
        // right edge; for example, a button at x=100 that is 200 wide allows 70 <= left < 300.
        int left = ((RelativeLayout.LayoutParams) sparkle.getLayoutParams()).leftMargin;
        assertTrue(left >= pressed.getX() - 30 && left < pressed.getX() + pressed.getWidth());

        // The screen start has up to 4 s to arrive; a null result throws on getComponent.
        Intent next = runUntilStarted(home, 4000);
        assertEquals(target.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startSparklesThenOpensChooseCake() throws Exception {
        assertSparklesThenOpens(R.id.startbutton, ChooseCake.class);
    }

    @Test
    public void rateSparklesThenOpensMainActivity() throws Exception {
        assertSparklesThenOpens(R.id.ratebutton, MainActivity.class);
    }

    @Test
    public void backOpensMainActivity() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void butterfliesAndPrincessAnimate() throws Exception {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        View butterfly = home.findViewById(R.id.titer_mec1);
        // The first wait lets the butterfly timer get going before the reference margin is read,
        // so a change over the next 500 ms shows it is moving.
        runUntilStarted(home, 300);
        int before = ((RelativeLayout.LayoutParams) butterfly.getLayoutParams()).leftMargin;
        runUntilStarted(home, 500);
        assertNotEquals(before, ((RelativeLayout.LayoutParams) butterfly.getLayoutParams()).leftMargin);
        // The cast requires the princess background to be an AnimationDrawable and throws on any
        // other drawable.
        assertTrue(((AnimationDrawable) home.findViewById(R.id.princess).getBackground()).isRunning());
    }

    /** How far butterfly 1 drifts in half a second. */
    private static int drift(HomePage home) throws InterruptedException {
        View butterfly = home.findViewById(R.id.titer_mec1);
        // The margin is sampled after a 100 ms settle and again after about 500 ms more of
        // polling; a leftward drift would come out negative.
        runUntilStarted(home, 100);
        int before = ((RelativeLayout.LayoutParams) butterfly.getLayoutParams()).leftMargin;
        runUntilStarted(home, 500);
        return ((RelativeLayout.LayoutParams) butterfly.getLayoutParams()).leftMargin - before;
    }

    @Test
    public void butterfliesKeepTheirSpeedAfterPausesAndStopWhenTheScreenIsDestroyed() throws Exception {
        ActivityController<HomePage> screen = Robolectric.buildActivity(HomePage.class).setup();
        HomePage home = screen.get();
        int drift = drift(home);
        assertTrue(drift > 0);
        // Each pause and resume pair must not add a second mover. A later drift below twice the
        // first shows the speed did not double: a first drift of 20 px allows at most 39.
        for (int i = 0; i < 2; i++) {
            screen.pause().resume();
            runUntilStarted(home, 300);
        }
        assertTrue(drift(home) < 2 * drift);

        // Once the activity is destroyed, the butterfly must not move at all over the half second.
        screen.pause().stop().destroy();
        assertEquals(0, drift(home));
    }
}

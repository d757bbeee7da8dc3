/*
 * Checks with Robolectric that ChooseCake's buttons open their screens only after a delay: each
 * press must start nothing at once, then the main looper is advanced one second and the next
 * started intent is read. The back key, unlike the back button, is expected to start HomePage with
 * no wait.
 */
package test.princess.cake.cakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

import test.princess.cake.R;

@RunWith(RobolectricTestRunner.class)
public class ChooseCakeTest {

    private static ChooseCake open() {
        return Robolectric.buildActivity(ChooseCake.class).setup().get();
    }

    private static String pressAndWait(ChooseCake choose, int id) {
        ShadowActivity shadow = shadowOf(choose);
        choose.findViewById(id).performClick();
        // This check makes sure the start is delayed, because an intent queued during the click
        // itself would be returned here and fail the test.
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // getNextStartedActivity takes the intent off the queue, so each later press on the same
        // activity reads only its own; if nothing started within the second, it returns null and
        // this line throws.
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cakesOpenTheirScreensAfterThePress() {
        ChooseCake choose = open();
        assertEquals(CakeOne.class.getName(), pressAndWait(choose, R.id.cake1));
        assertEquals(CakeTwo.class.getName(), pressAndWait(choose, R.id.cake2));
        assertEquals(CakeThree.class.getName(), pressAndWait(choose, R.id.cake3));
    }

    @Test
    public void backButtonAndBackOpenHomePage() {
        ChooseCake choose = open();
        assertEquals(HomePage.class.getName(), pressAndWait(choose, R.id.backbutton));
        // No looper idling follows, so the back key must start HomePage during the call itself.
        choose.onBackPressed();
        assertEquals(HomePage.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }
}

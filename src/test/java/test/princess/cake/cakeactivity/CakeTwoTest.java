/*
 * Exercises the two-tier cake editor through the CakeScreens helpers, opened from ChooseCake's
 * second cake. As on CakeThree, menu 4 shows a bubble until a tier is tapped. Tier 3 is hidden
 * here, so flavours reach tiers 1 and 2 only, and layer columns 1 and 2 pick those tiers. Tests
 * also cover cupcakes taking turns, dragging singles, leaving and restarting, and the save paths.
 */
package test.princess.cake.cakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static test.princess.cake.cakeactivity.CakeScreens.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import test.princess.cake.R;
import test.princess.cake.c.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class CakeTwoTest {

    // Opens CakeTwo the way the app does: ChooseCake's cake 2, after its press animation.
    private CakeTwo open() {
        return CakeScreens.open(CakeTwo.class, R.id.cake2);
    }

    @Test
    public void decorate() {
        CakeTwo a = open();
        tap(a, R.id.menuitem1);
        assertEquals(View.VISIBLE, shown(a, R.id.menuitem1scroll));
        tap(a, R.id.closebutton);
        assertEquals(View.GONE, shown(a, R.id.menuitem1scroll));
        assertEquals(View.GONE, shown(a, R.id.closebutton));

        // Before a tier is chosen, menu 4 shows the bubble and keeps tier 2's panel hidden.
        tap(a, R.id.menuitem4);
        assertEquals(View.GONE, shown(a, R.id.menuitem4scroll2));
        assertEquals(View.VISIBLE, bubble(a).getVisibility());
        // Choosing tier 2 opens its panel and hides the bubble.
        tap(a, R.id.mainlayer2);
        assertEquals(View.VISIBLE, shown(a, R.id.menuitem4scroll2));
        assertEquals(View.GONE, bubble(a).getVisibility());

        assertShows(a, R.id.cakelayer3, R.id.mainlayer1);
        // Row 7, column 2 fills tier 2's middle part.
        assertShows(a, R.id.layers7_2, R.id.layerplace2middle);
        assertShows(a, R.id.plate2, R.id.mainplate);
        assertShows(a, R.id.templates4, R.id.templateplace);
        assertShows(a, R.id.toppers9, R.id.topperplace);
        assertShows(a, R.id.cupcake5, R.id.cupcakeplace1);

        View placed = placeSingle(a, R.id.single3);
        assertDragsOntoTrash(a, placed, 30);
    }

    @Test
    public void leaveAndRestart() {
        CakeTwo a = open();
        assertEquals(ChooseCake.class.getName(), confirm(a, R.id.backbutton));
        // Refresh starts CakeTwo again after the Yes answer.
        assertEquals(CakeTwo.class.getName(), confirm(a, R.id.refreshbutton));
        a.onBackPressed();
        assertEquals(ChooseCake.class.getName(), nextScreen(a));
    }

    @Test
    public void saveAfterTheInterstitial() {
        new SettingsStore(RuntimeEnvironment.getApplication()).setInterstitialAdsId("interstitial-id");
        allowWriting(true);
        CakeTwo a = open();
        tap(a, R.id.settings2);
        assertSaved(a);
        // After saving, the refresh button is shown.
        assertEquals(View.VISIBLE, shown(a, R.id.refreshbutton));
    }

    @Test
    public void saveKeepsEveryEarlierPicture() throws Exception {
        allowWriting(true);
        assertSaveKeepsEveryEarlierPicture(open());
    }

    @Test
    public void saveWithoutPermissionOrNetworkSaysSo() {
        allowWriting(false);
        CakeTwo a = open();
        tap(a, R.id.settings2);
        // The first tap asks for permission, and the denial writes nothing.
        denyWriting(a);

        offline(a);
        // On the same activity, now offline, a second save tap gets the network toast.
        tap(a, R.id.settings2);
        assertEquals("Network is not available..!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void layerRowsPickThePartOfTheirTier() {
        CakeTwo a = open();
        // Column 1 fills tier 1 and column 2 tier 2; rows 5, 6 to 10, 11 to 14 and 15 up give
        // bottom, middle, top and beze.
        assertShows(a, R.id.layers5_1, R.id.layerplace1bottom);
        assertShows(a, R.id.layers6_1, R.id.layerplace1middle);
        assertShows(a, R.id.layers10_2, R.id.layerplace2middle);
        assertShows(a, R.id.layers11_2, R.id.layerplace2top);
        assertShows(a, R.id.layers14_1, R.id.layerplace1top);
        assertShows(a, R.id.layers15_2, R.id.layerplace2beze);
        assertShows(a, R.id.layers17_1, R.id.layerplace1beze);
    }

    @Test
    public void flavourGoesOnVisibleTiersOnlyAndCupcakesTakeTurns() {
        CakeTwo a = open();
        assertShows(a, R.id.cakelayer5, R.id.mainlayer2);
        // Tier 3 stays hidden on this cake and does not take the flavour shown on tier 2.
        assertNotSame(image(a, R.id.cakelayer5), image(a, R.id.mainlayer3));

        tap(a, R.id.cupcake1);
        tap(a, R.id.cupcake2);
        tap(a, R.id.cupcake3);
        // The third cupcake goes back to place 1, replacing the first; place 2 keeps the second.
        assertSame(image(a, R.id.cupcake3), image(a, R.id.cupcakeplace1));
        assertSame(image(a, R.id.cupcake2), image(a, R.id.cupcakeplace2));
    }

    @Test
    public void singleDroppedAwayFromTheTrashStays() {
        CakeTwo a = open();
        View placed = placeSingle(a, R.id.single1);
        assertDropsAway(a, placed);
    }
}

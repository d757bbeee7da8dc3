/*
 * Exercises the three-tier cake editor through the CakeScreens helpers, opened from ChooseCake's
 * third cake. Here menu 4 needs a tier chosen first: it shows a bubble until a tier is tapped,
 * then that tier's panel. Tests cover which place each item fills, flavours reaching all three
 * tiers, cupcake places taking turns, the template panel, dragging singles, leaving and
 * restarting, and the save paths.
 */
package test.princess.cake.cakeactivity;

import static org.junit.Assert.assertEquals;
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
public class CakeThreeTest {

    // Opens CakeThree the way the app does: ChooseCake's cake 3, after its press animation.
    private CakeThree open() {
        return CakeScreens.open(CakeThree.class, R.id.cake3);
    }

    @Test
    public void decorate() {
        CakeThree a = open();
        tap(a, R.id.menuitem2);
        assertEquals(View.VISIBLE, shown(a, R.id.menuitem2scroll));
        tap(a, R.id.closebutton);
        assertEquals(View.GONE, shown(a, R.id.menuitem2scroll));
        assertEquals(View.GONE, shown(a, R.id.closebutton));

        // With no tier chosen, menu 4 shows the bubble and no panel.
        tap(a, R.id.menuitem4);
        assertEquals(View.VISIBLE, bubble(a).getVisibility());
        assertEquals(View.GONE, shown(a, R.id.menuitem4scroll3));
        // Tapping tier 3 chooses it: its panel opens and the bubble hides.
        tap(a, R.id.mainlayer3);
        assertEquals(View.VISIBLE, shown(a, R.id.menuitem4scroll3));
        assertEquals(View.GONE, bubble(a).getVisibility());

        assertShows(a, R.id.cakelayer2, R.id.mainlayer1);
        // Row 3, column 3 fills tier 3's bottom part.
        assertShows(a, R.id.layers3_3, R.id.layerplace3bottom);
        assertShows(a, R.id.plate4, R.id.mainplate);
        assertShows(a, R.id.templates8, R.id.templateplace);
        assertShows(a, R.id.toppers18, R.id.topperplace);
        assertShows(a, R.id.cupcake7, R.id.cupcakeplace1);

        View placed = placeSingle(a, R.id.single5);
        // Here the drag moves 40 px before the drop on the trash can.
        assertDragsOntoTrash(a, placed, 40);
    }

    @Test
    public void leaveAndRestart() {
        CakeThree a = open();
        assertEquals(ChooseCake.class.getName(), confirm(a, R.id.backbutton));
        // Refresh starts CakeThree again after the Yes answer.
        assertEquals(CakeThree.class.getName(), confirm(a, R.id.refreshbutton));
        a.onBackPressed();
        assertEquals(ChooseCake.class.getName(), nextScreen(a));
    }

    @Test
    public void saveAfterTheInterstitial() {
        new SettingsStore(RuntimeEnvironment.getApplication()).setInterstitialAdsId("interstitial-id");
        allowWriting(true);
        CakeThree a = open();
        // Menu 7 is open when saving, and the save still completes.
        tap(a, R.id.menuitem7);
        tap(a, R.id.settings2);
        assertSaved(a);
        // After saving, the refresh button and menu 1 are shown.
        assertEquals(View.VISIBLE, shown(a, R.id.refreshbutton));
        assertEquals(View.VISIBLE, shown(a, R.id.menuitem1));
    }

    @Test
    public void saveKeepsEveryEarlierPicture() throws Exception {
        allowWriting(true);
        assertSaveKeepsEveryEarlierPicture(open());
    }

    @Test
    public void saveWithoutPermissionOrNetworkSaysSo() {
        allowWriting(false);
        CakeThree a = open();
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
        CakeThree a = open();
        // The row picks the part and the column the tier: layers6_3 fills tier 3's middle,
        // layers17_2 tier 2's beze.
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
        // All three tiers are shown on this cake, so each takes the flavour.
        for (int tier : new int[] { R.id.mainlayer1, R.id.mainlayer2, R.id.mainlayer3 })
            assertSame(image(a, R.id.cakelayer6), image(a, tier));

        tap(a, R.id.cupcake1);
        tap(a, R.id.cupcake2);
        tap(a, R.id.cupcake3);
        // The third cupcake goes back to place 1 and replaces the first.
        assertSame(image(a, R.id.cupcake3), image(a, R.id.cupcakeplace1));
        // Place 2 keeps the second cupcake.
        assertSame(image(a, R.id.cupcake2), image(a, R.id.cupcakeplace2));
    }

    @Test
    public void templatePanelReplacesTheOpenPanelAndCloses() {
        CakeThree a = open();
        // Choosing tier 1 first makes menu 4 later open tier 1's panel instead of the bubble.
        tap(a, R.id.mainlayer1);
        tap(a, R.id.menuitem7);
        assertEquals(View.GONE, shown(a, R.id.menuitem4scroll1));
        // settings1 hides menu 7's panel and shows the template panel.
        tap(a, R.id.settings1);
        assertEquals(View.GONE, shown(a, R.id.menuitem7scroll));
        assertEquals(View.VISIBLE, shown(a, R.id.menutemplatescroll));
        tap(a, R.id.closebutton);
        assertEquals(View.GONE, shown(a, R.id.menutemplatescroll));
        tap(a, R.id.menuitem4);
        // Tier 1 is still chosen, so menu 4 opens its panel directly.
        assertEquals(View.VISIBLE, shown(a, R.id.menuitem4scroll1));
    }

    @Test
    public void singleDroppedAwayFromTheTrashStays() {
        CakeThree a = open();
        View placed = placeSingle(a, R.id.single1);
        assertDropsAway(a, placed);
    }
}

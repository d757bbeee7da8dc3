/*
 * Exercises the one-tier cake editor, opened through ChooseCake as a user would open it. The
 * CakeScreens helpers tap views and then idle the looper two seconds, so animations and posted
 * work finish before each check. Tests cover the menu panels, which button fills which place,
 * single decorations dragged on the canvas, leaving and restarting behind a confirm dialog, and
 * saving. The save path depends on write permission, the network and whether an interstitial id is
 * stored.
 */
package test.princess.cake.cakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static test.princess.cake.cakeactivity.CakeScreens.*;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import test.princess.cake.R;
import test.princess.cake.c.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class CakeOneTest {

    /** Opens CakeOne the way the app does: cake 1 on ChooseCake. */
    private static CakeOne open() {
        return CakeScreens.open(CakeOne.class, R.id.cake1);
    }

    @Test
    public void decorate() {
        CakeOne cake = open();
        tap(cake, R.id.menuitem1);
        // Opening menu 1 also shows the close button; closing hides both again.
        assertEquals(View.VISIBLE, shown(cake, R.id.menuitem1scroll));
        assertEquals(View.VISIBLE, shown(cake, R.id.closebutton));
        tap(cake, R.id.closebutton);
        assertEquals(View.GONE, shown(cake, R.id.menuitem1scroll));
        assertEquals(View.GONE, shown(cake, R.id.closebutton));

        // assertShows compares drawable constant states, so the place must show the very image of
        // the button tapped.
        assertShows(cake, R.id.cakelayer3, R.id.mainlayer1);
        // layers2_1 is row 2, column 1, which fills tier 1's bottom part.
        assertShows(cake, R.id.layers2_1, R.id.layerplace1bottom);
        assertShows(cake, R.id.plate2, R.id.mainplate);
        assertShows(cake, R.id.templates3, R.id.templateplace);
        assertShows(cake, R.id.toppers4, R.id.topperplace);
        assertShows(cake, R.id.cupcake5, R.id.cupcakeplace1);

        ViewGroup main = cake.findViewById(R.id.main);
        // placeSingle appends the decoration to main and presses it, which shows the trash can.
        View single = placeSingle(cake, R.id.single1);
        int children = main.getChildCount();
        // Moves it 30 px, then drops it on the trash can.
        assertDragsOntoTrash(cake, single, 30);
        // The drop removes exactly the one child that placeSingle added.
        assertEquals(children - 1, main.getChildCount());
    }

    @Test
    public void leaveAndRestart() {
        CakeOne cake = open();
        // confirm answers Yes: back leads to ChooseCake and refresh starts CakeOne again.
        assertEquals(ChooseCake.class.getName(), confirm(cake, R.id.backbutton));
        assertEquals(CakeOne.class.getName(), confirm(cake, R.id.refreshbutton));
        // The back key goes to ChooseCake with no dialog to answer.
        cake.onBackPressed();
        assertEquals(ChooseCake.class.getName(), nextScreen(cake));
    }

    @Test
    public void save() {
        // Granted before the tap, so saving goes ahead without asking.
        allowWriting(true);
        CakeOne cake = open();
        // settings2 is the save button: one picture is written, a toast shows, and ChooseCake
        // opens.
        tap(cake, R.id.settings2);
        assertSaved(cake);
        // After saving, the back button is shown.
        assertEquals(View.VISIBLE, shown(cake, R.id.backbutton));
    }

    // Save: its branches

    @Test
    public void saveWithAnInterstitialIdSavesAfterTheAd() {
        allowWriting(true);
        // With an interstitial id stored, the save takes the ad path first and still writes the
        // picture.
        new SettingsStore(RuntimeEnvironment.getApplication()).setInterstitialAdsId("interstitial");
        CakeOne cake = open();
        tap(cake, R.id.settings2);
        assertSaved(cake);
    }

    @Test
    public void saveKeepsEveryEarlierPicture() throws Exception {
        allowWriting(true);
        assertSaveKeepsEveryEarlierPicture(open());
    }

    @Test
    public void saveWithPermissionDeniedSaysSo() {
        allowWriting(false);
        CakeOne cake = open();
        tap(cake, R.id.settings2);
        // Without permission the tap asks for it; denying shows a toast and writes no file.
        denyWriting(cake);
        assertEquals(0, savedPictures().length);
    }

    @Test
    public void saveOfflineSaysSo() {
        CakeOne cake = open();
        // Offline is checked before anything is written.
        offline(cake);
        tap(cake, R.id.settings2);
        assertEquals("Network is not available..!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedPictures().length);
    }

    // Decorate: its rules

    @Test
    public void layerRowsPickTheirPartAndColumnsTheirTier() {
        CakeOne cake = open();
        // Ids read layers<row>_<column>. Rows 1 to 5 fill a tier's bottom, 6 to 10 its middle, 11
        // to 14 its top, and 15 and up its beze. The column picks the tier: layers17_3 fills tier
        // 3's beze and layers1_2 fills tier 2's bottom.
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
        // Taken before the tap, since what the flavour button shows is compared afterwards.
        Object flavour = image(cake, R.id.cakelayer2);
        tap(cake, R.id.cakelayer2);
        // Tiers 2 and 3 are hidden on a one-tier cake, so neither takes the flavour.
        assertNotSame(flavour, image(cake, R.id.mainlayer2));
        assertNotSame(flavour, image(cake, R.id.mainlayer3));
    }

    @Test
    public void cupcakePlacesTakeTurns() {
        CakeOne cake = open();
        // Two places alternate: the first tap fills place 1, the second place 2, and the third
        // goes back to place 1.
        assertShows(cake, R.id.cupcake1, R.id.cupcakeplace1);
        assertShows(cake, R.id.cupcake2, R.id.cupcakeplace2);
        assertShows(cake, R.id.cupcake3, R.id.cupcakeplace1);
    }

    @Test
    public void templatePanelReplacesTheOpenPanelAndClosesLikeTheOthers() {
        CakeOne cake = open();
        tap(cake, R.id.menuitem4);
        assertEquals(View.VISIBLE, shown(cake, R.id.menuitem4scroll1));
        // settings1 hides the open menu panel and shows the template panel in its place.
        tap(cake, R.id.settings1);
        assertEquals(View.GONE, shown(cake, R.id.menuitem4scroll1));
        assertEquals(View.VISIBLE, shown(cake, R.id.menutemplatescroll));
        tap(cake, R.id.closebutton);
        assertEquals(View.GONE, shown(cake, R.id.menutemplatescroll));
        // Menu 4 reopens normally after the template panel was closed.
        tap(cake, R.id.menuitem4);
        assertEquals(View.VISIBLE, shown(cake, R.id.menuitem4scroll1));
    }

    @Test
    public void singleDroppedOffTheTrashCanStays() {
        CakeOne cake = open();
        View single = placeSingle(cake, R.id.single1);
        // A drop away from the trash can leaves it in main, and the trash can hides.
        assertDropsAway(cake, single);
    }
}

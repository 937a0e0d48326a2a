package app.game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.billing.Billing;

/**
 * The trial gate (issue 5), driven through the suite's keys and HG's entry points: the purchase
 * from the main menu, the map's refusal past the allowance, scene 40 without a spent entry, a
 * campaign quit before its allowance that stays, and the paid game without marks or limits.
 */
public class TrialTest
{
    @BeforeClass
    public static void boot()
    {
        Suite.start();
        assertTrue(Suite.toMainMenu());
    }

    /** Each test starts in the trial, with its plays unspent, at the title. */
    @Before
    public void inTrial()
    {
        Billing.setPaidForTest(false);
        Overlay.init();
        Overlay.countA = 1;
        Overlay.countB = 1;
        toTitle();
    }

    @After
    public void unpaid()
    {
        Billing.setPaidForTest(false);
    }

    // ---- jobs ----

    @Test
    public void mainMenuSecondRowOpensThePurchaseWhichAnswersUnpaid()
    {
        assertEquals(50, row(1)[3]);
        Suite.press(Suite.DOWN);
        Suite.press(Suite.FIRE);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 49; } }));
        assertEquals(240, row(0)[3]);
        assertEquals(Overlay.BUY, row(HG.currentScene().selectedIndex)[4]);
        Suite.press(Suite.FIRE);                  // Buy
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return row(0)[3] == 243; } }));
        assertEquals(49, screen());
        assertTrue(Overlay.visible);
        assertFalse(Billing.isPaid());
    }

    @Test
    public void mapRefusesAPlayPastTheAllowanceWithScreen50()
    {
        Progress.reset();
        Progress.complete(0, true);               // two regions won, as Game.endLevel reports them
        Progress.complete(1, true);
        HG.startLoading(4, 0, 12290);             // back to the map, as after a level
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 2 && Board.screenState == 33; } }));
        // The action wheel on region 2, next to a won one (the tile pick under the cursor is the
        // map's own, see MapTest); down is "play".
        setMap("selectedIndex", 2);
        Board.setState(35);
        Suite.press(Suite.DOWN);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 50; } }));
        assertEquals(245, row(0)[3]);
        assertEquals(2, HG.getLevel());
        assertEquals(0, Overlay.countB);
        assertEquals(1, Overlay.countA);
    }

    @Test
    public void playMenuDropsTheEntryWhoseTrialCountRanOut()
    {
        // The open-ended game from its option screen (the Start row, action 14), then its in-game
        // menu (the level's right soft key) and Quit, which in the trial leads to screen 50.
        onLoop(new Runnable() { public void run() { HG.openScene(43); HG.dispatch(14, 0); } });
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 1 && Game.level != null && Game.level.index == -1; } }));
        onLoop(new Runnable() { public void run() { HG.openScene(51); } });
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 51; } }));
        Suite.press(Suite.DOWN);                  // Quit
        Suite.press(Suite.FIRE);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 50; } }));
        assertEquals(0, Overlay.countA);
        Suite.press(Suite.DOWN);                  // Quit to the title
        Suite.press(Suite.FIRE);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 0 && screen() == 39; } }));
        // A restart reads the spent count back (record 2).
        Overlay.countA = 1;
        Overlay.init();
        Suite.press(Suite.FIRE);                  // Play
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 40; } }));
        assertEquals(1, HG.currentScene().itemCount);
        assertEquals(206, row(0)[3]);             // the campaign stays
    }

    @Test
    public void quittingTheCampaignBeforeItsAllowanceKeepsIt()
    {
        Progress.reset();                         // a new campaign: its intro shows on the map
        HG.startLoading(4, 0, 12290);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 2 && Board.screenState == 36; } }));
        Suite.press(Suite.SOFT_RIGHT);            // the in-game menu
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 51; } }));
        Suite.press(Suite.DOWN);                  // Quit
        Suite.press(Suite.FIRE);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 50; } }));
        assertEquals(246, row(0)[3]);
        assertEquals(1, Overlay.countB);
    }

    @Test
    public void paidGameHasNoTrialMarksOrLimits()
    {
        assertTrue(marksTheSplash());
        Billing.setPaidForTest(true);
        Suite.press(Suite.DOWN);
        Suite.press(Suite.FIRE);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 49; } }));
        Suite.press(Suite.FIRE);                  // Buy: the service now says paid
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return row(0)[3] == 244; } }));
        assertFalse(Overlay.visible);
        assertFalse(marksTheSplash());
        Suite.press(Suite.FIRE);                  // Back
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 39; } }));
        Overlay.countA = 0;                       // both trial plays spent
        Overlay.countB = 0;
        Suite.press(Suite.UP);
        Suite.press(Suite.FIRE);                  // Play
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 40; } }));
        assertEquals(2, HG.currentScene().itemCount);
        assertTrue(Overlay.canAfford(14));
    }

    // ---- helpers ----

    static int screen()
    {
        return HG.currentScene() == null ? -1 : HG.currentScene().screenId;
    }

    static int[] row(int i)
    {
        return HG.currentScene().getItem(i);
    }

    /** Back to the title, as the menus' quit does. */
    static void toTitle()
    {
        final Scene before = HG.currentScene();
        HG.startLoading(0, 0, 12288);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 0 && screen() == 39 && HG.currentScene() != before; } }));
    }

    /** Runs r on the main loop's thread, between two of its ticks, and waits for it. */
    static void onLoop(final Runnable r)
    {
        final boolean[] done = new boolean[1];
        Display.getDisplay(HG.instance).callSerially(new Runnable() { public void run() { r.run(); done[0] = true; } });
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return done[0]; } }));
    }

    /** Whether the splash gets the trial mark: paintSplash over a blank image changes a pixel. */
    static boolean marksTheSplash()
    {
        int w = Storage.screenWidth, h = Storage.screenHeight;
        Image img = Image.createImage(w, h);
        Overlay.paintSplash(img.getGraphics(), 0);
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, 0, 0, w, h);
        for(int i = 0; i < px.length; i++)
        {
            if(px[i] != px[0])
                return true;
        }
        return false;
    }

    static void setMap(String name, int value)
    {
        try
        {
            Field f = LevelController.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setInt(null, value);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}

package app.game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.billing.Billing;

/**
 * The trial gate, driven through the suite's keys and HG's entry points: the
 * purchase from the main menu, the map's refusal past the allowance, no campaign saved in the trial,
 * the open-ended game's play spent however it ends, a campaign quit before its allowance that stays,
 * and the paid game without marks or limits.
 */
public class TrialTest
{
    /**
     * The suite is started once for the whole class; its statics stay between tests, so each test
     * resets what it relies on.
     */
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
        // Setting both counts to 1 leaves one trial play of each kind unspent.
        Overlay.countA = 1;
        Overlay.countB = 1;
        toTitle();
    }

    @After
    public void unpaid()
    {
        // This also runs after a failed assertion, so a paid state never leaks into later tests.
        Billing.setPaidForTest(false);
    }

    // ---- tasks ----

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
        // The stub's purchase always answers unpaid, so the screen stays on 49 with a different
        // first row.
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return row(0)[3] == 243; } }));
        assertEquals(49, screen());
        assertTrue(Overlay.visible);
    }

    @Test
    public void mapRefusesAPlayPastTheAllowanceWithScreen50()
    {
        // After the round's toss, the action wheel on region 2, next to a won one; down is "play".
        MapTest.twoWonThenTheToss();
        MapTest.aim(2);
        Suite.press(Suite.FIRE);
        Suite.press(Suite.DOWN);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 50; } }));
        assertEquals(245, row(0)[3]);
        assertEquals(2, HG.getLevel());
        // Only countB is spent by the refusal; countA is left as it was.
        assertEquals(0, Overlay.countB);
        assertEquals(1, Overlay.countA);
    }

    @Test
    public void trialCampaignIsNotSaved()
    {
        // Two regions won as played levels end, then the program closed and started again.
        for(int i = 0; i < 2; i++)
        {
            LevelTest.play(i);
            MapTest.levelEnds(true);
        }
        // Both the return to the map (level 2) and region 1's unlock are awaited, since they may
        // land on different ticks.
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 2 && Progress.unlocked[1]; } }));
        // This drops the in-memory progress as a restart would; the title then loads what was
        // saved, which must be nothing in the trial.
        Progress.reset();
        toTitle();
        assertFalse(Progress.unlocked[0] || Progress.unlocked[1]);
        // Screen 44 plays no region past the first: level 2's row, next to region 1, is locked.
        Storage.setOption(1);
        Suite.press(Suite.FIRE);                  // Play
        Suite.press(Suite.FIRE);                  // Campaign (44)
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 44; } }));
        assertEquals(2, row(2)[4]);
        assertEquals(-1, row(4)[4]);
    }

    @Test
    public void openEndedTrialPlayIsSpentHoweverItEnds()
    {
        // The open-ended game from its option screen (the Start row, action 14), lost at its turn
        // limit.
        Suite.onLoop(new Runnable() { public void run() { HG.openScene(43); HG.dispatch(14, 0); } });
        LevelTest.waitForLevel();
        LevelTest.closeAll();
        // Day 151 puts the game past its turn limit, so it ends as lost.
        Game.day = 151;
        assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 0 && screen() == 39; } }, 15000));
        assertEquals(1, playMenuRows());
        // A restart reads the spent count back (record 2).
        Overlay.countA = 1;
        Overlay.init();
        toTitle();
        assertEquals(1, playMenuRows());
    }

    /** The rows of the play menu, opened from the title: the campaign stays. */
    static int playMenuRows()
    {
        Suite.press(Suite.FIRE);                  // Play
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 40; } }));
        assertEquals(206, row(0)[3]);
        return HG.currentScene().itemCount;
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
        // countB stays 1: the quit did not spend the campaign's play.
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
        // Both rows show although both counts are 0, since the paid game ignores them.
        assertEquals(2, playMenuRows());
        // The map's wheel plays a region past the trial's allowance: its confirmation shows.
        MapTest.twoWonThenTheToss();
        MapTest.aim(2);
        Suite.press(Suite.FIRE);
        Suite.press(Suite.DOWN);
        assertEquals("Play Old Mill?", MapTest.popupText());
    }

    // ---- helpers ----

    static int screen()
    {
        // -1 stands for no scene, so the waits above do not throw before one exists.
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
        // The new scene object must differ from the one shown before, so a title already up does
        // not end the wait early.
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 0 && screen() == 39 && HG.currentScene() != before; } }));
    }

    /** Whether the splash gets the trial mark: paintSplash over a blank image changes a pixel. */
    static boolean marksTheSplash()
    {
        int w = Storage.screenWidth, h = Storage.screenHeight;
        // A mutable MIDP image starts filled with white, so any drawn mark makes one pixel differ
        // from the first.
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
}

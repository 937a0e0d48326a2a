package app.game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The campaign map (issue 3), driven through the suite's keys and HG's entry points: a new
 * campaign, browsing, the action wheel, the in-game menu, the saved progress and the closing
 * dialogues.
 */
public class MapTest
{
    @BeforeClass
    public static void boot()
    {
        Suite.start();
        assertTrue(until(new Suite.Condition() { public boolean holds() { return screen() == 48; } }));
        Suite.press(Suite.FIRE);
        assertTrue(until(new Suite.Condition() { public boolean holds() { return screen() == 39; } }));
        // A campaign was begun before, so the play menu leads to the campaign screen (44).
        Storage.setOption(1);
    }

    // ---- jobs ----

    @Test
    public void newCampaignShowsIntroThenTossThenMap()
    {
        toTitle();
        Suite.press(Suite.FIRE);                  // Play
        Suite.press(Suite.FIRE);                  // Campaign (44)
        Suite.press(Suite.DOWN);
        assertEquals(10, HG.currentScene().getItem(HG.currentScene().selectedIndex)[4]);
        Suite.press(Suite.FIRE);                  // New campaign
        assertTrue(until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 2 && Board.screenState == 36; } }));
        assertEquals(0, LevelController.stage);
        assertEquals(3, Progress.moves);
        assertEquals(Storage.getString(65544), headText());
        Suite.press(Suite.FIRE);                  // the intro ends: level 0 is played (action 2)
        assertTrue(Board.popups.isEmpty());
        Suite.sleep(500);
        // Level 0 won: the return path of Game.endLevel.
        Progress.complete(0, true);
        HG.startLoading(4, 0, 12290);
        assertTrue(until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 2 && Board.screenState == 36 && !Board.popups.isEmpty(); } }));
        assertEquals(Storage.getString(65591), headText());
        Suite.press(Suite.FIRE);
        assertEquals(33, Board.screenState);
        int coins = Progress.coins;
        int counts = sum(Progress.counts);
        Suite.press(Suite.FIRE);                  // toss
        assertEquals(34, Board.screenState);
        assertTrue(until(new Suite.Condition() { public boolean holds() { return !((Boolean)get("bouncing")).booleanValue(); } }));
        assertTrue(Progress.coins == coins + 10 || sum(Progress.counts) == counts + 1);
        Suite.press(Suite.FIRE);
        assertEquals(Storage.getString(65592), headText());
        Suite.press(Suite.FIRE);
        assertEquals(Storage.getString(65593), headText());
        Suite.press(Suite.FIRE);
        assertEquals(30, Board.screenState);
        assertFalse(HG.hasScene());
    }

    @Test
    public void probe()
    {
        System.out.println("screen " + Storage.screenWidth + "x" + Storage.screenHeight);
    }

    // ---- helpers ----

    /** Waits for c, then a little more, so that a screen just shown has taken its keys. */
    static boolean until(Suite.Condition c)
    {
        boolean held = Suite.waitUntil(c, 10000);
        Suite.sleep(150);
        return held;
    }

    static int screen()
    {
        return HG.currentScene() == null ? -1 : HG.currentScene().screenId;
    }

    /** Back to the title, as the menus' quit does. */
    static void toTitle()
    {
        final Scene before = HG.currentScene();
        HG.startLoading(0, 0, 12288);
        assertTrue(until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 0 && screen() == 39 && HG.currentScene() != before; } }));
    }

    static String headText()
    {
        Dialogue d = (Dialogue)Board.popups.elementAt(0);
        return Storage.getString(d.scene.getItem(0)[3]);
    }

    static int sum(byte[] a)
    {
        int s = 0;
        for(int i = 0; i < a.length; i++)
            s += a[i];
        return s;
    }

    /** A private static of LevelController. */
    static Object get(String name)
    {
        try
        {
            Field f = LevelController.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }

}

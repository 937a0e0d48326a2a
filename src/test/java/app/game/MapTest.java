package app.game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import app.billing.Billing;

/**
 * The campaign map, driven through the suite's keys and HG's entry points: a new
 * campaign, browsing, the action wheel, the in-game menu, the saved progress and the closing
 * dialogues.
 */
public class MapTest
{
    @BeforeClass
    public static void boot()
    {
        Suite.start();
        assertTrue(Suite.toMainMenu());
        // A campaign was begun before, so the play menu leads to the campaign screen (44).
        Storage.setOption(1);
    }

    // ---- tasks ----

    @Test
    public void newCampaignShowsIntroThenTossThenMap()
    {
        toTitle();
        Suite.press(Suite.FIRE);                  // Play
        Suite.press(Suite.FIRE);                  // Campaign (44)
        Suite.press(Suite.DOWN);
        assertEquals(10, HG.currentScene().getItem(HG.currentScene().selectedIndex)[4]);
        Suite.press(Suite.FIRE);                  // New campaign
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 2 && Board.screenState == 36; } }));
        assertEquals(0, LevelController.stage);
        assertEquals(3, Progress.moves);
        assertEquals(Storage.getString(65544), headText());
        // The dialogue's panel leaves the middle of the view, where the cursor is, in sight.
        int[] px = Suite.screen();
        // The screen array is row-major, so the centre pixel is centerY * width + centerX. It must
        // not show colour 5.
        assertFalse(px[Board.centerY * Suite.canvas().getWidth() + Board.centerX] == Storage.colorOf(5));
        Suite.press(Suite.FIRE);                  // the intro ends: level 0 is played (action 2)
        levelEnds(true);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 2 && Board.screenState == 36 && !Board.popups.isEmpty(); } }));
        assertEquals(Storage.getString(65591), headText());
        Suite.press(Suite.FIRE);
        assertEquals(33, Board.screenState);
        int coins = Progress.coins;
        int counts = sum(Progress.counts);
        Suite.press(Suite.FIRE);                  // toss
        assertEquals(34, Board.screenState);
        // bouncing is a private static of LevelController, read through reflection.
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return !((Boolean)get("bouncing")).booleanValue(); } }));
        // Either of the toss's two outcomes passes: 10 more coins or one more count.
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
    public void browsingScrollsRaisesAndColoursTheHint()
    {
        openMap();
        assertEquals(0, selected());              // the view starts on region 0: won, one option
        assertEquals(Storage.colorOf(36), hintColour());
        assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return raised(0); } }, 1000));
        int y = Board.scrollY;
        // Holding the key for a second repeats the scroll.
        hold(Suite.DOWN, 1000);
        assertTrue(Board.scrollY > y);
        assertEquals(1, selected());              // playable, two options
        assertEquals(Storage.colorOf(34), hintColour());
        assertEquals(Storage.getString(LevelTable.labelIds[1]), get("hintText"));
        hold(Suite.RIGHT, 600);
        assertEquals(5, selected());              // locked: needs a won region with options
        assertEquals(Storage.colorOf(35), hintColour());
    }

    @Test
    public void wheelPlayConfirmsAndLockedTilesSayWhy()
    {
        openMap();
        aim(2);                                   // no won neighbour
        Suite.press(Suite.FIRE);
        assertEquals(35, Board.screenState);
        Suite.press(Suite.DOWN);
        assertEquals(Storage.getString(65541), popupText());
        Suite.press(Suite.FIRE);
        assertFalse(HG.hasScene());
        aim(8);                                   // needs two won regions with options
        Suite.press(Suite.FIRE);
        Suite.press(Suite.DOWN);
        // A literal text, so it has to match the game's wording exactly.
        assertEquals("You need 2 won regions with options first.", popupText());
        Suite.press(Suite.FIRE);
        aim(1);
        Suite.press(Suite.FIRE);
        Suite.press(Suite.DOWN);
        assertEquals("Play Green Hills?", popupText());
        Suite.press(Suite.FIRE);                  // action 2 with the region: Game.play(1)
        LevelTest.waitForLevel();
        assertEquals(1, Game.level.index);
        levelEnds(false);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 2 && Board.screenState == 30; } }));
        assertFalse(Progress.unlocked[1]);
    }

    @Test
    public void wheelStarsChangeKeepAndRollBack()
    {
        openMap();
        aim(5);
        Suite.press(Suite.FIRE);
        Suite.press(Suite.UP);
        assertEquals(32, Board.screenState);
        Suite.press(Suite.RIGHT);
        Suite.press(Suite.RIGHT);
        Suite.press(Suite.LEFT);
        Suite.press(Suite.FIRE);                  // keeps one star for one point and one move
        assertEquals(30, Board.screenState);
        assertEquals(1, Progress.stars[5]);
        assertEquals(2, Progress.points);
        assertEquals(2, Progress.moves);
        Suite.press(Suite.FIRE);
        Suite.press(Suite.UP);
        Suite.press(Suite.RIGHT);
        assertEquals(2, Progress.stars[5]);
        Suite.press(Suite.SOFT_RIGHT);            // back rolls back
        assertEquals(30, Board.screenState);
        assertEquals(1, Progress.stars[5]);
        assertEquals(2, Progress.points);
        assertEquals(2, Progress.moves);
        // With one point left, the second star takes it and the third right press changes nothing.
        Progress.points = 1;                      // the last point spent, adding again gives nothing
        Suite.press(Suite.FIRE);
        Suite.press(Suite.UP);
        Suite.press(Suite.RIGHT);
        Suite.press(Suite.RIGHT);
        assertEquals(2, Progress.stars[5]);
        assertEquals(0, Progress.points);
        assertEquals(1, Progress.moves);
    }

    @Test
    public void wheelOptionPickerChangesTheChoiceForAMove()
    {
        openMap();
        Progress.unlocked[1] = true;              // won, with two options
        aim(1);
        Suite.press(Suite.FIRE);
        Suite.press(Suite.RIGHT);
        assertEquals(31, Board.screenState);
        Suite.press(Suite.RIGHT);
        Suite.press(Suite.FIRE);
        assertEquals(30, Board.screenState);
        assertEquals(1, Progress.choices[1]);
        assertEquals(2, Progress.moves);
    }

    @Test
    public void wheelRestartRoundTossesForAMove()
    {
        openMap();
        aim(0);
        Suite.press(Suite.FIRE);
        Suite.press(Suite.LEFT);
        assertEquals(Storage.getString(65538), popupText());
        Suite.press(Suite.FIRE);
        assertEquals(33, Board.screenState);
        assertEquals(2, Progress.moves);
        Suite.press(Suite.FIRE);                  // toss
        Suite.press(Suite.FIRE);                  // skip: the coin lands at once
        assertFalse(((Boolean)get("bouncing")).booleanValue());
        Suite.press(Suite.FIRE);
        assertEquals(30, Board.screenState);
    }

    @Test
    public void inGameMenuOpensOverTheMapAndResumes()
    {
        openMap();
        Suite.press(Suite.SOFT_RIGHT);
        assertEquals(51, screen());
        assertEquals(2, HG.getLevel());
        assertEquals(2, HG.currentScene().itemCount);   // Resume and Quit only
        Suite.press(Suite.FIRE);                  // Resume
        assertFalse(HG.hasScene());
        assertEquals(30, Board.screenState);
    }

    @Test
    public void paidProgressIsBackAfterARestartAndContinueGoesOn()
    {
        // Overlay.init is run again after each switch so that it takes up the paid state. The
        // finally block puts both back even when the test fails, so later tests run unpaid.
        Billing.setPaidForTest(true);
        Overlay.init();
        try
        {
            twoWonThenTheToss();
            int coins = Progress.coins;
            int counts = sum(Progress.counts);
            // After the reset, the unlocked regions, coins and counts checked below can only come
            // back from the saved record.
            Progress.reset();                     // nothing kept but the record, as in a new start
            toTitle();
            assertTrue(Progress.unlocked[1]);
            assertEquals(coins, Progress.coins);
            assertEquals(counts, sum(Progress.counts));
            Suite.press(Suite.FIRE);              // Play
            Suite.press(Suite.FIRE);              // Campaign (44)
            assertEquals(44, screen());
            // Column 4 of a campaign row is the level it plays, and -1 means it cannot be played
            // yet.
            assertEquals(2, HG.currentScene().getItem(4)[4]);   // level 2 can be played from its row
            assertEquals(-1, HG.currentScene().getItem(8)[4]);  // level 6 not yet
            Suite.press(Suite.FIRE);              // Continue (0x3002)
            assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 2 && !HG.hasScene(); } }));
            assertEquals(2, LevelController.stage);
            assertEquals(30, Board.screenState);  // the round's toss is not played again
            assertTrue(Progress.unlocked[0] && Progress.unlocked[1] && !Progress.unlocked[2]);
        }
        finally
        {
            Billing.setPaidForTest(false);
            Overlay.init();
        }
    }

    @Test
    public void everyLevelDoneShowsTheClosingDialoguesThenTheTitle()
    {
        toTitle();
        Progress.reset();
        // With all 15 regions won, loading the map brings the seven closing dialogues.
        for(int i = 0; i < 15; i++)
            Progress.unlocked[i] = true;
        HG.startLoading(4, 0, 12290);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 2 && Board.screenState == 36; } }));
        assertEquals(7, Board.popups.size());
        assertEquals(Storage.getString(65691), headText());
        for(int i = 0; i < 7; i++)
            Suite.press(Suite.FIRE);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 0 && screen() == 39; } }));
    }

    // ---- helpers ----

    static int screen()
    {
        return HG.currentScene() == null ? -1 : HG.currentScene().screenId;
    }

    /** Back to the title, as the menus' quit does. */
    static void toTitle()
    {
        // The wait needs a title scene other than the one showing now, so an already open title
        // does not pass early.
        final Scene before = HG.currentScene();
        HG.startLoading(0, 0, 12288);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 0 && screen() == 39 && HG.currentScene() != before; } }));
    }

    /** A played level, once it plays, ends through Game's own path. */
    static void levelEnds(final boolean won)
    {
        LevelTest.waitForLevel();
        Suite.onLoop(new Runnable() { public void run() { Game.endLevel(won); } });
    }

    /**
     * Two regions won (as a level's end reports them), back on the map: the round's toss, skipped
     * to its landing, and the round's end, where the map saves the campaign outside the trial.
     */
    static void twoWonThenTheToss()
    {
        Progress.reset();
        Progress.complete(0, true);
        Progress.complete(1, true);
        Board.screenState = -1;                   // so that the wait below sees the map start again
        HG.startLoading(4, 0, 12290);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 2 && Board.screenState == 33; } }));
        Suite.press(Suite.FIRE);                  // toss
        Suite.press(Suite.FIRE);                  // skip to the landing
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return !((Boolean)get("bouncing")).booleanValue(); } }));
        Suite.press(Suite.FIRE);
        assertEquals(30, Board.screenState);
    }

    /**
     * The map as a level's end brings it back (HG.startLoading(4, 0, 12290)), with region 0 won and
     * the round over, seen from its first view.
     */
    static void openMap()
    {
        Progress.reset();
        Progress.unlocked[0] = true;
        // Stage 2 with levelEnded set and no Level is the state the map expects after a level's
        // end.
        LevelController.stage = 2;
        LevelController.levelEnded = true;
        Game.level = null;
        Board.screenState = -1;
        HG.startLoading(4, 0, 12290);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 2 && !HG.hasScene() && Board.screenState == 30; } }));
        // The tile under the cursor is picked once a key has been pressed on the map.
        Suite.press('1');
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return Board.keyLocked && selected() >= 0; } }));
    }

    /** Puts the cursor in the middle of region i's tile. */
    static void aim(final int i)
    {
        // Scrolls so that the tile's centre lands on the board's centre. For example, a tile at
        // 100 that is 40 wide with centerX 120 gives scrollX 0.
        Board.scrollX = Storage.tileOffset(56 + i, 5) + Storage.tileWidth(56 + i) / 2 - Board.centerX;
        Board.scrollY = Storage.tileOffset(56 + i, 6) + Storage.tileHeight(56 + i) / 2 - Board.centerY;
        // Unlocking the keys lets the map pick the tile under the cursor again.
        Board.keyLocked = false;
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return selected() == i; } }));
    }

    /** Whether region i's tile is drawn raised: its fill shows in the gap just above the tile. */
    static boolean raised(int i)
    {
        int w = Suite.canvas().getWidth();
        int x = Storage.tileOffset(56 + i, 5) + Storage.tileWidth(56 + i) / 2 - Board.scrollX;
        // 2 pixels above the tile's top edge, in screen coordinates.
        int y = Storage.tileOffset(56 + i, 6) - 2 - Board.scrollY;
        return Suite.screen()[y * w + x] == Storage.colorOf(3);
    }

    static void hold(int key, long millis)
    {
        Suite.canvas().keyPressed(key);
        Suite.sleep(millis);
        Suite.canvas().keyReleased(key);
        // The 150 ms after the release let the last step settle.
        Suite.sleep(150);
    }

    static int selected()
    {
        return ((Integer)get("selectedIndex")).intValue();
    }

    /** The colour the map's message box draws its text in. */
    static int hintColour()
    {
        try
        {
            Object panel = get("messageBox");
            Field f = TextPanel.class.getDeclaredField("style");
            f.setAccessible(true);
            // Index 5 of a TextPanel style is the text colour.
            return ((int[])f.get(panel))[5];
        }
        catch(Exception e)
        {
            // Reflection failures are rethrown unchecked so that the test fails with their cause.
            throw new RuntimeException(e);
        }
    }

    /** The text of the popup the map shows over itself (showMenu). */
    static String popupText()
    {
        assertTrue(HG.hasScene());
        assertEquals(3, HG.currentScene().screenType);
        return Storage.getString(HG.currentScene().getItem(0)[3]);
    }

    static String headText()
    {
        Dialogue d = (Dialogue)Board.popups.elementAt(0);
        // Item 0's column 3 of the head dialogue's scene is the id of its text.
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
            // The field is static, so no instance is passed.
            return f.get(null);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }

}

package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The played levels: LevelScript's entry points run from play, through the suite's own loop.
 */
public class LevelTest
{
    @BeforeClass
    public static void boot()
    {
        Suite.start();
        assertTrue(Suite.toMainMenu());
    }

    /** Each test starts at the title's main menu. */
    @Before
    public void title()
    {
        // Skips the reload when level 0's title scene (39) is already showing and no loader thread
        // is alive.
        if(HG.getLevel() == 0 && !loading() && HG.hasScene() && HG.currentScene().screenId == 39)
            return;
        // The load is queued on the display's serial queue rather than run on the test thread.
        Display.getDisplay(HG.instance).callSerially(new Runnable() { public void run() { HG.startLoading(0, 0, 12288); } });
        assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 0 && !loading() && HG.hasScene() && HG.currentScene().screenId == 39; } }, 10000));
    }

    static boolean loading()
    {
        // The extra room covers threads that start between activeCount and enumerate; enumerate
        // fills no more than the array holds.
        Thread[] t = new Thread[Thread.activeCount() + 8];
        // Any live GameThread counts as a load still in progress.
        for(int i = Thread.enumerate(t); --i >= 0;)
            if(t[i] instanceof GameThread && t[i].isAlive())
                return true;
        return false;
    }

    /** Action 2 as the map and the level rows give it; waits until the level plays. */
    static void play(final int index)
    {
        // The dispatch runs inside the suite's loop, in step with the game.
        Suite.onLoop(new Runnable() { public void run() { HG.dispatch(2, index); } });
        waitForLevel();
    }

    /** Waits until a level is loaded and plays. */
    static void waitForLevel()
    {
        // The level counts as playing only at level 1, with a Level, with no loader thread alive
        // and with no scene over it.
        assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 1 && Game.level != null && !loading() && !HG.hasScene(); } }, 10000));
    }

    static boolean queued(String text)
    {
        for(int i = 0; i < Board.popups.size(); i++)
            if(text.equals(((Dialogue)Board.popups.elementAt(i)).text))
                return true;
        return false;
    }

    static Dialogue head()
    {
        return Board.popups.size() == 0 ? null : (Dialogue)Board.popups.elementAt(0);
    }

    /** Closes the queued texts (the text-less ones close by themselves). */
    static void closeAll()
    {
        // At most 60 rounds. The loop also stops once the level is no longer 1, so a closing
        // dialogue that ends the level does not leave it tapping.
        for(int i = 0; i < 60 && Board.popups.size() != 0 && HG.getLevel() == 1; i++)
        {
            // Fire is only useful once the head has text and Board.delay is 0. The wait's result
            // is ignored, and the key is tapped anyway while anything is queued.
            Suite.waitUntil(new Suite.Condition() { public boolean holds() { return head() == null || head().text != null && Board.delay == 0; } }, 3000);
            if(head() != null)
                tap(Suite.FIRE);
        }
    }

    /** A short key press, time enough for the loop to take it. */
    static void tap(int key)
    {
        Suite.canvas().keyPressed(key);
        // 60 ms down and 60 ms up give the loop time to see both the press and the release.
        Suite.sleep(60);
        Suite.canvas().keyReleased(key);
        Suite.sleep(60);
    }

    /** Moves the cursor to a cell by the direction keys, closing what shows on the way. */
    static void moveTo(int x, int y)
    {
        // At most 200 steps, so an unreachable cell ends the loop.
        for(int i = 0; i < 200 && (Game.cursorX != x || Game.cursorY != y); i++)
        {
            closeAll();
            // The horizontal gap is closed first, then the vertical one.
            int key = Game.cursorX < x ? Suite.RIGHT : Game.cursorX > x ? Suite.LEFT : Game.cursorY < y ? Suite.DOWN : Suite.UP;
            tap(key);
        }
    }

    static boolean onMap()
    {
        // Back on the map means level 2 with no Level left.
        return Suite.waitUntil(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 2 && Game.level == null; } }, 10000);
    }

    @Test(timeout = 40000)
    public void levelZeroFromPlayIsWonStageByStage()
    {
        play(0);
        // The opening dialogues, the first focused on the leader.
        assertSame(Unit.leader, head().focus);
        assertEquals(1, Objectives.stage);
        // Indexed by Objectives.stage: the unit type to build at that stage, where 0 means the
        // test only waits.
        int[] built = {0, 0, 3, 10, 2, 8, 0, 5, 0};
        int last = 1;
        for(int i = 0; i < 400 && HG.getLevel() == 1; i++)
        {
            if(Board.popups.size() != 0)
            {
                closeAll();
                continue;
            }
            int stage = Objectives.stage;
            // The stage must never go down between rounds.
            assertTrue(stage >= last);
            last = stage;
            if(built[stage] != 0 && Game.level.count(built[stage], 0) == 0)
            {
                // An empty cell left of the cursor, then fire builds the stage's type.
                int x = Game.cursorX;
                // Searches from the cursor to the right, wrapping at the level's width. A full row
                // would loop until the test's timeout.
                while(Game.level.unitAt(x, Game.cursorY) != null)
                    x = (x + 1) % Game.level.width;
                moveTo(x, Game.cursorY);
                tap(Suite.FIRE);
            }
            else
                Suite.sleep(200);
        }
        // Stage 8 must have been reached before the level ended.
        assertEquals(8, last);
        assertTrue(onMap());
        assertTrue(Progress.unlocked[0]);
    }

    @Test(timeout = 40000)
    public void breakingTheExtraGoalLosesTheLevel()
    {
        play(12);
        closeAll();
        // Level 12 must keep five working units; removing one of them breaks that.
        Unit u = null;
        // The last working team-0 unit in the list is taken.
        for(int i = 0; i < Game.level.units.size(); i++)
        {
            Unit v = (Unit)Game.level.units.elementAt(i);
            if(v.team == 0 && v.status == 0)
                u = v;
        }
        // At most five soft-left presses, stopping once the unit is gone.
        for(int i = 0; i < 5 && Game.level.units.contains(u); i++)
        {
            moveTo(u.x, u.y);
            Suite.press(Suite.SOFT_LEFT);
        }
        assertFalse(Game.level.units.contains(u));
        closeAll();
        assertTrue(onMap());
        assertFalse(Progress.unlocked[12]);
    }

    @Test(timeout = 40000)
    public void dayRulesRunOnceADay()
    {
        play(12);
        closeAll();
        final int[] before = EnemyAI.settings;
        // Day 19 makes the next day 20, so that day's rules run.
        Game.day = 19;
        assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return Game.day == 20; } }, 3000));
        Suite.sleep(200);
        // Level 12's step on day 20 and the snow of days 20 to 29.
        assertEquals(80, EnemyAI.settings[5]);
        // The step replaces the settings array rather than changing it in place, so the references
        // are compared.
        assertTrue(before != EnemyAI.settings);
        assertEquals(2, Game.weather);
        assertTrue(queued(Storage.getString(327694)));
        // The day after: neither the step nor the snow's event comes again.
        final int[] stepped = EnemyAI.settings;
        closeAll();
        assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return Game.day == 21; } }, 3000));
        Suite.sleep(200);
        // The same array on day 21 shows that no step ran again.
        assertSame(stepped, EnemyAI.settings);
        assertFalse(queued(Storage.getString(327694)));
    }

    @Test(timeout = 40000)
    public void eachPlayOfALevelFiresItsOwnEvents()
    {
        // Level 0, then a region as the map plays it (action 2), in one session.
        for(int i = 0; i < 2; i++)
        {
            play(i);
            assertTrue(queued(Storage.getString(327698)));     // the opening event
            closeAll();
            Game.day = 9;
            // The rain of days 10 to 19.
            assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return queued(Storage.getString(327693)); } }, 3000));
        }
    }

    @Test(timeout = 40000)
    public void aDialogueLeavesItsFocusInSight()
    {
        play(0);
        assertSame(Unit.leader, head().focus);
        // The view turns to it: the cursor's cell, drawn at the middle of the view below the three
        // lines on top, shows the leader's box.
        final int w = Suite.canvas().getWidth(), h = Suite.canvas().getHeight();
        // For example, w 240, h 320 and a spacing of 15 give cell 12 and top 45.
        int cell = Math.max(6, w / 20), top = Storage.spacing(1) * 3;
        // The pixel one inside the top-left corner of the cell centred below the top lines, as row
        // * w + column. With the numbers above: row 45 + 137 - 6 + 1 = 177, column 120 - 6 + 1 =
        // 115, at = 177 * 240 + 115 = 42595.
        final int at = (top + (h - top) / 2 - cell / 2 + 1) * w + w / 2 - cell / 2 + 1;
        // The leader's box is drawn in colour 58 plus its team.
        assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return Suite.screen()[at] == Storage.colorOf(58 + Unit.leader.team); } }, 3000));
        assertSame(Unit.leader, head().focus);
    }

    /** Opens the in-game menu and picks the row with the action. */
    static void menu(int action)
    {
        tap(Suite.SOFT_RIGHT);
        assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return HG.hasScene() && HG.currentScene().screenId == 51; } }, 3000));
        // Column 4 of a row is its action. At most 8 steps down; if no row matches, fire picks the
        // row reached.
        for(int i = 0; i < 8 && HG.currentScene().getItem(HG.currentScene().selectedIndex)[4] != action; i++)
            tap(Suite.DOWN);
        tap(Suite.FIRE);
    }

    @Test(timeout = 40000)
    public void restartAndAdvanceFromTheMenu()
    {
        play(3);
        closeAll();
        final Level first = Game.level;
        // A restart must bring the day back below this.
        Game.day = 5;
        menu(12);
        assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return Game.level != first; } }, 5000));
        waitForLevel();
        assertTrue(Game.day < 5);
        assertEquals(3, Game.level.index);
        closeAll();
        menu(13);
        // Level 3's goals taken as met: its closing dialogue wins it.
        closeAll();
        assertTrue(onMap());
        assertTrue(Progress.unlocked[3]);
    }

    static int screen()
    {
        return HG.currentScene() == null ? -1 : HG.currentScene().screenId;
    }

    /** From the title: Play, then the play menu's open-ended row; the screen that opens. */
    static int openEnded()
    {
        Suite.press(Suite.FIRE);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 40; } }));
        Suite.press(Suite.DOWN);
        Suite.press(Suite.FIRE);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 43 || screen() == 47; } }));
        return screen();
    }

    @Test(timeout = 40000)
    public void openEndedGameStartsFromThePlayMenuAndEndsAtTheTitle()
    {
        // The first time its intro comes first; Got it leads to the options, whose back key goes
        // to the title.
        assertEquals(47, openEnded());
        Suite.press(Suite.FIRE);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 43; } }));
        Suite.press(Suite.SOFT_RIGHT);
        assertTrue(Suite.until(new Suite.Condition() { public boolean holds() { return screen() == 39; } }));
        // The next time the options come at once: each row one step up, then Start.
        assertEquals(43, openEnded());
        // Two taps right move the enemy setting two steps.
        tap(Suite.RIGHT);                         // the enemy, from 0 to 2
        tap(Suite.RIGHT);
        tap(Suite.DOWN);
        tap(Suite.RIGHT);                         // the starting goods, from 2 to 3
        tap(Suite.DOWN);
        tap(Suite.RIGHT);                         // the starting rating, from 2 to 3
        tap(Suite.DOWN);
        tap(Suite.FIRE);
        assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return Game.level != null && Game.level.index == -1; } }, 5000));
        waitForLevel();
        assertEquals(15, EnemyAI.settings[0]);
        assertEquals(4 + 3 * 3, Economy.stock[1]);  // the script's 4 of good 1 and 3 a step
        assertEquals(90, Economy.rating);           // the script's 80 and 10 a step
        closeAll();
        // Past the turn limit (15 periods of 10 days) the game is lost, back at the title.
        Game.day = 151;
        // The loss and the way back to the title are given 15 seconds.
        assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 0 && screen() == 39; } }, 15000));
    }
}

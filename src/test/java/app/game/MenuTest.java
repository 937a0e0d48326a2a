package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.jar.JarFile;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The menu front end, one test per task, driven through the suite in MicroEmulator with
 * the keys a user presses. The tests pick the second language (German) and run in name order:
 * the first starts the suite and the last ends it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
    /**
     * Waits up to millis for the current scene's screenId; a throw from holds, as when no scene
     * exists yet, counts as not yet.
     */
    private static boolean showing(final int id, long millis)
    {
        return Suite.waitUntil(new Suite.Condition() { public boolean holds() { return HG.currentScene().screenId == id; } }, millis);
    }

    /** Picks the second language on scene 48 and waits through the splash for the main menu. */
    private static void pickGerman()
    {
        assertTrue(showing(48, 5000));
        Suite.press(Suite.DOWN);
        Suite.press(Suite.FIRE);
        assertTrue(showing(39, 10000));
    }

    /** Brings the suite to its main menu, starting it when it is not running. */
    private static void mainMenu()
    {
        // HG.instance is null only before the suite's first start, so a test run alone still
        // starts it and picks the language.
        if(HG.instance == null)
        {
            Suite.start();
            pickGerman();
        }
        // At most four right-soft-key presses, one per screen to back out of; a screen nested
        // deeper fails the assertion below.
        for(int i = 0; i < 4 && HG.currentScene().screenId != 39; i++)
            Suite.press(Suite.SOFT_RIGHT);
        assertTrue(showing(39, 1000));
    }

    /** Moves the selection to a row of the current screen and presses fire on it. */
    private static void choose(int row)
    {
        // At most ten steps toward the row; if it is not reached, fire is still pressed on
        // whatever row is selected.
        for(int i = 0; i < 10 && HG.currentScene().selectedIndex != row; i++)
            Suite.press(HG.currentScene().selectedIndex < row ? Suite.DOWN : Suite.UP);
        Suite.press(Suite.FIRE);
    }

    private static String text(int row)
    {
        // Slot 3 of an item holds a string id, resolved through Storage.
        return Storage.getString(HG.currentScene().getItem(row)[3]);
    }

    @Test
    public void test1Start()
    {
        Suite.start();
        assertTrue(showing(48, 5000));
        assertEquals(2, HG.currentScene().itemCount);
        assertEquals("English", text(0));
        assertEquals("Deutsch", text(1));
        Suite.press(Suite.DOWN);
        // While the language loads, the loading screen shows its bar filled past the middle.
        Suite.canvas().keyPressed(Suite.FIRE);
        assertTrue(Suite.waitUntil(new Suite.Condition()
        {
            public boolean holds()
            {
                int w = Suite.canvas().getWidth(), h = Suite.canvas().getHeight();
                int[] px = Suite.screen();
                // The second pixel is 4 rows below the middle in the middle column: on a 240x320
                // canvas, (164 * 240) + 120 = 39480.
                return px[0] == Storage.colorOf(9) && px[(h / 2 + 4) * w + w / 2] == Storage.colorOf(12);
            }
        }, 2000));
        Suite.canvas().keyReleased(Suite.FIRE);
        // The splash images (blank grey placeholders) show in turn, HG counting them in its level;
        // then the main menu opens.
        assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 0; } }, 2000));
        // The level goes from 0 to 1 as the second splash image shows; the pixels below are read
        // while it is up.
        assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return HG.getLevel() == 1; } }, 4000));
        int w = Suite.canvas().getWidth(), h = Suite.canvas().getHeight();
        int[] px = Suite.screen();
        assertEquals(Storage.splashColor(1), px[0]);
        assertEquals(0x8090a0, px[h / 2 * w + w / 2]);
        assertTrue(showing(39, 5000));
        assertEquals("Spielen", text(0));
    }

    @Test
    public void test2Menus() throws Exception
    {
        mainMenu();
        Scene s = HG.currentScene();
        int from = s.selectedIndex;
        Suite.press(Suite.DOWN);
        // The main menu has six rows and DOWN wraps: from row 5 it goes to (5 + 1) % 6 = 0.
        assertEquals((from + 1) % 6, s.selectedIndex);
        Suite.press(Suite.UP);
        assertEquals(from, s.selectedIndex);
        // Fire opens help (41); its rows name the keys from HG's tables.
        choose(2);
        assertTrue(showing(41, 1000));
        int[] row = HG.currentScene().getItem(1);
        assertEquals(103, row[0]);
        assertEquals("Hoch, Links, Rechts, Runter, 2, 4, 6, 8:\n" + Storage.getString(209) + "\n\n", HG.getKeyHelp(row[5], row[3]));
        // The right soft key goes back to the main menu, on the row it left.
        Suite.press(Suite.SOFT_RIGHT);
        assertTrue(showing(39, 1000));
        assertEquals(2, HG.currentScene().selectedIndex);
        // The left soft key opens about (55): the year and the suite's version.
        Suite.press(Suite.DOWN);
        Suite.press(Suite.DOWN);
        Suite.press(Suite.SOFT_LEFT);
        assertTrue(showing(55, 1000));
        // The version comes from the built jar, so the package must be built before this test
        // runs.
        JarFile jar = new JarFile("target/hg.jar");
        String version = jar.getManifest().getMainAttributes().getValue("MIDlet-Version");
        jar.close();
        assertEquals("(c) 2010", text(0));
        assertEquals("Version " + version, text(3));
        Suite.press(Suite.SOFT_RIGHT);
        assertTrue(showing(39, 1000));
    }

    @Test
    public void test3Pause()
    {
        mainMenu();
        final int w = Suite.canvas().getWidth();
        // The pause screen has no menu panel: the top middle shows the backdrop colour.
        Suite.canvas().hideNotify();
        assertTrue(HG.isPaused());
        // Row 5, middle column: on a 240-wide canvas that is index 5 * 240 + 120 = 1320.
        assertEquals(Storage.colorOf(9), Suite.screen()[5 * w + w / 2]);
        // '0' toggles the pause: this press resumes and the next pauses again.
        Suite.press('0');
        assertFalse(HG.isPaused());
        Suite.press('0');
        assertTrue(HG.isPaused());
        Suite.press(Suite.SOFT_RIGHT);
        assertFalse(HG.isPaused());
        // The panel colour is painted on a later tick of the loop after the pause ends, so it is
        // waited for.
        assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return Suite.screen()[5 * w + w / 2] == Storage.colorOf(10); } }, 1000));
        assertEquals(39, HG.currentScene().screenId);
    }

    @Test
    public void test4Settings()
    {
        mainMenu();
        choose(3);
        assertTrue(showing(54, 1000));
        // Sound off (radio), music on (toggle), music volume up one step, effects up two (the
        // music volume drops back, the two sliders exclude each other); OK saves.
        Suite.press(Suite.DOWN);
        Suite.press(Suite.FIRE);
        Suite.press(Suite.DOWN);
        Suite.press(Suite.FIRE);
        Suite.press(Suite.DOWN);
        Suite.press(Suite.RIGHT);
        // One RIGHT step raises the music volume by 10; two effect steps give 20 and set the music
        // back to 0, as the saved values show.
        assertEquals(10, HG.getMenuSetting(4));
        Suite.press(Suite.DOWN);
        Suite.press(Suite.RIGHT);
        Suite.press(Suite.RIGHT);
        Suite.press(Suite.SOFT_LEFT);
        assertTrue(showing(39, 1000));
        // Back when read again from record 0 as a new start reads them, and shown by the rows.
        Suite.forgetSettings();
        int[] saved = {1, 0, 1, 0, 0, 20};
        for(int i = 0; i < saved.length; i++)
            assertEquals("slot " + i, saved[i], HG.getMenuSetting(i));
        choose(3);
        assertTrue(showing(54, 1000));
        Scene s = HG.currentScene();
        assertEquals(0, s.getItem(0)[6]);
        assertEquals(1, s.getItem(1)[6]);
        assertEquals(20, s.getItem(6)[5]);
        // Sound on and the effects down a step, then Cancel restores what was there on entry.
        Suite.press(Suite.FIRE);
        Suite.press(Suite.UP);
        Suite.press(Suite.LEFT);
        assertEquals(1, HG.getMenuSetting(1));
        assertEquals(10, HG.getMenuSetting(5));
        Suite.press(Suite.SOFT_RIGHT);
        assertTrue(showing(39, 1000));
        for(int i = 0; i < saved.length; i++)
            assertEquals("slot " + i, saved[i], HG.getMenuSetting(i));
    }

    @Test
    public void test5Quit()
    {
        mainMenu();
        // Row 5 ends the MIDlet, so this test must stay last in name order; no later test could
        // reach the suite.
        choose(5);
        assertTrue(Suite.waitUntil(new Suite.Condition() { public boolean holds() { return Suite.ended(); } }, 2000));
    }
}

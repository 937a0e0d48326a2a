package app.game;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.jar.JarFile;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the suite in MicroEmulator's headless launcher in this JVM, with the
 * program's own classes, and acts on it as a user would, through the canvas and HG's key path.
 */
public final class Suite
{
    /**
     * Negative codes are the non-character keys; a character key is passed as its char, as '0' is.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Starts the suite as the built jar describes it (its manifest serves as the descriptor), with
     * the classes of this JVM, and waits for the canvas.
     */
    public static void start()
    {
        try
        {
            JarFile jar = new JarFile("target/hg.jar");
            // The headless launcher takes a descriptor file, so the manifest is copied to a
            // temporary .jad, deleted when the JVM exits.
            File jad = File.createTempFile("suite", ".jad");
            jad.deleteOnExit();
            InputStream in = jar.getInputStream(jar.getEntry("META-INF/MANIFEST.MF"));
            FileOutputStream out = new FileOutputStream(jad);
            for(int b; (b = in.read()) >= 0;)
                out.write(b);
            out.close();
            jar.close();
            // The system class loader makes the MIDlet share this JVM's classes, so tests read and
            // set HG's statics directly.
            Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "app.game.HG"});
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
        // The result is not checked: start returns after 10 s even if the canvas never shows.
        waitUntil(new Condition() { public boolean holds() { return HG.instance != null && canvas() != null; } }, 10000);
    }

    /**
     * Drops HG's settings buffer, which a new start of the suite has not yet read, so that the next
     * read goes through HG's own load from record 0. (Starting the MIDlet again in this JVM would
     * not be a new start: its statics, HG's reduced key table among them, stay.)
     */
    public static void forgetSettings()
    {
        try
        {
            // The private field is found by name, so renaming it in HG breaks this only at run
            // time.
            Field f = HG.class.getDeclaredField("menuSave");
            f.setAccessible(true);
            f.set(null, null);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /** Whether the MIDlet has ended (the host shows its launcher again). */
    public static boolean ended()
    {
        return MIDletBridge.getCurrentMIDlet() != HG.instance;
    }

    /** The canvas as it paints now, as pixels 0xRRGGBB row by row. */
    public static int[] screen()
    {
        GameCanvas c = canvas();
        Image img = Image.createImage(c.getWidth(), c.getHeight());
        // paint is called directly on an offscreen image from the test thread, so this is what the
        // canvas would paint now, not what was last shown.
        c.paint(img.getGraphics());
        int[] rgb = new int[c.getWidth() * c.getHeight()];
        img.getRGB(rgb, 0, c.getWidth(), 0, 0, c.getWidth(), c.getHeight());
        for(int i = 0; i < rgb.length; i++)
            rgb[i] &= 0xffffff;
        return rgb;
    }

    /** Picks the first entry of the language list (scene 48) and waits for the main menu (39). */
    public static boolean toMainMenu()
    {
        waitUntil(new Condition() { public boolean holds() { return HG.hasScene() && HG.currentScene().screenId == 48; } }, 15000);
        press(FIRE);
        return until(new Condition() { public boolean holds() { return HG.hasScene() && HG.currentScene().screenId == 39; } });
    }

    /** Runs r on the main loop's thread, between two of its ticks, and waits for it. */
    public static void onLoop(final Runnable r)
    {
        final boolean[] done = new boolean[1];
        // callSerially queues r on the display's serial queue; the flag is set only after r
        // returns.
        Display.getDisplay(HG.instance).callSerially(new Runnable() { public void run() { r.run(); done[0] = true; } });
        if(!until(new Condition() { public boolean holds() { return done[0]; } }))
            throw new AssertionError("the main loop did not run it");
    }

    public static GameCanvas canvas()
    {
        return (GameCanvas)Display.getDisplay(HG.instance).getCurrent();
    }

    /** Presses and releases a key, with time for the main loop to take each. */
    public static void press(int key)
    {
        GameCanvas c = canvas();
        c.keyPressed(key);
        // Each edge is given 120 ms so the loop sees press and release on separate ticks.
        sleep(120);
        c.keyReleased(key);
        sleep(120);
    }

    public interface Condition
    {
        boolean holds();
    }

    public static boolean waitUntil(Condition c, long millis)
    {
        long end = System.currentTimeMillis() + millis;
        while(System.currentTimeMillis() < end)
        {
            try
            {
                // A RuntimeException from holds counts as not yet, such as a cast or null before
                // the canvas or scene exists.
                if(c.holds())
                    return true;
            }
            catch(RuntimeException _ex) { }
            sleep(50);
        }
        // One last check after the deadline; here a throw is not caught, and with millis of 0 this
        // is the only check.
        return c.holds();
    }

    /** Waits for c, then a little more, so that a screen just shown has taken its keys. */
    public static boolean until(Condition c)
    {
        boolean held = waitUntil(c, 10000);
        // The extra 150 ms is spent even when the wait failed.
        sleep(150);
        return held;
    }

    public static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch(InterruptedException _ex) { }
    }
}

package app.game;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Test helper: starts the suite in MicroEmulator's headless launcher in this JVM, with the
 * program's own classes, and acts on it as a user would, through the canvas and HG's key path.
 */
public final class Suite
{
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
            File jad = File.createTempFile("suite", ".jad");
            jad.deleteOnExit();
            InputStream in = jar.getInputStream(jar.getEntry("META-INF/MANIFEST.MF"));
            FileOutputStream out = new FileOutputStream(jad);
            for(int b; (b = in.read()) >= 0;)
                out.write(b);
            out.close();
            jar.close();
            Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "app.game.HG"});
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
        waitUntil(new Condition() { public boolean holds() { return HG.instance != null && canvas() != null; } }, 10000);
    }

    public static GameCanvas canvas()
    {
        return (GameCanvas)Display.getDisplay(HG.instance).getCurrent();
    }

    /** Presses and releases a key, with time for the main loop to take each. */
    public static void press(int key)
    {
        canvas().keyPressed(key);
        sleep(120);
        canvas().keyReleased(key);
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
                if(c.holds())
                    return true;
            }
            catch(RuntimeException _ex) { }
            sleep(50);
        }
        return c.holds();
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

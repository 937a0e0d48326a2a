package app.game;

import javax.microedition.lcdui.Image;

/**
 * The game session: started once the language is known, it leads into the splash images.
 */
public final class Session
{
    public static int mode = 0;
    private static boolean active = false;

    public static void start()
    {
        // Both are set before the dispatch, so whatever it runs sees the session started.
        active = true;
        mode = 1;
        HG.dispatch(6147, 0);
    }

    public static boolean isActive()
    {
        return active;
    }

    public static Image getSprite(int i)
    {
        // There are no images; every index gives null.
        return null;
    }
}

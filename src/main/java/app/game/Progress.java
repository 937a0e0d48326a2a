package app.game;

/**
 * The campaign save.
 */
public final class Progress
{
    public static boolean[] unlocked = new boolean[16];
    public static byte[] choices = new byte[16];
    public static byte[] stars = new byte[16];
    public static byte[] counts = new byte[16];
    public static byte moves = 3;
    public static byte points = 3;
    public static int coins = 0;

    public static void load()
    {
    }

    public static void save()
    {
    }
}

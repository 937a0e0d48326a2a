package app.game;

/**
 * Per-level marks of the level list (scene rows of type 202), cleared for a new campaign.
 */
public final class Flags
{
    public static boolean[] flags = new boolean[16];

    public static void reset()
    {
        // A new array, so all 16 marks start false.
        flags = new boolean[16];
    }
}

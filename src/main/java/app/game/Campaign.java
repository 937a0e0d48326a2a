package app.game;

/**
 * The level's campaign counter.
 */
public final class Campaign
{
    public static int current, limit;

    public static void prepare(int index)
    {
    }

    public static int lookup(int index, boolean flag)
    {
        return 0;
    }
}

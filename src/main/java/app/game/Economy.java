package app.game;

/**
 * The level's stock of goods, keyed type << 16 | amount.
 */
public final class Economy
{
    public static int period;
    public static int rating;

    public static void setSchedule(int start, int a, int b, int c, int d)
    {
    }

    public static void setPrimaryMix(int[] mix)
    {
    }

    public static void setSecondaryMix(int[] mix)
    {
    }

    public static void setBaseMix(int[] mix)
    {
    }

    public static void setStartingStock(int[] stock)
    {
    }

    public static void applyDefaults()
    {
    }

    public static int count(int key)
    {
        return 0;
    }
}

package app.game;

/**
 * The unit types: which are enabled, their profiles and stats.
 */
public final class UnitCatalog
{
    public static Object[] profiles = new Object[15];
    public static int[][] stats = new int[15][3];

    public static void setAllEnabled(boolean flag)
    {
    }

    public static void setEnabled(int type, boolean flag)
    {
    }

    public static int defaultVariant(int type)
    {
        return 0;
    }
}

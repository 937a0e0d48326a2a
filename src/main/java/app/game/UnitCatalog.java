package app.game;

/**
 * The unit types (0 to 14): which the player may build, and their numbers from the game table
 * "unit" (stats[type] = the good it makes, its default variant, how many a level starts with).
 */
public final class UnitCatalog
{
    public static Object[] profiles = new Object[15];
    public static int[][] stats = new int[15][3];
    public static boolean[] enabled = new boolean[15];

    /** Reads the unit rows of the game table. */
    public static void load()
    {
        int[][] rows = Storage.table("unit");
        for(int i = 0; i < rows.length; i++)
        {
            // Column 0 is the type and indexes all three arrays, so a type outside 0 to 14 throws.
            // Columns 1 to 3 go to stats, so a row needs at least four columns. When a type
            // repeats, the later row wins.
            profiles[rows[i][0]] = rows[i];
            System.arraycopy(rows[i], 1, stats[rows[i][0]], 0, 3);
        }
    }

    public static void setAllEnabled(boolean on)
    {
        // Sets all 15 types, including those with no row in the table.
        for(int i = 0; i < enabled.length; i++)
            enabled[i] = on;
    }

    public static void setEnabled(int type, boolean on)
    {
        enabled[type] = on;
    }

    public static int defaultVariant(int type)
    {
        return stats[type][1];
    }
}

package app.game;

/**
 * The campaign's static data, one entry per map region (tile 56 + index), read from the game
 * tables: "region INDEX REQUIRED LABEL OPTION..." (REQUIRED counts won regions with more than one
 * option; each option is packed as kind << 16) and "border A B" for two neighbouring regions.
 * Index 15 is a region of the map that is never played.
 */
public final class LevelTable
{
    public static int[][] options = new int[16][];
    public static int[] requiredCount = new int[16];
    public static boolean[][] adjacent = new boolean[16][16];
    public static int[] labelIds = new int[16];

    static
    {
        int[][] rows = Storage.table("region");
        for(int r = 0; r < rows.length; r++)
        {
            // The index must be 0 to 15; any other value throws while the class loads.
            int i = rows[r][0];
            requiredCount[i] = rows[r][1];
            labelIds[i] = rows[r][2];
            // The first three numbers are the index, the required count and the label; the rest
            // are options. A three-number row gives an empty array, and a region with no row keeps
            // null.
            options[i] = new int[rows[r].length - 3];
            System.arraycopy(rows[r], 3, options[i], 0, options[i].length);
        }
        rows = Storage.table("border");
        for(int r = 0; r < rows.length; r++)
            adjacent[rows[r][0]][rows[r][1]] = adjacent[rows[r][1]][rows[r][0]] = true;
    }

    /** Every playable region (0 to 14) is won. */
    public static boolean isComplete()
    {
        for(int i = 0; i < 15; i++)
        {
            if(!Progress.unlocked[i])
                return false;
        }
        return true;
    }
}

package app.game;

/**
 * The campaign's static data, one entry per map tile.
 */
public final class LevelTable
{
    public static int[][] options = new int[16][1];
    public static int[] requiredCount = new int[16];
    public static boolean[][] adjacent = new boolean[16][16];
    public static int[] labelIds = new int[16];

    public static boolean isComplete()
    {
        return false;
    }
}

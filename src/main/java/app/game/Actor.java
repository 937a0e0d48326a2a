package app.game;

/**
 * Something on a level's map that belongs to a team (0 the player, 1 the enemy, 2 the units to
 * protect), with the options that LevelScript sets for the level's actors.
 */
public class Actor
{
    public static int[] options = new int[3];
    public int team;

    /**
     * i is 0 to 2. The options are static, so every actor shares them.
     */
    public static void setOption(int i, int value)
    {
        options[i] = value;
    }
}

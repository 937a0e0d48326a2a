package app.game;

/**
 * Something on a level's map that belongs to a team.
 */
public class Actor
{
    public int team;

    public static void setOption(int i, int value)
    {
    }
}

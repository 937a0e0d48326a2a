package app.game;

/**
 * One level's map and units.
 */
public final class Level
{
    public static int openEndAI;
    public static int optionB;
    public static int optionC;
    public int index;
    public int turnLimit = -1, turnBonus;
    public int width = 40, height = 30;
    public boolean replaying, eventsEnabled = true;

    public Level(int index)
    {
        this.index = index;
    }

    public static Unit findUnit(int type, int team)
    {
        return null;
    }

    public void place(Unit unit, int r, int x, int y)
    {
    }

    public void placeNear(Unit unit, int distance, Unit anchor)
    {
    }

    public void addUnit(Unit unit)
    {
    }
}

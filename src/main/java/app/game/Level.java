package app.game;

import java.util.Vector;

/**
 * One level's map (width by height cells) and its units. Index -1 is the open-ended game, whose
 * options (openEndAI, optionB, optionC) the option screen sets.
 */
public final class Level
{
    public static int openEndAI;
    public static int optionB;
    public static int optionC;
    public int index;
    /**
     * turnLimit -1 means no turn limit.
     */
    public int turnLimit = -1, turnBonus;
    public int width = 40, height = 30;
    public boolean replaying, eventsEnabled = true;
    public Vector units = new Vector();
    /** Marked units (status 16) removed so far. */
    public int gone;
    // Directions that placeNear takes in turn.
    private static final int[] DX = {1, 1, 0, -1, -1, -1, 0, 1};
    private static final int[] DY = {0, 1, 1, 1, 0, -1, -1, -1};

    public Level(int index)
    {
        this.index = index;
    }

    /**
     * Returns the first match in list order on the current level, or null.
     */
    public static Unit findUnit(int type, int team)
    {
        Vector v = Game.level.units;
        for(int i = 0; i < v.size(); i++)
        {
            Unit u = (Unit)v.elementAt(i);
            if(u.type == type && u.team == team)
                return u;
        }
        return null;
    }

    public Unit unitAt(int x, int y)
    {
        for(int i = 0; i < units.size(); i++)
        {
            Unit u = (Unit)units.elementAt(i);
            if(u.x == x && u.y == y)
                return u;
        }
        return null;
    }

    /** Puts the unit on the free cell nearest to x, y. */
    public void place(Unit unit, int r, int x, int y)
    {
        // A start off the map is pulled to the nearest edge cell.
        x = Math.max(0, Math.min(width - 1, x));
        y = Math.max(0, Math.min(height - 1, y));
        // Squares widen around the start. The first free cell wins, leftmost column first, then
        // the top. If none is free within width rings, the unit is not added.
        for(int d = 0; d < width; d++)
            for(int i = -d; i <= d; i++)
                for(int j = -d; j <= d; j++)
                {
                    int cx = x + i, cy = y + j;
                    if(cx >= 0 && cy >= 0 && cx < width && cy < height && unitAt(cx, cy) == null)
                    {
                        unit.x = cx;
                        unit.y = cy;
                        units.addElement(unit);
                        return;
                    }
                }
    }

    /** Places the unit a tenth of the distance in cells from the anchor; a negative one goes the other way. */
    public void placeNear(Unit unit, int distance, Unit anchor)
    {
        // The direction turns with the unit count, so successive placements fan out around the
        // anchor.
        int k = units.size() % 8;
        // Distance 40 gives 4 cells, -25 gives -2, and anything under 20 gives 1 cell.
        int d = Math.max(1, Math.abs(distance) / 10) * (distance < 0 ? -1 : 1);
        place(unit, 0, anchor.x + DX[k] * d, anchor.y + DY[k] * d);
    }

    /** Puts the unit on a free cell anywhere on the map. */
    public void addUnit(Unit unit)
    {
        place(unit, 0, Storage.randomBetween(0, width - 1), Storage.randomBetween(0, height - 1));
    }

    /** Takes a unit off the map: a marked one counts as gone, and the script hears of it. */
    public void remove(Unit unit)
    {
        units.removeElement(unit);
        if(unit.status == 16)
            gone++;
        // The script hears of the removal after the unit is off the list and counted.
        LevelScript.onUnitRemoved(unit);
    }

    /** Units of a type (-1 any) on a team, leaving out the ones that wait. */
    public int count(int type, int team)
    {
        int n = 0;
        for(int i = 0; i < units.size(); i++)
        {
            Unit u = (Unit)units.elementAt(i);
            // Units with status 1 wait and are not counted.
            if((type == -1 || u.type == type) && u.team == team && u.status != 1)
                n++;
        }
        return n;
    }
}

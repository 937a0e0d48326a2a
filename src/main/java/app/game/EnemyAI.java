package app.game;

/**
 * The enemy's settings: configure(first day, every, strength, least, most, f, g, h). From its
 * first day (-1 never) a wave comes every so many days: least to most team-1 units, of types
 * picked by weight (1 to 14 alike unless setTypeWeight set some), placed near the target (the
 * player's leader without one) at a tenth of the range in cells.
 */
public final class EnemyAI
{
    public static int[] settings = new int[8];
    public static Unit target;
    public static int range;
    /**
     * Only indexes 1 to 14 are used in picks.
     */
    public static int[] weights = new int[15];

    public static void reset()
    {
        settings = new int[8];
        // -1 means no waves until configure sets a first day.
        settings[0] = -1;
        target = null;
        range = 40;
        weights = new int[15];
    }

    public static void configure(int firstDay, int every, int strength, int least, int most, int f, int g, int h)
    {
        settings = new int[] {firstDay, every, strength, least, most, f, g, h};
    }

    public static void setTarget(Unit unit, int range)
    {
        target = unit;
        EnemyAI.range = range;
    }

    public static void setTypeWeight(int type, int weight)
    {
        weights[type] = weight;
    }

    /** The player's leader, as it is when a wave comes (buildLevelTargets runs before it is spawned). */
    public static void useDefaultTargets()
    {
        target = null;
        range = 40;
    }

    /** One day: a wave when one is due. */
    public static void runDay(int day)
    {
        // With first day 5 and every 3, waves come on days 5, 8, 11 and so on. An interval of 0 or
        // less means a wave every day.
        if(settings[0] >= 0 && day >= settings[0] && (day - settings[0]) % Math.max(1, settings[1]) == 0)
            spawnWave();
    }

    public static void spawnWave()
    {
        int sum = 0;
        for(int t = 1; t < 15; t++)
            sum += weights[t];
        Unit first = null;
        // least and most are raised to at least 1, so a wave always has a unit.
        for(int n = Storage.randomBetween(Math.max(1, settings[3]), Math.max(1, settings[4])); --n >= 0;)
        {
            int type = Storage.randomBetween(1, 14);
            if(sum > 0)
            {
                int pick = Storage.randomBetween(0, sum - 1);
                // With weights[2] = 1 and weights[5] = 3, pick 0 gives type 2 and picks 1 to 3
                // give type 5.
                for(type = 1; (pick -= weights[type]) >= 0; type++);
            }
            Unit u = Unit.create(type, 0, 1);
            Unit at = target != null ? target : Unit.leader;
            // The anchor must still be on the map. Otherwise the unit goes on any free cell.
            if(at != null && Game.level.units.contains(at))
                Game.level.placeNear(u, range, at);
            else
                Game.level.addUnit(u);
            if(first == null)
                first = u;
        }
        // The effect is shown once, for the wave's first unit.
        LevelScript.spawnEffect(first);
    }
}

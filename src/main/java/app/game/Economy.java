package app.game;

/**
 * The level's stock of goods, keyed type << 16 | amount, and its rating. Each day every working
 * unit of the player makes one good of its type (UnitCatalog.stats[type][0]); from the schedule's
 * first day an order comes every minGap to maxGap days, in turn from the primary and the
 * secondary mix (scalar, then type << 16 | weight): the scalar's amount of one type picked by
 * weight. A filled order pays in good 17 and raises the rating by 5, a missed one lowers it by 5;
 * the rating also rises by one a day.
 */
public final class Economy
{
    public static int period;
    public static int rating;
    /**
     * The stock is indexed by good type, 0 to 17. Slot 17 holds the goods that orders pay in.
     */
    public static int[] stock = new int[18];
    public static int start = -1;
    private static int minGap, maxGap, nextOrder;
    private static int[] primary, secondary, base;
    private static boolean secondTurn;

    /** A level begins with no stock, no schedule and no mixes. */
    public static void reset()
    {
        stock = new int[18];
        start = -1;
        primary = secondary = base = null;
        secondTurn = false;
        period = 10;
        rating = 0;
    }

    /**
     * Until this is called, start stays -1 and no orders come.
     */
    public static void setSchedule(int start, int minGap, int maxGap, int c, int d)
    {
        Economy.start = start;
        Economy.minGap = minGap;
        Economy.maxGap = maxGap;
        nextOrder = start;
    }

    public static void setPrimaryMix(int[] mix)
    {
        primary = mix;
    }

    public static void setSecondaryMix(int[] mix)
    {
        secondary = mix;
    }

    public static void setBaseMix(int[] mix)
    {
        base = mix;
    }

    public static void setStartingStock(int[] goods)
    {
        for(int i = 0; i < goods.length; i++)
            stock[goods[i] >>> 16] += goods[i] & 0xffff;
    }

    /**
     * The open-ended game's defaults: the base mix's goods, scalar times each, as many times as
     * the option screen's starting goods (Level.optionB) say.
     */
    public static void applyDefaults()
    {
        // base[0] is the scalar. With optionB 2, a scalar of 3 and a weight of 4, that type gains
        // 24.
        for(int i = 1; i < base.length; i++)
            stock[base[i] >>> 16] += Level.optionB * base[0] * (base[i] & 0xffff);
    }

    public static int count(int key)
    {
        return stock[key >>> 16];
    }

    /** One day: the units' goods, the rating's rise and the day's order, if one is due. */
    public static void runDay(int day)
    {
        for(int i = 0; i < Game.level.units.size(); i++)
        {
            Unit u = (Unit)Game.level.units.elementAt(i);
            if(u.team == 0 && u.status == 0)
                stock[UnitCatalog.stats[u.type][0]]++;
        }
        rating++;
        if(start >= 0 && day >= nextOrder && primary != null)
        {
            // The primary and secondary mixes alternate. Without a secondary mix, the primary one
            // is used every time.
            int[] mix = secondTurn && secondary != null ? secondary : primary;
            secondTurn = !secondTurn;
            // The next order is scheduled before this one is settled, whether or not it is filled.
            nextOrder = day + Storage.randomBetween(minGap, maxGap);
            int sum = 0;
            for(int i = 1; i < mix.length; i++)
                sum += mix[i] & 0xffff;
            // Math.max keeps the range valid when all weights are 0. Then the loop below never
            // ends early and the first type in the mix is used.
            int pick = Storage.randomBetween(0, Math.max(0, sum - 1));
            int type = mix[1] >>> 16;
            for(int i = 1; i < mix.length; i++)
                if((pick -= mix[i] & 0xffff) < 0)
                {
                    type = mix[i] >>> 16;
                    break;
                }
            if(stock[type] >= mix[0])
            {
                stock[type] -= mix[0];
                stock[17] += mix[0];
                rating += 5;
            }
            else
                rating -= 5;
        }
        // The clamp comes after the order, so the rating is always 0 to 100 at the end of a day.
        rating = Math.max(0, Math.min(100, rating));
    }
}

package app.game;

/**
 * The level's campaign counter: every Economy.period days each working unit of type 12 of the
 * player runs a campaign, which counts one up to the level's limit (game table "campaign", one
 * value per level index).
 */
public final class Campaign
{
    public static int current, limit;

    public static void prepare(int index)
    {
        current = 0;
        limit = lookup(index, true);
    }

    /** The level's campaign limit; the open-ended game (-1) has one per unit profile. */
    public static int lookup(int index, boolean flag)
    {
        // Any negative index gets one step per unit profile. Otherwise the limit is row 0 of the
        // table at the level index.
        return index < 0 ? UnitCatalog.profiles.length : Storage.table("campaign")[0][index];
    }

    /** One day: on each period's last day, a step per campaigning unit, each with its message. */
    public static void runDay(int day)
    {
        // This only acts on days divisible by the period. With period 10, that is days 10, 20 and
        // so on.
        if(day % Economy.period != 0)
            return;
        // Units that wait (status 1) are not counted.
        for(int i = Game.level.count(12, 0); --i >= 0;)
        {
            current++;
            LevelScript.showCampaignMessage();
        }
    }
}

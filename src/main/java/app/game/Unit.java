package app.game;

/**
 * A unit of a played level.
 */
public class Unit extends Actor
{
    public static Unit leader;

    public static Unit create(int type, int variant, int team)
    {
        Unit u = new Unit();
        u.team = team;
        return u;
    }

    public static Unit createDefault(int type)
    {
        return create(type, UnitCatalog.defaultVariant(type), 0);
    }

    public static Unit spawn(int type, int variant, int x, boolean flag)
    {
        return create(type, variant, 0);
    }

    public void setStatus(int status)
    {
    }

    public boolean needsReset()
    {
        return false;
    }

    public void reset(int status)
    {
    }
}

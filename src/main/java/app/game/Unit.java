package app.game;

/**
 * A unit of a played level: its type, variant, status and map cell. Status 0 is a working unit,
 * 1 one that waits (the units a level starts with) and 16 one that is marked; only working units
 * produce and count towards goals.
 */
public class Unit extends Actor
{
    public static Unit leader;
    public int type, variant, status;
    public int x, y;
    /** The third argument of spawn: 1 for units that fly (type 5). */
    public int air;

    /** A unit placed by the script; the first team-0 unit of type 0 is the leader. */
    public static Unit create(int type, int variant, int team)
    {
        Unit u = new Unit();
        u.type = type;
        u.variant = variant;
        u.team = team;
        // Only the first type-0 team-0 unit becomes leader, and later ones do not replace it;
        // nothing here clears it.
        if(type == 0 && team == 0 && leader == null)
            leader = u;
        return u;
    }

    public static Unit createDefault(int type)
    {
        // Reads stats[type][1], which stays 0 until UnitCatalog.load has filled that type.
        return create(type, UnitCatalog.defaultVariant(type), 0);
    }

    /** A unit the level starts with: the player's, waiting until something clears its status. */
    public static Unit spawn(int type, int variant, int air, boolean flag)
    {
        Unit u = create(type, variant, 0);
        u.air = air;
        // Status 1 keeps the unit from working or counting until it is reset.
        u.status = 1;
        return u;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    /** A flying unit does not wait: it is reset as soon as it is on the map. */
    public boolean needsReset()
    {
        // Only units that fly and whose status is not 0 need a reset.
        return air != 0 && status != 0;
    }

    public void reset(int status)
    {
        this.status = status;
    }
}

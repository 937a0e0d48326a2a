package app.game;

/**
 * One goal: kind << 12, an icon or text id, a value and a parameter. Kinds: 0 stock of a good
 * (value = type << 16 | amount), 1 working units of the player, 2 campaigns run, 3 rating, 4 a
 * unit of type value on team param (0 without one), 6 param units of type value, 9 marked units
 * removed, 10 the player keeps value units, 11 at most value enemy units, 12 day value reached,
 * 13 day value not passed.
 */
public final class Trigger
{
    public int kind, iconId, value;
    public Object param;

    public Trigger(int kind, int iconId, int value, Object param)
    {
        this.kind = kind;
        this.iconId = iconId;
        this.value = value;
        this.param = param;
    }

    public boolean met()
    {
        Level level = Game.level;
        // Only the bits above the low 12 choose the kind. Kinds 5, 7, 8 and any other value fall
        // through and are never met.
        switch(kind >> 12)
        {
        case 0:
            // The high half of value is passed with its shift kept, and the low 16 bits are the
            // amount. For example, value 0x20005 asks count(0x20000) >= 5.
            return Economy.count(value & 0xffff0000) >= (value & 0xffff);
        case 1:
        case 10:
            return level.count(-1, 0) >= value;
        case 2:
            return Campaign.current >= value;
        case 3:
            return Economy.rating >= value;
        case 4:
            // A null param means team 0.
            return level.count(value, param == null ? 0 : ((Integer)param).intValue()) > 0;
        case 6:
            // Kind 6 needs an Integer param; null here throws NullPointerException.
            return level.count(value, 0) >= ((Integer)param).intValue();
        case 9:
            return level.gone >= value;
        case 11:
            return level.count(-1, 1) <= value;
        case 12:
            return Game.day >= value;
        case 13:
            return Game.day <= value;
        }
        return false;
    }
}

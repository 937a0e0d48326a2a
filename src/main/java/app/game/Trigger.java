package app.game;

/**
 * One goal: kind << 12, an icon or text id, a value and a parameter. Kinds: 0 stock of a good
 * (b = type << 16 | amount), 1 working units of the player, 2 campaigns run, 3 rating, 4 a unit of
 * type b on team param (0 without one), 6 param units of type b, 9 marked units removed,
 * 10 the player keeps b units, 11 at most b enemy units, 12 day b reached, 13 day b not passed.
 */
public final class Trigger
{
    public int kind, a, b;
    public Object param;

    public Trigger(int kind, int a, int b, Object param)
    {
        this.kind = kind;
        this.a = a;
        this.b = b;
        this.param = param;
    }

    public boolean met()
    {
        Level level = Game.level;
        switch(kind >> 12)
        {
        case 0:
            return Economy.count(b & 0xffff0000) >= (b & 0xffff);
        case 1:
        case 10:
            return level.count(-1, 0) >= b;
        case 2:
            return Campaign.current >= b;
        case 3:
            return Economy.rating >= b;
        case 4:
            return level.count(b, param == null ? 0 : ((Integer)param).intValue()) > 0;
        case 6:
            return level.count(b, 0) >= ((Integer)param).intValue();
        case 9:
            return level.gone >= b;
        case 11:
            return level.count(-1, 1) <= b;
        case 12:
            return Game.day >= b;
        case 13:
            return Game.day <= b;
        }
        return false;
    }
}

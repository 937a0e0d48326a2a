package app.game;

/**
 * One goal: kind << 12, an icon or text id, a value and a parameter.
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
}

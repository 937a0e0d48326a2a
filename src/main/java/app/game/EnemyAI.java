package app.game;

/**
 * The enemy's settings.
 */
public final class EnemyAI
{
    public static void configure(int a, int b, int c, int d, int e, int f, int g, int h)
    {
    }

    public static void setTarget(Unit unit, int r)
    {
    }

    public static void setTypeWeight(int type, int weight)
    {
    }

    public static void useDefaultTargets()
    {
    }

    public static void spawnWave()
    {
    }
}

package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * The played level.
 */
public final class Game
{
    public static Level level;
    public static int introState;
    public static int day;
    public static int weather;

    public static void setActivePlayer(int player)
    {
    }

    public static void endLevel(boolean won)
    {
    }

    public static void restart()
    {
    }

    public static void goTo(int n)
    {
    }

    public static void advance()
    {
    }

    /** Action 2: play level i (-2 the current one again). */
    public static void play(int i)
    {
    }

    /** Loading type 3. */
    public static void load()
    {
    }

    /** HG level 1 starts. */
    public static void start()
    {
    }

    public static void update()
    {
    }

    public static void paint(Graphics g)
    {
    }

    public static boolean handleKey(int action)
    {
        return false;
    }
}

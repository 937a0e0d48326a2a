package app.game;

import java.util.Vector;

/**
 * The level's goals.
 */
public final class Objectives
{
    public static Vector goals = new Vector();
    public static Vector extraGoals = new Vector();
    public static int stage;
    public static int textId;

    public static void refresh()
    {
    }
}

package app.game;

import java.util.Vector;

/**
 * The level's goals: all of goals together move the stage on; each of extraGoals must hold, or
 * the level is lost. textId is the objective text shown in play.
 */
public final class Objectives
{
    public static Vector goals = new Vector();
    public static Vector extraGoals = new Vector();
    public static int stage;
    public static int textId;

    public static void reset()
    {
        // The lists are emptied in place, so anyone holding goals or extraGoals sees the change.
        goals.removeAllElements();
        extraGoals.removeAllElements();
        stage = 0;
        textId = 0;
    }

    /** Nothing to rebuild: the objective line is drawn from textId each frame. */
    public static void refresh()
    {
    }

    /** True when the list holds goals and every one of them is met. */
    public static boolean allMet(Vector v)
    {
        for(int i = 0; i < v.size(); i++)
            if(!((Trigger)v.elementAt(i)).met())
                return false;
        // An empty list returns false, so a list with no goals never counts as met.
        return v.size() != 0;
    }
}

package app.game;

import java.util.Vector;

/**
 * The view that the map and the played level share: scroll, cursor centre, direction, steps and
 * the popup queue, shown one at a time from index 0.
 */
public final class Board
{
    public static int screenState = 30;
    public static Vector popups = new Vector();
    public static int scrollX, scrollY;
    public static int dirX, dirY;
    public static int centerX, centerY;
    public static int unit = 1, smallStep = 1, largeStep = 1;
    public static int fontSize, spacing;
    public static boolean keyLocked;
    public static int busy;
    public static int delay;

    public static void setState(int state)
    {
        screenState = state;
    }

    public static void pushPopup(Dialogue dialogue)
    {
        popups.addElement(dialogue);
    }

    public static void updateView()
    {
        scrollX += dirX * smallStep;
        scrollY += dirY * smallStep;
    }
}

package app.game;

import java.util.Vector;

/**
 * The view that the map and the played level share: the state of the map's screen, scroll, the
 * fixed cursor at the centre, the held direction and its steps, and the popup queue, shown one at
 * a time from index 0.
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
    // Ticks the current direction has been held; after a short hold the view moves faster.
    private static int held;

    public static void setState(int state)
    {
        screenState = state;
    }

    public static void pushPopup(Dialogue dialogue)
    {
        popups.addElement(dialogue);
    }

    /** Moves the view by the held direction: small steps first, large ones once held longer. */
    public static void updateView()
    {
        if(dirX == 0 && dirY == 0)
        {
            // Letting go resets the hold, so the next hold starts with small steps again.
            held = 0;
            return;
        }
        // Ticks 1 to 10 of a hold move by smallStep. From tick 11 on, they move by largeStep.
        int step = ++held > 10 ? largeStep : smallStep;
        scrollX += dirX * step;
        scrollY += dirY * step;
    }
}

package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * The trial gate.
 */
public final class Overlay
{
    public static boolean visible = true;
    public static int countA = 1;
    public static int countB = 1;

    public static void init()
    {
    }

    public static boolean isShowing()
    {
        return visible;
    }

    public static boolean canAfford(int n)
    {
        return true;
    }

    public static void handleMenu(Scene scene, int id)
    {
    }

    public static void drawBackdrop(Graphics g)
    {
    }

    public static void drawFront(Graphics g, Scene scene)
    {
    }

    public static void drawOver(Graphics g, Scene scene)
    {
    }

    public static void paintSplash(Graphics g, int n)
    {
    }
}

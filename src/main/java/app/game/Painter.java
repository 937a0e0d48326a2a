package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Panels and HUD pieces of the campaign map.
 */
public final class Painter
{
    public static int layoutHeader(Graphics g, int x, int y, int w)
    {
        return 0;
    }

    public static int layoutBody(Graphics g, int x, int y, int w)
    {
        return 0;
    }

    public static void drawFooter(Graphics g, int x, int y, int w)
    {
    }

    public static void drawOption(Graphics g, int x, int y, int option, boolean selected)
    {
    }

    public static void drawCounter(Graphics g, int x, int y, int value, boolean flag, int n)
    {
    }

    public static void drawValueBar(Graphics g, int x, int y, int value, int max, boolean flag, int width)
    {
    }

    public static void drawSelector(Graphics g, int x, int y)
    {
    }

    public static void drawPanel(Graphics g, int x, int cells)
    {
    }
}

package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Value bars and their icons in menu rows; a value is packed as kind << 16 | amount.
 */
public final class Bars
{
    public static void drawBar(Graphics g, int x, int y, int value, boolean flag)
    {
    }

    public static void drawBarIcon(Graphics g, int x, int y, int value, int frame, boolean flag)
    {
    }

    public static void drawBarSegment(Graphics g, int x, int y, int value, int n, boolean enabled, int width)
    {
    }

    public static void drawBarFill(Graphics g, int x, int y, int value, int max, boolean selected, int width)
    {
    }
}

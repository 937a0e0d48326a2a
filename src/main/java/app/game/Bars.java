package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Value bars and their icons in menu rows; a value is packed as kind << 16 | amount. The art of the
 * kinds is missing, so every kind is drawn the same way.
 */
public final class Bars
{
    /** Height of a bar in pixels. */
    private static final int HEIGHT = 8;

    /** A value in a 24-pixel slot: its amount as a number. */
    public static void drawBar(Graphics g, int x, int y, int value, boolean flag)
    {
        // Only the low 16 bits, the amount, are shown. The kind in the high bits has no effect.
        Storage.drawNumber(g, x + 12, y + 12, value & 0xffff, Graphics.HCENTER | Graphics.VCENTER);
    }

    /** The icon of a value's kind: a blank 24-pixel box. */
    public static void drawBarIcon(Graphics g, int x, int y, int value, int frame, boolean flag)
    {
        g.setColor(Storage.colorOf(12));
        g.drawRect(x, y, 23, 23);
    }

    /** max cells over width, the first amount of them filled. */
    public static void drawBarSegment(Graphics g, int x, int y, int value, int max, boolean selected, int width)
    {
        drawBarFill(g, x, y, value, max, selected, width);
    }

    /** A bar of max cells over width, the first amount of them filled; brighter when selected. */
    public static void drawBarFill(Graphics g, int x, int y, int value, int max, boolean selected, int width)
    {
        int amount = value & 0xffff;
        g.setColor(Storage.colorOf(selected ? 16 : 12));
        // A max of 0 draws nothing. An amount above max fills every cell.
        for(int i = 0; i < max; i++)
        {
            // Each cell's edges come from width * i / max, so the rounding is spread out and the
            // last cell ends at x + width. For width 20 and max 3, the cells start at 0, 6 and 13
            // and are 5, 6 and 6 wide, with a 1-pixel gap after each.
            int cx = x + width * i / max;
            int cw = x + width * (i + 1) / max - cx - 1;
            if(i < amount)
                g.fillRect(cx, y, cw, HEIGHT);
            else
                g.drawRect(cx, y, cw - 1, HEIGHT - 1);
        }
    }
}

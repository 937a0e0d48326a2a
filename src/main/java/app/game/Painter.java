package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Panels and HUD pieces of the campaign map: the rows of its panels (a header and bodies of
 * panel row 115's height, a footer of a border unit), options and counters (packed as
 * kind << 16 | value, drawn with the kind's sprite), the star bar, the action wheel's backdrop and
 * the top HUD panels. Art is missing, so each piece is a blank box.
 */
public final class Painter
{
    /** Draws the header row of a panel (with no Graphics it only measures) and returns its height. */
    public static int layoutHeader(Graphics g, int x, int y, int w)
    {
        int h = Storage.frameHeight(115, 16492);
        if(g != null)
            Storage.fillRect(g, x, y, w, h);
        return h;
    }

    /** Draws a body row of a panel (with no Graphics it only measures) and returns its height. */
    public static int layoutBody(Graphics g, int x, int y, int w)
    {
        int h = Storage.frameHeight(115, 16492);
        if(g != null)
            Storage.fillRect(g, x, y, w, h);
        return h;
    }

    public static void drawFooter(Graphics g, int x, int y, int w)
    {
        Storage.fillRect(g, x, y, w, Storage.tileHeight(113));
    }

    /** An option's sprite with its top left at x, y, framed when selected. */
    public static void drawOption(Graphics g, int x, int y, int option, boolean selected)
    {
        // The kind is bits 16 to 23 of the option; the low 16 bits are its value.
        int id = Sprites.frameIds[option >> 16 & 0xFF];
        Storage.drawSprite(g, x, y, id, 0, Graphics.TOP | Graphics.LEFT);
        if(selected)
        {
            g.setColor(Storage.colorOf(7));
            // drawRect covers one pixel more than its size, so w + 3 from x - 2 leaves a 2 pixel
            // gap on each side of the sprite.
            g.drawRect(x - 2, y - 2, Storage.tileWidth(id) + 3, Storage.tileHeight(id) + 3);
        }
    }

    /** A counter row from y: the kind's icon at x, then the value. */
    public static void drawCounter(Graphics g, int x, int y, int value, boolean flag, int n)
    {
        int id = Sprites.frameIds[value >> 16 & 0xFF];
        // Icon and number centre on the middle of a row as high as panel row 115.
        int mid = y + Storage.frameHeight(115, 16492) / 2;
        Storage.drawSprite(g, x, mid, id, 0, Graphics.LEFT | Graphics.VCENTER);
        Storage.drawNumber(g, x + Storage.tileWidth(id) + 4, mid, value & 0xFFFF, Graphics.LEFT | Graphics.VCENTER);
    }

    /** Five cells across the width from x, y: filled up to value, framed up to max. */
    public static void drawValueBar(Graphics g, int x, int y, int value, int max, boolean flag, int width)
    {
        // Integer division: a width of 53 gives cells of 10 and leaves 3 pixels unused on the
        // right.
        int cell = width / 5;
        int h = Storage.frameHeight(115, 16492) - 4;
        for(int i = 0; i < 5; i++)
        {
            g.setColor(Storage.colorOf(i < value ? 7 : i < max ? 12 : 11));
            if(i < value)
                g.fillRect(x + i * cell + 1, y + 2, cell - 2, h);
            else
                g.drawRect(x + i * cell + 1, y + 2, cell - 3, h - 1);
        }
    }

    /** The action wheel's backdrop around x, y. */
    public static void drawSelector(Graphics g, int x, int y)
    {
        Storage.fillRect(g, x - 32, y - 32, 64, 64);
    }

    /** A top HUD panel from x, wide enough for a 24 pixel icon and the given 14 pixel cells. */
    public static void drawPanel(Graphics g, int x, int cells)
    {
        // Three cells give a panel 24 + 42 = 66 pixels wide.
        Storage.fillRect(g, x, 0, 24 + cells * 14, Storage.frameHeight(106, 16478));
    }
}

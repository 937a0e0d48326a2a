package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * The map's message box text: wrapped to a width, at most a given number of lines, drawn in the
 * colours of its style ({anchor, -1, -1, font, outline, colour, rim colour}).
 */
public final class TextPanel
{
    public int height;
    private int width;
    private int lineHeight;
    private int maxLines;
    private int offsetX, offsetY;
    private String[] lines = new String[0];
    private int[] style;
    private boolean shown;

    public TextPanel(int width, int lineHeight, int maxLines)
    {
        this.width = width;
        this.lineHeight = lineHeight;
        this.maxLines = maxLines;
    }

    public void setText(String text, int[] style)
    {
        this.style = style;
        String[] all = Storage.wrapText(text, Storage.getFont(style[3]), width);
        // Wrapped lines past maxLines are dropped, and height counts only the kept ones. For
        // example, 5 wrapped lines with maxLines 3 keep 3 lines, so height is 3 * lineHeight.
        lines = new String[Math.min(all.length, maxLines)];
        System.arraycopy(all, 0, lines, 0, lines.length);
        height = lines.length * lineHeight;
    }

    /** Moves the text by x, y from the place paint is given. */
    public void setOffset(int x, int y)
    {
        offsetX = x;
        offsetY = y;
    }

    public void show()
    {
        shown = true;
    }

    /** Draws the lines as one block placed at x, y by a MIDP anchor (VCENTER included). */
    public void paint(Graphics g, int x, int y, int anchor)
    {
        // Nothing is drawn until show() has been called.
        if(!shown)
            return;
        x += offsetX;
        y += offsetY;
        // VCENTER puts the block's middle at y. For example, 3 lines of 10 pixels move y up by 15.
        if((anchor & Graphics.VCENTER) != 0)
            y -= height / 2;
        else if((anchor & Graphics.BOTTOM) != 0)
            y -= height;
        // The vertical part of the anchor is already applied to y, so each line keeps only its
        // horizontal part and is drawn from its top.
        int lineAnchor = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT) | Graphics.TOP;
        for(int i = 0; i < lines.length; i++)
            Storage.drawText(g, x, y + i * lineHeight, lines[i], style[3], lineAnchor, style[4], style[5], style[6]);
    }
}

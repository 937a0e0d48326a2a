package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * The map's message box text.
 */
public final class TextPanel
{
    public int height;

    public TextPanel(int width, int lineHeight, int n)
    {
    }

    public void setText(String text, int[] style)
    {
    }

    public void setOffset(int x, int y)
    {
    }

    public void show()
    {
    }

    public void paint(Graphics g, int x, int y, int anchor)
    {
    }
}

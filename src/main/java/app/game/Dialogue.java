package app.game;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * One queued dialogue box.
 */
public final class Dialogue
{
    public int position;
    public int delay;
    public int eventCode;
    public Scene scene = new Scene();

    public void setText(String text, int font, int anchor, int c1, int c2)
    {
    }

    public void setStyledText(String text, int[] style, int[] highlight, Hashtable styles)
    {
    }

    public void setFocus(Unit unit)
    {
    }

    public void setSpeaker(Unit unit)
    {
    }

    public void keepOpen()
    {
    }

    public boolean isFinished()
    {
        return false;
    }

    public boolean handleKey(int key)
    {
        return false;
    }

    public void paint(Graphics g)
    {
    }
}

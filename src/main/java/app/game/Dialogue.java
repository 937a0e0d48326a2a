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
    /** What LevelScript set: the unit the view turns to, the one who speaks, the text (null for none). */
    public Unit focus, speaker;
    public String text;
    public boolean open;

    public void setText(String text, int font, int anchor, int c1, int c2)
    {
        this.text = text;
    }

    public void setStyledText(String text, int[] style, int[] highlight, Hashtable styles)
    {
        this.text = text;
    }

    public void setFocus(Unit unit)
    {
        focus = unit;
    }

    public void setSpeaker(Unit unit)
    {
        speaker = unit;
    }

    public void keepOpen()
    {
        open = true;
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

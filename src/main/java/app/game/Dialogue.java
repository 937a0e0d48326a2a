package app.game;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * One queued dialogue box. Its text is laid out as a text row of a Scene (so contentHeight can be
 * read and setScroll places it, and the up and down keys scroll it), drawn on a panel over the
 * view. The map and the played level queue dialogues on Board.popups and show them one at a time.
 */
public final class Dialogue
{
    public int position;
    public int delay;
    public int eventCode;
    public Scene scene = new Scene();
    // When the dialogue was first drawn: one with a delay (in ms) is finished once that has passed.
    private long shownAt;
    /** What LevelScript set: the unit the view turns to, the one who speaks, the text (null for none). */
    public Unit focus, speaker;
    public String text;
    public boolean open;

    /** The text as one row of the scene, placed by the anchor; the colours are the scene's own. */
    public void setText(String text, int font, int anchor, int c1, int c2)
    {
        this.text = text;
        scene.screenType = 5;
        // The row is item type 101 holding the interned text's ID and the anchor.
        scene.addItem(new int[] {101, 0, 0, Storage.internText(text), anchor});
        scene.layout();
    }

    /** The same as setText with the style's anchor {anchor, -1, -1, font, outline, c1, c2}. */
    public void setStyledText(String text, int[] style, int[] highlight, Hashtable styles)
    {
        setText(text, style[3], style[0], style[5], style[6]);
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
        // A delay of 0 or less never finishes. The clock only runs once the dialogue has been
        // painted.
        return delay > 0 && shownAt != 0 && System.currentTimeMillis() - shownAt >= delay;
    }

    /** Up and down scroll the text. */
    public boolean handleKey(int key)
    {
        // With no items the key is not taken, so the caller may handle it.
        return scene.itemCount > 0 && scene.handleKey(key, false, false);
    }

    public void paint(Graphics g)
    {
        // Timing starts at the first paint, not when queued, so time spent waiting in the queue
        // does not count.
        if(shownAt == 0)
            shownAt = System.currentTimeMillis();
        // An empty scene draws nothing, but its timer has still started.
        if(scene.itemCount == 0)
            return;
        // The panel is inset by the scene's padding on the top and left and by its margins on the
        // right and bottom.
        Storage.fillRect(g, scene.paddingLeft, scene.paddingTop, Storage.screenWidth - scene.paddingLeft - scene.marginRight, Storage.screenHeight - scene.paddingTop - scene.marginBottom);
        Scene.paintBody(g, scene);
        Scene.paintOverlay(g, scene);
    }
}

package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas that HG.startApp looks up by name: it hands painting, key presses and
 * releases, size changes and hiding on to HG.
 */
public final class GameCanvas extends Canvas
{
    public GameCanvas()
    {
        // Full-screen mode gives the canvas the whole display, with no title or command area.
        setFullScreenMode(true);
    }

    protected void paint(Graphics g)
    {
        HG.paint(g);
    }

    protected void keyPressed(int keyCode)
    {
        HG.keyEvent(keyCode, true);
    }

    protected void keyReleased(int keyCode)
    {
        HG.keyEvent(keyCode, false);
    }

    protected void sizeChanged(int w, int h)
    {
        HG.sizeChanged(w, h);
    }

    protected void hideNotify()
    {
        // Hiding the canvas pauses the game. Nothing here resumes it.
        HG.setPaused(true);
    }
}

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
        setFullScreenMode(true);
    }

    protected void paint(Graphics g)
    {
        HG.paint(g);
    }

    protected void keyPressed(int i)
    {
        HG.keyEvent(i, true);
    }

    protected void keyReleased(int i)
    {
        HG.keyEvent(i, false);
    }

    protected void sizeChanged(int i, int j)
    {
        HG.sizeChanged(i, j);
    }

    protected void hideNotify()
    {
        HG.setPaused(true);
    }
}

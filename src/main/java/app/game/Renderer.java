package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * The one switch over HG's level (0 title and menus, 1 a played level, 2 the campaign map) and
 * over the loading types (0 title, 1 the chosen language, 2 boot, 3 a level, 4 the map).
 */
public final class Renderer
{
    public static void load(int type)
    {
        switch(type)
        {
        case 3:
            Game.load();
            break;
        case 0:
            Progress.load();
            break;
        }
    }

    public static void startLevel(int level)
    {
        switch(level)
        {
        case 0:
            // Back at the title no level is played: scene 51 on the map must not offer a restart.
            Game.level = null;
            HG.openScene(39);
            break;
        case 1:
            Game.start();
            break;
        case 2:
            LevelController.startLevel();
            break;
        }
    }

    public static void update()
    {
        switch(HG.getLevel())
        {
        case 1:
            Game.update();
            break;
        case 2:
            LevelController.update();
            // A dialogue that has run its time closes as if fire were pressed.
            if(LevelController.isDialogFinished())
                LevelController.handleKey(6);
            break;
        }
    }

    public static void paint(Graphics g)
    {
        switch(HG.getLevel())
        {
        case 1:
            Game.paint(g);
            break;
        case 2:
            LevelController.paint(g);
            break;
        // Level 0, and any other level, only clears the screen to colour 9.
        default:
            Storage.clearScreen(g, Storage.colorOf(9));
            break;
        }
    }

    public static boolean handleKey(int action, boolean held)
    {
        switch(HG.getLevel())
        {
        case 1:
            return Game.handleKey(action);
        case 2:
            return LevelController.handleKey(action);
        }
        // Titles and menus take no key here.
        return false;
    }

    public static boolean handleKeyRelease(int action)
    {
        return false;
    }

    /** Actions that Scene.onAction does not take. */
    public static void handleAction(int action, int arg)
    {
        switch(action)
        {
        case 2:
            Game.play(arg);
            break;
        // 7 (the play menu before any campaign) begins one at once, as 10 does from its screen.
        case 7:
            // Scene.onAction with 10 runs before the fall-through resets the campaign.
            Scene.onAction(null, 10, arg);
            // falls through
        case 10:
            Progress.reset();
            break;
        case 15:
            Storage.selectEntry(arg);
            HG.startLoading(1, 0, 6145);
            break;
        case Overlay.BUY:
            Overlay.buy();
            break;
        }
    }

    public static void paintLoading(Graphics g, int type, int progress)
    {
        Storage.clearScreen(g, Storage.colorOf(9));
        int w = Storage.screenWidth * 2 / 3;
        int x = (Storage.screenWidth - w) / 2;
        int y = Storage.screenHeight / 2;
        g.setColor(Storage.colorOf(12));
        g.drawRect(x, y, w, 8);
        // progress runs from 0 to 100. On a 240 pixel screen the bar is 160 wide, and 50 fills 80
        // pixels.
        g.fillRect(x, y, w * progress / 100, 8);
    }

    public static void paintPause(Graphics g)
    {
        Storage.clearScreen(g, Storage.colorOf(9));
        Storage.drawText(g, Storage.screenWidth / 2, Storage.screenHeight / 2, Storage.getString(1), 2, Graphics.HCENTER | Graphics.VCENTER, 1, Storage.colorOf(16), Storage.colorOf(17));
    }

    /** Darkens the screen by count fortieths, with lines drawn over it. */
    public static void paintFade(Graphics g, int count)
    {
        g.setColor(0);
        // The step is 40 - min(count, 39). A count of 0 draws every 40th line, 20 every 20th, and
        // 39 or more every line. The step never drops below 1.
        for(int y = 0; y < Storage.screenHeight; y += 40 - Math.min(count, 39))
            g.drawLine(0, y, Storage.screenWidth, y);
    }

    /** Digits typed while paused, four bits each; no code is known, so none does anything. */
    public static void checkCheat(long code)
    {
    }
}

package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * The played level (HG level 1). Loading type 3 builds it through LevelScript's entry points;
 * each tick runs the popup queue (Board.popups), else the goals, the losses and the days; paint
 * draws the map's units as blank boxes under the day, the stock, the rating and the objective;
 * the keys move a cursor, build the chosen unit type there or remove the unit there.
 */
public final class Game
{
    /** Ticks (50 ms each) in a day. */
    public static final int DAY = 20;
    public static Level level;
    public static int introState;
    public static int day;
    public static int weather;
    public static int player;
    public static int cursorX, cursorY;
    /** The unit type the fire key builds. */
    public static int selected;
    /** Set once the level's closing or losing dialogue is queued: no more goal checks. */
    public static boolean ending;
    private static int loadType = 3;
    private static int dayTicks;
    private static int shownTicks;
    private static Dialogue shown;

    public static void setActivePlayer(int player)
    {
        Game.player = player;
    }

    /**
     * A campaign level goes back to the map with its result (which the map saves at the end of its
     * next round), the open-ended game to the title.
     */
    public static void endLevel(boolean won)
    {
        // level is cleared before loading starts, so nothing runs on the finished level.
        if(level.index >= 0)
        {
            Progress.complete(level.index, won);
            level = null;
            HG.startLoading(4, 0, 12290);
        }
        else
        {
            level = null;
            HG.startLoading(0, 0, 12288);
        }
    }

    /** A new game: the one-off events may fire again and nothing is queued. */
    public static void restart()
    {
        // The one-off events are re-armed so they fire again in the new game.
        for(int i = 0; i < LevelScript.eventFired.length; i++)
            LevelScript.eventFired[i] = false;
        Board.popups.removeAllElements();
        Board.delay = 0;
        ending = false;
    }

    /** The loading type that the next play goes through. */
    public static void goTo(int n)
    {
        loadType = n;
    }

    /** Moves the level on as if its goals held (the in-game menu's next stage). */
    public static void advance()
    {
        if(level != null && !ending)
            stageUp();
    }

    /** Action 2: play level i (-2 the current one again), as a new game. */
    public static void play(int i)
    {
        restart();
        // -2 needs a current level to take its index from.
        level = new Level(i == -2 ? level.index : i);
        HG.startLoading(loadType, 0, 12289);
    }

    /** Loading type 3: a new start for the level, then LevelScript's entry points in order. */
    public static void load()
    {
        Board.popups.removeAllElements();
        Board.delay = 0;
        Objectives.reset();
        Economy.reset();
        EnemyAI.reset();
        UnitCatalog.load();
        UnitCatalog.setAllEnabled(true);
        Campaign.current = 0;
        Campaign.limit = 0;
        Unit.leader = null;
        introState = 0;
        day = 0;
        weather = 0;
        ending = false;
        // The economy, enemy and catalog are reset first, because the script's entry points below
        // set them.
        LevelScript.buildLevelTargets();
        LevelScript.spawnInitialEntities(level.index == -1);
        LevelScript.setupLevel();
        LevelScript.loadLevelData();
        if(level.index == -1)
        {
            LevelScript.getExtraTileIds();
            // The starting rating row moves the script's rating 10 a step from its default (2).
            Economy.rating += (Level.optionC - 2) * 10;
            Overlay.spendOpenEnded();
        }
        else
            LevelScript.getActiveTileIds();
        LevelScript.triggerOpeningEvent();
        // The cursor starts at the map's centre unless the script made a leader.
        cursorX = level.width / 2;
        cursorY = level.height / 2;
        if(Unit.leader != null)
        {
            cursorX = Unit.leader.x;
            cursorY = Unit.leader.y;
        }
        // Makes sure the chosen type is an enabled one.
        select(1);
    }

    /** HG level 1 starts. */
    public static void start()
    {
        dayTicks = 0;
        shown = null;
    }

    public static void update()
    {
        if(level == null)
            return;
        // While dialogues are queued or the queue's delay runs, the days and the goal checks stop.
        if(Board.popups.size() != 0 || Board.delay > 0)
        {
            updatePopups();
            return;
        }
        if(!ending)
        {
            checkEnd();
            // If the checks ended the level or queued a dialogue, the day does not advance this
            // tick.
            if(level == null || Board.popups.size() != 0)
                return;
        }
        // 20 ticks of 50 ms each make one day per second.
        if(++dayTicks >= DAY)
        {
            dayTicks = 0;
            newDay();
        }
    }

    /**
     * The head of the queue shows after the queue's delay; the view turns to its focus, and one
     * without text closes once its own delay (ms) has passed.
     */
    private static void updatePopups()
    {
        if(Board.delay > 0)
        {
            // Board.delay counts ticks before the head of the queue shows.
            Board.delay--;
            return;
        }
        if(Board.popups.size() == 0)
            return;
        Dialogue d = (Dialogue)Board.popups.elementAt(0);
        // The view turns to the focus only once per dialogue, when it first reaches the head.
        if(d != shown)
        {
            shown = d;
            shownTicks = 0;
            if(d.focus != null)
            {
                cursorX = d.focus.x;
                cursorY = d.focus.y;
            }
        }
        // With delay 1000 ms, a dialogue without text closes after 20 ticks. One with text waits
        // for a key.
        if(d.text == null && ++shownTicks * 50 >= d.delay)
            close();
    }

    /** Takes the head off the queue and lets the script act on its event code. */
    private static void close()
    {
        Dialogue d = (Dialogue)Board.popups.elementAt(0);
        // The dialogue is taken off before the callback, so the script sees the queue without it
        // and anything it queues goes behind the rest.
        Board.popups.removeElementAt(0);
        shown = null;
        LevelScript.onDialogueClosed(d);
    }

    /**
     * A broken extra goal or the turn limit (turnLimit periods of days) fails the level; all goals
     * met move the stage on (in the open-ended game: the campaign limit reached).
     */
    private static void checkEnd()
    {
        // turnLimit -1 means no limit. With turnLimit 3 and period 10, the level is lost from day
        // 31.
        boolean lost = level.turnLimit >= 0 && day > level.turnLimit * Economy.period;
        for(int i = 0; i < Objectives.extraGoals.size(); i++)
            if(!((Trigger)Objectives.extraGoals.elementAt(i)).met())
                lost = true;
        if(lost)
        {
            int n = Board.popups.size();
            LevelScript.failLevel();
            // failLevel only counts as ending the level if it cleared the level or queued a
            // dialogue. Otherwise the goal check still runs.
            if(level == null || Board.popups.size() != n)
            {
                ending = true;
                return;
            }
        }
        if(level.index == -1 ? Campaign.current >= Campaign.limit : Objectives.allMet(Objectives.goals))
            stageUp();
    }

    /** advanceStage; when the stage stays, the closing dialogue is queued and the level is ending. */
    private static void stageUp()
    {
        int stage = Objectives.stage;
        LevelScript.advanceStage();
        // An unchanged stage means there was no next stage, so the closing has begun.
        if(level == null || Objectives.stage == stage)
            ending = true;
    }

    /** A new day: the weather, the economy, the enemy, the campaigns, then the level's own rules. */
    private static void newDay()
    {
        day++;
        // The weather steps every 10 days through 0, 1 and 2, then back to 0 on day 30.
        weather = day / 10 % 3;
        Economy.runDay(day);
        EnemyAI.runDay(day);
        Campaign.runDay(day);
        LevelScript.updateLevelRules();
    }

    private static int cellSize()
    {
        // Cells are at least 6 pixels. A 240-pixel-wide screen gives 12.
        return Math.max(6, Storage.screenWidth / 20);
    }

    public static void paint(Graphics g)
    {
        Storage.clearScreen(g, Storage.colorOf(56));
        if(level == null)
            return;
        int line = Storage.spacing(1);
        int top = line * 3;
        int cell = cellSize();
        // The cursor's cell is centred in the area below the three header lines.
        int ox = Storage.screenWidth / 2 - cursorX * cell - cell / 2;
        int oy = top + (Storage.screenHeight - top) / 2 - cursorY * cell - cell / 2;
        // The map's cells in view, each a blank tile.
        g.setColor(Storage.colorOf(57));
        for(int x = Math.max(0, -ox / cell); x < level.width && ox + x * cell < Storage.screenWidth; x++)
            for(int y = Math.max(0, (top - oy) / cell); y < level.height && oy + y * cell < Storage.screenHeight; y++)
                g.drawRect(ox + x * cell, oy + y * cell, cell, cell);
        for(int i = 0; i < level.units.size(); i++)
        {
            Unit u = (Unit)level.units.elementAt(i);
            g.setColor(Storage.colorOf(58 + u.team));
            if(u.status == 16)
                g.fillRect(ox + u.x * cell + 1, oy + u.y * cell + 1, cell - 2, cell - 2);
            else
                g.drawRect(ox + u.x * cell + 1, oy + u.y * cell + 1, cell - 3, cell - 3);
        }
        g.setColor(Storage.colorOf(61));
        g.drawRect(ox + cursorX * cell - 1, oy + cursorY * cell - 1, cell + 1, cell + 1);
        g.setColor(Storage.colorOf(56));
        // The header band is painted over any cells that scrolled under it.
        g.fillRect(0, 0, Storage.screenWidth, top);
        int c = Storage.colorOf(62);
        Storage.drawText(g, 2, 0, Storage.getString(65545) + " " + day + "  " + Storage.getString(65546) + " " + Economy.rating + "  " + Storage.getString(65547) + " " + selected, 1, Graphics.TOP | Graphics.LEFT, 0, c, 0);
        StringBuffer sb = new StringBuffer(Storage.getString(65548));
        for(int t = 0; t < Economy.stock.length; t++)
            if(Economy.stock[t] != 0)
                sb.append(' ').append(t).append(':').append(Economy.stock[t]);
        Storage.drawText(g, 2, line, sb.toString(), 1, Graphics.TOP | Graphics.LEFT, 0, c, 0);
        Storage.drawText(g, 2, line * 2, Storage.getString(Objectives.textId), 1, Graphics.TOP | Graphics.LEFT, 0, c, 0);
        if(Board.popups.size() != 0 && Board.delay == 0)
            ((Dialogue)Board.popups.elementAt(0)).paint(g);
    }

    /**
     * A shown text closes on fire or the left soft key; else the directions move the cursor, fire
     * builds the chosen type there, the left soft key removes the unit there, '*' and '#' choose
     * the type; the right soft key opens the in-game menu (scene 51).
     */
    public static boolean handleKey(int action)
    {
        if(level == null)
            return false;
        // The in-game menu opens even while a dialogue is queued.
        if(action == 8)
        {
            HG.openScene(51);
            return true;
        }
        if(Board.popups.size() != 0)
        {
            // Only a dialogue with text that has already reached the head can be closed by a key.
            if((action == 6 || action == 7) && shown != null && shown.text != null)
            {
                close();
                return true;
            }
            return false;
        }
        switch(action)
        {
        case 2:
            cursorY = Math.max(0, cursorY - 1);
            return false;
        case 5:
            cursorY = Math.min(level.height - 1, cursorY + 1);
            return false;
        case 3:
            cursorX = Math.max(0, cursorX - 1);
            return false;
        case 4:
            cursorX = Math.min(level.width - 1, cursorX + 1);
            return false;
        case 6:
            build();
            return true;
        case 7:
            remove();
            return true;
        case 19:
            select(-1);
            return true;
        case 20:
            select(1);
            return true;
        }
        return false;
    }

    /** Chooses the next enabled unit type in the direction given. */
    private static void select(int dir)
    {
        for(int k = 1; k <= 15; k++)
        {
            // Adding 15 keeps the index non-negative, so stepping back from 0 reaches 14. If no
            // type is enabled, selected stays as it is.
            int t = (selected + dir * k + 15) % 15;
            if(UnitCatalog.enabled[t])
            {
                selected = t;
                return;
            }
        }
    }

    private static void build()
    {
        if(!UnitCatalog.enabled[selected])
            select(1);
        Unit there = level.unitAt(cursorX, cursorY);
        if(there != null || !UnitCatalog.enabled[selected])
        {
            // The effect also runs on a refused build, with the occupant or null.
            LevelScript.spawnEffect(there, false);
            return;
        }
        Unit u = Unit.create(selected, UnitCatalog.defaultVariant(selected), 0);
        level.place(u, 0, cursorX, cursorY);
        LevelScript.spawnEffect(u, true);
    }

    private static void remove()
    {
        Unit u = level.unitAt(cursorX, cursorY);
        // The effect runs even on an empty cell, told that nothing was removed.
        LevelScript.despawnEffect(u, u != null);
        if(u != null)
            level.remove(u);
    }
}

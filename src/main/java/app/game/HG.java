/*
 * Drives the MIDlet. A 50 ms frame loop picks a state (loading, splash, game, scene stack, pause,
 * exit fade, error), turns raw key events into per-action presses, and routes packed action codes
 * through dispatch. run selects and updates the state and the canvas repaints. paint then asks the
 * display to call run again, so paint and run alternate for the life of the app. Scenes form a
 * stack painted from the lowest visible one up, and menu settings are a lazily read byte record
 * that is saved on confirm.
 */
package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class HG extends MIDlet implements Runnable
{
    /**
     * Set by the constructor; dispatch uses it to exit and paint uses it for callSerially.
     */
    public static HG instance;
    public static final String KEY_TYPE_NAME[] = {
        "FORWARD", "ACTION", "MOVE", "MOTION"
    };
    /**
     * One row of key text ids per name in KEY_TYPE_NAME, e.g. 108 is the text id paired with
     * device code -6 in KEY_CODE_MAP and 91 the one paired with -5.
     */
    public static final int KEY_TYPE_CODES[][] = {
        {
            108
        }, {
            91, 101
        }, {
            98, 100, 102, 104, 93, 94, 95, 92
        }, {
        }
    };
    // pairs of device key code and key name text id
    private static final int KEY_CODE_MAP[] = {
        -6, 108, -7, 109, -1, 95, -3, 93, -4, 94, 
        -2, 92, -5, 91, 48, 96, 49, 97, 50, 98, 
        51, 99, 52, 100, 53, 101, 54, 102, 55, 103, 
        56, 104, 57, 105, 42, 107, 35, 106
    };
    // action id, flags, last press time, key codes (packed into a key bit mask by initActionTables)
    private static final int KEY_REPEAT_LIST[][] = {
        {
            0, 1, 0, -5, -6, 48, 49, 50, 51, 52, 
            53, 54, 55, 56, 57, 42, 35
        }, {
            1, 1, 0, 48
        }, {
            2, 3, 0, -1, 50
        }, {
            3, 3, 0, -3, 52
        }, {
            4, 3, 0, -4, 54
        }, {
            5, 3, 0, -2, 56
        }, {
            6, 1, 0, -5, 53
        }, {
            7, 1, 0, -6
        }, {
            8, 1, 0, -7
        }, {
            9, 1, 0, 48
        }, {
            10, 1, 0, 49
        }, {
            11, 1, 0, 50
        }, {
            12, 1, 0, 51
        }, {
            13, 1, 0, 52
        }, {
            14, 1, 0, 53
        }, {
            15, 1, 0, 54
        }, {
            16, 1, 0, 55
        }, {
            17, 1, 0, 56
        }, {
            18, 1, 0, 57
        }, {
            19, 1, 0, 42
        }, {
            20, 1, 0, 35
        }
    };
    /**
     * Rows of key text ids that getKeyHelp joins into a list; its first argument picks the row.
     */
    private static final int DYN_KEY_CODE_MAP[][] = {
        {
            95, 93, 94, 92, 98, 100, 102, 104
        }, {
            108, 91, 101
        }, {
            109
        }, {
            96
        }, {
            108
        }, {
            106
        }, {
            107
        }
    };
    public static final String SCR_NAMES[] = {
        "MAIN", "CAMPAIGN", "HG_ADDITIONAL", "MOTION", "POINTER", "TIPP"
    };
    /**
     * One flag per entry of SCR_NAMES, in the same order.
     */
    public static final int HELP_IN_SCREEN[] = {
        1, 1, 1, 0, 0, 1
    };
    /**
     * Game clock in ms, advanced by 50 per frame only while no error is set and the game is not
     * paused; press times in KEY_REPEAT_LIST are stamped from it.
     */
    public static int time = 0;
    private static Canvas canvas;
    /**
     * Current loader; run dispatches its nextAction and sets this back to null once the thread has
     * ended.
     */
    private static GameThread thread;
    private static boolean isRunning = false;
    private static boolean isPause = false;
    /**
     * State of the frame loop: -1 asks run to select again, 0 game, 1 scene stack, 2 paused, 3
     * exit fade, 5 loading, 8 splash, 9 error; run keeps 0, 6 and 7 as they are.
     */
    private static int curState;
    /**
     * Number of the splash image while the splash runs (s<n>.png), afterwards the level given by
     * dispatch; -1 when none.
     */
    private static int nLevel;
    private static Image splashImg;
    /**
     * Milliseconds left for the current splash image; in the game state a non-zero value counts
     * down and then dispatches delayedAction.
     */
    private static int remainSplashTime;
    private static int first_key = -1;
    /**
     * Any value other than -1 puts the loop in state 9, which paints a cleared screen.
     */
    private static int errorCode = -1;
    /**
     * Step added to exitCount each frame in state 3: 1 counts up toward maxExitCount, -1 fades
     * back down, 0 leaves the exit state.
     */
    private static byte exitKeyDown;
    private static int delayedAction;
    private static int exitCount;
    private static int maxExitCount;
    /**
     * Scene stack; topScene is the top index and -1 means empty.
     */
    private static Scene scene[] = new Scene[2];
    private static byte topScene = -1;
    /**
     * Lowest painted stack index: the first centered scene found walking down from the top, or
     * index 0.
     */
    private static byte midTopScene = -1;
    /**
     * Digit actions pressed while paused, one hex nibble each, the newest in the low nibble.
     */
    private static long cheats;
    /**
     * Start of the previous frame, used to space frames at least 50 ms apart.
     */
    private long lastTimeMillis;
    private long currentTimeMillis;
    /**
     * menuSave holds the menu settings, at least 9 bytes; menuSaveTemp is the copy taken by
     * backupMenuSettings and restored by action 4099.
     */
    private static byte menuSave[] = null, menuSaveTemp[] = null;
    /**
     * Bit masks indexed by keyIndex: keysPressed and keysReleased collect events between frames,
     * and keysHeld is what updateKeys treats as down.
     */
    private static int keysHeld = 0;
    private static int keysPressed = 0;
    private static int keysReleased = 0;
    /**
     * Bit j is set while a key of KEY_REPEAT_LIST row j is held; the previous frame's value tells
     * a new press from a continued one.
     */
    private static int activeActions = 0;
    private static int prevActiveActions = 0;

    public HG()
    {
        lastTimeMillis = System.currentTimeMillis();
        currentTimeMillis = System.currentTimeMillis();
        instance = this;
    }

    /**
     * Reads record 0 on first use; its first byte is the stored length. The buffer is at least 9
     * bytes, so a record of length 5 leaves bytes 5 to 8 at zero. A missing record or a failed
     * read falls back to Scene.newDefaultBuffer.
     */
    public static byte getMenuSetting(int i)
    {
        if(menuSave == null)
        {
            if(Storage.hasRecord(0))
                try
                {
                    DataInputStream dis = Storage.openRecordInput(0);
                    byte length = dis.readByte();
                    menuSave = new byte[length >= 9 ? length : 9];
                    dis.read(menuSave, 0, length);
                } catch(Throwable _ex)
                {
                    menuSave = null;
                }
            if(menuSave == null)
                menuSave = Scene.newDefaultBuffer();
        }
        return menuSave[i];
    }

    public static void setMenuSetting(int i, int j)
    {
        // Loads the buffer first so the write never hits a null array.
        if(menuSave == null)
            getMenuSetting(i);
        menuSave[i] = (byte)j;
    }

    public static void backupMenuSettings()
    {
        // Needs menuSave already loaded by a get or set call; copies menuSave.length bytes into
        // the 9-byte backup.
        if(menuSaveTemp == null)
            menuSaveTemp = new byte[9];
        System.arraycopy(menuSave, 0, menuSaveTemp, 0, menuSave.length);
    }

    protected final void startApp()
    {
        // Acts only when not already running. It resets every static field so a start after
        // destroyApp begins from the same values as the first start.
        if(!isRunning)
        {
            isRunning = true;
            ready = false;
            time = 0;
            canvas = null;
            thread = null;
            isPause = false;
            curState = -1;
            nLevel = -1;
            splashImg = null;
            remainSplashTime = 0;
            delayedAction = -1;
            exitKeyDown = 0;
            first_key = -1;
            exitCount = 0;
            maxExitCount = 0;
            scene = new Scene[2];
            topScene = -1;
            midTopScene = -1;
            cheats = 0L;
            try
            {
                // The canvas class is loaded by name; any failure ends the app through destroyApp.
                canvas = (Canvas)Class.forName("app.game.GameCanvas").newInstance();
                Display.getDisplay(this).setCurrent(canvas);
                Storage.screenWidth = canvas.getWidth();
                Storage.screenHeight = canvas.getHeight();
            }
            catch(Exception _ex)
            {
                destroyApp(true);
            }
            // First-time setup (type 2); when the thread ends, action 6146 is dispatched with
            // param 0. The direct run call starts the frame loop, which paint then keeps going.
            startLoading(2, 0, 6146);
            run();
        }
    }

    protected final void destroyApp(boolean flag)
    {
        isRunning = false;
        notifyDestroyed();
    }

    public final void pauseApp()
    {
        setPaused(true);
    }

    public static void resume()
    {
        setPaused(false);
    }

    /**
     * Ignored until ready is set by the loader, and only a change of value acts. Pausing switches
     * to state 2, calls Storage.onPause and clears the cheat digits; unpausing calls
     * Storage.onResume.
     */
    public static void setPaused(boolean flag)
    {
        if(!ready)
            return;
        if(isPause != flag)
        {
            isPause = flag;
            if(flag)
            {
                curState = 2;
                Storage.onPause();
                cheats = 0L;
            } else
            {
                Storage.onResume();
            }
        }
    }

    public static boolean isPaused()
    {
        return isPause;
    }

    public static int getLevel()
    {
        return nLevel;
    }

    public static final void openScene(int i)
    {
        showScene(i, -1, true);
    }

    public static final void openDefaultScene()
    {
        // Screen 47 without the flag that openScene passes.
        showScene(47, -1, false);
    }

    /**
     * With a scene open, the screen goes onto that scene's own screen stack with argument j and
     * held keys are dropped. Otherwise a new Scene for screen i starts the stack and j is not
     * used.
     */
    private static void showScene(int i, int j, boolean flag)
    {
        if(topScene != -1)
        {
            scene[topScene].pushScreen(i, j, flag);
            resetKeys();
        } else
        {
            pushScene(new Scene(i));
        }
    }

    public static final void pushScene(Scene scene1)
    {
        // The array grows by one slot whenever the new top would be past its end.
        if(topScene + 1 == scene.length)
        {
            Scene ascene[] = new Scene[scene.length + 1];
            System.arraycopy(scene, 0, ascene, 0, scene.length);
            scene = ascene;
        }
        scene[++topScene] = scene1;
        midTopScene = topScene;
        // Walks down from the new top to the first centered scene, stopping at index 0; with stack
        // [centered, plain, plain] it ends at 0.
        do
        {
            if(scene[midTopScene].centered || midTopScene <= 0)
                break;
            midTopScene--;
        } while(true);
        scene1.layout();
        resetKeys();
        // -1 makes run select the state again before the next paint.
        curState = -1;
    }

    public static final boolean hasScene()
    {
        if(topScene >= 0)
            return true;
        else
            return false;
    }

    public static final Scene currentScene()
    {
        if(topScene >= 0)
            return scene[topScene];
        else
            return null;
    }

    public static final void popScene()
    {
        if(topScene >= 0)
        {
            scene[topScene] = null;
            topScene--;
        }
        midTopScene = topScene;
        do
        {
            // midTopScene <= 0 is tested first, so an empty stack (-1) never indexes the array.
            if(midTopScene <= 0 || scene[midTopScene].centered)
                break;
            midTopScene--;
        } while(true);
        // The scene now on top reloads itself.
        if(topScene >= 0)
            scene[topScene].reload();
        resetKeys();
        curState = -1;
    }

    /**
     * Starts a GameThread of type i, keeping param j and action k for dispatch when it ends.
     * curState -1 makes run select state 5 at once.
     */
    public static void startLoading(int i, int j, int k)
    {
        Storage.beginLoading();
        (thread = new GameThread(i, j, k)).start();
        curState = -1;
    }

    /**
     * Stores the loader's progress for the loading paint; does nothing when no loader is running.
     */
    public static void setLoadingProgress(int progress)
    {
        if(thread != null)
        {
            thread.progress = progress;
            Thread.yield();
        }
    }

    /**
     * Codes carry a kind in bits 12 to 15 and an argument in the low 12 bits. For example, 12288
     * gives kind 0x3000 with level 0, and 6146 gives kind 0x1000 and is then matched whole. -1 is
     * ignored, and any exception inside is swallowed.
     */
    public static void dispatch(int i, int j)
    {
        if(i == -1)
            return;
        int k = i & 0xf000;
        int l = i & 0xfff;
        Scene scene1;
        try
        {
            switch(k)
            {
            // 0x4000: show screen l with argument j.
            case 16384:
                showScene(l, j, true);
                break;

            // 0x2000: load job of type l; its end dispatches nothing (-1).
            case 8192:
                startLoading(l, j, -1);
                break;

            // 0x3000: drops the whole scene stack and starts level l.
            case 12288:
                nLevel = l;
                for(int k1 = scene.length; --k1 >= 0;)
                    scene[k1] = null;

                topScene = -1;
                midTopScene = -1;
                Renderer.startLevel(l);
                curState = -1;
                break;

            // 0x5000: pushes a fresh Scene opened at screen l with argument j.
            case 20480:
                scene1 = new Scene();
                scene1.openScreenWithArg(l, j);
                pushScene(scene1);
                break;

            case 24576:
                break;

            // 0x1000: fixed commands, matched on the full code.
            case 4096:
                switch(i)
                {
                case 6145:
                    Session.start();
                    break;

                // End of first-time loading: with at most one entry a session starts straight
                // away, otherwise scene 48 is shown.
                case 6146:
                    if(Storage.getEntries() == null || Storage.getEntries().size() <= 1)
                        Session.start();
                    else
                        pushScene(new Scene(48));
                    break;

                // Starts the splash at /s0.png for 3000 ms; run then steps through /s1.png,
                // /s2.png and so on. If /s0.png cannot be loaded nothing changes.
                case 6147:
                    try
                    {
                        splashImg = Image.createImage("/s0.png");
                        remainSplashTime = 3000;
                        nLevel = 0;
                    }
                    catch(Exception _ex) { }
                    break;

                // Confirm settings: each item of type 205 whose ai[5] is not -1 stores its value
                // ai[6] at setting index ai[5], then the settings are applied and saved.
                case 4098:
                    scene1 = currentScene();
                    int i1 = scene1.itemCount;
                    while (--i1 >= 0)
                    {
                        int ai[];
                        if((ai = scene1.getItem(i1))[0] == 205 && ai[5] != -1)
                            setMenuSetting(ai[5], ai[6]);
                    }

                    Storage.applySettings();
                    Storage.refresh();
                    try
                    {
                        // Written as a length byte of 9 followed by 9 bytes, the format
                        // getMenuSetting reads back. A failed save is ignored and the screen still
                        // closes.
                        DataOutputStream dos = Storage.openRecordOutput(0);
                        dos.write(9);
                        dos.write(menuSave, 0, 9);
                        Storage.closeRecord();
                    } catch(Throwable _ex) { }
                    scene1.popScreen();
                    break;

                case 4099:
                    // Cancel settings: needs a backup from backupMenuSettings; restores it, drops
                    // it and reapplies the old values.
                    System.arraycopy(menuSaveTemp, 0, menuSave, 0, menuSaveTemp.length);
                    menuSaveTemp = null;
                    Storage.applySettings();
                    Storage.refresh();
                    currentScene().popScreen();
                    break;

                case 4100:
                    instance.destroyApp(false);
                    break;

                case 4101:
                    if(topScene != -1)
                        scene[topScene].popScreen();
                    break;
                }
                break;

            // Any other kind first closes a top scene of screen type 3 or 999, then offers the
            // action to the scene now on top and then to the Renderer.
            default:
                if(hasScene())
                {
                    if(currentScene().screenType == 3 || currentScene().screenType == 999)
                        popScene();
                    Scene.onAction(currentScene(), i, j);
                }
                Renderer.handleAction(i, j);
                break;
            }
        }
        catch(Throwable _ex) { }
    }

    /**
     * Routes a fired action by state and returns true when it was consumed, which makes updateKeys
     * drop all keys and stop for this frame. Action 1 pauses in states 0 and 1; in state 2,
     * actions 1 and 8 resume.
     */
    private static boolean handleKeyAction(int i, boolean doublePress, boolean held)
    {
        boolean handled = false;
        canvas.repaint();
        try
        {
            switch(curState)
            {
            case 2: // paused
                // Actions 9 to 18 shift in i-9 as a nibble: actions 10 then 12 give cheats 0x1
                // then 0x13, and the long keeps the last 16 digits.
                if(i == 1)
                {
                    setPaused(false);
                    handled = true;
                } else
                if(i >= 9 && i <= 18)
                {
                    // digit actions are collected into a cheat code
                    Renderer.checkCheat(cheats = cheats << 4 | (long)(i - 9));
                } else
                if(i == 8)
                {
                    setPaused(false);
                    handled = true;
                }
                break;

            case 0: // GAME
                if(i == 1)
                {
                    setPaused(true);
                    handled = true;
                } else
                {
                    handled = Renderer.handleKey(i, held);
                }
                break;

            case 1:
                if(i == 1)
                {
                    setPaused(true);
                    handled = true;
                } else
                {
                    handled = scene[topScene].handleKey(i, doublePress, held);
                }
                break;

            case 3:
                // Only a new press of action 0 acts here: while the count is still rising it
                // dispatches first_key at once, and the exit state ends.
                if(i == 0 && !held)
                {
                    if(exitKeyDown == 1)
                        dispatch(first_key, 0);
                    exitKeyDown = 0;
                    handled = true;
                }
                break;

            case 8:
                // Skips the current splash image: -1 is already at or below zero on run's next
                // subtraction, so the next image loads.
                if(i == 0)
                    remainSplashTime = -1;
                break;
                
            case 10:
            	handled = false;
            	break;
            }
            return handled;
        }
        catch(Throwable _ex) { }
        return handled;
    }

    /**
     * Only the game state handles releases.
     */
    private static boolean handleKeyRelease(int i)
    {
        boolean handled = false;
        try
        {
            switch(curState)
            {
            case 0: // GAME
                handled = Renderer.handleKeyRelease(i);
                break;

            case 10:
            	handled = false;
            	break;
            }
        }
        catch(Throwable _ex) { }
        return handled;
    }

    /**
     * Stores the new size; in session mode 2 it also unpauses.
     */
    public static void sizeChanged(int i, int j)
    {
        Storage.screenWidth = i;
        Storage.screenHeight = j;
        if(Session.isActive() && Session.mode == 2)
            resume();
    }

    public static void pauseBriefly()
    {
        try
        {
            // An interrupt just ends the 200 ms sleep early.
            Thread.sleep(200L);
        }
        catch(Exception _ex) { }
    }

    /**
     * One pass per frame, repeated while curState is -1 so that a change made by dispatch is
     * selected again before painting. Frames start at least 50 ms apart: if 20 ms have passed
     * since the last start, it sleeps 30.
     */
    public final void run()
    {
        do
        {
            try
            {
                currentTimeMillis = System.currentTimeMillis();
                long l;
                if((l = currentTimeMillis - lastTimeMillis) < 50L)
                {
                    l = 50L - l;
                    try
                    {
                        Thread.sleep(l);
                    }
                    catch(Exception _ex) { }
                }
                lastTimeMillis = System.currentTimeMillis();
                // Priority: error, then pause, then the running states 0, 6 and 7 are kept;
                // otherwise a live loader, a splash image, the exit fade, an open scene, or the
                // game.
                selectState:
                {
                if(errorCode != -1)
                    curState = 9;
                else
                if(isPause)
                    curState = 2;
                else
                if(curState == 0 || curState == 6 || curState == 7)
                {
                    time += 50;
                } else
                {
                    time += 50;
                    if(thread != null)
                        curState = 5;
                    else
                    if(splashImg != null)
                    {
                        // Each frame takes 50 ms off, and at zero the next numbered image loads.
                        // When that image is missing the sequence ends and a load job starts whose
                        // end dispatches 12288, which is level 0. The break leaves curState at -1,
                        // so the loop selects again at once.
                        if((remainSplashTime -= 50) <= 0)
                        {
                            remainSplashTime = 3000;
                            try
                            {
                                splashImg = Image.createImage((new StringBuffer()).append("/s").append(++nLevel).append(".png").toString());
                            }
                            catch(Exception _ex)
                            {
                                splashImg = null;
                                nLevel = -1;
                                startLoading(0, 0, 12288);
                                break selectState;
                            }
                        }
                        curState = 8;
                    } else
                    {
                        if(isPause)
                            if(Session.isActive() && Session.mode == 2)
                                resume();
                            else
                            {
                                curState = 2;
                                break selectState;
                            }
                        if(exitKeyDown != 0)
                            curState = 3;
                        else
                        if(topScene != -1)
                            curState = 1;
                        else
                            curState = 0;
                    }
                }
                }
                // Keys are processed after selection, so fired actions are routed by the state
                // just chosen.
                updateKeys();
                switch(curState)
                {
                case 5:
                    // When the loader has ended, its follow-up action runs, the app is unpaused
                    // and the thread is dropped; if dispatch set curState to -1, the loop selects
                    // again at once.
                    if(thread != null && !thread.isAlive())
                    {
                        dispatch(thread.nextAction, thread.param);
                        resume();
                        thread = null;
                    }
                    break;

                case 0: // GAME
                	// A non-zero remainSplashTime, including 3000 left over from the splash,
                	// counts down 50 per frame; at zero it is cleared and delayedAction is
                	// dispatched, which does nothing while it is -1.
                	if (remainSplashTime != 0 && (remainSplashTime -= 50) <= 0)
					{
						remainSplashTime = 0;
						dispatch(delayedAction, 0);
					}
                    Renderer.update();
                    break;

                case 1:
                    if(hasScene() && topScene != -1 && topScene < scene.length)
                        Scene.updateAnimation(scene[topScene]);
                    break;

                case 3:
                    // exitCount moves by exitKeyDown each frame. Rising past maxExitCount
                    // dispatches first_key and turns into a fall from 40, and once the count drops
                    // below 0 the exit state ends.
                    exitCount += exitKeyDown;
                    if(exitKeyDown == 1)
                    {
                        if(exitCount > maxExitCount)
                        {
                            dispatch(first_key, 0);
                            first_key = -1;
                            exitKeyDown = -1;
                            maxExitCount = 40;
                            exitCount = 40;
                        }
                    } else
                    if(exitCount < 0)
                        exitKeyDown = 0;
                    break;
                }
                Thread.yield();
            }
            catch(Throwable _ex) { }
            if(!isRunning)
                return;
        } while(curState == -1);
        // After a state is chosen the canvas repaints, and paint queues run again.
        canvas.repaint();
    }

    /**
     * Draws by state, then queues run through callSerially, which the display calls after this
     * paint; together with the repaint this keeps the frame loop going. States 0, 1, 3 and 7 draw
     * the scene stack over the game.
     */
    public static void paint(Graphics g)
    {
        try
        {
            switch(curState)
            {
            case 2:
                Renderer.paintPause(g);
                break;

            case 5:
                if(thread != null)
                    Renderer.paintLoading(g, thread.type, thread.progress);
                break;

            case 0:
            case 1:

            case 3:

            case 7:
                paintScene(g);
                break;

            case 9:
                Storage.clearScreen(g, 0);
                break;

            case 8:
                if(splashImg != null)
                {
                    Storage.clearScreen(g, Storage.splashColor(nLevel));
                    // Anchor 3 centers the image both horizontally and vertically.
                    g.drawImage(splashImg, Storage.screenWidth / 2, Storage.screenHeight / 2, 3);
                    Overlay.paintSplash(g, nLevel);
                }
                break;
            }
        }
        catch(Throwable _ex) { }
        Display.getDisplay(instance).callSerially(instance);
        canvas.repaint();
    }

    /**
     * With no scenes the Renderer draws the game. Otherwise the background is the centered scene
     * at midTopScene, or else the game. Then each scene body from midTopScene to the top is drawn
     * in order, and the top scene's overlay last. The exit fade goes over all of it.
     */
    public static void paintScene(Graphics g)
    {
		if (topScene == -1)
			Renderer.paint(g);
		else
		{
			if (scene[midTopScene].centered)
				Scene.paint(g, scene[midTopScene]);
			else
				Renderer.paint(g);
			for (int i = midTopScene; i <= topScene; i++)
				Scene.paintBody(g, scene[i]);
			Scene.paintOverlay(g, scene[topScene]);
		}
        if(exitKeyDown != 0)
            Renderer.paintFade(g, exitCount);
    }

    /**
     * Rewrites each KEY_REPEAT_LIST row in place, from id, flags, time and key codes to four ints
     * whose last is a key bit mask. For row {2, 3, 0, -1, 50}, -1 is pair 2 and 50 is pair 9 in
     * KEY_CODE_MAP, so the mask is 4 | 512 = 516. Must run once, before updateKeys reads element 3
     * as a mask.
     */
    public static void initActionTables()
    {
        int l = KEY_REPEAT_LIST.length;
        do
        {
            if(--l < 0)
                break;
            int ai1[];
            int ai[] = KEY_REPEAT_LIST[l];
            ai1 = new int[4];
            System.arraycopy(ai, 0, ai1, 0, 3);
            KEY_REPEAT_LIST[l] = ai1;
            for(int i1 = ai.length; --i1 >= 3;)
                ai1[3] |= 1 << keyIndex(ai[i1]);

        } while(true);
    }

    /**
     * Once per frame it merges key events into keysHeld, then walks the action rows from last to
     * first. A row's handler fires on a new press, while held, or on release. A handler returning
     * true drops all keys and ends the walk, so lower rows sharing a key, such as rows 14, 6 and 0
     * for code 53, see nothing that frame.
     */
    private static void updateKeys()
    {
        prevActiveActions = activeActions;
        activeActions = 0;
        keysHeld |= keysPressed;
        // Releases count only for held keys, and a key pressed in this same frame stays down one
        // more frame before its release takes effect.
        if(keysReleased != 0)
        {
            int i = (keysReleased &= keysHeld) & ~keysPressed;
            keysReleased &= ~i;
            keysHeld &= ~i;
        }
        keysPressed = 0;
        int l = keysHeld;
        int j = KEY_REPEAT_LIST.length;
        do
        {
            if(--j < 0)
                break;
            boolean flag = false;
            int i1 = 0;
            boolean flag1;
            // flag1 marks an action that was active last frame; it also needs bit j of
            // keysReleased to be clear.
            if(((prevActiveActions & 1 << j) != 0) && (keysReleased & 1 << j) == 0)
                flag1 = true;
            else
                flag1 = false;
            int ai[];
            int k = (ai = KEY_REPEAT_LIST[j])[1];
            if((ai[3] & l) != 0)
                i1 = 1;
            if(i1 != 0)
            {
                activeActions |= 1 << j;
                // A continued hold fires again each frame only for rows with flag 2.
                if(flag1)
                    flag = (k & 2) != 0 && handleKeyAction(ai[0], false, true);
                else
                {
                    boolean flag3 = false;
                    int now = time;
                    // Flag 4 rows detect a double press within 500 ms of the row's last press,
                    // e.g. at time 1400 after 1000, unless a row with none of the same keys was
                    // pressed after that.
                    if((k & 4) != 0)
                    {
                        int l1 = ai[2];
                        // a second press within 500 ms counts as a repeat unless another action was pressed since
                        if(flag3 = now - l1 <= 500)
                        {
                            int k1 = KEY_REPEAT_LIST.length;
                            do
                            {
                                if(--k1 < 0)
                                    break;
                                if(KEY_REPEAT_LIST[k1][2] > l1 && (KEY_REPEAT_LIST[k1][3] & ai[3]) == 0)
                                {
                                    flag3 = false;
                                    break;
                                }
                            } while(true);
                        }
                    }
                    ai[2] = now;
                    // Flag 1 fires on every new press; a flag 4 row without flag 1 fires only on
                    // the second press of a double press.
                    if((k & 1) != 0 || flag3)
                        flag = handleKeyAction(ai[0], flag3, false);
                }
            } else
            if(flag1)
                flag = handleKeyRelease(ai[0]);
            if(flag)
            {
                resetKeys();
                return;
            }
        } while(true);
    }

    /**
     * Returns the pair number of device code i in KEY_CODE_MAP, which is the key's bit in the key
     * masks, e.g. -5 at position 12 gives 6; -1 when the code is not listed.
     */
    private static int keyIndex(int i)
    {
        int j = KEY_CODE_MAP.length;
        do
        {
            if((j -= 2) < 0)
                break;
            if(KEY_CODE_MAP[j] == i)
                return j >> 1;
        } while(true);
        return -1;
    }

    /**
     * A press first marks every held key released, so only the newest key stays down. An unlisted
     * code gives index -1, and since Java uses the low five bits of a shift count, 1 << -1 sets
     * bit 31.
     */
    public static void keyEvent(int i, boolean flag)
    {
        int j = keyIndex(i);
        if(flag)
        {
            resetKeys();
            keysPressed |= 1 << j;
        } else
        {
            keysReleased |= 1 << j;
        }
    }

    /**
     * Marks all held and pending keys released; updateKeys clears them on its next pass, so a key
     * must be pressed again to fire.
     */
    private static void resetKeys()
    {
        keysReleased |= keysHeld | keysPressed;
    }

    /**
     * Time since row i was last pressed; in this table the row index equals the action id.
     */
    public static int timeSinceAction(int i)
    {
        return time - KEY_REPEAT_LIST[i][2];
    }

    /**
     * Joins the texts for the ids in DYN_KEY_CODE_MAP row i with a comma and space, then adds a
     * colon, a newline, the text for id j and two newlines; row 1 uses ids 108, 91 and 101.
     */
    public static String getKeyHelp(int i, int j)
    {
        StringBuffer stringbuffer = new StringBuffer();
        int ai[] = DYN_KEY_CODE_MAP[i];
        int k = ai.length;
        for(int l = 0; l < k; l++)
        {
            stringbuffer = stringbuffer.append(Storage.getString(ai[l]));
            if(l + 1 < k)
                stringbuffer = stringbuffer.append(',').append(' ');
        }

        stringbuffer = stringbuffer.append(':').append('\n');
        stringbuffer = stringbuffer.append(Storage.getString(j));
        return stringbuffer.append('\n').append('\n').toString();
    }

    /**
     * Returns the name text id, not the device code, for the lowest key bit of row 1. After
     * initActionTables, row 1 holds code 48, which is bit 7, so the result is KEY_CODE_MAP[15],
     * i.e. 96. Returns 0 when the mask is empty.
     */
    public static int getActionKey()
    {
        int i = KEY_REPEAT_LIST[1][3];
        for(int j = 0; j < 32; j++)
            if((i & 1 << j) != 0)
                return KEY_CODE_MAP[1 + (j << 1)];

        return 0;
    }

    /**
     * Set by the loader; until then setPaused does nothing.
     */
    public static boolean ready = false;
}

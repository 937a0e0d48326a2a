package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

import app.billing.Billing;

/**
 * The program's trial gate. The game is in the trial (visible) until the billing service says it
 * is paid; Overlay asks it at boot (init) and after each purchase attempt (action BUY, the "Buy"
 * row of screens 49 and 50). Its rules, the fewest that its callers imply:
 * <ul>
 * <li>countA and countB are the trial plays left of the open-ended game and of the campaign, one
 * each; they live in record 2, so a restart keeps them. Scene 40 drops the entry whose count is 0.
 * The open-ended game's play is spent once it starts, however it ends.
 * <li>canAfford(n), n = regions won - 1: the trial plays a region only while fewer than REGIONS
 * are won.
 * <li>Screen 50 opens from the map's refusal and, in the trial, from the in-game menu's quit row.
 * It ends the campaign's trial play once its allowance is used up (countB to 0); otherwise it only
 * offers the purchase. Setting, not counting down, keeps a rebuilt screen 50 from spending more.
 * <li>Once paid, none of this applies: no limits, no marks, and screens 49 and 50 only say so.
 * </ul>
 * Screens 49 (purchase) and 50 (the trial's limit) are type 4: Overlay fills their rows and draws
 * them (backdrop, a frame around the rows, the trial mark over them); it also marks the splash.
 */
public final class Overlay
{
    /** The purchase action, taken by Renderer.handleAction. */
    public static final int BUY = 19;
    /** Regions the trial lets the campaign win. */
    private static final int REGIONS = 2;

    /**
     * Starts true, so until init asks the billing service the game counts as the trial.
     */
    public static boolean visible = true;
    public static int countA = 1;
    public static int countB = 1;
    /** A purchase attempt was answered unpaid; the next screen built says so once. */
    private static boolean declined;

    public static void init()
    {
        visible = !Billing.isPaid();
        // Without record 2, both counts keep their starting 1. A read that fails part way keeps
        // whatever was read before it.
        if(!Storage.hasRecord(2))
            return;
        try
        {
            DataInputStream in = Storage.openRecordInput(2);
            countA = in.readInt();
            countB = in.readInt();
            in.close();
        }
        catch(Exception _ex) { }
    }

    private static void save()
    {
        try
        {
            DataOutputStream out = Storage.openRecordOutput(2);
            out.writeInt(countA);
            out.writeInt(countB);
            Storage.closeRecord();
        }
        catch(Exception _ex) { }
    }

    /** The open-ended game starts: in the trial its one play is spent. */
    public static void spendOpenEnded()
    {
        if(visible)
        {
            countA = 0;
            save();
        }
    }

    public static boolean isShowing()
    {
        return visible;
    }

    public static boolean canAfford(int n)
    {
        // n + 1 is regions won. With REGIONS at 2, n 0 may still play and n 1 is refused.
        return !visible || n + 1 < REGIONS;
    }

    /** Sends a purchase request, asks again whether the game is paid and rebuilds the screen. */
    public static void buy()
    {
        // visible stays true only when the purchase fails and the service still says unpaid.
        // declined copies it, so the rebuilt screen shows text 243 once.
        visible = !Billing.purchase() && !Billing.isPaid();
        declined = visible;
        HG.currentScene().reload();
    }

    /** Fills screen 49 (purchase) or 50 (the trial's limit). */
    public static void handleMenu(Scene scene, int id)
    {
        if(!visible)
        {
            scene.addItem(new int[] {101, 0, 0, 244, 17});
            scene.addItem(new int[] {201, 0, 0, 242, 4101, -1});
            return;
        }
        int text = 240;
        if(id == 50)
        {
            // Regions won less one, as the map counts them before a play.
            int won = -1;
            for(int i = 0; i < Progress.unlocked.length; i++)
            {
                if(Progress.unlocked[i])
                    won++;
            }
            text = 245;
            // In a played level of index -1 (the open-ended game), the limit spends countA instead
            // of countB.
            if(HG.getLevel() == 1 && Game.level != null && Game.level.index == -1)
                countA = 0;
            else if(!canAfford(won))
                countB = 0;
            else
                text = 246;
            // Saved on every path; when text 246 is chosen, the counts are unchanged.
            save();
        }
        scene.addItem(new int[] {101, 0, 0, declined ? 243 : text, 17});
        // Cleared after one use, so only the first screen built after a refusal shows text 243.
        declined = false;
        scene.addItem(new int[] {201, 0, 0, 241, BUY, 0});
        if(id == 50)
            scene.addItem(new int[] {201, 0, 0, 247, 17, -1});
        else
            scene.addItem(new int[] {201, 0, 0, 242, 4101, -1});
    }

    public static void drawBackdrop(Graphics g)
    {
        Storage.clearScreen(g, Storage.colorOf(9));
    }

    /** The frame around the rows: the content area of a type-4 screen plus its margins. */
    public static void drawFront(Graphics g, Scene scene)
    {
        int w = Storage.screenWidth - scene.paddingLeft - scene.marginRight;
        // The frame reaches 4 pixels below the content area. drawRect takes w - 1 and h - 1 so the
        // outline lies on the fill's edge.
        int h = Storage.screenHeight - scene.paddingTop - scene.marginBottom + 4;
        g.setColor(Storage.colorOf(10));
        g.fillRect(scene.paddingLeft, scene.paddingTop, w, h);
        g.setColor(Storage.colorOf(11));
        g.drawRect(scene.paddingLeft, scene.paddingTop, w - 1, h - 1);
    }

    /** The trial mark over the frame, and the soft keys that Scene draws on other screens. */
    public static void drawOver(Graphics g, Scene scene)
    {
        if(visible)
            drawMark(g, scene.paddingTop - 2);
        if(scene.topIcon != -1)
            Storage.drawImage(g, 0, scene.cachedHeight, 150, scene.topIconParam);
        if(scene.bottomIcon != -1)
            Storage.drawImage(g, scene.cachedWidth, scene.cachedBottom, 150, scene.bottomIconParam);
    }

    public static void paintSplash(Graphics g, int n)
    {
        if(visible)
            drawMark(g, Storage.screenHeight - 4);
    }

    private static void drawMark(Graphics g, int bottom)
    {
        Storage.drawText(g, Storage.screenWidth / 2, bottom, Storage.getString(248), 2, Graphics.HCENTER | Graphics.BOTTOM, 1, Storage.colorOf(7), Storage.colorOf(8));
    }
}

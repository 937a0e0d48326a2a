package app.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The campaign save, kept in record 1 of the game's record store: which regions are won, the
 * option chosen in each, the stars and markers on them, the moves, points and coins, and the
 * map's stage and round flag (LevelController.stage and levelEnded). A new campaign (actions 7
 * and 10) resets them.
 */
public final class Progress
{
    public static boolean[] unlocked = new boolean[16];
    public static byte[] choices = new byte[16];
    public static byte[] stars = new byte[16];
    public static byte[] counts = new byte[16];
    public static byte moves = 3;
    public static byte points = 3;
    public static int coins = 0;

    /** A new campaign: nothing won, three moves and points, index 15 takes no markers. */
    public static void reset()
    {
        for(int i = 0; i < 16; i++)
        {
            unlocked[i] = false;
            choices[i] = 0;
            stars[i] = 0;
            counts[i] = 0;
        }
        // Region 15 is marked with -1 as the one that takes no markers.
        counts[15] = -1;
        moves = 3;
        points = 3;
        coins = 0;
        LevelController.stage = 0;
        LevelController.levelEnded = false;
    }

    /**
     * Reads the saved campaign (with the title, for the level list and Continue); without one (or
     * with a broken one) a new campaign begins.
     */
    public static void load()
    {
        reset();
        if(!Storage.hasRecord(1))
            return;
        try
        {
            DataInputStream in = Storage.openRecordInput(1);
            // The order must match save exactly. The record is the stage byte and the round flag,
            // then a flag and three bytes per region, then moves, points and an int of coins: 72
            // bytes.
            int stage = in.readByte();
            boolean ended = in.readBoolean();
            for(int i = 0; i < 16; i++)
            {
                unlocked[i] = in.readBoolean();
                choices[i] = in.readByte();
                stars[i] = in.readByte();
                counts[i] = in.readByte();
            }
            moves = in.readByte();
            points = in.readByte();
            coins = in.readInt();
            in.close();
            // Applied only after the whole record is read, so a failed read leaves the map with
            // the values from reset.
            LevelController.stage = stage;
            LevelController.levelEnded = ended;
        }
        catch(Exception _ex)
        {
            // Resets again so a record broken part way does not mix saved and new values.
            reset();
        }
    }

    public static void save()
    {
        try
        {
            DataOutputStream out = Storage.openRecordOutput(1);
            // Only the low 8 bits of stage are kept, and readByte reads them back signed: a stage
            // above 127 returns negative.
            out.writeByte(LevelController.stage);
            out.writeBoolean(LevelController.levelEnded);
            for(int i = 0; i < 16; i++)
            {
                out.writeBoolean(unlocked[i]);
                out.writeByte(choices[i]);
                out.writeByte(stars[i]);
                out.writeByte(counts[i]);
            }
            out.writeByte(moves);
            out.writeByte(points);
            out.writeInt(coins);
            Storage.closeRecord();
        }
        catch(Exception _ex) { }
    }

    /**
     * The result of a campaign level, before the map loads again. A win takes the region, gives
     * two points and two moves, moves the stage on and opens a new round (the coin toss); a loss
     * leaves the map as it was. The map saves the campaign at the end of the round's toss,
     * outside the trial.
     */
    public static void complete(int index, boolean won)
    {
        if(won)
        {
            unlocked[index] = true;
            // moves and points are bytes and wrap past 127.
            points += 2;
            moves += 2;
            LevelController.stage++;
            LevelController.levelEnded = false;
        }
    }
}

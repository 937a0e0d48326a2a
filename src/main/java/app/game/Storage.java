package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

/**
 * Resources and device services: the language entries and their texts, the constants and colours,
 * the sprite metrics (art is missing, so every sprite is drawn as a blank rectangle of its size),
 * fonts and text layout, the record store, random numbers and the sound calls.
 */
public final class Storage
{
    public static int screenWidth;
    public static int screenHeight;

    private static final String STORE = "hg";
    private static Random random = new Random();
    private static Hashtable resources = new Hashtable();
    private static Hashtable texts = new Hashtable();
    private static Vector entries = null;
    private static int entry = 0;
    private static int nextTextId = 0x7f0000;
    private static int[] constants = new int[64];
    private static Hashtable sprites = new Hashtable();
    private static Hashtable frames = new Hashtable();
    private static Hashtable tables = new Hashtable();
    private static int recordId = -1;
    private static ByteArrayOutputStream recordBytes = null;
    private static int music = -1;

    // ---- loading ----

    public static InputStream openResource(String name)
    {
        return HG.instance.getClass().getResourceAsStream(name);
    }

    /** Reads a resource whole and keeps it under its name; a missing one is skipped. */
    public static void loadResource(String name)
    {
        try
        {
            InputStream in = openResource(name);
            if(in == null)
                return;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            // Stops when read returns -1 at the end of the stream.
            for(int n; (n = in.read(buf)) > 0;)
                out.write(buf, 0, n);
            in.close();
            resources.put(name, out.toByteArray());
        }
        catch(Exception _ex) { }
    }

    /** The lines of a kept resource, blank lines and '#' comments left out. */
    private static Vector lines(String name)
    {
        Vector v = new Vector();
        if(resources.get(name) == null)
            loadResource(name);
        byte[] b = (byte[])resources.get(name);
        if(b == null)
            return v;
        String s;
        try
        {
            // If UTF-8 is not supported, falls back to the platform's default encoding.
            s = new String(b, "UTF-8");
        }
        catch(Exception _ex)
        {
            s = new String(b);
        }
        int start = 0;
        while(start < s.length())
        {
            int end = s.indexOf('\n', start);
            if(end < 0)
                end = s.length();
            String line = s.substring(start, end).trim();
            if(line.length() > 0 && line.charAt(0) != '#')
                v.addElement(line);
            // trim also removes '\r', so files with CRLF line ends read the same.
            start = end + 1;
        }
        return v;
    }

    /** Splits a line into its whitespace-separated words. */
    private static String[] words(String line)
    {
        Vector v = new Vector();
        int i = 0;
        while(i < line.length())
        {
            // Any character up to a space (tabs, CR) separates words.
            while(i < line.length() && line.charAt(i) <= ' ')
                i++;
            int j = i;
            while(j < line.length() && line.charAt(j) > ' ')
                j++;
            if(j > i)
                v.addElement(line.substring(i, j));
            i = j;
        }
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }

    private static int[] numbers(String[] w, int from)
    {
        int[] a = new int[w.length - from];
        for(int i = from; i < w.length; i++)
            a[i - from] = w[i].startsWith("0x") ? Integer.parseInt(w[i].substring(2), 16) : Integer.parseInt(w[i]);
        return a;
    }

    /** The language entries, one name per line of /e. */
    public static void loadEntries()
    {
        entries = lines("/e");
    }

    public static Vector getEntries()
    {
        return entries;
    }

    /** Picks the entry whose texts loadData reads. */
    public static void selectEntry(int i)
    {
        entry = i;
    }

    /** Loads the texts of the chosen entry: lines "id text", with \n for a line break. */
    public static void loadData()
    {
        Vector v = lines("/t" + entry);
        for(int i = 0; i < v.size(); i++)
        {
            String line = (String)v.elementAt(i);
            int sp = line.indexOf(' ');
            // A line without a space has no text and is skipped; the id must be decimal.
            if(sp < 0)
                continue;
            StringBuffer sb = new StringBuffer();
            String t = line.substring(sp + 1).trim();
            for(int k = 0; k < t.length(); k++)
            {
                char c = t.charAt(k);
                // Only \n is an escape; a backslash before anything else is kept as it is.
                if(c == '\\' && k + 1 < t.length() && t.charAt(k + 1) == 'n')
                {
                    sb.append('\n');
                    k++;
                } else
                    sb.append(c);
            }
            // A later line with the same id replaces the earlier text.
            texts.put(new Integer(Integer.parseInt(line.substring(0, sp))), sb.toString());
        }
    }

    /** The constants and colours of /c: lines "index value". */
    public static void initResources()
    {
        Vector v = lines("/c");
        for(int i = 0; i < v.size(); i++)
        {
            int[] n = numbers(words((String)v.elementAt(i)), 0);
            if(n[0] >= constants.length)
            {
                // Grows to the index plus 16: index 70 gives 86 constants, keeping those already
                // read.
                int[] a = new int[n[0] + 16];
                System.arraycopy(constants, 0, a, 0, constants.length);
                constants = a;
            }
            constants[n[0]] = n[1];
        }
        v = lines("/f");
        for(int i = 0; i < v.size(); i++)
        {
            String[] w = words((String)v.elementAt(i));
            int[] n = numbers(w, 1);
            if(w[0].equals("L"))
                frames.put(new Integer(~(n[0] << 16 | n[1])), new int[] {n[1], n[2], n[3], n[4], n[5]});
            else
                (w[0].equals("F") ? frames : sprites).put(new Integer(n[0]), n);
        }
    }

    /** The game tables of /gt: lines "name values...", one row each; a name may repeat. */
    public static void initTables()
    {
        Vector v = lines("/gt");
        for(int i = 0; i < v.size(); i++)
        {
            String[] w = words((String)v.elementAt(i));
            Vector rows = (Vector)tables.get(w[0]);
            if(rows == null)
                tables.put(w[0], rows = new Vector());
            rows.addElement(numbers(w, 1));
        }
    }

    /** The rows of a game table, as initTables read them. */
    public static int[][] table(String name)
    {
        // Loaded on first use. A missing or empty /gt leaves tables empty, so it is read again on
        // every call.
        if(tables.isEmpty())
            initTables();
        Vector rows = (Vector)tables.get(name);
        // An unknown name gives an empty array, not null.
        int[][] a = new int[rows == null ? 0 : rows.size()][];
        if(rows != null)
            rows.copyInto(a);
        return a;
    }

    public static void beginLoading()
    {
        HG.setLoadingProgress(0);
    }

    public static void prepareData()
    {
        HG.setLoadingProgress(50);
    }

    public static void prepareCache()
    {
        HG.setLoadingProgress(75);
    }

    public static void finishLoading()
    {
        HG.setLoadingProgress(90);
    }

    // ---- texts ----

    public static String getString(int id)
    {
        String s = (String)texts.get(new Integer(id));
        // An unknown id gives "".
        return s != null ? s : "";
    }

    /** Registers a text made at run time and returns its id. */
    public static int internText(String s)
    {
        // Run-time ids count up from 0x7f0001; a /t line with such an id would be overwritten.
        texts.put(new Integer(++nextTextId), s);
        return nextTextId;
    }

    /** Replaces each {KEY} of the text with its value from the table. */
    public static String format(String s, Hashtable params)
    {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while(i < s.length())
        {
            int open = s.indexOf('{', i);
            int close = open < 0 ? -1 : s.indexOf('}', open);
            // Without a closing brace, the rest is copied as it is.
            if(close < 0)
            {
                sb.append(s.substring(i));
                break;
            }
            Object v = params.get(s.substring(open + 1, close));
            // An unknown key stays with its braces. "{N} left" with N set to 3 gives "3 left".
            sb.append(s.substring(i, open)).append(v != null ? v.toString() : s.substring(open, close + 1));
            i = close + 1;
        }
        return sb.toString();
    }

    public static Hashtable createStyle()
    {
        return new Hashtable();
    }

    // ---- constants, sprites and drawing ----

    public static int colorOf(int i)
    {
        return constants[i];
    }

    public static boolean hasFlag(int i)
    {
        return (constants[0] & 1 << i) != 0;
    }

    public static int splashColor(int i)
    {
        return constants[1];
    }

    private static int[] sprite(int id)
    {
        int[] s = (int[])sprites.get(new Integer(id));
        // An unknown sprite reads as eight zeros, so it measures 0 and box draws nothing.
        return s != null ? s : new int[8];
    }

    /** A frame's metrics: the sprite's own (an L line, kept under a negative key), then a shared one (F), then the sprite's. */
    private static int[] frame(int id, int frame)
    {
        int[] f = (int[])frames.get(new Integer(~(id << 16 | frame)));
        if(f == null)
            f = (int[])frames.get(new Integer(frame));
        if(f != null)
            return f;
        int[] s = sprite(id);
        // Without a frame entry, the sprite's size is used with its hot spot as the offset.
        return new int[] {frame, s[1], s[2], s[4], s[5]};
    }

    public static int tileWidth(int id)
    {
        return sprite(id)[1];
    }

    public static int tileHeight(int id)
    {
        return sprite(id)[2];
    }

    /** Property k of a sprite: 2 its frame count, 3 and 4 its hot spot, 5 and 6 its place. */
    public static int tileOffset(int id, int k)
    {
        return sprite(id)[k + 1];
    }

    public static int frameHeight(int id, int frame)
    {
        return frame(id, frame)[2];
    }

    public static int stepOf(int id, int frame)
    {
        return frame(id, frame)[1];
    }

    public static int offsetOf(int frame)
    {
        return frame(0, frame)[4];
    }

    /** The art is missing, so shapes are tested by their box alone. */
    public static boolean hitTile(int id, int frame, int x, int y)
    {
        // Every point counts as a hit.
        return true;
    }

    /** A blank placeholder: the outline of a box of the sprite's size. */
    private static void box(Graphics g, int x, int y, int w, int h)
    {
        if(w <= 0 || h <= 0)
            return;
        g.setColor(constants[2]);
        // drawRect covers w + 1 pixels, so w - 1 and h - 1 outline exactly a w by h box.
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static void drawTile(Graphics g, int x, int y, int id)
    {
        int[] s = sprite(id);
        g.setColor(constants[3]);
        // Filled, then outlined, at the sprite's place offsets.
        g.fillRect(x + s[6], y + s[7], s[1], s[2]);
        box(g, x + s[6], y + s[7], s[1], s[2]);
    }

    /** Draws a frame at its own offset from x, y. */
    public static void drawImage(Graphics g, int x, int y, int id, int frame)
    {
        int[] f = frame(id, frame);
        box(g, x + f[3], y + f[4], f[1], f[2]);
    }

    public static void drawSprite(Graphics g, int x, int y, int id)
    {
        int[] s = sprite(id);
        box(g, x + s[4], y + s[5], s[1], s[2]);
    }

    public static void drawSprite(Graphics g, int x, int y, int id, int frame, int anchor)
    {
        int[] f = frame(id, frame);
        box(g, anchorX(x, f[1], anchor), anchorY(y, f[2], anchor), f[1], f[2]);
    }

    private static int anchorX(int x, int w, int anchor)
    {
        // HCENTER is tested before RIGHT.
        return (anchor & Graphics.HCENTER) != 0 ? x - w / 2 : (anchor & Graphics.RIGHT) != 0 ? x - w : x;
    }

    private static int anchorY(int y, int h, int anchor)
    {
        return (anchor & Graphics.VCENTER) != 0 ? y - h / 2 : (anchor & Graphics.BOTTOM) != 0 ? y - h : y;
    }

    public static void drawNumber(Graphics g, int x, int y, int value, int anchor)
    {
        drawText(g, x, y, String.valueOf(value), 1, anchor, 0, constants[4], 0);
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h)
    {
        g.setColor(constants[5]);
        g.fillRect(x, y, w, h);
        g.setColor(constants[2]);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** Dims what is drawn below with every other line in the current colour. */
    public static void fillArea(Graphics g, int w, int h)
    {
        // Every second line, starting from 0.
        for(int y = 0; y < h; y += 2)
            g.drawLine(0, y, w, y);
    }

    public static void resetClip(Graphics g)
    {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public static void clearScreen(Graphics g, int color)
    {
        resetClip(g);
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /** The place, from a + b on, of something that crosses span pixels once each period as t runs. */
    public static int orbitOffset(int a, int b, int span, int t, int period)
    {
        // Integer arithmetic, t not wrapped: span 100, t 15 and period 60 give a + b + 25.
        return a + b + span * t / period;
    }

    // ---- fonts and text ----

    public static Font getFont(int i)
    {
        return i == 1 ? Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)
                      : Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }

    public static int spacing(int i)
    {
        // One pixel between lines.
        return getFont(i).getHeight() + 1;
    }

    public static int measureText(String s, Font f)
    {
        return f.stringWidth(s);
    }

    /** Breaks the text at its line breaks and between words so that each line fits the width. */
    public static String[] wrapText(String s, Font f, int width)
    {
        Vector v = new Vector();
        int start = 0;
        // <= keeps the last line even when empty: "" gives one empty line, and a trailing '\n'
        // adds an empty line.
        while(start <= s.length())
        {
            int nl = s.indexOf('\n', start);
            String para = s.substring(start, nl < 0 ? s.length() : nl);
            String line = "";
            String[] w = words(para);
            for(int i = 0; i < w.length; i++)
            {
                String next = line.length() == 0 ? w[i] : line + " " + w[i];
                // A word wider than the width stays on a line of its own, unbroken.
                if(f.stringWidth(next) > width && line.length() > 0)
                {
                    v.addElement(line);
                    next = w[i];
                }
                line = next;
            }
            v.addElement(line);
            if(nl < 0)
                break;
            start = nl + 1;
        }
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }

    /**
     * Draws text in font f at x, y with a MIDP anchor (VCENTER included); with an outline the
     * second colour rims the first.
     */
    public static void drawText(Graphics g, int x, int y, String s, int f, int anchor, int outline, int c1, int c2)
    {
        Font font = getFont(f);
        g.setFont(font);
        if((anchor & Graphics.VCENTER) != 0)
        {
            // MIDP text anchors cannot be VCENTER, so the text moves up half the font height and
            // anchors at TOP.
            y -= font.getHeight() / 2;
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
        }
        // A missing vertical or horizontal part defaults to TOP or LEFT, so anchor 0 means TOP |
        // LEFT.
        if((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0)
            anchor |= Graphics.TOP;
        if((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0)
            anchor |= Graphics.LEFT;
        if(outline != 0)
        {
            g.setColor(c2);
            g.drawString(s, x - 1, y, anchor);
            g.drawString(s, x + 1, y, anchor);
            g.drawString(s, x, y - 1, anchor);
            g.drawString(s, x, y + 1, anchor);
        }
        g.setColor(c1);
        g.drawString(s, x, y, anchor);
    }

    /** Keeps a text's place and colours so drawLayout can draw it again unchanged. */
    public static int[] layoutText(int[] cache, String s, int x, int y, int w, int h, int align, int c1, int c2)
    {
        if(cache == null)
            cache = new int[9];
        // cache holds 0 and 1 the anchor point, 2 to 5 a clip box centred on y, 6 the alignment,
        // and 7 and 8 the colours.
        cache[0] = (align & Graphics.HCENTER) != 0 ? x + w / 2 : x;
        cache[1] = y;
        cache[2] = x;
        cache[3] = y - h / 2;
        cache[4] = w;
        cache[5] = h;
        cache[6] = align;
        cache[7] = c1;
        cache[8] = c2;
        return cache;
    }

    public static void drawLayout(Graphics g, int[] cache, String s)
    {
        // The clip stays set afterwards; resetClip restores the full screen.
        g.setClip(cache[2], cache[3], cache[4], cache[5]);
        drawText(g, cache[0], cache[1], s, 2, cache[6], 1, cache[7], cache[8]);
    }

    // ---- random ----

    /** A random number from lo to hi, both included. */
    public static int randomBetween(int lo, int hi)
    {
        // >>> 1 makes the draw non-negative before the remainder. randomBetween(3, 5) gives 3, 4
        // or 5. hi must be at least lo.
        return lo + (random.nextInt() >>> 1) % (hi - lo + 1);
    }

    // ---- record store: record n of the game's store holds slot n ----

    public static boolean hasRecord(int n)
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            // Slot n is record id n + 1, since record store ids start at 1. An empty record counts
            // as absent, which covers the padding that closeRecord adds.
            boolean has = rs.getNumRecords() > n && rs.getRecordSize(n + 1) > 0;
            rs.closeRecordStore();
            return has;
        }
        catch(Exception _ex)
        {
            return false;
        }
    }

    public static DataInputStream openRecordInput(int n) throws Exception
    {
        RecordStore rs = RecordStore.openRecordStore(STORE, true);
        byte[] b = rs.getRecord(n + 1);
        rs.closeRecordStore();
        return new DataInputStream(new ByteArrayInputStream(b));
    }

    public static DataOutputStream openRecordOutput(int n)
    {
        recordId = n;
        // One buffer is shared, so each openRecordOutput must be followed by closeRecord before
        // the next.
        return new DataOutputStream(recordBytes = new ByteArrayOutputStream());
    }

    /** Writes what was written since openRecordOutput into its record. */
    public static void closeRecord() throws Exception
    {
        RecordStore rs = RecordStore.openRecordStore(STORE, true);
        // Pads with empty records until id recordId + 1 exists, since setRecord cannot create one.
        while(rs.getNumRecords() <= recordId)
            rs.addRecord(new byte[0], 0, 0);
        byte[] b = recordBytes.toByteArray();
        rs.setRecord(recordId + 1, b, 0, b.length);
        rs.closeRecordStore();
        recordBytes = null;
    }

    // ---- options (game progress flags, record 3) ----

    public static boolean isOptionOn(int n)
    {
        return (options() & 1 << n) != 0;
    }

    public static void setOption(int n)
    {
        // Reads all flags, sets bit n (0 to 31) and writes the whole int back.
        int o = options() | 1 << n;
        try
        {
            openRecordOutput(3).writeInt(o);
            closeRecord();
        }
        catch(Exception _ex) { }
    }

    private static int options()
    {
        try
        {
            return hasRecord(3) ? openRecordInput(3).readInt() : 0;
        }
        catch(Exception _ex)
        {
            return 0;
        }
    }

    // ---- settings and sound: slot 1 sound on (slot 0 its radio partner), slot 2 music, slot 4
    // the music volume, slot 5 the effects volume ----

    /** A slider moved: the sounds read the settings as they play, so nothing is kept. */
    public static void markDirty()
    {
    }

    /** Puts the settings in force: without sound or music, what plays stops. */
    public static void applySettings()
    {
        // Setting 1 is sound and setting 2 is music; either off stops what plays.
        if(HG.getMenuSetting(1) == 0 || HG.getMenuSetting(2) == 0)
            stopSound();
    }

    /** The main loop repaints every tick, so there is nothing to redraw here. */
    public static void refresh()
    {
    }

    public static void onPause()
    {
        stopSound();
    }

    public static void onResume()
    {
        if(music >= 0)
            playMusic(music);
    }

    /** Stops what plays; a tone cannot be stopped early, so this only forgets the music. */
    public static void stopSound()
    {
        music = -1;
    }

    /** Plays sound id on a channel: 4 the music, any other the effects. */
    public static void play(int channel, int id)
    {
        int volume = HG.getMenuSetting(channel == 4 ? 4 : 5);
        // Silent when sound is off, when music is off for channel 4, or when the channel's volume
        // is 0.
        if(HG.getMenuSetting(1) == 0 || channel == 4 && HG.getMenuSetting(2) == 0 || volume <= 0)
            return;
        try
        {
            // playTone note 60 is middle C, so ids map onto the two octaves from it; each tone
            // lasts 150 ms.
            Manager.playTone(60 + id % 24, 150, volume);
        }
        catch(Exception _ex) { }
    }

    public static void playSound(int id)
    {
        play(5, id);
    }

    public static void playClip(Object clip)
    {
        if(clip instanceof Integer)
            playSound(((Integer)clip).intValue());
    }

    /** The music mode: 0 the menus and the map, 1 the ending. */
    public static void playMusic(int mode)
    {
        music = mode;
        play(4, mode);
    }
}

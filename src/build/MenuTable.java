import java.io.*;
import java.nio.file.*;
import java.util.*;

/**
 * Build step: turns the readable menu table (src/main/mt.txt) into the binary /mt that
 * Scene.loadMenuTable reads. "screen ID TYPE" starts a screen; each line under it is one entry,
 * its type first and then its values (slots 3 on); '#' starts a comment. Screens not named are
 * written empty.
 * Binary: s8 screen count; per screen s8 type, s8 entry count; per entry s8 length (values + 3),
 * u8 type, s32 per value.
 */
public class MenuTable
{
    /**
     * Integer.decode reads 0x hex and a leading 0 as octal, so "010" is 8. An entry line joins the
     * list of the latest screen line above it, so entries must follow a screen line.
     */
    public static void main(String[] args) throws IOException
    {
        TreeMap<Integer, int[]> types = new TreeMap<>();
        TreeMap<Integer, List<int[]>> screens = new TreeMap<>();
        List<int[]> current = null;
        for(String line : Files.readAllLines(Paths.get(args[0])))
        {
            int hash = line.indexOf('#');
            String[] w = (hash < 0 ? line : line.substring(0, hash)).trim().split("\\s+");
            // A blank or comment-only line splits to one empty word and is skipped.
            if(w[0].isEmpty())
                continue;
            if(w[0].equals("screen"))
            {
                int id = Integer.decode(w[1]);
                types.put(id, new int[] {Integer.decode(w[2])});
                screens.put(id, current = new ArrayList<>());
                continue;
            }
            int[] entry = new int[w.length];
            for(int i = 0; i < w.length; i++)
                entry[i] = Integer.decode(w[i]);
            current.add(entry);
        }
        // The count is the highest screen ID plus one. With screens 0 and 3, count is 4, and
        // screens 1 and 2 are written as type 1 with no entries.
        int count = screens.isEmpty() ? 0 : screens.lastKey() + 1;
        try(DataOutputStream out = new DataOutputStream(new FileOutputStream(args[1])))
        {
            out.writeByte(count);
            for(int id = 0; id < count; id++)
            {
                List<int[]> entries = screens.getOrDefault(id, Collections.emptyList());
                out.writeByte(types.containsKey(id) ? types.get(id)[0] : 1);
                out.writeByte(entries.size());
                for(int[] e : entries)
                {
                    // e holds the type plus the values, so e.length + 2 is values + 3. A type with
                    // two values gives 5.
                    out.writeByte(e.length + 2);
                    out.writeByte(e[0]);
                    for(int i = 1; i < e.length; i++)
                        out.writeInt(e[i]);
                }
            }
        }
    }
}

package app.game;

/**
 * A growable list of ints.
 */
public final class IntList
{
    public int[] values;
    public int size;

    public IntList(int capacity)
    {
        values = new int[capacity];
    }

    public void add(int v)
    {
        values[size++] = v;
    }
}

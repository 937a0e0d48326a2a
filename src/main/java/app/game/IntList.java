package app.game;

/**
 * A list of ints, up to the capacity it is made with.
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
        // Adding past the capacity throws ArrayIndexOutOfBoundsException.
        values[size++] = v;
    }
}

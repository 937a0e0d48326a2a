package app.game;

/**
 * Sprite ids of the map's option kinds (an option is packed as kind << 16 | value): the option
 * cell 104 for the region options, the points icon 85 for kind 13 (the star panel's counter).
 */
public final class Sprites
{
    public static int[] frameIds = new int[32];

    static
    {
        // Every kind defaults to the option cell; only kind 13 differs.
        for(int k = 0; k < frameIds.length; k++)
            frameIds[k] = 104;
        frameIds[13] = 85;
    }
}

package app.game;

/**
 * Sprite ids of the map's option kinds.
 */
public final class Sprites
{
    public static int[] frameIds = new int[32];
}

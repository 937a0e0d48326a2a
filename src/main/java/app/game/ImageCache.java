package app.game;

import javax.microedition.lcdui.Image;

/**
 * Images shown by menu rows of type 209; the art is missing, so each is a blank image.
 */
public final class ImageCache
{
    public static void enterScene(Scene scene)
    {
    }

    public static Image getImage(int id)
    {
        // Every call makes a new blank mutable image.
        return Image.createImage(16, 16);
    }

    public static Object resolveAsset(int id)
    {
        // The asset for an ID is the ID itself, boxed.
        return new Integer(id);
    }
}

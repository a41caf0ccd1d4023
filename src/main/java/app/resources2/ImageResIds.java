/*
 * Holds the Android drawable resource id used as the app icon.
 */
package app.resources2;

public abstract class ImageResIds {

    public static int icon = R.drawable.app_icon;
}

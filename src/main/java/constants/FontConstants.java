/*
 * Font and image index constants; the short font ids reuse 2 for four names, and each RFF_LOOKUPS
 * entry is one more than the IMG_LOOKUPS entry at the same index.
 */
package constants;

public interface FontConstants {
    public final static short FONT_LAPTIMES =1;
    public final static short FONT_MENU_TEXT =2;
    public final static short FONT_HUDTACHO = 2;
    public final static short FONT_DEBUG = 2;
    public final static short FONT_PERF = 2;

    public final static int FONT_SHIFT_LARGE =0;
    public final static int FONT_SHIFT_SMALL2 =1;
    public final static int FONT_SHIFT_SMALL3 =2;

    public final static int FONT_HUD_FONT = 3;

    public final static short[] RFF_LOOKUPS = {3,5,7,1};
    public final static short[] IMG_LOOKUPS = {2,4,6,0};
}

/*
 * Declares the text service contract: building strings in a buffer, wrapping text to a width,
 * showing text page by page, drawing strings by id or as SDKString, font metrics, and loading
 * strings and fonts per language. It holds only constants and abstract methods, with no behaviour
 * of its own.
 */
package generic;

import com.ea.sdk.SDKString;

import constants.FontConstants;

/**
 * Extending FontConstants lets implementors and callers use the font constants without qualifying
 * them.
 */
public interface TextManager extends FontConstants
{
    public static final int MAX_STRING_BUFFERS          = 25;
    public static final int MAX_GETSTRING_BUFFERS       = 10;
    public static final int MAX_WRAP_OFFSETS            = 255;
    public static final int MAX_WRAP_CHUNKS             = 20;
    public static final int MAX_WRAP_CHUNK_OFFSETS      = 10;
    /**
     * Declared as short but given a char literal; '|' fits in a short, so the literal needs no
     * cast.
     */
    public static final short WRAP_CHAR                  = '|';
    public static final int STRING_BUFFER_SIZE          = 1000;

    /**
     * The append methods take no buffer argument, so they work on buffer state kept by the
     * implementing object, as clearStringBuffer does.
     */
    public abstract void appendIntToBufferWithLeadingZeros(int num, int digits);
    public abstract void appendIntToBuffer(int num);
    public abstract void appendSDKStringToBuffer(SDKString string);
    public abstract void appendStringIdToBuffer(int stringID);
    public abstract void appendStringToBuffer(String s);
    public abstract SDKString clearStringBuffer();
    public abstract int getNumWrappedLines();
    public abstract void loadLanguageChunks(int language);
    public abstract boolean loadStringsAndFonts();
    public abstract boolean pagedCanMove(int dir);
    public abstract void pagedDraw(int x1, int y1, int x2, int y2, int stringID);
    public abstract SDKString pagedGetPositionString(SDKString string);
    /**
     * The paged methods share state that is not passed to them; only pagedInit and pagedDraw take
     * a string id.
     */
    public abstract void pagedInit(int width, int height, int stringID);
    public abstract void pagedMovedPage(int dir);
    public abstract void pagedReset();
    public abstract void replace(SDKString string, SDKString replacementStr, int[] replacementOffsets);
    public abstract int wrapString(SDKString string, int fontID, int maxWidth);
    public abstract void drawPartWrappedString(int fontID, int x, int y, 
                                               int anchor, int startLine, int numLines);
    public abstract void drawString(int stringID, int fontID, int x, int y, int anchor);
    public abstract void drawString(SDKString  string,  int fontID, int x, int y, int anchor);
    /**
     * This overload takes no string or offsets, unlike the next one, which is passed the string
     * and its short wrap offsets explicitly.
     */
    public abstract void drawWrappedString(int fontID, int x, int y, int anchor);
    public abstract void drawWrappedString( SDKString str, short[] wrapOffsets, int fontID, 
        int x, int y, int anchor );
    public abstract int getBaselinePosition(int fontID);
    public abstract int getFontLeading(int fontID);
    public abstract Object[] getFonts();
    public abstract int getLineHeight(int fontID);
    public abstract int getNumLanguages();
    public abstract int getSpaceWidth(int fontID);
    public abstract SDKString getString(int stringID);
    public abstract int getStringLength(int stringID);
    public abstract int getStringWidth(int stringID, int fontID);
    public abstract int getStringWidth( SDKString str, int fontID );
    public abstract void initWraps();
    public abstract SDKString stringToSDKString(String s);
}

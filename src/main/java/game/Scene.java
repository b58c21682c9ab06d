package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import constants.AnimConstants;
import constants.CarConstants;
import constants.ColourConstants;
import constants.EventConstants;
import constants.IStringConstants;
import constants.InputConstants;
import constants.Layout2Constants;
import constants.ObjectConstants;
import constants.ResourceConstants;
import constants.SoundEventConstants;
import constants.SplineConstants;
import constants.TrackConstants;
import constants.TrackImageConstants;
import constants.TrackSectionConstants;

import generic.AnimationManager;
import generic.FlowManager;
import generic.LayoutManager2;
import generic.TextManager;

public abstract class Scene implements AnimConstants, Layout2Constants, InputConstants, ColourConstants,
        IStringConstants, ResourceConstants, SoundEventConstants, GlobalConstants, CarConstants, ObjectConstants,
        TrackConstants, TrackSectionConstants, TrackImageConstants, SplineConstants, EventConstants {

    /**
     * Each direction accepts a number key or a D-pad bit: up is KEY_2 or bit 13, right KEY_6 or
     * bit 16, down KEY_8 or bit 14, left KEY_4 or bit 15.
     */
    public static final int KEY_UP = (1<<2) | (1<<13);
    public static final int KEY_RIGHT = (1<<6) | (1<<16);
    public static final int KEY_DOWN = (1<<8) | (1<<14);
    public static final int KEY_LEFT = (1<<15) | (1<<4);
    public static final int KEY_STAR = (1<<11);
    public static final int KEY_POUND = (1<<10);
    public static final int KEY_0 = (1<<0);
    public static final int KEY_1 = (1<<1);
    public static final int KEY_2 = (1<<2);
    public static final int KEY_3 = (1<<3);
    public static final int KEY_4 = (1<<4);
    public static final int KEY_5 = (1<<5);
    public static final int KEY_6 = (1<<6);
    public static final int KEY_7 = (1<<7);
    public static final int KEY_8 = (1<<8);
    public static final int KEY_9 = (1<<9);
    /**
     * The ANY masks add the diagonal number keys. Up adds 1 and 3, down adds 7 and 9, right adds 3
     * and 9, and left adds 1 and 7, where the literals 2 and 128 are bits 1 and 7.
     */
    public static final int KEY_ANY_UP = KEY_UP | (1<<1) | (1<<3);
    public static final int KEY_ANY_DOWN = (1<<7) | KEY_DOWN | (1<<9);
    public static final int KEY_ANY_LEFT = KEY_LEFT | 2 | 128;
    public static final int KEY_ANY_RIGHT = KEY_RIGHT | (1<<3) | (1<<9);
    /**
     * Command values are aliases: every accepting command is 0x1 and every backing-out command is
     * 0x2, so testing any one of a group matches all of them.
     */
    public static final int COMMAND_ENTER = 0x1;
    public static final int COMMAND_NEXT = 0x1;
    public static final int COMMAND_OKAY = 0x1;
    public static final int COMMAND_YES = 0x1;
    public static final int COMMAND_CONFIRM = 0x1;
    public static final int COMMAND_SELECT = 0x1;
    public static final int COMMAND_LANG_SELECT = 0x1;
    public static final int COMMAND_EXIT = 0x2;
    public static final int COMMAND_BACK = 0x2;
    public static final int COMMAND_NO = 0x2;
    public static final int COMMAND_CANCEL = 0x2;
    public static final int COMMAND_LANG_BACK = 0x2;
    public static final int COMMAND_NONE = 0;

    /**
     * The direction masks include number keys, so KEY_ARROW also matches 2, 4, 6 and 8.
     */
    public static final int KEY_ARROW = KEY_UP | KEY_DOWN | KEY_LEFT | KEY_RIGHT;
	public static final int KEY_NUMBER = KEY_0 | KEY_1 | KEY_2 | KEY_3 | KEY_4 | KEY_5 | KEY_6 | KEY_7 | KEY_8 | KEY_9;
	public static final int KEY_DPAD_UP = (1<<13);
	public static final int KEY_DPAD_RIGHT = (1<<16);
	public static final int KEY_DPAD_DOWN = (1<<14);
	public static final int KEY_DPAD_LEFT = (1<<15);
	public static final int KEY_DPAD_FIRE = (1<<12);
	public static final int KEY_FIRE = KEY_DPAD_FIRE | KEY_5;
	public static final int KEY_SOFTL = (1<<17);
	public static final int KEY_SOFTR = (1<<18);
	public static final int KEY_CLR = (1<<19);
	public static final int KEY_MENU = (1<<20);
	public static final byte SCENE_NONE = -1;
	public static final byte SCENE_MENU = 0;
	public static final byte SCENE_GAME = 1;

    /**
     * Returns true if either the command bits or the key bits hit their mask. On a hit all command
     * keys are cleared, and so is every bit of checkKeyMask, even when the hit came only from the
     * command side, so the same press is not seen twice.
     */
    public final boolean checkKeys(int keyCode, int commandKey, int checkKeyMask, int checkCommandMask) {
        boolean b = (commandKey & checkCommandMask) != 0 || (keyCode & checkKeyMask) != 0;
        if( b ) {
            m_engine.clearCommandKeys();
            m_engine.clearKeyBit(checkKeyMask);
        }
        return b;
    }
    
    /**
     * Always returns -1, whatever commandID is passed.
     */
    public static final int getCommandString(int commandID) {
        return -1;        
    }

    protected final AppEngine m_engine;
    protected final TextManager m_textManager;
    protected final FlowManager m_flowManager;
    protected final LayoutManager2 m_layoutManager;
    protected int m_loadingProgress;
    protected Scene(AppEngine engine, TextManager textMngr, FlowManager flowManager, LayoutManager2 layoutManager) {
        m_engine = engine;
        m_textManager = textMngr;
        m_flowManager = flowManager;
        m_layoutManager = layoutManager;
        // The offset array is static, so constructing any Scene replaces the one array that all
        // scenes share; it holds 255 entries.
        m_lastCachedWrapStringOffset = new short[255];
        m_lastCachedWrapStringOffset[0] = 0;
        // Loaded here, and drawPointerPressAnimation loads it again if the field is later set to
        // null.
        touchImage = m_engine.getResourceManager().loadImage(142);
    }
    
    /**
     * Starts at -1, so the first call fills the cache unless it passes -1 itself.
     */
    public static int m_lastCachedWrapStringID = -1;
    public static SDKString m_lastCachedWrapStringBuffer = new SDKString(1000, 0);
    public static SDKString m_lastCachedWrapString = new SDKString(1000, 0);
    public static short[] m_lastCachedWrapStringOffset = null;
    /**
     * Wraps a layout string into the shared static buffers. Only textID is compared, so a repeat
     * call with the same ID keeps the earlier wrap even if width differs.
     */
    public void cacheLayoutWrappedString(int textID, int width) {
        if(m_lastCachedWrapStringID != textID) {
            // Both buffers are emptied first; otherwise the new text would be appended after the
            // old.
            m_lastCachedWrapStringBuffer.setLength(0);
            m_lastCachedWrapString.setLength(0);
            m_lastCachedWrapString = m_lastCachedWrapString.append(getLayoutString(textID, m_lastCachedWrapStringBuffer));
            // Zeroed so that offsets left from a longer earlier string do not outlive the new
            // wrap.
            AppEngine.fillArray(m_lastCachedWrapStringOffset, 0);
            SDKUtils.wrapString(m_lastCachedWrapString, m_lastCachedWrapStringOffset, width, (short)'|');
        }
        // Recorded on hits as well as misses, and the IDs listed below clear the engine's cache on
        // every call, cached or not.
        m_lastCachedWrapStringID = textID;
        // these strings are not kept in the wrapped string cache
        if(textID == 51 || textID == 18 || textID == 38
                || textID == 39 || textID == 47 || textID == 35
                || textID == 3 || textID == 14)
            m_engine.clearCachWrappedStrings();
    }
    
    public abstract void start(int level);
    
    public abstract void pause();
    
    public abstract void resume();
    
    public abstract void end();
    
    public abstract void update(int timeStep);
    
    public abstract void render(SDKGraphics g);
    
    public abstract void processInput(int keys, int[] touch);
    
    public abstract void processAction(int actionId, short commandId);
    
    public abstract boolean isMenuItemEnabled(int menuItemId);
    
    public abstract SDKString getLayoutString(int layoutId);
    
    public abstract SDKString getLayoutString(int layoutId, SDKString layoutBuffer);
    
    public abstract int getLayout(int layoutId);
    
    public abstract int getMenu(int menuId);
    
    public abstract int getSubLayoutTime(int layoutId);
    
    public abstract boolean stateGetTransitionTriggered(int stateId);
    
    public abstract int stateGetTransitionInAnimation(int stateId);
    
    public abstract int stateGetTransitionOutAnimation(int stateId);
    
    public abstract void stateExpose(int stateId);
    
    public abstract void stateInit(int stateId);
    
    public abstract void stateCleanup(int stateId);
    
    public abstract void stateTransitionInFinished(int stateId);
    
    public abstract void stateTransitionOutFinished(int stateId);
    
    public abstract void stateAnimationFinished(int stateId);
    
    public abstract void stateEventTriggered(int stateId);
    
    public abstract void stateMenuItemEventTriggered(int stateId);
    
    public abstract void clearTouchInput();
    
    public abstract boolean isItSceneGameCinematic();
    
    public abstract void drawLayoutPoint(SDKGraphics g, int pointId, int x, int y);
    
    public abstract void drawLayoutRect(SDKGraphics g, int rectId, int x1, int y1, int x2, int y2, boolean processTouch);

    /**
     * Draws arrows on the edges of scroller in order to allow a user to identify which shows us we are allowed to
     * scroll or not
     *
     * @param g - Graphics object
     * @param x1 - x coordinate of the up arrow
     * @param y1 - y coordinate of the up arrow
     * @param x2 - x coordinate of the down arrow
     * @param y2 - y coordinate of the down arrow
     * @param showUpArrow - whether to show the up arrow or not, sometimes not needed as it may not be able to scroll up
     * @param showDownArrow - whether to show the down arrow or not, sometimes not needed as it may not be able to scroll down
     */
    public void drawScrollBarArrows(SDKGraphics g, int x1, int y1, int x2, int y2, boolean showUpArrow,
            boolean showDownArrow) {
        if (showUpArrow) {
            AnimationManager.drawAnimFrame(g, 553, 0, x1, y1);
        }
        if (showDownArrow) {
            AnimationManager.drawAnimFrame(g, 553, 1, x2, y2);
        }
    }

    /**
     * Field initializers run before the constructor body, so this null does not overwrite the
     * image the constructor loads.
     */
    public SDKImage touchImage = null;

    /**
     * Draws Pointer Press Animation
     *
     * @param g -grahpics object to draw on
     * @param x,y - coordinates to focus the animation
     */
    public void drawPointerPressAnimation(SDKGraphics g, int x, int y, boolean hold) {

        if (hold) {
            if (touchImage == null) {
                touchImage = m_engine.getResourceManager().loadImage(142);
            }
            g.drawImage(touchImage, x, y, 3);
        }

    }

    /**
     * -1 marks an unset rectangle. The hit tests reject negative pointer coordinates, and no x of
     * 0 or more satisfies x <= -1, so a reset rectangle never reports a hit.
     */
    public static int upperTouchRectX1 = -1;
    public static int upperTouchRectY1 = -1;
    public static int upperTouchRectX2 = -1;
    public static int upperTouchRectY2 = -1;

    public static int lowerTouchRectX1 = -1;
    public static int lowerTouchRectY1 = -1;
    public static int lowerTouchRectX2 = -1;
    public static int lowerTouchRectY2 = -1;

    /**
     * A Function to reset all the touchRect Coordinates
     */
    public void resetScrollCordinates() {
        upperTouchRectX1 = -1;
        upperTouchRectY1 = -1;
        upperTouchRectX2 = -1;
        upperTouchRectY2 = -1;

        lowerTouchRectX1 = -1;
        lowerTouchRectY1 = -1;
        lowerTouchRectX2 = -1;
        lowerTouchRectY2 = -1;
    }

    /**
     * Assigns the x,y for upper rect touch coordinates
     */
    public void assignUpperTouchRectCoordinates(int x1, int y1, int x2, int y2) {
        upperTouchRectX1 = x1;
        upperTouchRectY1 = y1;
        upperTouchRectX2 = x2;
        upperTouchRectY2 = y2;
    }

    /**
     * Assigns the X,Y for lower rect touch coordinates
     */

    public void assignLowerTouchRectCoordinates(int x1, int y1, int x2, int y2) {
        lowerTouchRectX1 = x1;
        lowerTouchRectY1 = y1;
        lowerTouchRectX2 = x2;
        lowerTouchRectY2 = y2;
    }

    /**
     * A function to know if a Pointer interacted with the touch Rect
     *
     * @param x - x coordinate of the pointer
     * @param y - y Coordinate of the pointer
     * @return boolean - value if the pointer interacted
     */
    public boolean upperScrollTouchRect(int x, int y) {
        // Both edges are inclusive: a rectangle from (10,20) to (30,40) accepts (30,40) but not
        // (31,40).
        if (x >= 0 && y >= 0) {
            if (x >= upperTouchRectX1 && x <= upperTouchRectX2) {
                if (y >= upperTouchRectY1 && y <= upperTouchRectY2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A function to know if a Pointer interacted with the touch Rect
     *
     * @param x - x coordinate of the pointer
     * @param y - y Coordinate of the pointer
     * @return boolean - value if the pointer interacted
     */
    public boolean lowerScrollTouchRect(int x, int y) {
        if (x >= 0 && y >= 0) {
            if (x >= lowerTouchRectX1 && x <= lowerTouchRectX2) {
                if (y >= lowerTouchRectY1 && y <= lowerTouchRectY2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only menu 3 takes part: selection 21 matches id 38, 22 matches 39 and 23 matches 18. Any
     * other menu or selection returns false.
     */
    public boolean autoOnSelectScroll(int id) {
        switch (m_flowManager.getCurrentMenu()) {
        case 3:
            switch (m_flowManager.getMenuSelection(m_flowManager.getCurrentMenu())) {
            case 21:
                return id == 38;

            case 22:
                return id == 39;

            case 23:
                return id == 18;
            }
            break;
        }
        return false;
    }

    /**
     * Returns the last cached wrapped string.
     */
    public SDKString getLayoutLastWrappedString() {
        // Returns the shared static buffer itself; the next cacheLayoutWrappedString call with a
        // different ID empties and refills it.
        return m_lastCachedWrapString;
    }

    public short[] getLayoutLastWrappedStringOffset() {
        return m_lastCachedWrapStringOffset;
    }

}

package com.ea.sdk;

/*
 * The SDKConfig class provides a method for configuring features
 * of the SDK on a per-title basis.
 */
public class SDKConfig implements SDKDebug {
	/**
	 * Returns true if the version of the MoreGames SDK integrated
	 * into the project is version 1.5 or greater.
	 * 
	 * @return Always **false**.
	 */
	public static final boolean getSDKMoreGamesVersionIs15() {
		// Every getter returns a static final field declared below, so each value is fixed when
		// compiled and is the same on every call.
		return SDKMoreGamesVersionIs15;
	}

	/**
	 * This returns the maximum number of players supported by the game.
	 * 
	 * @return The maximum number of players supported by the game.
	 */
	public static final int getMaxPlayers() {
		return maxPlayers;
	}
	
	/**
	 * This method returns the maximum framerate of the game.
	 * 
	 * @return The maximum framerate of the game.
	 */
	public static final int getMaxFPS() {
		return maxFPS;
	}
	/**
	 * The location of the properties file to load
	 * on startup.
	 * 
	 * @return The location of the properties file
	 * to load on startup.
	 */
	public static final String getAppPropertiesFileName() {
		return appPropertiesFileName;
	}

	/* begin user-definable compile options */

	/**
	 * If this constant is overridden to be **true** then
	 * several debugging-related features will be included
	 * in the application.
	 * 
	 * @return True if debugging is enabled; false otherwise.
	 */
	public static final boolean getDebugEnabled() {
		// Unlike the other getters, this returns a literal rather than a field, so changing the
		// debug setting means editing this line. While it is false, SDKCanvas skips all its
		// logging and paint timing, and its logPrefix is null.
		return false;
	}
	
	/**
	 * This constant determines what level of debugging
	 * messages will be logged to the console. Generally
	 * a more severe debugging level value includes all the
	 * logging for less-severe debugging levels. 
	 * 
	 * @return Any of the debugging level constants defined
	 * in {@link SDKDebug}.
	 */
	public static final int getDebugLevel() {
		return debugLevel;
	}
	
	/**
	 * Get the value that determines
	 * whether on not bitmap font support
	 * is included in the defined application.
	 * Remove bitmap font support if possible
	 * to save on space. 
	 * 
	 */
	public static final boolean getBitmapFontSupport() {
		return bitmapFontSupport;
	}
	/**
	 * Get the value that determines
	 * whether on not system font support
	 * is included in the defined application.
	 * Remove system font support if possible
	 * to save on space. 
	 * 
	 */
	public static final boolean getSystemFontSupport() {
		return systemFontSupport;
	}

	/**
	 * Get the value that determines
	 * whether on not rectangle font support
	 * is included in the defined application.
	 * Remove rectangle font support if possible
	 * to save on space. 
	 * 
	 */
	
	public static final boolean getRectangleFontSupport() {
		return rectangleFontSupport;
	}

	/**
	 * If this constant is overridden to be **true** then
	 * More Games cheats are enabled.
	 * 
	 * @return Always **false**.
	 */
	public static final boolean getMoreGamesCheatsEnabled() {
		return moreGamesCheatsEnabled;
	}

	/**
	 * This method returns the speed of the trackball along the X axis.
	 * 
	 * @return Speed of trackball along the X axis.
	 */
	public static final int getTrackBallSensitivityX() {
		return trackBallSensitivityX;
	}

	/**
	 * This method returns the speed of the trackball along the Y axis.
	 * 
	 * @return Speed of trackball along the Y axis.
	 */
	public static final int getTrackBallSensitivityY() {
		return trackBallSensitivityY;
	}

	/**
	 * The delay before considering a key released, emulated on
	 * trackball and keyboards that don't send key release messages.
	 * 
	 * @return The delay before considering a key released.
	 */
	public static final int getKeyReleasedEmulationDelayFactor() {
		return keyReleasedEmulationDelayFactor;
	}
	
	/**
	 * If this constant is overridden to be **true** then
	 * a virtual controller will be drawn.
	 * 
	 * @return Always **false**.
	 */
	public static final boolean getVpadEnabled() {
		return vpadEnable;
	}
	
	/**
	 * Returns the number of animation frames of the
	 * More Games arrow graphic.
	 * 
	 * @return The number of frames used in the arrow graphic.
	 */
	public static final byte getMoreGamesArrowAnimMax() {
		return moreGamesArrowAnimMax;
	}

	/**
	 * Returns the size of the More Games arrow graphic.
	 * 
	 * @return The size, in pixels, of the arrow graphic.
	 */
	public static final byte getMoreGamesArrowSize() {
		return moreGamesArrowSize;
	}
	/**
	 * This method returns **true** if the game wishes
	 * to keep the backlight on.
	 * 
	 * @return True if the game wishes to keep the backlight on; false otherwise
	 */
	public static final boolean getkeepScreenOnEnabled() {
		return keepScreenOnEnabled;
	}

	// ------------------------------------------------------------------------------------

	// What level of logging messages to display to the console?
	// See SDKDebug for valid values.
	public static final int debugLevel = 0;
	
	// How many players does the game support?
	public static final int maxPlayers = 7;
	
	// What is the target framerate of the game?
	public static final int maxFPS = 50;
	
	// What is the location of the properties file to load
	// on startup?
	public static final String appPropertiesFileName = "mygame.properties";
	
	// The delay before considering a key released, emulated on
	// trackball and keyboards that don't send key release messages.
	public static final int keyReleasedEmulationDelayFactor = 200;

	// Trackball Sensitivity:
	public static final int trackBallSensitivityX = 30;
	/**
	 * SDKCanvas.onTrackballEvent returns false without reading either sensitivity value.
	 */
	public static final int trackBallSensitivityY = 30;

	/**
	 * Each flag decides whether that kind of font support is included. The getters above only
	 * return these values.
	 */
	public static final boolean bitmapFontSupport = true;
	public static final boolean systemFontSupport = false;
	public static final boolean rectangleFontSupport = false;

	/**
	 * Applied when each SDKCanvas is constructed, through setKeepScreenOn.
	 */
	public static final boolean keepScreenOnEnabled = true;

	public static final boolean moreGamesCheatsEnabled = false;
	/**
	 * While this is false, SDKCanvas never sets up or draws the virtual pad, and every touch is
	 * queued as a pointer event.
	 */
	public static final boolean vpadEnable = false;
	public static final boolean SDKMoreGamesVersionIs15 = false;
	
	// Parameters used for drawing the More Games arrow graphics:
	public static final byte moreGamesArrowAnimMax = 6; // The number of frames.
	public static final byte moreGamesArrowSize = 8; // The size, in pixels, of the arrow graphic.
}

package com.ea.sdk;

/**
 * The <TT>SDKKeys</TT> interface defines bit flags for buttons and keys that may be used
 * as input for applications using the SDK.
 */
public interface SDKKeys
{
	/**
	 * Direction key up.
	 */
	public static final int K_UP = 1;
	
	/**
	 * Direction key down.
	 */
	public static final int K_DOWN = 2;
	
	/**
	 * Direction key left.
	 */
	public static final int K_LEFT = 4;

	/**
	 * Direction key right.
	 */
	public static final int K_RIGHT = 8;

	/**
	 * Center key of the directional pad, also known as the "Select" button.
	 */
	public static final int K_CENTER = 16;
	
	/**
	 * Left soft key.
	 */
	public static final int K_LSK = 32;

	/**
	 * Right soft key.
	 */
	public static final int K_RSK = 64;
	
	/**
	 * Back key, used to return to the previous screen or cancel an action.
	 */
	public static final int K_BACK = 524288;
	
	/**
	 * Menu key.
	 */
	public static final int K_MENU = 1048576;
	
	/**
	 * Clear key.
	 */
	public static final int K_CLEAR = 8388608;

	/**
	 * Digit key 0
	 */
	public static final int K_0 = 128;

	/**
	 * Digit key 1
	 */
	public static final int K_1 = 256;

	/**
	 * Digit key 2
	 */
	public static final int K_2 = 512;

	/**
	 * Digit key 3
	 */
	public static final int K_3 = 1024;

	/**
	 * Digit key 4
	 */
	public static final int K_4 = 2048;

	/**
	 * Digit key 5
	 */
	public static final int K_5 = 4096;

	/**
	 * Digit key 6
	 */
	public static final int K_6 = 8192;

	/**
	 * Digit key 7
	 */
	public static final int K_7 = 16384;

	/**
	 * Digit key 8
	 */
	public static final int K_8 = 32768;

	/**
	 * Digit key 9
	 */
	public static final int K_9 = 65536;

	/**
	 * Star key (*).
	 */
	public static final int K_STAR = 131072;

	/**
	 * Pound key (#).
	 */
	public static final int K_POUND = 262144;
	

	/**
	 * Every key owns a separate bit, so pressed keys combine with | and are tested with &. Bit 23
	 * is K_CLEAR and bit 25 is unused.
	 */
	public static final int K_VOLUME_UP   = 1 << 21;
	public static final int K_VOLUME_DOWN = 1 << 22;
	/**
	 * The undefined keys follow at bits 26 to 31. K_X5 is bit 31, the sign bit, so any mask
	 * containing it is negative and must be tested with & and != 0, not with > 0.
	 */
	public static final int K_MUTE        = 1 << 24;
	
	/**
	 * Undefined key 0.
	 */
	public static final int K_X0 = 1 << 26;

	/**
	 * Undefined key 1.
	 */
	public static final int K_X1 = 1 << 27;

	/**
	 * Undefined key 2.
	 */
	public static final int K_X2 = 1 << 28;
	
	/**
	 * Undefined key 3.
	 */
	public static final int K_X3 = 1 << 29;
	
	/**
	 * Undefined key 4.
	 */
	public static final int K_X4 = 1 << 30;
	
	/**
	 * Undefined key 5.
	 */
	public static final int K_X5 = 0x80000000;
}

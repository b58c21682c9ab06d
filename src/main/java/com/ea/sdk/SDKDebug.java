package com.ea.sdk;

/**
 * The debugging levels of SDKUtils.log: a message is logged when its level is at least
 * SDKConfig.getDebugLevel() and that level is not DEBUG_NONE.
 */
public interface SDKDebug
{
	public static final int DEBUG_NONE = 0;
	public static final int DEBUG_TRACE = 1;
	public static final int DEBUG_STATS = 2;
	public static final int DEBUG_WARNING = 3;
	public static final int DEBUG_ERROR = 4;
}

package com.ea.sdk;

/**
 * An image the game draws through SDKGraphics; SDKUtils.createImage makes them.
 */
public abstract class SDKImage
{
	public abstract int getWidth();
	public abstract int getHeight();
	public abstract SDKGraphics getGraphics();
}

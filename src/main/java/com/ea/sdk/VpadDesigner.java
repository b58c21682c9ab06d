package com.ea.sdk;

/**
 * Draws the virtual pad: its background and each of its buttons.
 */
public interface VpadDesigner
{
	public void drawBackground( SDKGraphics g );
	public void drawButton( SDKGraphics g, int button, boolean selected );
}

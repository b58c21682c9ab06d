package com.ea.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The Android image: a Bitmap, drawn by SDKGraphicsAndroid.
 */
class SDKImageAndroid extends SDKImage
{
	Bitmap bitmap;

	SDKImageAndroid( Bitmap bitmap ) { this.bitmap = bitmap; }

	public int getWidth() { return bitmap.getWidth(); }
	public int getHeight() { return bitmap.getHeight(); }

	// Only mutable images, from SDKUtils.createImage(w, h), are drawn into.
	public SDKGraphics getGraphics()
	{
		SDKGraphicsAndroid g = new SDKGraphicsAndroid();
		g.init( new Canvas( bitmap ) );
		return g;
	}
}

package com.ea.sdk;

/*
 * An interface that represents a generic graphics object to be bound 
 * to a host platform framebuffer. 
 * 
 * Note that fillTriangle does not need to be supported on all platforms.
 */

public interface SDKGraphics {
	/**
	 * Sets the clip region used for drawing operations.
	 * 
	 * @param x
	 *            The x coordinate of the clip region.
	 * @param y
	 *            The y coordinate of the clip region.
	 * @param width
	 *            The width of the clip region.
	 * @param height
	 *            The height of the clip region.
	 */

	public void setClip(int x, int y, int width,
			int height);

	/**
	 * Gets the height in pixels of the current clip region.
	 * 
	 * @return The height in pixels of the current clip region.
	 */
	public int getClipHeight();

	/**
	 * Gets the y position in pixels of the current clip region.
	 * 
	 * @return The y position in pixels of the current clip region.
	 */
	public int getClipY();

	/**
	 * Gets the width in pixels of the current clip region.
	 * 
	 * @return The width in pixels of the current clip region.
	 */
	public int getClipWidth();

	/**
	 * Gets the x position in pixels of the current clip region.
	 * 
	 * @return The x position in pixels of the current clip region.
	 */

	public int getClipX();

	/**
	 * Gets the translated X coordinate of the origin of the current graphics
	 * context.
	 * 
	 * @return The X coordinate of the origin of the current graphics context.
	 * 
	 * @see #translate
	 */

	public int getTranslatedX();

	/**
	 * Gets the translated Y coordinate of the origin of the current graphics
	 * context.
	 * 
	 * @return The Y coordinate of the origin of the current graphics context.
	 * 
	 * @see #translate
	 */

	public int getTranslatedY();

	/**
	 * Translates the origin of the graphics context.
	 * 
	 * @param x
	 *            The amount to translate along the x axis.
	 * @param y
	 *            The amount to translate along the y axis.
	 */
	public void translate(int x, int y);

	/**
	 * Gets the current color used in rendering operations.
	 * 
	 * @return The current color used in rendering operations.
	 * 
	 * @see #setColor(int)
	 */

	public int getColor();

	/**
	 * Sets the current color used in rendering operations.
	 * 
	 * @param color
	 *            The color in ARGB (alpha, red, green blue) format.
	 */
	public void setColor(int color);

	/**
	 * Draws a line, using the current color, between the points (x1, y1) and
	 * (x2, y2) in this graphics context's coordinate system.
	 * 
	 * @param x1
	 *            The start x coordinate.
	 * @param y1
	 *            The start y coordinate.
	 * @param x2
	 *            The end x coordinate.
	 * @param y2
	 *            The end y coordinate.
	 */

	public void drawLine(int x1, int y1, int x2, int y2);

	/**
	 * Fills the specified rectangle. The left and right edges of the rectangle
	 * are at x and x + width - 1. The top and bottom edges are at y and y +
	 * height - 1. The resulting rectangle covers an area width pixels wide by
	 * height pixels tall. The rectangle is filled using the graphics context's
	 * current color.
	 * 
	 * @param x
	 *            The x coordinate of the rectangle's upper-left corner.
	 * @param y
	 *            The y coordinate of the rectangle's upper-left corner.
	 * @param width
	 *            The width of the rectangle.
	 * @param height
	 *            The height of the rectangle.
	 */

	public void fillRect(int x, int y, int width, int height);

	/**
	 * Draws the outline of a rectangle using the current color. The left and
	 * right edges of the rectangle are at x and x + width - 1. The top and
	 * bottom edges are at y and y + height - 1.
	 * 
	 * @param x
	 *            The x coordinate of the rectangle's upper-left corner.
	 * @param y
	 *            The y coordinate of the rectangle's upper-left corner.
	 * @param width
	 *            The width of the rectangle.
	 * @param height
	 *            The height of the rectangle.
	 */

	public void drawRect(int x, int y, int width, int height);

	/**
	 * Draws the outline of a rounded rectangle using the current color. The
	 * left and right edges of the rectangle are at x and x + width - 1. The top
	 * and bottom edges are at y and y + height - 1.
	 * 
	 * @param x
	 *            The x coordinate of the rectangle's upper-left corner.
	 * @param y
	 *            The y coordinate of the rectangle's upper-left corner.
	 * @param width
	 *            The width of the rectangle.
	 * @param height
	 *            The height of the rectangle.
	 * @param arcWidth
	 *            The horizontal diameter of the arc at the four corners.
	 * @param arcHeight
	 *            The vertical diameter of the arc at the four corners.
	 */

	public void drawRoundRect(int x, int y, int width,
			int height, int arcWidth, int arcHeight);

	/**
	 * Fills the specified rounded corner rectangle with the current color. The
	 * left and right edges of the rectangle are at x and x + width - 1. The top
	 * and bottom edges are at y and y + height - 1.
	 * 
	 * @param x
	 *            The x coordinate of the rectangle's upper-left corner.
	 * @param y
	 *            The y coordinate of the rectangle's upper-left corner.
	 * @param width
	 *            The width of the rectangle.
	 * @param height
	 *            The height of the rectangle.
	 * @param arcWidth
	 *            The horizontal diameter of the arc at the four corners.
	 * @param arcHeight
	 *            The vertical diameter of the arc at the four corners.
	 */

	public void fillRoundRect(int x, int y, int width,
			int height, int arcWidth, int arcHeight);

	/**
	 * Draws the outline of a circular or elliptical arc. The resulting arc
	 * begins at startAngle and extends for arcAngle degrees, using the current
	 * color. Angles are interpreted such that 0 degrees is horizontal pointing to the right 90 is vertical pointing up. The center of the arc
	 * is the center of the rectangle whose origin is (x, y) and whose size is
	 * specified by the width and height arguments.
	 * 
	 * @param x
	 *            The x coordinate of the upper-left corner of the arc to be
	 *            drawn.
	 * @param y
	 *            The y coordinate of the upper-left corner of the arc to be
	 *            drawn.
	 * @param width
	 *            The width of the arc.
	 * @param height
	 *            The height of the arc.
	 * @param startAngle
	 *            The beginning angle in degrees.
	 * @param arcAngle
	 *            The angular extent of the arc, relative to the start angle, in
	 *            degrees.
	 */

	public void drawArc(int x, int y, int width,
			int height, int startAngle, int arcAngle);

	/**
	 * Fills a circular or elliptical arc. The resulting arc
	 * begins at startAngle and extends for arcAngle degrees, using the current
	 * color. Angles are interpreted such that 0 degrees is horizontal pointing to the right 90 is vertical pointing up. The center of the arc
	 * is the center of the rectangle whose origin is (x, y) and whose size is
	 * specified by the width and height arguments.
	 * 
	 * @param x
	 *            The x coordinate of the upper-left corner of the arc.
	 * @param y
	 *            The y coordinate of the upper-left corner of the arc.
	 * @param width
	 *            The width of the arc.
	 * @param height
	 *            The height of the arc.
	 * @param startAngle
	 *            The beginning angle in degrees.
	 * @param arcAngle
	 *            The angular extent of the arc, relative to the start angle, in
	 *            degrees.
	 */

	public void fillArc(int x, int y, int width,
			int height, int startAngle, int arcAngle);

	/**
	 * Fills a triangle, using the current color, with vertices at (x1, y1), (x2, y2), and (x3, y3).
	 * 
	 * @param x1
	 *            The x coordinate of the first vertex.
	 * @param y1
	 *            The y coordinate of the first vertex.
	 * @param x2
	 *            The x coordinate of the second vertex.
	 * @param y2
	 *            The y coordinate of the second vertex.
	 * @param x3
	 *            The x coordinate of the third vertex.
	 * @param y3
	 *            The y coordinate of the third vertex.
	 */

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);

	/**
	 * Draws a region of an image. This method is similar to
	 * {@link #drawImage drawImage} but supports rotated and reflected
	 * versions of the source image.
	 * 
	 * @param source
	 *            The source image.
	 * @param x_src
	 *            The x coordinate of the region upper-left corner of the image
	 *            to be copied.
	 * @param y_src
	 *            The y coordinate of the region upper-left corner of the image
	 *            to be copied.
	 * @param width
	 *            The width, in pixels, of the region of the image to be copied.
	 * @param height
	 *            The height, in pixels, of the region of the image to be
	 *            copied.
	 * @param transform
	 *            One of the constants TRANS_NONE, TRANS_ROT90, TRANS_ROT180,
	 *            TRANS_ROT270, TRANS_MIRROR, TRANS_MIRROR_ROT90,
	 *            TRANS_MIRROR_ROT180, or TRANS_MIRROR_ROT270 defined in this
	 *            interface.
	 * @param x_dest
	 *            The x coordinate of the anchor point in the destination.
	 * @param y_dest
	 *            The y coordinate of the anchor point in the destination.
	 * @param anchor
	 *            The anchor point for positioning the region.
	 */

	public void drawRegion(SDKImage source, int x_src,
			int y_src, int width, int height, int transform, int x_dest, int y_dest,
			int anchor);

	/**
	 * Draws the specified image by using the anchor point.
	 * 
	 * @param img
	 *            The specified image to be drawn.
	 * @param x
	 *            The x coordinate of the anchor point.
	 * @param y
	 *            The y coordinate of the anchor point.
	 * @param anchor
	 *            The anchor point for positioning the image.
	 */
	public void drawImage(SDKImage img, int x, int y, int anchor);

	/**
	 * Draws a series of RGB values into the specified region.
	 * 
	 * @param rgbData
	 *            The pixel data.
	 * @param offset
	 *            The index of the first value in the data.
	 * @param scanlength
	 *            The distance between values of consecutive rows.
	 * @param x
	 *            The x coordinate of the region.
	 * @param y
	 *            The y coordinate of the region.
	 * @param width
	 *            The width of the region.
	 * @param height
	 *            The height of the region.
	 * @param processAlpha
	 *            True if the alpha channel is used.
	 */

	public void drawRGB(Object rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha);

	/**
	 * SDKCanvas calls this with an android.graphics.Canvas at the start of every paint, before
	 * game.draw and the pad. It is where an implementation takes the surface for that frame.
	 * SDKCanvas reads the clip back with getClipX, getClipY, getClipWidth and getClipHeight right
	 * after setClip and sizes pad buttons from the result, so those getters must return the
	 * rectangle last set. Colors passed by SDKCanvas carry 0xFF in the top byte, i.e. fully opaque
	 * ARGB.
	 */
	public void init(Object g);

	public void bind3D();

	public void bind3D(Object o);

	public void release3D(Object o);

	/**
	 * Transform codes are fixed values. They are neither angles nor in rotation order, so pass the
	 * named constants to drawRegion rather than computing them.
	 */
	public final static int TRANS_NONE = 0;
	public final static int TRANS_ROT90 = 5;
	public final static int TRANS_ROT180 = 3;
	public final static int TRANS_ROT270 = 6;
	public final static int TRANS_MIRROR = 2;
	public final static int TRANS_MIRROR_ROT90 = 7;
	public final static int TRANS_MIRROR_ROT180 = 1;
	public final static int TRANS_MIRROR_ROT270 = 4;
	/**
	 * Anchor values are distinct bits, so one horizontal and one vertical anchor combine with OR,
	 * e.g. TOP | LEFT = 20 and HCENTER | VCENTER = 3.
	 */
	public final static int HCENTER = 1;
	public final static int VCENTER = 2;

	public final static int LEFT = 4;
	public final static int RIGHT = 8;
	public final static int TOP = 16;
	public final static int BOTTOM = 32;
	public final static int BASELINE = 64;
}

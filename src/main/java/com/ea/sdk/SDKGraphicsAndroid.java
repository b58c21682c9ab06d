/*
 * Adapts a 2D drawing interface onto an Android Canvas, turning its integer calls (outlines,
 * fills, images, image regions, text, clipping, translation and colour) into Canvas and Paint
 * calls. init must supply the Canvas before any drawing or clip method runs, because nothing else
 * sets it. One Paint carries the current colour for every shape, and each shape method sets its
 * stroke or fill style itself. The Path, Rect, RectF, Matrix and float array are scratch objects
 * reused on every call instead of being allocated per draw.
 */
package com.ea.sdk;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

class SDKGraphicsAndroid implements SDKGraphics{

    /**
     * Null until init is called; every drawing, clip and translate method dereferences it.
     */
    private Canvas canvas;
    
    private Paint paint = new Paint();
    /**
     * Used only by drawText; kept separate from paint so that setColor and the shape style changes
     * never affect text.
     */
    private Paint fontPaint;
    private Path path;
    private RectF bounds;
    private Rect dstRect;
    private Rect srcRect;
    private Matrix matrix;
    /**
     * Receives the nine values of a 3x3 Matrix in getTranslatedX and getTranslatedY.
     */
    private float[] matrixValues;
    
    @Override
    public void bind3D() {
        if(SDKConfig.getDebugEnabled()){
            SDKUtils.log("SDKGraphics.bind3D: this device does not have support for JSR-184, therefore Mobile 3D Graphics API will not be available", 3);
        }
    }
    
    @Override
    public void bind3D(Object context) {
        if(SDKConfig.getDebugEnabled()){
            SDKUtils.log("SDKGraphics.bind3D: this device does not have support for JSR-184, therefore Mobile 3D Graphics API will not be available", 3);
        }
    }

    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        // Converts the width and height form into the edge form that RectF uses, reusing the
        // shared bounds object.
        bounds.left = x;
        bounds.right = x + width;
        bounds.top = y;
        bounds.bottom = y + height;
        paint.setStyle(Paint.Style.STROKE);
        // Passing false for useCenter draws only the curve, with no lines back to the centre.
        this.canvas.drawArc(bounds, startAngle, arcAngle, false, paint);
    }

    @Override
    public void drawImage(SDKImage image, int x, int y, int anchor) {
        int width, height;
        width = image.getWidth();
        // anchor bits: 8 = right, 1 = horizontal center
        if((anchor & 8) != 0){
            // Horizontal and vertical anchors are tested separately; for a 40x20 image at (100,50)
            // with anchor 8|0x20, the bitmap's top left ends up at (60,30).
            x -= width;
        } else if((anchor & 1) != 0){
            // The shift rounds down, so a 41-pixel-wide image moves left by 20.
            x -= width >> 1; 
        } 
        height = image.getHeight();
        // anchor bits: 2 = vertical center, 0x20 = bottom
        if((anchor & 2) != 0){
            y -= height >> 1;
        } else if((anchor & 0x20) != 0){
            y -= height;
        }
        this.canvas.drawBitmap(((SDKImageAndroid)image).bitmap, x, y, null);
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        this.canvas.drawLine(x1, y1, x2, y2, paint);
    }

    @Override
    public void drawRGB(Object rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
        // rgbData must be an int[] or the cast throws; processAlpha is passed to the Canvas as its
        // hasAlpha flag.
        this.canvas.drawBitmap((int[])rgbData, offset, scanlength, x, y, width, height, processAlpha, null);
    }

    @Override
    public void drawRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        this.canvas.drawRect(x, y, x + width, y + height, paint);
    }

    @Override
    public void drawRegion(SDKImage image, int xSrc, int ySrc, int width, int height, 
            int transform, int xDest, int yDest, int anchor) {
        // Anchoring uses the unrotated width and height, even for the 90 and 270 degree
        // transforms.
        if((anchor & 8) != 0){
            xDest -= width;
        } else if((anchor & 1) != 0){
            xDest -= width >> 1; 
        } 
        if((anchor & 2) != 0){
            yDest -= height >> 1;
        } else if((anchor & 0x20) != 0){
            yDest -= height;
        }
        // Saved so that the translate, matrix and clip applied below are undone by restore after
        // the bitmap is drawn.
        this.canvas.save();
        srcRect.left = xSrc;
        srcRect.right = xSrc + width;
        srcRect.top = ySrc;
        srcRect.bottom = ySrc + height;
        dstRect.left = xDest;
        dstRect.right = xDest + width;
        dstRect.top = yDest;
        dstRect.bottom = yDest + height;
        // With a transform, the drawing origin moves to the corner the rotated or mirrored region
        // must land on, and dstRect becomes the local rectangle (0,0)-(width,height).
        if(transform != 0){
            int tx = dstRect.left;
            int ty = dstRect.top;
            
            matrix.reset();
            
            switch(transform){
                case 0: // none
                    break;
                case 5: // rotate 90
                    matrix.preRotate(90);
                    // Example: dest (10,20), width 30, height 16 gives origin (26,20); rotating 90
                    // maps local (30,16) to (10,50), so the region covers x 10 to 26 and y 20 to
                    // 50.
                    tx += height;
                    break;
                case 3: // rotate 180
                    matrix.preRotate(180);
                    tx += width;
                    ty += height;
                    break;
                case 6: // rotate 270
                    matrix.preRotate(270);
                    ty += width;
                    break;
                case 2: // mirror
                    matrix.preScale(-1, 1);
                    tx += width;
                    break;
                case 7: // mirror, rotate 90
                    matrix.preRotate(90);
                    // preScale after preRotate means the flip is applied to the points first, then
                    // the rotation.
                    matrix.preScale(-1, 1);
                    tx += height;
                    ty += width;
                    break;
                case 1: // mirror, rotate 180
                    // A vertical flip gives the same result as a horizontal mirror followed by a
                    // 180 degree turn.
                    matrix.preScale(1, -1);
                    ty += height;
                    break;
                case 4: // mirror, rotate 270
                    matrix.preRotate(270);
                    matrix.preScale(-1, 1);
                    break;
            }
            
            this.canvas.translate(tx, ty);
            this.canvas.concat(matrix);
            dstRect.left = 0;
            dstRect.right = width;
            dstRect.top = 0;
            dstRect.bottom = height;
            
        }
        // Limits drawing to the destination rectangle, in the current (possibly transformed)
        // coordinates.
        this.canvas.clipRect(dstRect, Region.Op.INTERSECT);
        this.canvas.drawBitmap(((SDKImageAndroid)image).bitmap, srcRect, dstRect, null);
        this.canvas.restore();
    }

    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        bounds.left = x;
        bounds.right = x + width;
        bounds.top = y;
        bounds.bottom = y + height;
        paint.setStyle(Paint.Style.STROKE);
        // Halved because the Canvas takes corner radii and the arc sizes given are full widths, so
        // arcWidth 10 becomes radius 5.
        this.canvas.drawRoundRect(bounds, arcWidth >> 1, arcHeight >> 1, paint);
    }

    public void drawText(String string, int x, int y) {
        this.canvas.drawText(string, x, y, fontPaint);
    }

    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        bounds.left = x;
        bounds.right = x + width;
        bounds.top = y;
        bounds.bottom = y + height;
        paint.setStyle(Paint.Style.FILL);
        // Passing true for useCenter fills a wedge reaching back to the centre rather than just
        // the area cut off by the chord.
        this.canvas.drawArc(bounds, startAngle, arcAngle, true, paint);
    }

    @Override
    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        this.canvas.drawRect(x, y, x + width, y + height, paint);
    }

    @Override
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        bounds.left = x;
        bounds.right = x + width;
        bounds.top = y;
        bounds.bottom = y + height;
        paint.setStyle(Paint.Style.FILL);
        this.canvas.drawRoundRect(bounds, arcWidth >> 1, arcHeight >> 1, paint);
    }

    @Override
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        // Reset clears the previous triangle; the path is left open, and the fill style closes it
        // back to the first point.
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        paint.setStyle(Paint.Style.FILL);
        this.canvas.drawPath(path, paint);
    }

    @Override
    public int getClipHeight() {
        // getClipBounds returns the clip in the canvas's current coordinates, so the four clip
        // getters read after a translate reflect that shift.
        Rect bounds = this.canvas.getClipBounds();
        return bounds.bottom - bounds.top;
    }

    @Override
    public int getClipWidth() {
        Rect bounds = this.canvas.getClipBounds();
        return bounds.right - bounds.left;
    }

    @Override
    public int getClipX() {
        Rect bounds = this.canvas.getClipBounds();
        return bounds.left;
    }

    @Override
    public int getClipY() {
        Rect bounds = this.canvas.getClipBounds();
        return bounds.top;
    }

    @Override
    public int getColor() {
        return paint.getColor();
    }

    @Override
    public int getTranslatedX() {
        // Copies the canvas's current matrix into the shared matrix, then reads its translation
        // entry and truncates it to an int.
        this.canvas.getMatrix(matrix);
        matrix.getValues(matrixValues);
        return (int)matrixValues[Matrix.MTRANS_X];
    }

    @Override
    public int getTranslatedY() {
        this.canvas.getMatrix(matrix);
        matrix.getValues(matrixValues);
        return (int)matrixValues[Matrix.MTRANS_Y];
    }

    @Override
    public void init(Object context) {
        this.canvas = (Canvas)context;        
    }

    @Override
    public void release3D(Object graphics3d) {
        if(SDKConfig.getDebugEnabled()){
            SDKUtils.log("SDKGraphics.bind3D: this device does not have support for JSR-184, therefore Mobile 3D Graphics API will not be available", 3);
        }
    }

    @Override
    public void setClip(int x, int y, int width, int height) {
        // REPLACE discards the existing clip instead of intersecting with it, so the clip can grow
        // as well as shrink.
        this.canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
    }

    @Override
    public void setColor(int color) {
        // A colour with no alpha bits is forced opaque, so 0x00ff0000 is stored as 0xffff0000 and
        // a fully transparent colour cannot be set.
        if((color & 0xff000000) == 0){
            color |= 0xff000000;
        }
        paint.setColor(color);
    }

    public void setFont(Paint font) {
        fontPaint = font;
    }

    @Override
    public void translate(int x, int y) {
        this.canvas.translate(x, y);
    }

    /* Internal constructor */
    SDKGraphicsAndroid(){
        // Starts with opaque white, so shapes drawn before any setColor come out white.
        paint.setColor(0xffffffff);
        path = new Path();
        srcRect = new Rect();
        dstRect = new Rect();
        bounds = new RectF();
        matrix = new Matrix();
        matrixValues = new float[9];
        fontPaint = new Paint();
    }
}

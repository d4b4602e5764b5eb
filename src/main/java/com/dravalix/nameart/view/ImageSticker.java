/*
 * load must run first: it decodes the picture and both handle images and sets the first placement,
 * and every other method reads those bitmaps. setPos takes a StickerRenderer and recomputes the
 * two handle centres from the new centre, scale and angle. draw and the handle hit tests then use
 * those centres. containsPoint instead maps the touch into the sticker's own unrotated frame.
 */
package com.dravalix.nameart.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dravalix.nameart.R;

/**
 * A picture from a drawable resource, placed by its centre, scale and angle (radians), with a
 * remove handle at its top-left corner and a send-to-back handle at its bottom-right corner.
 */
public class ImageSticker {
    private final int resourceId;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Bitmap firstHandle;
    private Bitmap secondHandle;
    private final PointF firstHandleCenter = new PointF();
    private final PointF secondHandleCenter = new PointF();
    /**
     * A new sticker has scale 1 and angle 0 until load places it.
     */
    private float centerX, centerY, scaleX = 1f, scaleY = 1f, angle;

    public ImageSticker(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Decodes the picture and fits it, centred and upright, inside frame. */
    public void load(Resources resources, RectF frame) {
        bitmap = BitmapFactory.decodeResource(resources, resourceId);
        firstHandle = BitmapFactory.decodeResource(resources, R.drawable.handle_delete);
        secondHandle = BitmapFactory.decodeResource(resources, R.drawable.handle_back);
        // The smaller of the two ratios keeps the whole picture inside the frame: a 150 by 100
        // picture in a 300 by 300 frame gets min(2, 3) = 2 and is drawn 300 by 200.
        float scale = Math.min(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        StickerRenderer place = new StickerRenderer();
        // Setting updateScale with scale for both axes, and updateAngle with 0, makes the
        // placement upright and uniform, whatever the sticker held before.
        place.set(frame.centerX(), frame.centerY(), true, scale, false, scale, scale, true, 0f);
        setPos(place);
    }

    /** Applies the renderer's centre and whichever scale and angle it flags; true if anything changed. */
    public boolean setPos(StickerRenderer renderer) {
        // updateScale wins over updateScaleXY; with neither flag set, the old per-axis scale is
        // kept.
        float newScaleX = renderer.updateScale ? renderer.scale : renderer.updateScaleXY ? renderer.scaleX : scaleX;
        float newScaleY = renderer.updateScale ? renderer.scale : renderer.updateScaleXY ? renderer.scaleY : scaleY;
        float newAngle = renderer.updateAngle ? renderer.angle : angle;
        boolean changed = renderer.centerX != centerX || renderer.centerY != centerY
                || newScaleX != scaleX || newScaleY != scaleY || newAngle != angle;
        centerX = renderer.centerX;
        centerY = renderer.centerY;
        scaleX = newScaleX;
        scaleY = newScaleY;
        angle = newAngle;
        // The handle centres are recomputed on every call, even when nothing changed, so they
        // always follow the last placement.
        corner(-1, -1, firstHandleCenter);
        corner(1, 1, secondHandleCenter);
        return changed;
    }

    /** Where the corner (sx, sy), each -1 or 1, of the placed picture lies on the view. */
    private void corner(int sx, int sy, PointF out) {
        // The corner's offset from the centre is rotated by angle. A 100 by 100 picture at scale 2
        // centred on (200, 200) puts corner (-1, -1) at (100, 100) with angle 0, and at (300, 100)
        // with angle pi/2.
        float x = sx * bitmap.getWidth() * scaleX / 2;
        float y = sy * bitmap.getHeight() * scaleY / 2;
        double cos = Math.cos(angle), sin = Math.sin(angle);
        out.set((float) (centerX + x * cos - y * sin), (float) (centerY + x * sin + y * cos));
    }

    public void draw(Canvas canvas) {
        // The save and restore confine rotation and scale to the picture, so the handles drawn
        // after it are upright, at their own size and centred on their points.
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(angle));
        canvas.scale(scaleX, scaleY);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
        canvas.restore();
        canvas.drawBitmap(firstHandle, firstHandleCenter.x - firstHandle.getWidth() / 2f,
                firstHandleCenter.y - firstHandle.getHeight() / 2f, paint);
        canvas.drawBitmap(secondHandle, secondHandleCenter.x - secondHandle.getWidth() / 2f,
                secondHandleCenter.y - secondHandle.getHeight() / 2f, paint);
    }

    public boolean containsPoint(float x, float y) {
        double cos = Math.cos(angle), sin = Math.sin(angle);
        // Rotating the offset by minus angle undoes the sticker's turn, so the hit test becomes a
        // plain box check against half the scaled size.
        double localX = (x - centerX) * cos + (y - centerY) * sin;
        double localY = -(x - centerX) * sin + (y - centerY) * cos;
        return Math.abs(localX) <= bitmap.getWidth() * scaleX / 2
                && Math.abs(localY) <= bitmap.getHeight() * scaleY / 2;
    }

    public boolean isOnFirstHandle(float x, float y) {
        // A handle is hit anywhere within a circle whose radius is half its bitmap's width.
        return Math.hypot(x - firstHandleCenter.x, y - firstHandleCenter.y) <= firstHandle.getWidth() / 2f;
    }

    public boolean isOnSecondHandle(float x, float y) {
        return Math.hypot(x - secondHandleCenter.x, y - secondHandleCenter.y) <= secondHandle.getWidth() / 2f;
    }

    public Bitmap getFirstHandle() {
        return firstHandle;
    }

    public Bitmap getSecondHandle() {
        return secondHandle;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAngle() {
        return angle;
    }
}

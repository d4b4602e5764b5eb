/*
 * Shows a background, then a stack of ImageSticker objects, then markers for the active touches.
 * The background is a colour, a repeating texture tile, or a bitmap fitted inside the view. Touch
 * events go to a TouchHandler, which calls back into findStickerAt, onTouchDown, renderSticker,
 * onTouchMove and onTouchUp. The stickers list is ordered bottom to top: drawing walks it forward
 * and hit tests walk it backward. onTouchUp reports handle presses and moves to the
 * ActionListener, which must be set before any touch ends because it is called without a null
 * check. getFinalBitmap and getTextureBitmap render the same view into a new bitmap, with or
 * without the background fill.
 */
package com.dravalix.nameart.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dravalix.nameart.R;
import com.dravalix.nameart.Util.AppConstants;

import java.util.ArrayList;

public class StickerView extends View implements TouchHandler.TouchCallback {

    private Paint fillPaint;
    private Bitmap bitmap;
    public RectF imageBounds = new RectF();
    private TouchHandler touchHandler = new TouchHandler(this);
    private Context context;
    /**
     * Bit 0x1 and bit 0x2 select the flag values passed to the renderer in renderSticker; the
     * value 1 sets only bit 0x1.
     */
    private int flags = 1;
    private int bgColor = Color.WHITE;
    /**
     * Rectangle that onDraw uses for the bitmap and for clipping the stickers; each draw in
     * texture or colour mode resets it to the full view.
     */
    private Rect destRect;
    private int drawMode = AppConstants.drawModeColor;
    private Rect tileRect;
    private Paint maskPaint, texturePaint;
    private int screenWidth;
    private boolean exporting;
    private ArrayList<PointF> touchPoints = new ArrayList<>();
    PointF firstPoint = new PointF();
    PointF secondPoint = new PointF();
    private RectF boundsRect = new RectF();
    private boolean active = true;
    // the status of any touches that have occurred
    private TouchHandler.StickerTouchEvent touchState = new TouchHandler.StickerTouchEvent();
    // are the touch points shown on the screen?
    private boolean showTouchPoints = true;
    // a paint for drawing the touch points
    private Paint touchPaint = new Paint();
    // this is the main image object list
    private ArrayList<Object> stickers = new ArrayList<>();
    // the action listener
    private ActionListener actionListener;

    /**
     * Each constructor in the chain calls init(), so init() runs three times from here; each later
     * run replaces the paints the earlier runs created.
     */
    public StickerView(Context context) {
        this(context, null);
        setBackgroundColor(Color.BLACK);
        this.context = context;
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Draws at most two touches, each as a circle of radius pressure * 40 (pressure 0.5 gives
     * 20px), with a line between them when there are two.
     */
    private void drawTouchPoints(Canvas canvas) {
        if (this.touchState.isDown()) {
            this.touchPaint.setColor(Color.GREEN);
            this.touchPaint.setStrokeWidth(1.0f);
            this.touchPaint.setStyle(Paint.Style.STROKE);
            this.touchPaint.setAntiAlias(true);
            float[] x = this.touchState.getXs();
            float[] y = this.touchState.getYs();
            float[] pressures = this.touchState.getPressures();
            int touchCount = Math.min(this.touchState.getNumTouchPoints(), 2);


            for (int i = 0; i < touchCount; i++) {
                canvas.drawCircle(x[i], y[i], pressures[i] * 20.0f * 2, touchPaint);
            }

            if (touchCount == 2) {
                this.touchPaint.setStrokeWidth(2.0f);
                canvas.drawLine(x[0], y[0], x[1], y[1], touchPaint);
            }
        }
    }

    /**
     * Returns 0 for a landscape bitmap and 1 otherwise, so a square bitmap counts as 1.
     */
    public int setBitmap(Bitmap bitmap) {
        if (bitmap.getWidth() > bitmap.getHeight()) {
            this.bitmap = bitmap;
            return 0;
        } else {
            this.bitmap = bitmap;
            return 1;
        }
    }

    @Override
    public Object findStickerAt(TouchHandler.StickerTouchEvent state) {
        float x = state.getX();
        float y = state.getY();
        // Walks from the end of the list because later stickers are drawn on top, so the visible
        // top sticker wins the hit.
        for (int i = this.stickers.size() - 1; i >= 0; --i) {
            Object object = this.stickers.get(i);
            if (object instanceof ImageSticker) {
                if (((ImageSticker) object).containsPoint(x, y)) {
                    return object;
                }
            }
        }
        return null;
    }

    @SuppressLint("NewApi")
    void init() {
        this.screenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLACK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // A square tile half the screen width on each side.
        tileRect = new Rect(0, 0, screenWidth / 2, screenWidth / 2);

        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


        Bitmap textureBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tr_tile);

        texturePaint = new Paint();
        // REPEAT on both axes tiles the texture across any rectangle drawn with this paint.
        texturePaint.setShader(new BitmapShader(textureBitmap,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

    }

    /**
     * Loads the most recently added sticker into frame; the list must not be empty.
     */
    public void drawLastSticker(Context context, RectF frame) {
        Resources resources = context.getResources();
        int stickerCount = this.stickers.size();
        if (this.stickers.get(stickerCount - 1) instanceof ImageSticker) {
            ((ImageSticker) this.stickers.get(stickerCount - 1)).load(resources, frame);
        }
    }

    public void addSticker(ImageSticker imageSticker) {
        this.stickers.add(imageSticker);
    }

    public void removeSticker(Object imageSticker) {
        stickers.remove(imageSticker);
        invalidate();
    }

    @Override
    public void onTouchDown(Object object, TouchHandler.StickerTouchEvent state) {
        this.touchState.set(state);
        // Removing and re-adding moves the touched sticker to the end, so it is drawn on top and
        // hit first.
        if (object != null) {
            this.stickers.remove(object);
            this.stickers.add(object);
        }
        invalidate();
    }

    @Override
    public void renderSticker(Object object, StickerRenderer renderer) {
        if (object instanceof ImageSticker) {
            ImageSticker imageSticker = (ImageSticker) object;
            // The first and second flag values depend on bit 0x2 and the third on bit 0x1; with
            // flags 1 they are true, false, true. The averaged scale of scaleX 1.2 and scaleY 0.8
            // is 1.0.
            renderer.set(imageSticker.getCenterX(), imageSticker.getCenterY(), (flags & 0x2) == 0, (imageSticker.getScaleX() + imageSticker.getScaleY()) / 2.0f, (flags & 0x2) != 0, imageSticker.getScaleX(), imageSticker.getScaleY(), (flags & 0x1) != 0, imageSticker.getAngle());
        }

    }

    @Override
    public boolean onTouchMove(Object object, StickerRenderer stickerRenderer, TouchHandler.StickerTouchEvent state) {
        this.touchState.set(state);
        // Redraws only when the sticker accepted the new position, and returns that result to the
        // handler.
        boolean drawSticker = object instanceof ImageSticker && ((ImageSticker) object).setPos(stickerRenderer);
        if (drawSticker) {
            invalidate();
        }

        return drawSticker;
    }

    @Override
    public void onTouchUp(Object object, TouchHandler.StickerTouchEvent state) {
        boolean noHandleHit = true;
        float x = state.getX();
        float y = state.getY();
        // Checks stickers from top to bottom and stops at the first one whose first or second
        // handle contains the release point, so at most one handle callback fires.
        for (int i = stickers.size() - 1; i >= 0; --i) {
            Object sticker = stickers.get(i);
            if (sticker instanceof ImageSticker) {
                if (((ImageSticker) sticker).isOnFirstHandle(x, y) && ((ImageSticker) sticker).getFirstHandle() != null) {
                    actionListener.onStickerPressed(sticker, true);
                    noHandleHit = false;
                    break;
                }
                if (((ImageSticker) sticker).isOnSecondHandle(x, y) && ((ImageSticker) sticker).getSecondHandle() != null) {
                    actionListener.onStickerTapped(sticker, true);
                    noHandleHit = false;
                    break;
                }
            }
        }

        // With no handle hit, the release is reported as a move, with object possibly null.
        if (noHandleHit)
            actionListener.onStickerMoved(object, state);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Rect getDest() {
        return destRect;
    }

    public int getDrawMode() {
        return drawMode;
    }

    public Bitmap getFinalBitmap() {
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // exporting makes onDraw pick the transparent branch in place of the texture or colour
        // fill; destRect keeps its last value, so clipping still follows it.
        exporting = true;
        this.draw(canvas);
        exporting = false;
        return result;
    }


    public ArrayList<Object> getImages() {
        return this.stickers;
    }

    /**
     * Unlike getFinalBitmap, the background fill is included.
     */
    public Bitmap getTextureBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {

            float height;
            float width;

            // Fits the bitmap to the view width, or to the height if that is too tall, centred.
            // For a 1080x1920 view and a 2000x1000 bitmap the ratio is 2, the height 540 and the
            // top (1920 - 540) / 2 = 690, giving destRect (0, 690, 1080, 1230). A 1000x2000 bitmap
            // gives height 2160 > 1920, so width becomes 960 and left 60.
            float imgRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight() * 1.0f;

            height = getWidth() * 1.0f / imgRatio;

            width = getWidth();

            // imageBounds right and bottom hold the same offsets as left and top, not the far
            // edges.
            imageBounds.top = (getHeight() - height) / 2.0f;
            imageBounds.bottom = (getHeight() - height) / 2.0f;
            imageBounds.left = 0;
            imageBounds.right = 0;
            if (height > getHeight() * 1.0f) {
                height = getHeight();
                width = getHeight() * 1.0f * imgRatio;
                imageBounds.left = (getWidth() - width) / 2.0f;
                imageBounds.right = (getWidth() - width) / 2.0f;
                imageBounds.top = 0;
                imageBounds.bottom = 0;
                Log.e("View", getHeight() + " height : newHeight" + height);
            }

            destRect = new Rect((int) imageBounds.left, (int) imageBounds.top,
                    (int) (width + imageBounds.left), (int) (height + imageBounds.top));

            // The bitmap is drawn only in image mode; the other modes fill the whole view below.
            if (drawMode == AppConstants.drawModeImage)
                canvas.drawBitmap(bitmap, null, destRect, null);
            touchPaint.setColor(Color.BLUE);

        }

        if (exporting) {
            canvas.drawColor(Color.TRANSPARENT);
        } else if (drawMode == AppConstants.drawModeTexture) {
            destRect = new Rect(0, 0, getWidth(), getHeight());
            canvas.drawRect(destRect, texturePaint);
        } else if (drawMode == AppConstants.drawModeColor) {
            destRect = new Rect(0, 0, getWidth(), getHeight());
            canvas.drawColor(bgColor);
        }
        canvas.save();
        // Clipping applies only to a destination wider than 10px; otherwise stickers draw across
        // the whole view.
        if (destRect != null && destRect.width() > 10) {
            canvas.clipRect(destRect);
        }
        int objectCount = stickers.size();
        // Forward order draws later stickers over earlier ones.
        for (int i = 0; i < objectCount; ++i) {
            if (stickers.get(i) instanceof ImageSticker) {
                ((ImageSticker) stickers.get(i)).draw(canvas);
            }
        }

        canvas.restore();
        // Drawn after restore(), so touch markers are not clipped to destRect.
        if (showTouchPoints) {
            this.drawTouchPoints(canvas);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchHandler.onTouchEvent(event);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setDest(Rect rect) {
        this.destRect = rect;
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }


    public void setOnActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Keeps the caller's list itself, so later changes to it by either side are shared.
     */
    public void setImages(ArrayList<Object> stickers) {
        this.stickers = stickers;
    }


    public interface ActionListener {

        void onStickerMoved(Object imageSticker, TouchHandler.StickerTouchEvent state);

        void onStickerPressed(Object imageSticker, boolean test);

        void onStickerTapped(Object imageSticker, boolean test);
    }
}

/*
 * Runs a live wallpaper that draws a background bitmap and animates between outlines of two saved
 * names. initAnimation runs on surface or preference changes. It fits the longer name to the
 * surface width, samples both outlines into point lists and replaces the AnimatedPathDrawable.
 * drawFrame reposts itself to keep frames coming, and colorRunnable restarts the animation with a
 * random colour once per cycle. animator, paint, typeface and timing fields live on the service,
 * so all its engines share them.
 */
package com.dravalix.nameart.namelwp;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.dravalix.nameart.R;
import com.dravalix.nameart.Util.AppConstants;
import com.dravalix.nameart.Util.PreferenceHelper;
import com.dravalix.nameart.Util.WallpaperResources;
import com.dravalix.nameart.namelwp.textpath.AnimatedPathDrawable;
import com.dravalix.nameart.namelwp.textpath.PathPoint;
import com.dravalix.nameart.namelwp.textpath.PathUtils;

import java.util.List;
import java.util.Random;

public class MyLoveWallpaperService extends WallpaperService {
    /**
     * Built by initAnimation, so it stays null until onSurfaceChanged or a preference change has
     * run it. drawFrame, onVisibilityChanged and colorRunnable call it without checking.
     */
    private AnimatedPathDrawable animator;
    private List<List<PathPoint>> firstPoints;
    private List<List<PathPoint>> secondPoints;
    String[] names = new String[]{"Hello", "Cool"};

    @Override
    public Engine onCreateEngine() {
        return new LoveWallpaperEngine();
    }

    /**
     * initAnimation assigns this twice, and the second font is the one passed to createTextPath
     * for the name outlines.
     */
    private Typeface typeface;

    /**
     * When true, becoming visible schedules colorRunnable. It is cleared after that and set again
     * on hide, so repeated visible events don't add extra colour chains.
     */
    private boolean firstRun = true;
    /**
     * Passed to setDuration and also used as the base of the colour timer in milliseconds: first
     * change after duration + 100, later ones every duration + 200.
     */
    private int duration = AppConstants.DEFAULT_DURATION;
    private float textSize = 50;
    private int sampleCount = 280;

    private class LoveWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        private Bitmap background;
        private RectF backgroundRect;
        private int surfaceWidth;
        int surfaceHeight;
        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        private boolean visible = true;

        /**
         * Picks a random opaque colour and restarts the animation. With duration 3000 it reposts
         * 3200 ms later. If the animator is no longer running it does not repost, and the chain
         * stays stopped until onVisibilityChanged schedules it again.
         */
        private final Runnable colorRunnable = new Runnable() {
            @Override
            public void run() {
                if (animator.isRunning()) {
                    paint.setARGB(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
                    animator.stop();
                    animator.start();
                    colorHandler.postDelayed(colorRunnable, duration + 200);
                }
            }
        };
        Handler drawHandler = new Handler();
        Handler colorHandler = new Handler();

        public LoveWallpaperEngine() {
            getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
            loadBackground();
        }

        /**
         * Measures at a fixed size 48 and scales linearly to the target width, since glyph width
         * grows with text size. Example: bounds 240 px wide for width 1080 gives 48 * 1080 / 240 =
         * 216. Text with zero measured width makes the float division give infinity.
         */
        private float measureTextSize(float widthToMatch, String text) {
            float textSize = 48;
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            Rect r = new Rect();
            paint.getTextBounds(text, 0, text.length(), r);
            float width = r.width();
            return (textSize * widthToMatch) / width;
        }

        private void loadBackground() {
            if (background != null && !background.isRecycled()) {
                background.recycle();
            }
            background = BitmapFactory.decodeResource(getResources(), WallpaperResources.BACKGROUNDS[PreferenceHelper.getLoveBackgroundIndex(MyLoveWallpaperService.this)]);
        }

        private void reloadBackground() {
            loadBackground();
        }

        /**
         * surfaceWidth and surfaceHeight must already be set, since the background rectangle and
         * the text size both come from them; onSurfaceChanged assigns them before calling here.
         */
        private void initAnimation() {
            paint.setColor(0xffAC2A9D);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10);
            typeface = Typeface.createFromAsset(getAssets(), "fonts/Jellee-Roman.otf");
            paint.setTypeface(typeface);
            paint.setDither(true);
            paint.setPathEffect(new CornerPathEffect(10));
            backgroundRect = new RectF(0, 0, surfaceWidth, surfaceHeight);
            typeface = Typeface.createFromAsset(getAssets(), "fonts/KaushanScript-Regular.otf");

            names[0] = PreferenceHelper.getNameOne(MyLoveWallpaperService.this);
            names[1] = PreferenceHelper.getNameTwo(MyLoveWallpaperService.this);
            // Sizing uses the name with more characters, with ties going to the second name, then
            // takes 15 off the fitted size. Both outlines are built at that one size.
            if(names[0].length() > names[1].length()){
                textSize = measureTextSize(surfaceWidth, names[0]);
                textSize = textSize - 15;
            }else {
                textSize = measureTextSize(surfaceWidth, names[1]);
                textSize = textSize - 15;
            }
            Path textPath = PathUtils.createTextPath(names[0], textSize, typeface);
            firstPoints = PathUtils.samplePath(textPath, sampleCount);
            paint.setStyle(Paint.Style.STROKE);
            textPath = PathUtils.createTextPath(names[1], textSize, typeface);
            secondPoints = PathUtils.samplePath(textPath, sampleCount);
            if (animator != null) {
                animator.stop();
            }
            animator = new AnimatedPathDrawable(firstPoints, secondPoints, paint, surfaceWidth, surfaceHeight);

        }

        /**
         * The canvas is null while the surface is not ready, so drawing and unlocking happen only
         * after a successful lock. The repost at the end runs either way, so the loop lasts until
         * removeCallbacks cancels it.
         */
        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    // draw
                    if (background != null && !background.isRecycled() && backgroundRect != null) {
                        c.drawBitmap(background, null, backgroundRect, null);
                    }
                    animator.draw(c);
                }
            } finally {
                if (c != null) {
                    try {
                        holder.unlockCanvasAndPost(c);
                    } catch (Exception ignored) {
                    }
                }
            }
            drawHandler.post(drawRunnable);
        }

        /**
         * Any key change rebuilds paint and outlines from saved values; the animation restarts
         * only while visible.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            initAnimation();
            if (visible) {
                animator.setDuration(duration);
                animator.start();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceWidth = width;
            surfaceHeight = height;
            loadBackground();
            initAnimation();
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            drawHandler.removeCallbacks(drawRunnable);
            getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);

            if (background != null && !background.isRecycled()) {
                background.recycle();
                background = null;
                System.gc();
            }
            System.gc();
        }

        /**
         * Each show reloads the background so a changed index takes effect, then restarts drawing
         * and animation. Hiding cancels both handler chains.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                reloadBackground();
                drawHandler.post(drawRunnable);
                animator.setDuration(duration);
                animator.start();
                if (firstRun) {
                    colorHandler.postDelayed(colorRunnable, duration + 100);
                    firstRun = false;
                }
            } else {
                colorHandler.removeCallbacks(colorRunnable);
                drawHandler.removeCallbacks(drawRunnable);
                firstRun = true;
            }
        }
    }
    private Random random = new Random();
    private Paint paint = new Paint();

}

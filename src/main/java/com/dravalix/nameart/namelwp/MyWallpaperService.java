/*
 * Runs a live wallpaper that draws a background bitmap and animates between word outlines built
 * from glyph sets stored as raw resources. Each word's glyph paths are merged into one Path,
 * scaled to half the surface width and sampled into point lists for AnimatedPathDrawable.
 * initAnimation builds the first pair and starts the animation. colorRunnable then steps through
 * RAW_NAMES with a random colour each cycle while drawFrame reposts itself. animator, paint,
 * glyphs and wordIndex live on the service, shared by its engines.
 */
package com.dravalix.nameart.namelwp;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.dravalix.nameart.R;
import com.dravalix.nameart.Util.AppConstants;
import com.dravalix.nameart.Util.PreferenceHelper;
import com.dravalix.nameart.Util.WallpaperResources;
import com.dravalix.nameart.glyph.GlyphLoader;
import com.dravalix.nameart.glyph.GlyphPath;
import com.dravalix.nameart.glyph.GlyphSet;
import com.dravalix.nameart.namelwp.textpath.AnimatedPathDrawable;
import com.dravalix.nameart.namelwp.textpath.PathPoint;
import com.dravalix.nameart.namelwp.textpath.PathUtils;

import java.util.List;
import java.util.Random;

public class MyWallpaperService extends WallpaperService {
	private AnimatedPathDrawable animator;
	private Path firstPath;
	private Path secondPath;
	private List<GlyphPath> glyphs;
	private List<List<PathPoint>> firstPoints;
	private List<List<PathPoint>> secondPoints;

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	private Typeface typeface;

	private boolean firstRun = true;
	private int duration = AppConstants.DEFAULT_DURATION;
	private float textSize = 50;
	/**
	 * The word colorRunnable loads first on its next run. It starts at 1 because initAnimation
	 * already shows entries 0 and 1. Each cycle pairs this word with the following one, so with
	 * three entries the pairs go (0,1), (1,2), (2,0), (0,1): the last shown word becomes the next
	 * first.
	 */
	private int wordIndex = 1;
	private int sampleCount = 280;

	/**
	 * Resolves the raw resource by name at run time through getIdentifier. Each call overwrites
	 * glyphs, so callers must read them before the next load.
	 */
	private void loadGlyphs(String resource) {
		GlyphSet glyphSet =
				GlyphLoader.load(
						this,
						this.getResources()
								.getIdentifier(resource,
										"raw", this.getPackageName()));
		glyphs = glyphSet.getGlyphs();
	}

	private class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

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
		 * Runs once per cycle while the animator is running. It picks a random opaque colour,
		 * rebuilds outlines for the next pair, swaps them into the existing drawable and reposts
		 * duration + 200 ms later. If the animator has stopped, the chain ends until
		 * onVisibilityChanged schedules it again.
		 */
		private final Runnable colorRunnable = new Runnable() {
			@Override
			public void run() {
				if (animator.isRunning()) {
					paint.setARGB(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
					// Also covers the starting value 1 when RAW_NAMES holds a single entry.
					if (wordIndex >= WallpaperResources.RAW_NAMES.length) {
						wordIndex = 0;
					}
					loadGlyphs(WallpaperResources.RAW_NAMES[wordIndex]);
					firstPath = new Path();
					for (GlyphPath path : glyphs) {
						firstPath.addPath(path.toPath());
					}
					firstPath = scalePath(firstPath);
					firstPoints = PathUtils.samplePath(firstPath, sampleCount);
					wordIndex++;
					if (wordIndex >= WallpaperResources.RAW_NAMES.length) {
						wordIndex = 0;
					}
					loadGlyphs(WallpaperResources.RAW_NAMES[wordIndex]);
					secondPath = new Path();
					for (GlyphPath path : glyphs) {
						secondPath.addPath(path.toPath());
					}
					secondPath = scalePath(secondPath);
					secondPoints = PathUtils.samplePath(secondPath, sampleCount);
					animator.stop();
					animator.setPaths(firstPoints,secondPoints);
					animator.start();
					colorHandler.postDelayed(colorRunnable, duration + 200);
				}
			}

		};
		Handler drawHandler = new Handler();
		Handler colorHandler = new Handler();

		public WallpaperEngine() {
			getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
			loadBackground();
		}

		/**
		 * Scales a copy uniformly about its bounds centre so its width becomes half the surface
		 * width while the centre stays put. surfaceWidth / 2 is integer division: width 1081 gives
		 * 540, and a 270-wide outline gets scale 540 / 270 = 2.0. A zero-width outline gives an
		 * infinite scale.
		 */
		private Path scalePath(Path path) {
			RectF r = new RectF();
			path.computeBounds(r, true);
			Path scaled = new Path(path);
			float scale = surfaceWidth / 2 / r.width();
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale, r.centerX(), r.centerY());
			scaled.transform(matrix);
			return scaled;
		}

		private void loadBackground() {
			if (background != null && !background.isRecycled()) {
				background.recycle();
			}
			background = BitmapFactory.decodeResource(getResources(), WallpaperResources.BACKGROUNDS[PreferenceHelper.getBackgroundIndex(MyWallpaperService.this)]);
		}

		private void reloadBackground() {
			loadBackground();
		}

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
			// Replaces the STROKE style set above, so the paint handed to the new drawable fills.
			paint.setStyle(Paint.Style.FILL);
			// The first pair is always entries 0 and 1 whatever wordIndex holds, so RAW_NAMES
			// needs at least two entries here.
			loadGlyphs(WallpaperResources.RAW_NAMES[0]);
			firstPath = new Path();
			for (GlyphPath path : glyphs) {
				firstPath.addPath(path.toPath());
			}
			firstPath = scalePath(firstPath);
			firstPoints = PathUtils.samplePath(firstPath, sampleCount);
			loadGlyphs(WallpaperResources.RAW_NAMES[1]);
			secondPath = new Path();
			for (GlyphPath path : glyphs) {
				secondPath.addPath(path.toPath());
			}
			secondPath = scalePath(secondPath);
			secondPoints = PathUtils.samplePath(secondPath, sampleCount);
			// Text mode writes the saved name along the outline; the previous drawable's timer is
			// stopped before it is replaced.
			if (animator != null) {
				animator.stop();
			}
			animator = new AnimatedPathDrawable(firstPoints, secondPoints, paint, surfaceWidth,surfaceHeight, PreferenceHelper.getName(MyWallpaperService.this), false);
			animator.setPaths(firstPoints, secondPoints);
			// Starts right away, so a preference change restarts the animation even while hidden.
			animator.setDuration(duration);
			animator.start();
		}

		/**
		 * The canvas is null while the surface is not ready, so drawing and unlocking happen only
		 * after a successful lock. The repost at the end runs either way.
		 */
		private void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					// draw something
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
		 * Any key change rebuilds both outlines and restarts the animation through initAnimation.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			initAnimation();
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
			// Stops the draw loop, detaches the preference listener and recycles the background,
			// nulling it so drawFrame skips it.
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

		@Override
		public void onVisibilityChanged(boolean isVisible) {
			this.visible = isVisible;
			if (isVisible) {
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

/*
 * Morphs one set of sampled contours into another and draws the result, either as the outline
 * itself or as text laid along it. start() marks the drawable running, records a start time and
 * starts a TickTimer whose every tick calls advance() and then invalidateSelf(). advance() turns
 * elapsed time into interpolator progress and rebuilds the shared path field through
 * PathUtils.morphPaths; when not running it rebuilds from fromPaths alone. draw() only reads that
 * field, building it first if it is null. In outline mode each start() swaps the two path sets, so
 * successive starts play the morph back and forth.
 */
package com.dravalix.nameart.namelwp.textpath;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dravalix.nameart.Util.AppConstants;

import java.util.List;

public class AnimatedPathDrawable extends Drawable implements Animatable {

	/**
	 * Drives the animation: onTick calls advance() then invalidateSelf(); cancelled by stop().
	 */
	TickTimer timer;

	private int duration = 500;
	private Interpolator interpolator;
	private boolean running = false;
	/**
	 * Interpolated value for the current frame, reset to 0 by resetTimer().
	 */
	private float progress = 0f;

	private long startTime = 0;

	/**
	 * Current shape to draw; null means draw() must build it from fromPaths first.
	 */
	Path path;
	List<List<PathPoint>> fromPaths;
	List<List<PathPoint>> toPaths;
	private String text;

	private int width, height;

	private PathMeasure pathMeasure;
	Paint paint;

	/**
	 * True draws the path outline; false draws text along the path.
	 */
	private boolean showPath = true;

	public AnimatedPathDrawable(List<List<PathPoint>> from, List<List<PathPoint>> to, Paint paint,
			int width, int height) {

		this.fromPaths = from;
		this.toPaths = to;
		this.width = width;
		this.height = height;
		// The field is always null inside a constructor, so every instance starts with a linear
		// interpolator.
		if (interpolator == null) {
			interpolator = new LinearInterpolator();
		}
		// The tick interval is AppConstants.tickBase divided by 900; the second constructor uses
		// 40.
		timer = new TickTimer(System.currentTimeMillis(), AppConstants.tickBase / 900);
		this.paint = paint;
	}


	public AnimatedPathDrawable(List<List<PathPoint>> from, List<List<PathPoint>> to, Paint paint,
			int width, int height, String text, boolean showPath) {
		this.showPath = showPath;
		this.width = width;
		this.height = height;
		this.fromPaths = from;
		this.toPaths = to;

		if (interpolator == null) {
			interpolator = new LinearInterpolator();
		}

		timer = new TickTimer(System.currentTimeMillis(), AppConstants.tickBase / 40);
		this.paint = paint;
		this.text = text;
	}

	/**
	 * Scales text so its measured width equals the path length: if 48px text measures 200px wide
	 * and the path is 600px long, the size becomes 48 * 600 / 200 = 144.
	 */
	private void fitTextSize(Paint textPaint,float pathLength, String text) {

		float startTextSize = 48f;
		textPaint.setTextSize(startTextSize);

		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);

		float textSize = startTextSize * pathLength / bounds.width();
		textPaint.setTextSize(textSize);
	}

	private void resetTimer() {
		startTime = AnimationUtils.currentAnimationTimeMillis();
		progress = 0;
	}

	void advance() {
		if (running) {
			// Elapsed time as a fraction of duration: with duration 500 and 250ms elapsed this is
			// 0.5; the clamp holds it at 1 after 500ms.
			float normalizedTime = (float) (SystemClock.uptimeMillis() - startTime) / duration;
			normalizedTime = Math.min(1f, normalizedTime);
			progress = interpolator.getInterpolation(normalizedTime);
			interpolatePath(progress);
		}
		else{buildPath();}
	}

	/**
	 * Iterates over the longer contour list so no contour is lost; extra from-contours get a null
	 * target and morphPaths drops them, extra to-contours get a null source and grow out of their
	 * centroid. With 3 from and 5 to, contours 3 and 4 grow from a point.
	 */
	void interpolatePath(float progress) {
		Path p = new Path();
		if (fromPaths.size() >= toPaths.size()) {
			int numToPaths = toPaths.size();
			for (int i = 0; i < fromPaths.size(); i++) {
				List<PathPoint> fromPath = fromPaths.get(i);
				List<PathPoint> toPath = i < numToPaths ? toPaths.get(i) : null;
				Path morphed = PathUtils.morphPaths(fromPath, toPath, progress);
				if (morphed != null) {
					p.addPath(morphed);
				}
			}
		} else {
			int numFromPaths = fromPaths.size();
			for (int i = 0; i < toPaths.size(); i++) {
				List<PathPoint> fromPath = i < numFromPaths ? fromPaths.get(i) : null;
				List<PathPoint> toPath = toPaths.get(i);
				Path morphed = PathUtils.morphPaths(fromPath, toPath, progress);
				if (morphed != null) {
					p.addPath(morphed);
				}
			}
		}
		path = p;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setPaths(List<List<PathPoint>> from, List<List<PathPoint>> to) {
		this.fromPaths = from;
		this.toPaths = to;
		// Clearing the path makes the next draw() rebuild it from the new fromPaths.
		path = null;
	}

	/**
	 * Joins each contour's points with straight lines; every contour must have at least one point,
	 * and the single close() at the end closes only the last contour.
	 */
	void buildPath() {
		Path p = new Path();

		for (int i = 0; i < fromPaths.size(); i++) {
			List<PathPoint> from = fromPaths.get(i);
			p.moveTo(from.get(0).point.x, from.get(0).point.y);
			for (int j = 1; j < from.size(); j++) {
				p.lineTo(from.get(j).point.x, from.get(j).point.y);
			}
		}
		p.close();
		path = p;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();

		// When the path had to be built here, pathMeasure keeps its earlier value, which is null
		// until a non-null path has been drawn, so text mode draws nothing on that frame.
		if (path == null) {
			buildPath();
		} else {
			pathMeasure = new PathMeasure(path, false);
		}
		if (showPath && path != null) {
			canvas.translate(0, height / 2);
			canvas.drawPath(path, paint);
		} else {
			// Centres a box of AppConstants.textWidth by textHeight inside the drawable's width
			// and height.
			canvas.translate((width - AppConstants.textWidth) / 2, (height - AppConstants.textHeight) / 2);
			if (pathMeasure != null) {
				fitTextSize(paint,pathMeasure.getLength(), text);
				canvas.drawTextOnPath(text, path, 0, 0, paint);
			}
		}

		canvas.restore();
	}

	

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
	}

	@Override
	public void setAlpha(int alpha) {
		// no-op
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// no-op
	}

	@Override
	public void start() {
		// The swap runs before the running check, so each call flips direction even while already
		// running.
		if (showPath) {
			List<List<PathPoint>> temp = toPaths;
			toPaths = fromPaths;
			fromPaths = temp;
		}

		if (!isRunning()) {
			running = true;
			resetTimer();
			// Order matters: running and startTime must be set before ticks start calling
			// advance().
			timer.start();
		}
	}

	@Override
	public void stop() {
		if (isRunning()) {
			timer.cancel();
			running = false;
			// Once stopped, advance() rebuilds the static path from fromPaths.
			startTime = 0;
		}
	}

	/**
	 * onFinish does nothing, so the last drawn frame stays until another tick or draw.
	 */
	public class TickTimer extends CountDownTimer {

		public TickTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			advance();
			invalidateSelf();
		}
	}
}

/*
 * The constructor brings up the service and engine in the system's order (create, size the
 * surface, become visible) and then takes the engine's draw callback off its handler. run advances
 * the main looper's clock so the engine's timers and the drawable's animation move forward. frame
 * builds a bitmap on demand from private fields, which field reads through reflection for the
 * tests too.
 */
package com.dravalix.nameart.namelwp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.dravalix.nameart.namelwp.textpath.AnimatedPathDrawable;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part for a live wallpaper under Robolectric: creates the service and its engine,
 * gives it a 1080x1920 surface and makes it visible. The surface has no canvas here, so the
 * engine's frame loop, which the system paces by blocking in lockCanvas, is taken off the looper,
 * and a frame is what the engine's drawable shows over the engine's background.
 */
public class WallpaperHost {
    public static final int WIDTH = 1080, HEIGHT = 1920;
    public final WallpaperService service;
    public final WallpaperService.Engine engine;

    public WallpaperHost(Class<? extends WallpaperService> type) {
        service = Robolectric.setupService(type);
        engine = service.onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        ((Handler) field(engine, "drawHandler")).removeCallbacks((Runnable) field(engine, "drawRunnable"));
    }

    /** Lets the engine's timers run for the given time, a frame at a time. */
    public void run(long millis) {
        // Time advances in 16 ms steps, rounding up: run(0) does nothing and run(20) advances 32
        // ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    public AnimatedPathDrawable drawable() {
        return field(service, "animator");
    }

    /** The engine's background alone, at the surface's size. */
    public Bitmap background() {
        // A new bitmap is made on each call, with nearest-neighbour scaling, since filtering is
        // off.
        return Bitmap.createScaledBitmap((Bitmap) field(engine, "background"), WIDTH, HEIGHT, false);
    }

    public Bitmap frame() {
        // createScaledBitmap can return its source unchanged when the sizes already match, so a
        // mutable copy is drawn on. That keeps the engine's background untouched and gives Canvas
        // a mutable bitmap.
        Bitmap frame = background().copy(Bitmap.Config.ARGB_8888, true);
        drawable().draw(new Canvas(frame));
        return frame;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField finds only fields of the runtime class itself, not of its
            // superclasses. A missing field becomes an AssertionError, and a wrong type surfaces
            // as a ClassCastException at the caller.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

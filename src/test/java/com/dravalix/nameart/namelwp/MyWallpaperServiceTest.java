/*
 * Runs the name wallpaper in WallpaperHost and checks that the drawable writes the saved name
 * while morphing through outlines. After each duration, the old target outline becomes the new
 * source, and after three cycles the target is the first outline again. A changed name then gives
 * a new drawable with the default duration.
 */
package com.dravalix.nameart.namelwp;

import android.graphics.Bitmap;
import android.os.Looper;

import com.dravalix.nameart.Util.AppConstants;
import com.dravalix.nameart.Util.PreferenceHelper;
import com.dravalix.nameart.namelwp.textpath.AnimatedPathDrawable;
import com.dravalix.nameart.namelwp.textpath.PathPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperServiceTest {

    /**
     * The source and target outlines are private fields of the drawable, read through reflection.
     */
    private static List<List<PathPoint>> from(WallpaperHost host) {
        return WallpaperHost.field(host.drawable(), "fromPaths");
    }

    private static List<List<PathPoint>> to(WallpaperHost host) {
        return WallpaperHost.field(host.drawable(), "toPaths");
    }

    /** Same contours, starting at the same point. */
    private static void assertSameOutline(List<List<PathPoint>> expected, List<List<PathPoint>> actual) {
        // Only the contour count, each contour's point count and its first point are compared, not
        // every point.
        assertEquals(expected.size(), actual.size());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i).size(), actual.get(i).size());
            assertEquals(expected.get(i).get(0).point, actual.get(i).get(0).point);
        }
    }

    @Test
    public void writesTheSavedNameAlongTheCyclingOutlines() {
        // The name is saved before the host is built, so the first drawable already carries it.
        PreferenceHelper.saveName(RuntimeEnvironment.getApplication(), "Ann");
        WallpaperHost host = new WallpaperHost(MyWallpaperService.class);
        List<List<PathPoint>> first = from(host), second = to(host);
        host.run(1000);
        assertEquals("Ann", WallpaperHost.field(host.drawable(), "text"));
        assertFalse(host.frame().sameAs(host.background()));

        // After this duration the old target outline has become the source.
        host.run(AppConstants.DEFAULT_DURATION);
        assertSameOutline(second, from(host));
        List<List<PathPoint>> third = to(host);
        host.run(AppConstants.DEFAULT_DURATION + 200);
        assertSameOutline(third, from(host));
        // The target returns to the first outline, so the outlines cycle through three.
        assertSameOutline(first, to(host));

        AnimatedPathDrawable before = host.drawable();
        PreferenceHelper.saveName(host.service, "Bob");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bob", WallpaperHost.field(host.drawable(), "text"));
        assertFalse(before.isRunning());
        // The field's value comes back as Integer and is unboxed for the comparison.
        assertEquals(AppConstants.DEFAULT_DURATION, (int) WallpaperHost.field(host.drawable(), "duration"));
    }
}

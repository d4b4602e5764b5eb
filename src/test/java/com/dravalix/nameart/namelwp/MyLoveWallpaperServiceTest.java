/*
 * Runs the love wallpaper in WallpaperHost with native graphics. It checks that the drawing morphs
 * between the two saved names over one default duration, that the paint colour keeps changing, and
 * that a name change swaps in a new running animation.
 */
package com.dravalix.nameart.namelwp;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Looper;

import com.dravalix.nameart.Util.AppConstants;
import com.dravalix.nameart.Util.PreferenceHelper;
import com.dravalix.nameart.namelwp.textpath.AnimatedPathDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyLoveWallpaperServiceTest {

    @Test
    public void morphsBetweenTheTwoSavedNamesAndRecolours() {
        // The names are saved before the host is built, so the service reads them as it is
        // created.
        PreferenceHelper.saveNameOne(RuntimeEnvironment.getApplication(), "Ann");
        PreferenceHelper.saveNameTwo(RuntimeEnvironment.getApplication(), "Bob");
        WallpaperHost host = new WallpaperHost(MyLoveWallpaperService.class);
        assertArrayEquals(new String[]{"Ann", "Bob"}, ((MyLoveWallpaperService) host.service).names);
        // The colour is read from the service's private paint field, as a baseline for the later
        // change.
        int colour = ((Paint) WallpaperHost.field(host.service, "paint")).getColor();

        // 16 ms is one step of WallpaperHost.run, which gives a frame close to the start of the
        // morph.
        host.run(16);
        Bitmap start = host.frame();
        host.run(AppConstants.DEFAULT_DURATION / 2);
        Bitmap middle = host.frame();
        host.run(AppConstants.DEFAULT_DURATION / 2);
        Bitmap end = host.frame();
        // Three frames that differ in pairs show the morph really moves, and a start frame unlike
        // the bare background shows something was drawn.
        assertFalse(start.sameAs(host.background()));
        assertFalse(middle.sameAs(start));
        assertFalse(middle.sameAs(end));
        assertFalse(start.sameAs(end));

        // After the morph ends, 200 ms more must leave the paint with a different colour.
        host.run(200);
        assertNotEquals(colour, ((Paint) WallpaperHost.field(host.service, "paint")).getColor());
    }

    @Test
    public void aChangedNameKeepsTheAnimationAndRecolouringGoing() {
        WallpaperHost host = new WallpaperHost(MyLoveWallpaperService.class);
        AnimatedPathDrawable before = host.drawable();
        PreferenceHelper.saveNameOne(host.service, "Cy");
        // Idling runs whatever the saved change posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The old drawable stops and a new one runs, so the change replaces the animation instead
        // of updating it.
        assertFalse(before.isRunning());
        assertTrue(host.drawable().isRunning());

        int colour = ((Paint) WallpaperHost.field(host.service, "paint")).getColor();
        host.run(AppConstants.DEFAULT_DURATION + 200);
        assertNotEquals(colour, ((Paint) WallpaperHost.field(host.service, "paint")).getColor());
    }
}

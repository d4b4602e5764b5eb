/*
 * Checks that the home screen's two wallpaper buttons open WallpaperActivity in love or name mode.
 * It also checks that choosing the second background, editing and setting it stores that mode's
 * background index and asks the system for the matching live wallpaper service. Robolectric gives
 * each test a fresh application, so the unused mode's index is expected to read 0.
 */
package com.dravalix.nameart;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.dravalix.nameart.Util.PreferenceHelper;
import com.dravalix.nameart.namelwp.MyLoveWallpaperService;
import com.dravalix.nameart.namelwp.MyWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the home screen's Love or Name wallpaper button and opens the screen it starts. */
    private static WallpaperActivity openFromHome(boolean love) {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        if (love) {
            home.onClickLoveWallpaper(null);
        } else {
            home.onClickNameWallpaper(null);
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), intent.getComponent().getClassName());
        // The default is !love, so the check fails if the ISNAMES extra is missing; the extra is
        // true for the love screen.
        assertEquals(love, intent.getBooleanExtra("ISNAMES", !love));
        // Building with the captured intent hands the ISNAMES extra to the wallpaper screen.
        return Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
    }

    private static void tapSecondBackgroundEditAndSet(WallpaperActivity activity, Class<?> input, Class<?> service) {
        ((ViewGroup) activity.findViewById(R.id.backgrounds)).getChildAt(1).performClick();
        // Edit should open the input screen of the current mode: InputLoveActivity for love,
        // InputActivity for names.
        activity.onClickEdit(null);
        assertEquals(input.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onClickSetWallpaper(null);
        Intent set = shadowOf(activity).getNextStartedActivity();
        // This is the platform's live wallpaper preview request, and its component extra must name
        // the service of the screen's mode.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, set.getAction());
        assertEquals(new ComponentName(activity, service),
                set.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void loveWallpaperScreenSetsLoveBackgroundAndNames() {
        tapSecondBackgroundEditAndSet(openFromHome(true), InputLoveActivity.class, MyLoveWallpaperService.class);
        // Child 1 of the backgrounds list was tapped, so the love index becomes 1 and the name
        // index stays untouched.
        assertEquals(1, PreferenceHelper.getLoveBackgroundIndex(app));
        assertEquals(0, PreferenceHelper.getBackgroundIndex(app));
    }

    @Test
    public void nameWallpaperScreenSetsNameBackgroundAndName() {
        tapSecondBackgroundEditAndSet(openFromHome(false), InputActivity.class, MyWallpaperService.class);
        assertEquals(1, PreferenceHelper.getBackgroundIndex(app));
        assertEquals(0, PreferenceHelper.getLoveBackgroundIndex(app));
    }
}

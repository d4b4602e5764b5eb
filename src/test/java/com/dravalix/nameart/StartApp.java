/*
 * Loads one class by name and either hosts it as a live wallpaper for one default duration or
 * builds, shows and draws an activity's decor view, then writes the bitmap as a PNG. Native
 * graphics mode makes the drawing produce real pixels, and the qualifiers fix the screen size and
 * density.
 */
package com.dravalix.nameart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravalix.nameart.Util.AppConstants;
import com.dravalix.nameart.namelwp.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts the app with Robolectric as its host: MainActivity, the launcher, or the activity or
 * wallpaper service that -Dstart names (e.g. -Dstart=namelwp.MyLoveWallpaperService). Prints the
 * texts on an activity's screen and saves what it shows as target/start.png. Not part of the
 * test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The name is relative to com.dravalix.nameart, so a wrong name fails with
        // ClassNotFoundException.
        Class<?> type = Class.forName("com.dravalix.nameart." + System.getProperty("start", "MainActivity"));
        Bitmap screen;
        // Wallpaper services are tested for first, and any other class is cast to Activity, so a
        // class that is neither fails with ClassCastException.
        if (WallpaperService.class.isAssignableFrom(type)) {
            WallpaperHost host = new WallpaperHost((Class<? extends WallpaperService>) type);
            host.run(AppConstants.DEFAULT_DURATION);
            screen = host.frame();
        } else {
            // visible() attaches the window, so the decor view gets a nonzero size; createBitmap
            // would throw for a width or height of 0.
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) type).setup().visible().get();
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
        }
        File file = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(type.getSimpleName() + " started; its screen is in " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Only shown, non-empty TextViews are printed, in depth-first layout order; buttons print
        // too, since they are TextViews.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

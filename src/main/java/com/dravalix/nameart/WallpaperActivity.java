/*
 * Builds one preview per entry of WallpaperResources.BACKGROUNDS at runtime; a tap saves that
 * index under the Love or Name key, as isNames chooses. onClickEdit opens the matching input
 * screen. onClickSetWallpaper asks the system's live-wallpaper picker to show the matching
 * service.
 */
package com.dravalix.nameart;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravalix.nameart.Util.PreferenceHelper;
import com.dravalix.nameart.Util.WallpaperResources;
import com.dravalix.nameart.namelwp.MyLoveWallpaperService;
import com.dravalix.nameart.namelwp.MyWallpaperService;

/**
 * Sets up one of the two live wallpapers: ISNAMES true is the Love wallpaper, false the Name
 * wallpaper. The user picks its background, edits its names and hands it to the system.
 */
public class WallpaperActivity extends AppCompatActivity {
    private boolean isNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        // An intent without the extra opens the Name wallpaper's setup.
        isNames = getIntent().getBooleanExtra("ISNAMES", false);

        LinearLayout backgrounds = (LinearLayout) findViewById(R.id.backgrounds);
        for (int i = 0; i < WallpaperResources.BACKGROUNDS.length; i++) {
            // The anonymous listener captures a final copy of the loop counter, so each preview
            // saves its own index.
            final int index = i;
            ImageView preview = new ImageView(this);
            preview.setImageResource(WallpaperResources.BACKGROUNDS[i]);
            preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the preference is written; no wallpaper is started from here.
                    if (isNames) {
                        PreferenceHelper.saveLoveBackgroundIndex(WallpaperActivity.this, index);
                    } else {
                        PreferenceHelper.saveBackgroundIndex(WallpaperActivity.this, index);
                    }
                }
            });
            // Width 0 with weight 1 gives each preview an equal share of the row, whatever the
            // number of backgrounds.
            backgrounds.addView(preview, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void onClickEdit(View view) {
        startActivity(new Intent(this, isNames ? InputLoveActivity.class : InputActivity.class));
    }

    public void onClickSetWallpaper(View view) {
        // EXTRA_LIVE_WALLPAPER_COMPONENT names the service, so the system preview opens on it
        // directly instead of on a list of all live wallpapers.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, isNames ? MyLoveWallpaperService.class : MyWallpaperService.class));
        startActivity(intent);
    }
}

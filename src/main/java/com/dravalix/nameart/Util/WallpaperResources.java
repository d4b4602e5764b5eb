/*
 * Index values saved by WallpaperActivity point into BACKGROUNDS, so 0 to 2 are valid, and
 * reordering the array changes which picture a saved index shows.
 */
package com.dravalix.nameart.Util;

import com.dravalix.nameart.R;

/**
 * The backgrounds both wallpapers choose from by index, and the raw glyph files the name
 * wallpaper cycles through, in order.
 */
public class WallpaperResources {
    public static final int[] BACKGROUNDS = {R.drawable.bg_rose, R.drawable.bg_night, R.drawable.bg_forest};
    public static final String[] RAW_NAMES = {"glyphs_squares", "glyphs_triangles", "glyphs_diamonds"};
}

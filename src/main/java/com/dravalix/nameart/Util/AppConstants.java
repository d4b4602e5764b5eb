/*
 * Holds compile-time constants only. The three draw modes are distinct ints passed to
 * StickerView.setDrawMode, and tickBase gives ticks of about 16.7 ms in path mode and 375 ms in
 * text mode.
 */
package com.dravalix.nameart.Util;

/**
 * Values shared by the wallpapers' drawable and the sticker canvas.
 */
public class AppConstants {
    /** Length of one morph between two outlines, in ms. */
    public static final int DEFAULT_DURATION = 3000;
    /** AnimatedPathDrawable ticks every tickBase / 900 ms in path mode and tickBase / 40 in text mode. */
    public static final int tickBase = 15000;
    /** The box that glyph outlines are written in, centred by AnimatedPathDrawable in text mode. */
    public static final int textWidth = 400;
    public static final int textHeight = 400;

    /** StickerView's background modes. */
    public static final int drawModeColor = 0;
    public static final int drawModeTexture = 1;
    public static final int drawModeImage = 2;
}

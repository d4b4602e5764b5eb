/*
 * Every getter and saver goes through preferences, so all values share one file named by the
 * app_name string. Each saver writes one key through apply. Each getter falls back to a fixed
 * default when its key has never been saved. Names are stored exactly as given, without trimming.
 */
package com.dravalix.nameart.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravalix.nameart.R;

/**
 * The names, styles and background indexes, kept in the preferences file that both wallpaper
 * engines listen on, so a save re-initialises a running wallpaper.
 */
public class PreferenceHelper {
    /**
     * These are key strings inside the shared file; renaming one makes values saved earlier
     * unreachable, and its getter then returns the default.
     */
    private static final String NAME = "name";
    private static final String NAME_STYLE = "name_style";
    private static final String NAME_ONE = "name_one";
    private static final String NAME_TWO = "name_two";
    private static final String LOVE_STYLE = "love_style";
    private static final String BACKGROUND_INDEX = "background_index";
    private static final String LOVE_BACKGROUND_INDEX = "love_background_index";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    private static void saveString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    private static void saveInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void saveName(Context context, String name) {
        saveString(context, NAME, name);
    }

    public static String getName(Context context) {
        // A name never saved reads as "Name". The two love names default to "Hello" and "Cool",
        // and every int defaults to 0, the first style and the first background.
        return preferences(context).getString(NAME, "Name");
    }

    public static void saveNameStyle(Context context, int style) {
        saveInt(context, NAME_STYLE, style);
    }

    public static int getNameStyle(Context context) {
        return preferences(context).getInt(NAME_STYLE, 0);
    }

    public static void saveNameOne(Context context, String name) {
        saveString(context, NAME_ONE, name);
    }

    public static String getNameOne(Context context) {
        return preferences(context).getString(NAME_ONE, "Hello");
    }

    public static void saveNameTwo(Context context, String name) {
        saveString(context, NAME_TWO, name);
    }

    public static String getNameTwo(Context context) {
        return preferences(context).getString(NAME_TWO, "Cool");
    }

    public static void saveLoveStyle(Context context, int style) {
        saveInt(context, LOVE_STYLE, style);
    }

    public static int getLoveStyle(Context context) {
        return preferences(context).getInt(LOVE_STYLE, 0);
    }

    public static void saveBackgroundIndex(Context context, int index) {
        saveInt(context, BACKGROUND_INDEX, index);
    }

    public static int getBackgroundIndex(Context context) {
        return preferences(context).getInt(BACKGROUND_INDEX, 0);
    }

    public static void saveLoveBackgroundIndex(Context context, int index) {
        saveInt(context, LOVE_BACKGROUND_INDEX, index);
    }

    public static int getLoveBackgroundIndex(Context context) {
        return preferences(context).getInt(LOVE_BACKGROUND_INDEX, 0);
    }
}

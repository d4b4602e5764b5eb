/*
 * Stores the text as given. toPath parses it with PathParser on every call, so each caller gets a
 * new Path that it may change freely.
 */
package com.dravalix.nameart.glyph;

import android.graphics.Path;
import android.support.v4.graphics.PathParser;

/**
 * One glyph outline as SVG path data, in the AppConstants.textWidth by textHeight box.
 */
public class GlyphPath {
    private final String pathData;

    public GlyphPath(String pathData) {
        this.pathData = pathData;
    }

    public Path toPath() {
        return PathParser.createPathFromPathData(pathData);
    }
}

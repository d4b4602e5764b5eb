/*
 * load reads a raw resource line by line as UTF-8 and wraps each line, unparsed, in a GlyphPath.
 * The result keeps file order, and a malformed line shows up only when toPath is called.
 */
package com.dravalix.nameart.glyph;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a raw glyph file: one outline a line, as SVG path data.
 */
public class GlyphLoader {
    public static GlyphSet load(Context context, int rawId) {
        List<GlyphPath> glyphs = new ArrayList<GlyphPath>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(rawId), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                glyphs.add(new GlyphPath(line));
            }
        } catch (IOException e) {
            // A read failure becomes an unchecked exception naming the resource id, so callers
            // need no try block.
            throw new IllegalStateException("Cannot read glyph resource " + rawId, e);
        }
        return new GlyphSet(glyphs);
    }
}

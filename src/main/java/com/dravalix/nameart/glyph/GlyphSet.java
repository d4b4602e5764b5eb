/*
 * Wraps the list it is given without copying it, and getGlyphs hands back that same list.
 */
package com.dravalix.nameart.glyph;

import java.util.List;

/**
 * The outlines read from one glyph file, in file order.
 */
public class GlyphSet {
    private final List<GlyphPath> glyphs;

    public GlyphSet(List<GlyphPath> glyphs) {
        this.glyphs = glyphs;
    }

    public List<GlyphPath> getGlyphs() {
        return glyphs;
    }
}

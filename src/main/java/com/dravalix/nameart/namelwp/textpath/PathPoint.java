package com.dravalix.nameart.namelwp.textpath;

import android.graphics.PointF;

/**
 * Stores a sampled location on a path and the path's tangent there, as
 * produced by {@link PathUtils#samplePath}.
 */
public class PathPoint {

    public PointF point;
    /**
     * Holds the tangent vector from getPosTan, not a Bezier control point.
     */
    public PointF control;

    public PathPoint() {
        this.point = new PointF();
        this.control = new PointF();
    }
}

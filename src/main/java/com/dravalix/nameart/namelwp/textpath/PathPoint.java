package com.dravalix.nameart.namelwp.textpath;

import android.graphics.PointF;

/**
 * Stores a sampled location on a path and the path's tangent there, as
 * produced by {@link PathUtils#samplePath}.
 */
public class PathPoint {

    public PointF point;
    /**
     * The tangent vector from getPosTan.
     */
    public PointF tangent;

    public PathPoint() {
        this.point = new PointF();
        this.tangent = new PointF();
    }
}

/*
 * Turns text into an outline Path, samples each contour of a path into evenly spaced points with
 * tangents, and blends two sampled shapes point by point. samplePath rotates each contour to start
 * at its top-left point, so that two shapes sampled this way start blending from matching corners
 * in morphPaths.
 */
package com.dravalix.nameart.namelwp.textpath;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

public class PathUtils {

    /**
     * Each output vertex is from * (1 - progress) + to * progress; at progress 0 it is the source
     * shape and at 1 the target. The result has one vertex per target point, and to must be
     * non-empty.
     */
    public static Path morphPaths(List<PathPoint> from, List<PathPoint> to, float progress) {
        Path p = new Path();
        float oneMinusT = 1.0f - progress;

        // A missing source makes the contour grow from the target's centroid: at progress 0 every
        // vertex sits on the centroid.
        if (from == null) {
            PointF c = centroid(to);
            p.moveTo(c.x * oneMinusT + to.get(0).point.x * progress,
                    c.y * oneMinusT + to.get(0).point.y * progress);
            for (int i = 1; i < to.size(); i++) {
                p.lineTo(c.x * oneMinusT + to.get(i).point.x * progress,
                        c.y * oneMinusT + to.get(i).point.y * progress);
            }
            p.close();
        } else {
            if (to == null) {
                // A missing target yields null, which callers skip, so the contour vanishes.
                p = null;
            } else {
                p.moveTo(from.get(0).point.x * oneMinusT + to.get(0).point.x * progress,
                        from.get(0).point.y * oneMinusT + to.get(0).point.y * progress);

                // Maps target index i to source index floor(i * step): from 100 and to 50 gives
                // step 2, so target 10 pairs with source 20; from 30 and to 60 gives step 0.5, so
                // target 7 pairs with source 3. The clamp keeps the index inside the source list.
                double step = (double) from.size() / to.size();
                int maxFrom = from.size() - 1;

                for (int i = 1; i < to.size(); i++) {
                    int index = Math.min((int) Math.floor(i * step), maxFrom);
                    p.lineTo(from.get(index).point.x * oneMinusT + to.get(i).point.x * progress,
                            from.get(index).point.y * oneMinusT + to.get(i).point.y * progress);
                }
                p.close();
            }
        }
        return p;
    }

    /**
     * Averages the point coordinates; returns null for an empty list.
     */
    public static PointF centroid(List<PathPoint> points) {
        PointF c = new PointF(0f, 0f);
        int numPoints = points.size();
        for (int i = 0; i < numPoints; i++) {
            c.x += points.get(i).point.x;
            c.y += points.get(i).point.y;
        }

        if (numPoints > 0) {
            c.x /= numPoints;
            c.y /= numPoints;
        } else {
            c = null;
        }

        return c;
    }

    public static Path createTextPath(String text, float textSize, Typeface typeface) {

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTypeface(typeface);

        float width = DynamicLayout.getDesiredWidth(text, paint);
        // Adding 1 to the truncated width keeps the layout at least as wide as the measured text.
        DynamicLayout textLayout = new DynamicLayout(text, paint, (int) width + 1,
                Layout.Alignment.ALIGN_NORMAL, 0, 0, true);
        int textHeight = textLayout.getHeight();

        Path p = new Path();
        // The layout height comes from the default size, set before this line. textSize is set
        // after it, and the baseline sits at half that height.
        paint.setTextSize(textSize);
        paint.getTextPath(text, 0, text.length(), 0, textHeight / 2, p);
        return p;
    }

    public static List<List<PathPoint>> samplePath(Path path, int numSamplePoints) {

        List<List<PathPoint>> subPaths = new ArrayList<List<PathPoint>>();

        PathMeasure pm = new PathMeasure(path, false);

        // step comes from the first contour's length only, so later contours get point counts in
        // proportion to their own length: with length 400 and 100 samples the step is 4, and an
        // 80px contour gets 20 points.
        float step = pm.getLength() / numSamplePoints;

        int i = 0;
        float[] pos = new float[2];
        float[] tan = new float[2];

        do {
            List<PathPoint> sourcePiece = new ArrayList<PathPoint>();
            for (float j = 0; j < pm.getLength(); j += step) {
                if (pm.getPosTan(j, pos, tan)) {
                    PathPoint p = new PathPoint();
                    p.point.x = pos[0];
                    p.point.y = pos[1];
                    p.tangent.x = tan[0];
                    p.tangent.y = tan[1];
                    sourcePiece.add(p);
                }
            }

            int tl = 0;
            // Each contour must yield at least one sample, or get(0) throws.
            PointF tlp = sourcePiece.get(0).point;
            for (i = 1; i < sourcePiece.size(); i++) {
                // Picks the smallest y, breaking ties with the smaller x, as the starting point.
                if (sourcePiece.get(i).point.y < tlp.y) {
                    tl = i;
                    tlp = sourcePiece.get(i).point;
                } else if (sourcePiece.get(i).point.y == tlp.y && sourcePiece.get(i).point.x < tlp.x) {
                    tl = i;
                    tlp = sourcePiece.get(i).point;
                }
            }

            // rotate the piece so that it starts at the top left point.
            List<PathPoint> subPath = new ArrayList<PathPoint>();
            for (i = tl; i < sourcePiece.size(); i++) {
                subPath.add(sourcePiece.get(i));
            }
            for (i = 0; i < tl; i++) {
                subPath.add(sourcePiece.get(i));
            }
            subPaths.add(subPath);
        } while (pm.nextContour());

        return subPaths;
    }
}

package com.braridex.flipbeats.util;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Outline of one ring segment around (x, y), between the inner and outer radius. Angles are in
 * degrees, clockwise from the 3 o'clock position, as in Canvas arcs.
 */
public class RadialMenuWedge extends Path {

    public RadialMenuWedge(int x, int y, int innerRadius, int outerRadius, float startDegrees,
                           float sweepDegrees) {
        RectF outer = new RectF(x - outerRadius, y - outerRadius, x + outerRadius, y + outerRadius);
        RectF inner = new RectF(x - innerRadius, y - innerRadius, x + innerRadius, y + innerRadius);
        arcTo(outer, startDegrees, sweepDegrees, true);
        arcTo(inner, startDegrees + sweepDegrees, -sweepDegrees);
        close();
    }
}

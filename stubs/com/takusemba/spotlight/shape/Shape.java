// Stand-in for the Spotlight 1.x tutorial overlay's Shape (com.takusemba.spotlight.shape); not the
// real library. A shape draws itself around a point; the overlay draws it with a clearing paint to
// cut it out.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public interface Shape {
    /**
     * @param scale 0 to 1: how far the shape has grown while its target is revealed.
     */
    void draw(Canvas canvas, PointF point, float scale, Paint paint);
}

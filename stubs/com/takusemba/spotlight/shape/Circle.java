// Stand-in for the Spotlight 1.x tutorial overlay's Circle (com.takusemba.spotlight.shape); not
// the real library.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class Circle implements Shape {

    private final float radius;

    public Circle(float radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, PointF point, float scale, Paint paint) {
        canvas.drawCircle(point.x, point.y, radius * scale, paint);
    }
}

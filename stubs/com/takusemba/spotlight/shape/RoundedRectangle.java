// Stand-in for the Spotlight 1.x tutorial overlay's RoundedRectangle
// (com.takusemba.spotlight.shape); not the real library.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class RoundedRectangle implements Shape {

    private final float height;
    private final float width;
    private final float radius;

    public RoundedRectangle(float height, float width, float radius) {
        this.height = height;
        this.width = width;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, PointF point, float scale, Paint paint) {
        float halfWidth = width * scale / 2;
        float halfHeight = height * scale / 2;
        RectF rect = new RectF(point.x - halfWidth, point.y - halfHeight,
                point.x + halfWidth, point.y + halfHeight);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}

// Stand-in for the Spotlight 1.x tutorial overlay's SimpleTarget (com.takusemba.spotlight.target);
// not the real library. A target is a point to light up with a shape, and a title and description
// shown at the overlay point.
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.shape.Shape;

public class SimpleTarget {

    private final PointF point;
    private final PointF overlayPoint;
    private final Shape shape;
    private final CharSequence title;
    private final CharSequence description;
    private final long duration;

    private SimpleTarget(Builder builder) {
        this.point = builder.point;
        this.overlayPoint = builder.overlayPoint;
        this.shape = builder.shape;
        this.title = builder.title;
        this.description = builder.description;
        this.duration = builder.duration;
    }

    public PointF getPoint() {
        return point;
    }

    public PointF getOverlayPoint() {
        return overlayPoint;
    }

    public Shape getShape() {
        return shape;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {

        private PointF point = new PointF();
        private PointF overlayPoint = new PointF();
        private Shape shape = new Circle(100f);
        private CharSequence title;
        private CharSequence description;
        private long duration = 1000L;

        public Builder(Activity activity) {
        }

        /** The target is the centre of the view, in window coordinates, as laid out now. */
        public Builder setPoint(View view) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            point = new PointF(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
            return this;
        }

        /** Where the title and description are shown, in window coordinates. */
        public Builder setOverlayPoint(float x, float y) {
            overlayPoint = new PointF(x, y);
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        /** How long, in ms, the shape takes to open when the target is shown. */
        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public SimpleTarget build() {
            return new SimpleTarget(this);
        }
    }
}

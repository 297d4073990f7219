/*
 * Value animator that turns a bitmap into a 15×15 grid of coloured circles flying on parabolic
 * arcs around the given bounds. The constructor samples one pixel per grid cell and builds a
 * Particle from it with random size, arc, speed and timing. The animated value runs from 0 to 1.4
 * with accelerating interpolation. The host view calls drawParticles from onDraw; each call
 * updates every particle from the current value, draws the visible ones and invalidates the view,
 * so drawing continues while the animation runs.
 */
package com.quarevan.lrcmakerpro.effects;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

public class PixelBurstAnimator extends ValueAnimator {
    private static final Interpolator interpolator = new AccelerateInterpolator(0.6f);

    /**
     * Default run time in ms, package-visible so ExplosionView can pass it to addBurst; the
     * constructor also applies it.
     */
    static long duration = 1024;

    private static final float maxRadius = ViewUtils.dpToPx(5);
    private static final float spread = ViewUtils.dpToPx(20);
    private static final float minRadius = ViewUtils.dpToPx(2);

    private static final int COLUMNS = 15;
    private static final int ROWS = 15;
    private static final float edgeRadius = ViewUtils.dpToPx(1);

    private Particle[] particles;
    private Rect bounds;

    private View view;

    private class Particle {
        float x;
        float y;
        float radius;
        float alpha;
        int color;

        float startFraction;
        float endFraction;

        float maxRadius;

        float originX;
        float originY;

        float arcHeight;
        float horizontalSpeed;
        float arcSlope;
        float arcCurvature;

        // Moves the particle along its parabola for the given animated value (0..1.4).
        public void update(float value) {
            // Maps the 0..1.4 value back to 0..1, then hides the particle outside its own window,
            // which runs from startFraction to 1 - endFraction.
            float valueFraction = value / 1.4f;

            if (valueFraction < startFraction || valueFraction > (1f - endFraction)) {
                alpha = 0;
                return;
            }

            // Rescales the window to 0..1; for example, startFraction 0.1, endFraction 0.2 and
            // valueFraction 0.45 give (0.45 - 0.1) / 0.7 = 0.5, so time is 0.7.
            float fraction = (valueFraction - startFraction) /
                    (1f - startFraction - endFraction);
            float time = 1.4f * fraction;

            float alphaFraction = 0.7f;

            // The particle stays fully opaque for the first 70% of its window, then fades
            // linearly; fraction 0.85 gives alpha 1 - 0.15 / 0.3 = 0.5.
            alpha = 1f - (fraction < alphaFraction ? 0 :
                    ((fraction - alphaFraction) / (1 - alphaFraction)));

            float movementX = horizontalSpeed * time;
            x = originX + movementX;
            y = (float) (originY - arcCurvature * Math.pow(movementX, 2)) - movementX * arcSlope;
            radius = minRadius + (maxRadius - minRadius) * time;
        }
    }

    private Paint paint = new Paint();

    public PixelBurstAnimator(View view, Bitmap bitmap, Rect bounds) {
        this.bounds = new Rect(bounds);

        particles = new Particle[COLUMNS * ROWS];

        Random rnd = new Random(System.currentTimeMillis());
        // The bitmap is divided into COLUMNS + 2 by ROWS + 2 steps, and sampling starts one step
        // in, so the border cells are skipped; a width of 170 gives xStep 10 and samples x from 10
        // to 150.
        int xStep = bitmap.getWidth() / (COLUMNS + 2);
        int yStep = bitmap.getHeight() / (ROWS + 2);

        for (int row = 0; row < ROWS; row++)
            for (int column = 0; column < COLUMNS; column++) {
                int index = row * COLUMNS + column;
                particles[index] = createParticle(bitmap.getPixel((column + 1) * xStep, (row + 1) * yStep), rnd);
            }

        this.view = view;

        setFloatValues(0, 1.4f);
        setInterpolator(interpolator);
        setDuration(duration);
    }

    private Particle createParticle(int color, Random random) {
        Particle particle = new Particle();
        particle.color = color;
        particle.radius = minRadius;

        // About one particle in five gets a max radius between minRadius and maxRadius; the rest
        // stay between edgeRadius and minRadius.
        boolean bigParticle = random.nextFloat() < 0.2f;

        if (bigParticle)
            particle.maxRadius = minRadius + (maxRadius - minRadius) * random.nextFloat();
        else
            particle.maxRadius = edgeRadius + (minRadius - edgeRadius) * random.nextFloat();

        float fMove = random.nextFloat();
        particle.arcHeight = bounds.height() * (0.2f + 0.18f * random.nextFloat());
        // When fMove is below 0.2, the particle keeps its base arc and full speed. Otherwise the
        // arc rises by up to 20% more, and the speed is cut to 0.6, or to 0.3 when fMove is 0.8 or
        // above.
        if (fMove >= 0.2f)
            particle.arcHeight += particle.arcHeight * 0.2f * random.nextFloat();

        particle.horizontalSpeed = bounds.height() * (random.nextFloat() - 0.5f) * 1.8f;
        if (fMove >= 0.2f)
            particle.horizontalSpeed *= fMove < 0.8f ? 0.6f : 0.3f;

        // Parabola coefficients so the particle peaks at arcHeight.
        particle.arcSlope = 4f * particle.arcHeight / particle.horizontalSpeed;
        // With these values, update's y formula reaches arcHeight above the origin when movementX
        // is half of horizontalSpeed, at time 0.5, and returns to origin height at time 1.
        particle.arcCurvature = -particle.arcSlope / particle.horizontalSpeed;

        // Start points are scattered within a spread-wide square around the centre of the bounds.
        particle.originX = particle.x = bounds.centerX() + spread * (random.nextFloat() - 0.5f);
        particle.originY = particle.y = bounds.centerY() + spread * (random.nextFloat() - 0.5f);

        particle.startFraction = 0.14f * random.nextFloat();
        particle.endFraction = 0.4f * random.nextFloat();

        particle.alpha = 1f;

        return particle;
    }

    public boolean drawParticles(Canvas c) {
        if (!isStarted())
            return false;

        for (Particle particle : particles) {
            particle.update((float) getAnimatedValue());
            if (particle.alpha > 0) {
                paint.setColor(particle.color);
                paint.setAlpha((int) (Color.alpha(particle.color) * particle.alpha));
                c.drawCircle(particle.x, particle.y, particle.radius, paint);
            }
        }

        // Invalidating the whole host view requests the next frame, which is what keeps the
        // particles moving.
        view.invalidate();
        return true;
    }

    @Override
    public void start() {
        super.start();
        // Requests a redraw of the burst area as soon as the animation starts.
        view.invalidate(bounds);
    }
}

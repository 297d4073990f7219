/*
 * Full-size overlay view that plays a particle burst over another view. explodeView shakes the
 * target, shrinks and fades it, then hands ViewUtils.createBitmapFromView(view) and the target's
 * padded bounds to a PixelBurstAnimator. Running animators are kept in a list that onDraw walks
 * each frame. Each animator removes itself from the list when it ends, and its drawParticles keeps
 * invalidating this view while it runs.
 */
package com.quarevan.lrcmakerpro.effects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ExplosionView extends View {

    private List<PixelBurstAnimator> bursts = new ArrayList<>();
    /**
     * Horizontal and vertical amounts by which explodeView grows the target's bounds, so particles
     * can fly beyond the view's edges.
     */
    private int[] padding = new int[2];

    private void initPadding() {
        Arrays.fill(padding, ViewUtils.dpToPx(32));
    }

    public ExplosionView(Context context) {
        super(context);
        initPadding();
    }

    /**
     * Adds a new overlay that fills root and returns it, or returns null when root is null; the
     * activity serves as the view's context.
     */
    public static ExplosionView attachTo(ViewGroup root, Activity activity) {
        if(root == null)
           return null;
        Log.d("TAG", "attachToDialog: ");
        ExplosionView view = new ExplosionView(activity);
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return view;
    }

    /**
     * The end listener drops the burst from bursts, so onDraw stops drawing it once the animation
     * is over.
     */
    public void addBurst(Bitmap bitmap, Rect bounds, long startingDelay, long duration) {
        PixelBurstAnimator burst = new PixelBurstAnimator(this, bitmap, bounds);
        burst.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bursts.remove(animation);
            }
        });
        burst.setStartDelay(startingDelay);
        burst.setDuration(duration);

        bursts.add(burst);
        burst.start();
    }

    public void explodeView(final View view) {
        final Rect bounds = new Rect();
        // The visible rect is in window coordinates. The offset below converts it into this
        // overlay's coordinates.
        view.getGlobalVisibleRect(bounds);

        int[] xy = new int[2];
        getLocationInWindow(xy);
        bounds.offset(-xy[0], -xy[1]);

        // A negative inset grows the rect on every side; with a padding of 32 px, a 100×40 rect
        // becomes 164×104.
        bounds.inset(-padding[0], -padding[1]);

        ValueAnimator shiftAnimator = ValueAnimator.ofFloat(0, 1).setDuration(150);
        shiftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            Random random = new Random();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame for 150 ms moves the view by a random offset of up to ±2.5% of its
                // width and height, giving a shake.
                view.setTranslationX((random.nextFloat() - 0.5f) * view.getWidth() * 0.05f);
                view.setTranslationY((random.nextFloat() - 0.5f) * view.getHeight() * 0.05f);
            }
        });
        shiftAnimator.start();

        // The shrink and fade start 100 ms in, the same delay given to the burst below, so the
        // particles appear as the view vanishes.
        view.animate().setDuration(150).setStartDelay(100).scaleX(0f).scaleY(0f).alpha(0).start();

        addBurst(ViewUtils.createBitmapFromView(view), bounds, 100, PixelBurstAnimator.duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (PixelBurstAnimator pixelBurstAnimator : bursts)
            pixelBurstAnimator.drawParticles(canvas);
    }
}

/*
 * Smooth scroller for a RecyclerView that moves to one target position at a speed scaled by screen
 * density, and always stops with the target's start at the box start.
 */
package com.quarevan.lrcmakerpro;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class DpiScaledSmoothScroller extends LinearSmoothScroller {
    private final float millisPerDpi;

    public DpiScaledSmoothScroller(Context context, int targetPosition, float msPerDpi) {
        super(context);
        setTargetPosition(targetPosition);
        this.millisPerDpi = msPerDpi;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // A msPerDpi of 100 at 400 dpi gives 0.25 ms per pixel.
        return (millisPerDpi / displayMetrics.densityDpi);
    }

    // Always aligns the target view's start with the start of the box
    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        return boxStart - viewStart;
    }
}

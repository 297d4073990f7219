/*
 * Static helpers that turn dp sizes into pixels and copy a view's current drawing into a new
 * bitmap.
 */
package com.quarevan.lrcmakerpro.effects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Pixel helpers for the burst effect: dp to px with the system density, and a snapshot of a view.
 */
final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Uses the system density, not a Context: at density 1.5, 3 dp gives 4.5, rounded to 5 px.
     */
    static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Draws the view as it is now onto a bitmap of its own size (at least 1x1).
     */
    static Bitmap createBitmapFromView(View view) {
        // The 1-pixel floor keeps createBitmap from rejecting a zero size before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}

// Part of the stand-in for the Spotlight 1.x tutorial overlay (com.takusemba.spotlight); not the
// real library. The overlay view: a dimming layer with the target's shape cut out (the shape opens
// over the target's duration) and the target's title and description.
package com.takusemba.spotlight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.takusemba.spotlight.target.SimpleTarget;

class SpotlightView extends FrameLayout {

    /** The overlay is never more opaque than this, so the activity always shows through, dimmed. */
    private static final int MAX_OVERLAY_ALPHA = 0xCC;

    private final int overlayColor;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout textBox;
    private final TextView titleView;
    private final TextView descriptionView;
    private SimpleTarget target;
    private float scale = 0f;
    private ValueAnimator animator;

    SpotlightView(Context context, int overlayColor) {
        super(context);
        // The real Spotlight paints the chosen overlay colour unchanged; this one caps its alpha
        // at MAX_OVERLAY_ALPHA.
        int alpha = Math.min(Color.alpha(overlayColor), MAX_OVERLAY_ALPHA);
        this.overlayColor = Color.argb(alpha, Color.red(overlayColor), Color.green(overlayColor),
                Color.blue(overlayColor));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
        setClickable(true);

        int padding = dp(16);
        textBox = new LinearLayout(context);
        textBox.setOrientation(LinearLayout.VERTICAL);
        textBox.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        textBox.addView(titleView);

        descriptionView = new TextView(context);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textBox.addView(descriptionView);

        addView(textBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void show(SimpleTarget target) {
        stop();
        this.target = target;
        titleView.setText(target.getTitle());
        titleView.setVisibility(TextUtils.isEmpty(target.getTitle()) ? View.GONE : View.VISIBLE);
        descriptionView.setText(target.getDescription());
        descriptionView.setVisibility(TextUtils.isEmpty(target.getDescription()) ? View.GONE : View.VISIBLE);
        textBox.setX(target.getOverlayPoint().x);
        textBox.setY(target.getOverlayPoint().y);

        scale = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(target.getDuration());
        animator.addUpdateListener(a -> {
            scale = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
        invalidate();
    }

    void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(overlayColor);
        if (target != null) {
            target.getShape().draw(canvas, target.getPoint(), scale, clearPaint);
        }
        canvas.restoreToCount(layer);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}

/*
 * Paints an optional foreground drawable on top of a linear layout and its children. The drawable
 * comes from XML attributes or setForeground, and it follows the view's state, hotspot and
 * invalidation callbacks. Layout, size and drawable changes only raise foregroundBoundsChanged.
 * The next draw then places the drawable with foregroundGravity inside either the whole view or
 * its padded area, and clears the flag.
 */
package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.R;

public class ForegroundLinearLayout extends LinearLayoutCompat {

    /**
     * Null when no foreground is set; every use checks for null first.
     */
    private Drawable foreground;
    // area the foreground is laid out in
    private final Rect selfBounds = new Rect();
    // bounds given to the foreground drawable
    private final Rect overlayBounds = new Rect();
    /**
     * Gravity.FILL makes the drawable cover the whole chosen area, whatever its intrinsic size.
     */
    private int foregroundGravity = Gravity.FILL;

    /**
     * When true, the foreground area runs from the view edges (0,0,w,h); when false, it is shrunk
     * by the padding. The value is only read when draw recomputes the bounds.
     */
    protected boolean foregroundInsidePadding = true;

    // set when the foreground bounds have to be computed again
    boolean foregroundBoundsChanged = false;

    public ForegroundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        R.styleable.ForegroundLinearLayout,
                        defStyle,
                        0);
        // Stored directly rather than through setForegroundGravity, so no START or TOP default is
        // merged in; a missing attribute keeps FILL.
        foregroundGravity =
                a.getInt(
                        R.styleable.ForegroundLinearLayout_android_foregroundGravity,
                        foregroundGravity);
        final Drawable d =
                a.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if (d != null) {
            setForeground(d);
        }
        foregroundInsidePadding =
                a.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        a.recycle();
    }

    
    /**
     * Drawable.setHotspot needs API 21; the hotspot lets ripple-style foregrounds start at the
     * touch point.
     */
    @TargetApi(21)
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (foreground != null) {
            foreground.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful drawables take the view's state, such as pressed or focused.
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the foreground lets invalidation requests from its callback redraw this view,
        // as animated drawables need.
        return super.verifyDrawable(who) || (who == foreground);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    public void setForeground(Drawable drawable) {
        if (foreground != drawable) {
            if (foreground != null) {
                // The old drawable is detached and its scheduled frames are dropped, so it can no
                // longer invalidate or animate through this view.
                foreground.setCallback(null);
                unscheduleDrawable(foreground);
            }

            foreground = drawable;
            // A new drawable has no bounds yet, even when the size does not change.
            foregroundBoundsChanged = true;

            if (foreground != null) {
                // Without this, a layout with no background could skip draw, and the foreground
                // would never appear.
                setWillNotDraw(false);
                foreground.setCallback(this);
                if (foreground.isStateful()) {
                    foreground.setState(getDrawableState());
                }
                if (foregroundGravity == Gravity.FILL) {
                    Rect padding = new Rect();
                    foreground.getPadding(padding);
                }
            } else {
                setWillNotDraw(true);
            }
            requestLayout();
            invalidate();
        }
    }

    @Override
    public int getForegroundGravity() {
        return foregroundGravity;
    }

    @Override
    public void setForegroundGravity(int foregroundGravity) {
        if (this.foregroundGravity != foregroundGravity) {
            // Missing axes get defaults. For example, Gravity.CENTER_VERTICAL alone has no
            // horizontal bits, so START is added and the drawable sits at the start edge, centred
            // vertically.
            if ((foregroundGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.START;
            }

            if ((foregroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.TOP;
            }

            this.foregroundGravity = foregroundGravity;

            if (this.foregroundGravity == Gravity.FILL && foreground != null) {
                Rect padding = new Rect();
                foreground.getPadding(padding);
            }

            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The OR keeps a pending true from an earlier change, so a pass with changed false cannot
        // clear it.
        foregroundBoundsChanged |= changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        foregroundBoundsChanged = true;
    }

    @Override
    public void draw(Canvas canvas) {
        // The base draw runs first so the foreground paints over the background and all children.
        super.draw(canvas);

        if (foreground != null) {
            final Drawable foreground = this.foreground;

            // Bounds are recomputed once per change and then reused on later frames until the flag
            // is set again.
            if (foregroundBoundsChanged) {
                foregroundBoundsChanged = false;

                final int w = getRight() - getLeft();
                final int h = getBottom() - getTop();

                // Example: a 200x100 view with padding 10 on all sides gives selfBounds
                // (0,0,200,100) when the flag is true and (10,10,190,90) when it is false.
                if (foregroundInsidePadding) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(
                            getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
                }

                // Gravity.apply fits a box of the drawable's intrinsic size into selfBounds; with
                // FILL it takes all of selfBounds, so the examples above become the overlay bounds
                // unchanged.
                Gravity.apply(
                        foregroundGravity,
                        foreground.getIntrinsicWidth(),
                        foreground.getIntrinsicHeight(),
                        selfBounds,
                        overlayBounds);
                foreground.setBounds(overlayBounds);
            }

            foreground.draw(canvas);
        }
    }

}

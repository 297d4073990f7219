// Stand-in for the Spotlight 1.x tutorial overlay (com.takusemba.spotlight); not the real library.
// A small overlay of its own: start() adds a view over the whole activity (on its decor view) that
// dims it, cuts the current target's shape out at the target's point and shows the target's title
// and description at its overlay point. A tap moves to the next target (when closed on touched
// outside); after the last one, or on closeSpotlight(), the view is removed. The listener hears
// onStarted when the overlay appears and onEnded when it goes.
package com.takusemba.spotlight;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.takusemba.spotlight.target.SimpleTarget;

public class Spotlight {

    private final Activity activity;
    private SimpleTarget[] targets = new SimpleTarget[0];
    private int overlayColor = 0xCC000000;
    private boolean closedOnTouchedOutside = false;
    private OnSpotlightStateChangedListener listener;
    private SpotlightView spotlightView;
    private int currentIndex = -1;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    /** When true, a tap anywhere on the overlay closes the current target and shows the next. */
    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    public Spotlight setOverlayColor(@ColorRes int overlayColorRes) {
        this.overlayColor = ContextCompat.getColor(activity, overlayColorRes);
        return this;
    }

    public Spotlight setOnSpotlightStateListener(OnSpotlightStateChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets = targets;
        return this;
    }

    public void start() {
        if (spotlightView != null) return;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        spotlightView = new SpotlightView(activity, overlayColor);
        spotlightView.setOnClickListener(v -> {
            // With the flag false, a tap does nothing and only closeSpotlight() ends the overlay;
            // the real Spotlight also has closeCurrentTarget() to move on.
            if (closedOnTouchedOutside) {
                showNextTarget();
            }
        });
        decorView.addView(spotlightView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onStarted();
        }
        currentIndex = -1;
        showNextTarget();
    }

    public void closeSpotlight() {
        if (spotlightView == null) return;
        spotlightView.stop();
        ViewGroup parent = (ViewGroup) spotlightView.getParent();
        if (parent != null) {
            parent.removeView(spotlightView);
        }
        spotlightView = null;
        if (listener != null) {
            listener.onEnded();
        }
    }

    private void showNextTarget() {
        if (spotlightView == null) return;
        currentIndex++;
        if (currentIndex >= targets.length) {
            closeSpotlight();
        } else {
            spotlightView.show(targets[currentIndex]);
        }
    }
}

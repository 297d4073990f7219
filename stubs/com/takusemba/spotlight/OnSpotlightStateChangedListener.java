// Stand-in for the Spotlight 1.x tutorial overlay's OnSpotlightStateChangedListener
// (com.takusemba.spotlight); not the real library.
package com.takusemba.spotlight;

public interface OnSpotlightStateChangedListener {
    void onStarted();

    void onEnded();
}

/*
 * Callback contract through which a swipe on a list row reports its score.
 */
package com.quarevan.lrcmakerpro.callbacks;

/**
 * Reports a swiped row's bottom edge, its adapter position, the swipe direction and the score.
 */
public interface SwipeScoreListener {
    void onScoreSwiped(int bottom, int position, int direction, int score);
}

package com.quarevan.lrcmakerpro.callbacks;

/**
 * Reports scroll offsets and the index of the current page.
 */
public interface PositionListener {
   void onScroll(int x, int y);
   void onPageChanged(int currentPageIndex);
}

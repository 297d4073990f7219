package com.quarevan.lrcmakerpro.callbacks;

/**
 * Reports a dragged item's move between two positions, and the position of a swiped item.
 */
public interface PositionListener {
   void onItemMoved(int from, int to);
   void onItemSwiped(int position);
}

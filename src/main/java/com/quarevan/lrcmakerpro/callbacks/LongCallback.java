package com.quarevan.lrcmakerpro.callbacks;

/**
 * Hands one long time value to the listener.
 */
public interface LongCallback {
   void onTime(long timeLong);
}

package com.quarevan.lrcmakerpro.callbacks;

/**
 * Hands one long value to the listener.
 */
public interface LongCallback {
   void onValue(long value);
}

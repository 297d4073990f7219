/*
 * Listener that is handed one String through its onText method.
 */
package com.quarevan.lrcmakerpro.callbacks;

public interface StringCallback {
    void onText(String text);
}

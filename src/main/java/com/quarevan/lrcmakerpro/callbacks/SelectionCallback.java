/*
 * Listener that is handed one MediaListItem through its onSelected method.
 */
package com.quarevan.lrcmakerpro.callbacks;

import com.quarevan.lrcmakerpro.model.MediaListItem;

public interface SelectionCallback {
    void onSelected(MediaListItem selected);
}

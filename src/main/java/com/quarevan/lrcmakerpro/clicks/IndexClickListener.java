/*
 * Click listener that forwards each click to a callback, together with the clicked view and the
 * fixed index given at construction, so one callback can serve many rows.
 */
package com.quarevan.lrcmakerpro.clicks;

import android.view.View;

public final class IndexClickListener implements View.OnClickListener {
    public interface OnIndexClickListener {
        void onItemClick(int position, View view);
    }

    final OnIndexClickListener callback;
    final int index;

    public IndexClickListener(OnIndexClickListener callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(index, v);
    }
}

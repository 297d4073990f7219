package com.quarevan.lrcmakerpro.lyrics;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.callbacks.PositionListener;

/**
 * Allows vertical drags and horizontal swipes and forwards holder adapter positions to the listener.
 */
public class ReorderTouchCallback extends ItemTouchHelper.SimpleCallback {
    private PositionListener listener;
    public ReorderTouchCallback(PositionListener listener) {
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
             ItemTouchHelper.START | ItemTouchHelper.END);
        this.listener = listener;
    }
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                        RecyclerView.ViewHolder target) {
        // Passes the adapter positions of both holders to onItemMoved and always returns true.
        if (listener != null)
            listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Forwards only the adapter position to onItemSwiped; the direction is not used.
        if (listener != null)
            listener.onItemSwiped(viewHolder.getAdapterPosition());
    }
}

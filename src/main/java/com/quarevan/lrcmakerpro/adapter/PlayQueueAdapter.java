/*
 * Shows a reorderable play queue and marks the current entry with one shared animated equalizer
 * drawable. currentPosition is the shared state: setCurrentPosition, removeItem and
 * onBindViewHolder use it to decide which row gets the drawable, and rebinding the old and new
 * rows moves it. The drawable loops by restarting from its end callback. setAnimationEnabled and
 * stopAnimation register or unregister that callback around start and stop. A touch down on a
 * row's action view tells the listener to start a drag, and moveItem and removeItem edit the list
 * in place and notify the matching rows.
 */
package com.quarevan.lrcmakerpro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.PlaylistItemBinding;
import com.quarevan.lrcmakerpro.callbacks.ViewHolderListener;
import com.quarevan.lrcmakerpro.model.MediaListItem;

import java.util.Collections;
import java.util.List;

/**
 * Playlist adapter. The current row shows one shared animated equalizer icon.
 */
public class PlayQueueAdapter extends RecyclerView.Adapter<PlayQueueAdapter.PlaylistItemHolder> {

    /**
     * Log tag used by removeItem and setCurrentPosition.
     */
    private final String tag = PlayQueueAdapter.class.getSimpleName();
    private final ViewHolderListener listener;
    /**
     * Holds the caller's list by reference, so moveItem and removeItem change that same list.
     */
    private List<MediaListItem> items;
    /**
     * -1 means no row is current.
     */
    private int currentPosition = -1;
    /**
     * The constructor overwrites this with hasAnim. It decides whether binding the current row
     * starts the drawable.
     */
    private boolean animationEnabled = true;
    private AnimatedVectorDrawableCompat equalizer;

    public PlayQueueAdapter(ViewHolderListener listener, Context context, boolean hasAnim) {
        this.listener = listener;

        // Only one drawable instance exists. It can sit in one row at a time because only
        // currentPosition receives it.
        equalizer = AnimatedVectorDrawableCompat.create(context, R.drawable.ic_animated_equalizer);
        animationEnabled = hasAnim;
    }

    /**
     * After this call the drawable and callback are null. Binding the current row or toggling
     * animation afterwards dereferences them.
     */
    public void stopAnimation() {
        if (equalizer.isRunning()) {
            // Unregister before stopping, or the end callback would restart the animation.
            equalizer.unregisterAnimationCallback(animationCallback);
            equalizer.stop();
        }

        equalizer = null;
        animationCallback = null;
    }

    /**
     * Shifts the item one slot at a time so the others keep their order, e.g. moving 0 to 3 in
     * [A,B,C,D] gives [B,C,D,A].
     */
    public void moveItem(int fromPosition, int toPosition) {
        // With no items set there is nothing to move, and no change is notified.
        if (items == null) return;

        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }

        // One move notification matches the shifted order, since every item between the two
        // positions moved by exactly one slot.
        notifyItemMoved(fromPosition, toPosition);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final PlaylistItemHolder holder, int position) {
        // onBindViewHolder runs only for positions below getItemCount, which is 0 while items is
        // null, so items is set here.
        MediaListItem item = items.get(position);

        // A null entry returns before any listener or binding is set on the holder.
        if (item == null) return;

        // Replaced on every bind so it refers to this holder. Returning false lets the touch
        // continue to normal handling after the listener is told of ACTION_DOWN.
        holder.binding.actionView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                listener.onStartDrag(holder);
            return false;
        });

        holder.bind(item, listener);

        // Non-current rows are cleared so a recycled holder does not keep the shared drawable.
        if (position == currentPosition) {
            holder.binding.iconView.setImageDrawable(equalizer);
            // Starts the drawable only if it is not already running, so rebinding the current row
            // does not restart the loop.
            if (animationEnabled && !equalizer.isRunning()) {
                equalizer.registerAnimationCallback(animationCallback);
                equalizer.start();
            }
        } else {
            holder.binding.iconView.setImageDrawable(null);
        }
    }

    @NonNull
    @Override
    public PlaylistItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToParent false, because RecyclerView attaches the row itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        PlaylistItemBinding binding = PlaylistItemBinding.inflate(inflater, parent, false);

        return new PlaylistItemHolder(binding);
    }

    @Override
    public void onViewRecycled(@NonNull PlaylistItemHolder holder) {
        super.onViewRecycled(holder);
        // Detaches the shared drawable from rows leaving the screen.
        holder.binding.iconView.setImageDrawable(null);
    }

    /**
     * Returns -1 when nothing new is selected, -2 when the current item was removed and the list
     * is now empty, otherwise the id of the newly current item.
     */
    public int removeItem(int position) {
        int nextId = -1;

        // An out-of-range position or a null list changes nothing and returns -1.
        if (items != null && position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);

            if (position == currentPosition) { // Removing currently selected item
                if (items.size() > 0) {
                    // The removed item's index now holds the item that followed it.
                    if (position < items.size()) { // Selects the same position after removal
                        // Example: [A,B,C] with current 1, removing 1 gives [A,C]. Since 1 < 2,
                        // current stays 1, row 1 now shows C, and C's id is returned.
                        notifyItemChanged(currentPosition);
                        nextId = items.get(currentPosition).getId();
                    } else { // Position is after last item, selects the first item
                        // Removing the last item while it was current wraps the selection to the
                        // first.
                        currentPosition = 0;
                        // Example: [A,B,C] with current 2, removing 2 gives [A,B]. Since 2 is not
                        // below 2, current becomes 0 and A's id is returned.
                        notifyItemChanged(currentPosition);
                        nextId = items.get(currentPosition).getId();
                    }
                } else {
                    // currentPosition is left at the removed index.
                    nextId = -2; // The list is now empty
                }
            } else if (position < currentPosition) {
                // Keeps pointing at the same entry, e.g. current 3 and removing 1 makes current 2.
                currentPosition--;
            }
        }

        Log.d(tag, "removeItem: " + position);
        Log.d(tag, "currentItem: " + currentPosition);

        return nextId;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Stores the reference without copying and rebinds all rows, keeping currentPosition as it
     * was.
     */
    public void setItems(List<MediaListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setCurrentPosition(int currentPosition) {
        if (currentPosition != this.currentPosition) {

            int oldPosition = this.currentPosition;
            // On the first call oldPosition is -1, the no-current marker.
            this.currentPosition = currentPosition;

            // Both rows rebind so the icon moves from the old row to the new one.
            notifyItemChanged(oldPosition);
            notifyItemChanged(currentPosition);

            Log.d(tag, "oldPosition: " + oldPosition);
        }

        Log.d(tag, "updatePosition: " + currentPosition);
    }

    /**
     * Only a real change does anything. The drawable is then started or stopped wherever it is
     * shown, even when no row holds it.
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        if (animationEnabled != this.animationEnabled) {
            this.animationEnabled = animationEnabled;

            // Start pairs with registering the loop callback and stop with unregistering it, the
            // same order onBindViewHolder and stopAnimation use.
            if (animationEnabled && !equalizer.isRunning()) {
                equalizer.registerAnimationCallback(animationCallback);
                equalizer.start();
            } else if (!animationEnabled && equalizer.isRunning()) {
                equalizer.unregisterAnimationCallback(animationCallback);
                equalizer.stop();
            }
        }
    }

    /**
     * Initialized before the constructor body runs, so it exists before any bind registers it.
     */
    private Animatable2Compat.AnimationCallback animationCallback = new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationEnd(Drawable drawable) {
            // Restarts on each end so the animation loops. The null check covers the period after
            // stopAnimation.
            if (equalizer != null && !equalizer.isRunning()) equalizer.start();
        }
    };

    static class PlaylistItemHolder extends RecyclerView.ViewHolder {
        final PlaylistItemBinding binding;

        public PlaylistItemHolder(PlaylistItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Sets both variables and applies them at once, so the row is up to date before
         * RecyclerView measures it.
         */
        void bind(MediaListItem item, ViewHolderListener listener) {
            binding.setItem(item);
            binding.setListener(listener);
            binding.executePendingBindings();
        }
    }
}

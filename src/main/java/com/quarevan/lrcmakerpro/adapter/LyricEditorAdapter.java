package com.quarevan.lrcmakerpro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.model.TypedText;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class which binds with the lyric editor view. It can display the lyrics
 * and edit individual properties such as their time, text and status.
 */
public class LyricEditorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Default text color of the time view.
     */
    private int defaultTextColor;

    /**
     *  Selection FLag.
     */
    private boolean selectionMode = false;

    /**
     * Current position of the view holder under update.
     */
    private int currentPosition = 0;

    /**
     * Selection count.
     */
    private int selectedCount = 0;

    /**
     * Data source for the lyric.
     */
    private List<TypedText> lyrics;

    /**
     * Array to hold selected positions.
     */
    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    /**
     * Current lyric highlight color.
     */
    private final int accentColor;

    /**
     * Selected lyric item highlight color.
     */
    private final int highlightColor;

    /**
     * Same object as the context given to the constructor.
     */
    private final LyricEditorListener listener;

    /**
     * Create the adapter.
     *
     * @param context must implement {@link LyricEditorListener}
     */
    public LyricEditorAdapter(Context context) {
        this.lyrics = new ArrayList<>();
        // A context that does not implement LyricEditorListener fails here with
        // ClassCastException.
        this.listener = (LyricEditorListener) context;

        //Get color palette
        this.accentColor = ContextCompat.getColor(context, R.color.colorAccent);
        this.highlightColor = ContextCompat.getColor(context, R.color.highlightColor);
    } 

    @Override
    public int getItemCount() {
        return lyrics != null ? lyrics.size() : 0;
    }

    /**
     * Type 2 (the editable row with time buttons) is used only for the current position and only
     * outside selection mode. Every other row is type 1. A change to currentPosition or
     * selectionMode needs notifyItemChanged on the affected rows so they are recreated with the
     * other layout.
     */
    @Override
    public int getItemViewType(int position) {

        //Check if position is not in focus
        if (selectionMode || currentPosition != position) {
            return 1;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //Check for null
        if (lyrics == null) {
            return;
        }

        TypedText lyric = lyrics.get(position);
        if (holder instanceof LyricViewHolder) {
            LyricViewHolder viewHolder = (LyricViewHolder) holder;
            viewHolder.timeText.setText(lyric.getLabel());
            viewHolder.lyricText.setText(lyric.getText());

            //Get  default text color first time
            if (defaultTextColor == 0) {
                // 0 means not read yet. The color is taken once from the first plain row's
                // inflated time view.
                defaultTextColor = viewHolder.timeText.getCurrentTextColor();
            }

            // The selection highlight overrides the accent: a row picked in selection mode gets
            // the default text color and the highlight background. The background is cleared
            // otherwise because holders are recycled.
            if (lyric.isSelected()) {
                viewHolder.timeText.setTextColor(accentColor);
            }else {
                viewHolder.timeText.setTextColor(defaultTextColor);
            }

            //Highlight the row when it is selected in selection mode
            if (selectionMode && selectedPositions.get(position, false)) {
                viewHolder.timeText.setTextColor(defaultTextColor);
                viewHolder.itemView.setBackgroundColor(highlightColor);
            }else {
                viewHolder.itemView.setBackground(null);
            }
        }else {
            // Only types 1 and 2 exist, so any holder that is not a LyricViewHolder is this one.
            CurrentLyricViewHolder viewHolder = (CurrentLyricViewHolder) holder;
            viewHolder.timeText.setText(lyric.getLabel());
            viewHolder.lyricText.setText(lyric.getText());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lyric_text, parent, false);
            return new LyricViewHolder(itemView);
        }else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_current_lyric_text, parent, false);
            return new CurrentLyricViewHolder(itemView);
        }
    }

    /**
     * Repaint the currently selected position. Some methods also call this to update
     * the view.
     *
     * @param currentPosition new current position
     */
    private void setCurrentPosition(int currentPosition) {
        // Both the old and the new row are refreshed because each switches between view types 1
        // and 2.
        final int lastPosition = this.currentPosition;
        this.currentPosition = currentPosition;
        notifyItemChanged(lastPosition);
        notifyItemChanged(this.currentPosition);

        //Notify change with data
        this.listener.onDataChanged();
    }

    /**
     * Set the current position as selected and update the sentence at that position.
     *
     * @param currentPosition position
     * @param sentence new sentence to be updated
     */
    private void updateCurrentLyric(int currentPosition, String sentence) {
        final TypedText lyric = lyrics.get(this.currentPosition);
        lyric.setSelected(true);
        lyric.setText(sentence);
        notifyItemChanged(currentPosition);
    }

    /**
     * Apply the new time to the current position.
     *
     * @param time current time
     */
    private void applyCurrentTime(int time) {
        // Only changes data. Callers notify the row.
        final TypedText lyric = lyrics.get(currentPosition);
        lyric.setSelected(true);
        lyric.setTime(time);
    }

    /**
     * Selection or unselect for the position.
     *
     * @param position index
     */
    private void toggleSelection(int position) {

        //Check out if position is not selected
        if (!selectedPositions.get(position, false)) {
            // selectedCount tracks the number of keys stored in selectedPositions. The listener
            // gets the new count after every toggle.
            selectedPositions.put(position, true);
            listener.onSelectionCountChanged(++selectedCount);
        }else {
            selectedPositions.delete(position);
            listener.onSelectionCountChanged(--selectedCount);
        }

        //Check selected items
        if (selectedCount <= 0) {
            // The last deselection leaves selection mode. The current row is refreshed so it gets
            // its editable layout back.
            selectionMode = false;
            notifyItemChanged(currentPosition);
        }

        notifyItemChanged(position);
    }

    /**
     * Insert new lyrics into the list. With mode 1 they are inserted at the
     * current position and the current position moves past them, otherwise
     * they are inserted right after the current position.
     * It will also notify the main view to keep track of changes.
     *
     * @param newLyrics new lyrics
     * @param insertMode insert mode
     */
    public void insertLyrics(List<TypedText> newLyrics, int insertMode) {

        // Mode 1 example: current 3 and two new lines, so they go in at 3 and 4 and current
        // becomes 5, still on the same original line. Otherwise they go in at 4 and 5 and current
        // stays 3.
        int positionToAdd;
        if (insertMode == 1) {
            positionToAdd = currentPosition;
            currentPosition = (currentPosition + newLyrics.size());
        }else {
            positionToAdd = currentPosition + 1;
        }

        //Check for edge bounds
        if (positionToAdd < 0) {
            positionToAdd = 0;
        }
        
        // Clamp to the list end, e.g. an empty list with current 0 gives 1, which becomes 0.
        if (positionToAdd > lyrics.size()) {
            positionToAdd = lyrics.size();
        }

        //Append  lyric
        for (int idx = newLyrics.size() - 1; idx >= 0; idx--) {
            // Inserting from the back at one fixed index keeps newLyrics in its original order.
            lyrics.add(positionToAdd, newLyrics.get(idx));
        }

        notifyItemRangeInserted(positionToAdd, newLyrics.size());

        //Notify view
        listener.onDataChanged();
    }

    /**
     * Shift times for the selected lyric. This is usually
     * called to apply sync offset to the selected lyrics.
     *
     * @param offset in milliseconds to add or reduce
     */
    public void shiftSelectedTimes(int offset) {
        // Only entries marked true are shifted. Each type holds the line time in milliseconds.
        final int selectedSize =  selectedPositions.size();
        for (int i = 0; i < selectedSize; i++) {
            if (selectedPositions.valueAt(i)) {
                //Position of the lyric
                final int lyricPosition = selectedPositions.keyAt(i);
                final TypedText lyric = lyrics.get(lyricPosition);
                lyric.setSelected(true);
                int time = lyric.getTime() + offset;
                // Clamped at zero, e.g. 300 with offset -500 becomes 0.
                time = time < 0 ? 0 : time;
                lyric.setTime(time);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Set current time to the view.
     *
     * @param time Set the current lyric with new time.
     */
    public void setCurrentTime(int time) {
        //Current lyric
        TypedText lyric = getLyricAt(currentPosition);

        //Check if the lyric is not null
        if (lyric == null) {
            return;
        }

        //Update time
        lyric.setTime(time);
        // Only the data changes. No row is notified, and an out-of-range current position is a
        // no-op.
        lyric.setSelected(true);
    }

    /**
     * Delete all the selected lyrics.
     */
    public void deleteSelected() {
        // Walks backwards so a removal does not shift indexes still to be checked. Selection state
        // is left as it is, and no notify is sent.
        for (int idx = lyrics.size() - 1; idx >= 0; idx--) {

            //Check if position is selected
            if (selectedPositions.get(idx, false)) {
                TypedText lyric = lyrics.remove(idx);
                if (lyric != null) {
                    //Decrement current position in the list unless it is
                    //already the first element
                    if (idx <= currentPosition && currentPosition != 0) {
                        // Example: current 5 with 2 and 7 selected. Removing 7 leaves current at
                        // 5, and removing 2 moves it to 4. Current never goes below 0.
                        currentPosition = currentPosition - 1;
                    }
                }
            }
        }

        //Check if list is now empty
        if (lyrics.size() == 0) {
            // The list never ends empty: one blank line is put back.
            lyrics.add(new TypedText(0, ""));
        }
    }

    /**
     * Reset the view and clear any selected lyrics.
     */
    public void clearSelection() {
        selectionMode = false;
        selectedCount = 0;
        selectedPositions.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Return the current lyric on the view.
     *
     * @return lyric at current position
     */
    public TypedText getCurrentLyric() {
        return getLyricAt(currentPosition);
    }

    /**
     * Returns the current position.
     *
     * @return position in the view.
     */
    public int getCurrentPosition() {
        // -1 signals an empty list.
        return lyrics.size() > 0 ? currentPosition : -1;
    }

    /**
     * Return the lyrics at particular index.
     *
     * @param position index
     * @return lyric found at the index
     */
    public TypedText getLyricAt(int position) {
        // Returns null for a null list or any index outside 0..size-1.
        return lyrics != null && position >= 0 && position < lyrics.size() ? lyrics.get(position) : null;
    }

    /**
     * Returns selected lyric sentences
     *
     * @param withTime whether each line is prefixed with its time label
     * @return selected lyrics
     */
    public String getSelectedText(boolean withTime) {
        // Output follows list order, not the order of selection. Each line is "[label]text" or
        // plain text.
        StringBuilder lyricsString = new StringBuilder();
        for (int idx = 0; idx < lyrics.size(); idx++) {
            if (selectedPositions.get(idx, false)) {
                final TypedText lyric = lyrics.get(idx);
                if (lyric != null) {
                    if (withTime) {
                        lyricsString.append("[")
                                .append(lyric.getLabel())
                                .append("]")
                                .append(lyric.getText())
                                .append("\n");
                    } else {
                        lyricsString.append(lyric.getText())
                                .append("\n");
                    }
                }
            }
        }

        // trim drops the final newline. With no selection the result is "".
        return lyricsString.toString().trim();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Reset the time for all of the lyric lines.
     */
    public void resetTimes() {
        for (int idx = 0; idx < lyrics.size(); idx++) {
            lyrics.get(idx).setTime(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Select All lyric entries from the list and update UI.
     */
    public void selectAll() {
        // Marks every index but does not turn on selectionMode. Rows show the highlight only once
        // that mode is on.
        final int size = lyrics.size();
        for (int i = 0; i < size; i++) {
            selectedPositions.put(i, true);
        }
        // Overwrites the count, so it matches the list size even if some rows were already
        // selected.
        selectedCount = size;
        listener.onSelectionCountChanged(size);
        notifyDataSetChanged();
    }

    /**
     * Reset the selected lyric line and set new text.
     *
     * @param text new text
     */
    public void setCurrentText(String text) {
        //Update text with selected position
        updateCurrentLyric(currentPosition, text);
    }

    /**
     * Set the time of the current line and optionally move to the next position.
     *
     * @param time new time
     * @param autoAdvance whether to move to the next line
     */
    public void markTime(int time, boolean autoAdvance) {
        // Stamps the time before any move, so it lands on the line that was current.
        applyCurrentTime(time);
        //Check is not last position
        if (currentPosition < lyrics.size() - 1) {
            //Handle auto advance option
            if (autoAdvance) {
                setCurrentPosition(this.currentPosition + 1);
            }else {
                notifyItemChanged(currentPosition);
            }
        } else {
            // On the last line current does not move, even with autoAdvance.
            notifyItemChanged(currentPosition);
        }
    }

    public void setLyrics(List<TypedText> lyrics) {
        // Keeps the caller's list, and null becomes an empty list. currentPosition is not reset,
        // so it may point past a shorter list.
        if (lyrics != null) {
            this.lyrics = lyrics;
        }else {
            this.lyrics = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    /**
     * View holder class that displays the lyrics items.
     *
     */
    private class LyricViewHolder extends RecyclerView.ViewHolder {

        final TextView timeText;
        final TextView lyricText;

        LyricViewHolder(View itemView) {
            super(itemView);
            this.timeText = itemView.findViewById(R.id.time_textView);
            this.lyricText = itemView.findViewById(R.id.lyric_textView);

            //Set the click listener
            itemView.setOnClickListener(v -> {
                //Check for selection mode
                if (selectionMode) {
                    // Outside selection mode a tap makes this row current, which swaps its layout
                    // to type 2.
                    toggleSelection(getAdapterPosition());
                } else {
                    setCurrentPosition(getAdapterPosition());
                }
            });

            //Set long click listener
            itemView.setOnLongClickListener(v -> {
                //Set selection mode
                selectionMode = true;
                // Selection mode is set before the toggle, so the first long press leaves the mode
                // on with a count of 1. A long press on the only selected row drops the count to 0
                // and ends the mode.
                toggleSelection(getAdapterPosition());
                return true;
            });

        }
    }

    private class CurrentLyricViewHolder extends RecyclerView.ViewHolder {

        final TextView timeText;
        final TextView lyricText;

        @SuppressLint("ClickableViewAccessibility")
        CurrentLyricViewHolder(View itemView) {
            super(itemView);
            this.timeText = itemView.findViewById(R.id.time_textView);
            this.lyricText = itemView.findViewById(R.id.lyric_textView);
            final ImageButton upTimeButton = itemView.findViewById(R.id.up_time);
            final ImageButton downTimeButton = itemView.findViewById(R.id.down_time);
            final ImageButton playCurrent = itemView.findViewById(R.id.play_current);
            final ImageButton addTimeButton = itemView.findViewById(R.id.add_time);

            //View time click listener
            this.timeText.setOnClickListener(v-> listener.onTimeClick());

            //Lyric click listener
            this.lyricText.setOnClickListener(v-> listener.onLyricClick());

            // Long-pressing the current row's text starts selection mode just as on a plain row.
            this.lyricText.setOnLongClickListener(v-> {
                selectionMode = true;
                toggleSelection(getAdapterPosition());
                return true;
            });

            //Set time up button touch listener
            upTimeButton.setOnTouchListener((v, event) -> {
                // Only DOWN and UP reach the listener and are consumed, so it sees a press and its
                // release. Other actions return false and stay unhandled here.
                final int action = event.getAction();
                //if down or up action is performed
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    listener.onUpTimeTouch(getAdapterPosition(), action);
                    return true;
                }
                
                return false;
            });

            //Set down button touch listener
            downTimeButton.setOnTouchListener((v, event) -> {
                final int action = event.getAction();
                //if down or up action is performed
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    listener.onDownTimeTouch(getAdapterPosition(), action);
                    return true;
                }

                return false;
            });

            //Add time button click listener
            addTimeButton.setOnClickListener(v-> listener.onAddTimeClick());

            //Play button click listener
            playCurrent.setOnClickListener(v-> listener.onPlayClick(getAdapterPosition()));
        }
    }

    /**
     * Interface to listen to the changes to the view.
     */
    public interface LyricEditorListener {
        /**
         * Time text was clicked.
         */
        void onTimeClick();

        /**
         * Lyric text was clicked.
         */
        void onLyricClick();

        /**
         * Play button was clicked.
         */
        void onPlayClick(int position);

        /**
         * Triggered when the time up button is pressed or released.
         *
         * @param position of the item selected
         * @param action  to start or stop
         */
        void onUpTimeTouch(int position, int action);

        /**
         * Triggered when the time down button is pressed or released.
         *
         * @param position of the item selected
         * @param action  to start or stop
         */
        void onDownTimeTouch(int position, int action);

        /**
         * Add time button was pressed
         */
        void onAddTimeClick();

        /**
         * Data changed update UI.
         */
        void onDataChanged();

        /**
         * Selection count changed.
         *
         * @param count of the selected item
         */
        void onSelectionCountChanged(int count);
    }
}

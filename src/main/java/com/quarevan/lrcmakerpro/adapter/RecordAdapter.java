package com.quarevan.lrcmakerpro.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.binding.ItemDownloadBinding;
import com.quarevan.lrcmakerpro.callbacks.EntityCallback;
import com.quarevan.lrcmakerpro.database.file.LibraryItem;

import java.util.List;

/**
 * Recycler view adapter to display library records.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

    /**
     * List of records to display on the UI.
     */
    private List<LibraryItem> records;

    /**
     * Click listener callback
     */
    private final EntityCallback listener;

    /**
     * Adapter constructor.
     *
     * @param listener click listener
     */
    public RecordAdapter(EntityCallback listener) {
        this.listener = listener;
        // Ids come from LibraryItem.getId, so each record needs its own id for animations and
        // recycling to match rows correctly.
        setHasStableIds(true);
    }

    /**
     * Insert record at defined position.
     *
     * @param position where to insert the record
     * @param record to be inserted
     */
    public void insertRecord(int position, LibraryItem record) {
        // -1 and null are ignored. Records must already be set through setRecords, and position
        // must lie within 0..size.
        if (position != -1 && record != null) {
            records.add(position, record);
            notifyItemInserted(position);
        }
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {

        //Check for record at defined position
        LibraryItem record = records.get(position);
        // A null entry still takes a row but is not bound.
        if (record != null) {
            holder.bind(listener, record);
        }
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemDownloadBinding binding = ItemDownloadBinding.inflate(inflater, parent, false);
        return new RecordViewHolder(binding);
    }

    /**
     * Remove record from adapter.
     *
     * @param position index to remove
     * @return record removed
     */
    public LibraryItem removeRecord(int position) {

        //Check if records are null or position is out of range
        if (records == null || position < 0 || position >= records.size()) {
            return null; //Don't remove anything
        }

        LibraryItem item =  records.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    /**
     * Reset the list of records to display.
     *
     * @param records list of records
     */
    public void setRecords(List<LibraryItem> records) {
        // Stores the caller's list itself. insertRecord and removeRecord change that same list.
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public long getItemId(int position) {

        //Check for null and that the position is valid
        if (records != null && position >= 0 && position < records.size() && records.get(position) != null) {
            return records.get(position).getId();
        }

        // Out-of-range positions, null entries and a missing list all report id 0.
        return 0L;
    }

    /**
     * View holder of the record.
     *
     */
    static class RecordViewHolder extends RecyclerView.ViewHolder {

        /**
         * Binding generated from layout
         */
        private final ItemDownloadBinding binding;

        /**
         * View holder constructor.
         *
         * @param binding generated binding
         */
        public RecordViewHolder(ItemDownloadBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Bind record with binding.
         *
         * @param listener click callback
         * @param record record to display
         */
        void bind(EntityCallback listener, LibraryItem record) {
            binding.setDownloadItemListener(listener);
            binding.setDownloadItem(record);
            binding.executePendingBindings();
        }
    }
}

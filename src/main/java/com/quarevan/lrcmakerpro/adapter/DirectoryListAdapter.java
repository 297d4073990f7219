/*
 * Shows DirectoryItem rows in a RecyclerView, each backed by an ItemDirectoryBinding that receives
 * its item and the one ModelCallback given at construction. setItems swaps the whole contents and
 * refreshes every row. onCreateViewHolder inflates a binding per holder, and onBindViewHolder
 * passes the holder the item at its position.
 */
package com.quarevan.lrcmakerpro.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.binding.ItemDirectoryBinding;
import com.quarevan.lrcmakerpro.callbacks.ModelCallback;
import com.quarevan.lrcmakerpro.model.DirectoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class to show directory items to the user.
 */
public class DirectoryListAdapter extends RecyclerView.Adapter<DirectoryListAdapter.DirectoryViewHolder> {

    /**
     * List of items to display in recycler view.
     */
    private List<DirectoryItem> items;

    /**
     * Inflater to create view binding.
     */
    private LayoutInflater inflater;

    /**
     * Click callback to pass back to view binding.
     */
    private ModelCallback listener;

    public DirectoryListAdapter(ModelCallback listener) {
        this.listener = listener;
        // Never null, so setItems can clear and refill it in place.
        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(DirectoryViewHolder holder, int position) {
        //Set row position
        DirectoryItem model = items.get(position);
        // The same listener instance is handed to every row.
        holder.bind(listener, model);
    }

    @Override
    public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created once from the first parent's context and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        return new DirectoryViewHolder(ItemDirectoryBinding.inflate(inflater, parent, false));
    }

    /**
     * Replace the list of items and update view.
     *
     * @param files list of model file
     */
    public void setItems(List<DirectoryItem> files) {
        // Copies into the adapter's own list, so later changes to files are not seen. A null files
        // throws.
        items.clear();
        items.addAll(files);
        // Rebinds every visible row, with no per-item change tracking.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The constructor already creates items, so this returns the list size.
        return items != null ? items.size() : 0;
    }

    /**
     * View holder binding
     *
     */
    static class DirectoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Reference to the binding.
         */
        final ItemDirectoryBinding binding;

        /**
         * View holder constructor.
         *
         * @param binding generated binding based on row layout
         */
        DirectoryViewHolder(ItemDirectoryBinding binding) {
            // Passes the binding's root as the row view that RecyclerView positions and recycles.
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Bind the view to data.
         *
         * @param listener interested item listener
         * @param item file model object
         */
        void bind(ModelCallback listener, DirectoryItem item) {
            // Both variables are set on every bind, so a recycled holder drops the item and
            // listener of its previous row.
            binding.setItem(item);
            binding.setCallback(listener);
            // Applies the bindings now so the row shows this item before it is laid out.
            binding.executePendingBindings();
        }
    }
}

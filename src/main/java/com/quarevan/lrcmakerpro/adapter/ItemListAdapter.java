package com.quarevan.lrcmakerpro.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.binding.ItemLrcBinding;
import com.quarevan.lrcmakerpro.binding.ItemMoreBinding;
import com.quarevan.lrcmakerpro.callbacks.ListActionListener;
import com.quarevan.lrcmakerpro.model.LyricItem;

import java.util.List;

/**
 * This class is responsible for display lrc entities on the UI.
 */
public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Listener object.
     */
    private final ListActionListener listener;

    /**
     * Items which will be displayed on the UI.
     */
    private List<LyricItem> items;

    /**
     * Loading flag shown by the footer view.
     */
    private boolean loading;

    /**
     * Layout compact mode.
     */
    private final boolean compact;

    /**
     * Constructor for the list adapter.
     *
     * @param listener click callback
     * @param compact layout mode
     */
    public ItemListAdapter(ListActionListener listener, boolean compact) {
        // compact is fixed for the adapter's lifetime and is passed to every content row.
        this.listener = listener;
        this.compact = compact;
    }

    /**
     * Update the view with a new set of items.
     *
     * @param items new set of items
     */
    public void setItems(List<LyricItem> items) {
        // A new item set always clears the loading state. The caller's list is stored itself.
        this.loading = false;
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Show the loading state in the footer.
     */
    public void showLoadingFooter() {
        loading = true;
        // Items must already be set. The last row is refreshed because, going by getItemViewType,
        // the footer is the null entry and is expected last. An empty list refreshes nothing.
        int position = items.size();
        if (position > 0) {
            notifyItemChanged(position - 1);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * A null entry is type 0, the footer. Any other entry is type 1, a content row.
     * onCreateViewHolder relies on these two values.
     */
    @Override
    public int getItemViewType(int position) {
        //Null entries are shown as the footer
        return items.get(position) != null ? 1 : 0;
    }

    /**
     * For the footer the item is null, and only the loading flag is bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LyricItem item = items.get(position);

        //Bind the item to a content row
        if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).bind(listener, item, compact);

        // else bind loading status for footer view
        }else {
            ((LoadingViewHolder) holder).bind(listener, loading);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Handle view according to type
        if (viewType == 1) { // Content row
            // Type 1 is a content row. Every other type gets the loading footer.
            ItemLrcBinding binding = ItemLrcBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ContentViewHolder(binding);
        }else {
            ItemMoreBinding binding = ItemMoreBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new LoadingViewHolder(binding);
        }
    }

    /**
     * View holder for displaying model object view.
     *
     */
    private static class ContentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Binding view
         */
        final ItemLrcBinding binding;

        /**
         * constructor for the view holder.
         *
         * @param binding generated from the layout
         */
        ContentViewHolder(ItemLrcBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Bind model to layout.
         *
         * @param listener callback interface
         * @param model model object on the view holder
         * @param compact compact mode
         */
        void bind(ListActionListener listener, LyricItem model, boolean compact) {
            binding.setLrcLine(model);
            binding.setItem(listener);
            // The compact flag is bound into the layout's selected variable.
            binding.setSelected(compact);
            binding.executePendingBindings();
        }
    }

    /**
     * View holder for loading view.
     *
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Binding view
         */
        final ItemMoreBinding binding;

        /**
         * View holder constructor.
         *
         * @param binding generated binding
         */
        LoadingViewHolder(ItemMoreBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Bind the view in the layout with interface and loading option.
         *
         * @param listener implemented by the calling class
         * @param loading set the text
         */
        void bind(ListActionListener listener, boolean loading) {
            binding.setLoadMoreHandler(listener);
            binding.setLoading(loading);
            binding.executePendingBindings();
        }
    }
}

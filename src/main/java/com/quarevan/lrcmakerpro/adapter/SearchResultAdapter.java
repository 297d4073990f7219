/*
 * Shows search results with the first case-insensitive match of the query coloured in each name,
 * using item ids as stable ids. updateItems sets the list and the query together and must run
 * before anything binds. The query and colour are static, so every instance highlights with the
 * latest query passed to any of them.
 */
package com.quarevan.lrcmakerpro.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.binding.SearchLyricItemBinding;
import com.quarevan.lrcmakerpro.callbacks.ItemActionListener;
import com.quarevan.lrcmakerpro.model.MediaListItem;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder> {
    private static String searchQuery = "";
    private static int highlightColor;
    private ItemActionListener listener;
    private List<MediaListItem> items;

    public SearchResultAdapter(ItemActionListener listener) {
        this.listener = listener;
        setHasStableIds(true);
    }

    /**
     * Lower-cases both strings to find the match, then colours the same span in the original text.
     * Example: "Hello World" with query "wor" gives index 6 and colours characters 6 to 8.
     */
    private static SpannableString highlightMatch(String text) {
        SpannableString highlight = new SpannableString(text);

        int index = text.toLowerCase().indexOf(searchQuery.toLowerCase());
        if (index < 0) return highlight; // No match

        // The colour is set on the first match only; 0 means it has not been set yet.
        if (highlightColor == 0) highlightColor = Color.parseColor("#42A5F5");
        highlight.setSpan(new ForegroundColorSpan(highlightColor), index, index + searchQuery.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return highlight;
    }

    @Override
    public void onBindViewHolder(SearchResultHolder holder, int position) {
        MediaListItem item = items.get(position);

        if (item == null) return;

        String text = item.getName();
        holder.bind(listener, item, highlightMatch(text));
    }

    @Override
    public SearchResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        SearchLyricItemBinding binding = SearchLyricItemBinding.inflate(inflater, parent, false);
        return new SearchResultHolder(binding);
    }

    public void updateItems(List<MediaListItem> items, String query) {
        this.items = items;
        // The query is stored before the notify, so the rebind highlights with the new query.
        searchQuery = query;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The item id serves as the stable id, so ids must be unique across the list.
        return items != null ? items.get(position).getId() : 0;
    }

    static class SearchResultHolder extends RecyclerView.ViewHolder {
        private SearchLyricItemBinding binding;

        SearchResultHolder(SearchLyricItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(ItemActionListener listener, MediaListItem item, SpannableString highlightedText) {
            binding.setLyricFile(listener);
            binding.setLyric(item);
            binding.setHighlightedText(highlightedText);
            binding.executePendingBindings();
        }
    }
}

package com.quarevan.lrcmakerpro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.ItemMusicBinding;
import com.quarevan.lrcmakerpro.callbacks.LongCallback;
import com.quarevan.lrcmakerpro.model.TimedMarker;

import java.util.List;

/**
 * Adapter for timed markers. A footer type exists, but it is tied to one fixed position.
 */
public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LongCallback listener;
    private List<TimedMarker> items;

    public MusicListAdapter(LongCallback listener) {
        this.listener = listener;

        // Ids come from marker times (see getItemId), so times must be unique in the list for
        // stable ids to hold.
        setHasStableIds(true);
    }

    public void setItems(List<TimedMarker> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The marker's time doubles as its stable id.
        return items != null ? items.get(position).getTime() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimedMarker item = items.get(position);

        if (item == null) return;

        // Footer holders get no binding.
        if (holder instanceof MusicItemHolder) ((MusicItemHolder) holder).bind(listener, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 1 is a marker row. Any other type inflates the footer layout.
        if (viewType == 1) { // Marker item
            ItemMusicBinding binding = ItemMusicBinding.inflate(inflater, parent, false);
            return new MusicItemHolder(binding);
        } else { // Footer
            View footer = inflater.inflate(R.layout.item_music_footer, parent, false);
            return new FooterHolder(footer);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only index 150 gets the footer type. Lists of 150 items or fewer never show a footer,
        // and in longer lists the entry at that index is shown as the footer.
        if (position == 150) {
            return 2; // Footer
        } else {
            return 1;
        }
    }

    static class MusicItemHolder extends RecyclerView.ViewHolder {
        final ItemMusicBinding binding;

        MusicItemHolder(ItemMusicBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(LongCallback listener, TimedMarker item) {
            binding.setMusicItem(item);
            binding.setMusicClickListener(listener);
            binding.executePendingBindings();
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}

package com.quarevan.lrcmakerpro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.ItemMusicBinding;
import com.quarevan.lrcmakerpro.callbacks.LongCallback;
import com.quarevan.lrcmakerpro.model.MusicItem;

import java.util.List;

/**
 * Adapter for music items. The placeholder item (audio id -1) is shown as a footer.
 */
public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LongCallback listener;
    private List<MusicItem> items;

    public MusicListAdapter(LongCallback listener) {
        this.listener = listener;

        // Ids come from audio ids (see getItemId), so audio ids must be unique in the list for
        // stable ids to hold.
        setHasStableIds(true);
    }

    public void setItems(List<MusicItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The item's audio id doubles as its stable id.
        return items != null ? items.get(position).getAudioId() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MusicItem item = items.get(position);

        if (item == null) return;

        // Footer holders get no binding.
        if (holder instanceof MusicItemHolder) ((MusicItemHolder) holder).bind(listener, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 1 is a music item row. Any other type inflates the footer layout.
        if (viewType == 1) { // Music item
            ItemMusicBinding binding = ItemMusicBinding.inflate(inflater, parent, false);
            return new MusicItemHolder(binding);
        } else { // Footer
            View footer = inflater.inflate(R.layout.item_music_footer, parent, false);
            return new FooterHolder(footer);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the placeholder (audio id -1) that follows a full page of 150 gets the footer type.
        if (items.get(position).getAudioId() == -1L) {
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

        void bind(LongCallback listener, MusicItem item) {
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

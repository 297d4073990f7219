/*
 * Lists media items in one of two row layouts, picked once when the adapter is built, from the
 * "differentiated" preference. With the preference off, rows are single-line; with it on, two-line
 * rows split the name into title and artist at the last underscore. Binding strips a trailing
 * ".lrc" from the item's own name. setItems empties the previously held list before adopting the
 * new one.
 */
package com.quarevan.lrcmakerpro.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.binding.SingleLineLyricBinding;
import com.quarevan.lrcmakerpro.binding.TwoLineLyricBinding;
import com.quarevan.lrcmakerpro.callbacks.ItemActionListener;
import com.quarevan.lrcmakerpro.model.MediaListItem;

import java.util.List;

public class TrackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final boolean singleLine;
    private ItemActionListener listener;
    private List<MediaListItem> items;

    public TrackListAdapter(Context context, ItemActionListener listener) {
        // Read only here, so a change to the preference shows only in a newly built adapter.
        singleLine = !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("differentiated", false);
        this.listener = listener;
    }

    /**
     * Returns the item's id, or -1 when the position is out of range or the entry is null.
     */
    public int itemIdAt(int position) {
        if (position < 0 || position >= getItemCount()) return -1;

        MediaListItem item = items.get(position);
        return item != null ? item.getId() : -1;
    }

    public void setItems(List<MediaListItem> items) {
        // The old list is cleared in place, so passing the same list object again empties it
        // before it is stored.
        if (this.items != null) this.items.clear();
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaListItem item = items.get(position);

        if (item == null) return;

        String text = item.getName();

        // The item itself is renamed, not just the view, so later binds find no suffix; the check
        // ignores case, e.g. "Song.LRC" becomes "Song".
        if (text.toLowerCase().endsWith(".lrc")) item.setName(text.substring(0, text.length() - 4));

        // The holder type follows singleLine, so a given adapter only ever creates one of the two
        // holder types.
        if (holder instanceof SongItemHolder) {
            ((SongItemHolder) holder).bind(item, listener);
        } else {
            ((LrcItemHolder) holder).bind(item, listener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (singleLine) {
            SingleLineLyricBinding binding = SingleLineLyricBinding.inflate(inflater, parent, false);
            return new SongItemHolder(binding);
        } else {
            TwoLineLyricBinding binding = TwoLineLyricBinding.inflate(inflater, parent, false);
            return new LrcItemHolder(binding);
        }
    }

    static class SongItemHolder extends RecyclerView.ViewHolder {
        final SingleLineLyricBinding binding;

        SongItemHolder(SingleLineLyricBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(MediaListItem item, ItemActionListener listener) {
            binding.setLyricItem(item);
            binding.setListener(listener);
            binding.executePendingBindings();
        }
    }

    static class LrcItemHolder extends RecyclerView.ViewHolder {
        final TwoLineLyricBinding binding;

        public LrcItemHolder(TwoLineLyricBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(MediaListItem item, ItemActionListener listener) {
            String text = item.getName();
            String artist;
            // Example: "My_Song_Artist" gives title "My_Song" and artist "Artist"; "Song_" gives
            // an empty artist.
            if (text.contains("_")) {
                int index = text.lastIndexOf("_"); // Artist info is separated by a underscore
                artist = text.substring(index + 1); // Artist name
                text = text.substring(0, index);
            } else {
                artist = "<unknown>"; // Unknown artist
            }

            binding.title.setText(text);
            binding.lyricArtist.setText(artist);

            binding.setLyricLine(item);
            binding.setHandler(listener);
            binding.executePendingBindings();
        }
    }
}

package com.quarevan.lrcmakerpro.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.binding.ItemFileBinding;
import com.quarevan.lrcmakerpro.callbacks.StringCallback;
import com.quarevan.lrcmakerpro.model.SavedFile;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter class for displaying list of files.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    /**
     * Listener callback
     */
    private final StringCallback listener;

    /**
     * Data source for adapter.
     */
    private final List<SavedFile> entries;

    /**
     * Date stamp formatter.
     */
    private final DateFormat dateFormat;

    /**
     * Date object to format time.
     */
    private final Date date;

    /**
     * Default constructor of the adapter
     *
     * @param entries data source
     * @param listener click callback
     */
    public HistoryAdapter(List<SavedFile> entries, StringCallback listener) {
        this.entries = entries;
        this.listener = listener;
        // One formatter and one Date are reused for every bind instead of being created per row.
        // This relies on binds running one at a time.
        this.dateFormat = new SimpleDateFormat("dd-MMM hh:mm", Locale.getDefault());
        this.date = new Date();
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        SavedFile entity = entries.get(position);
        // A null entry is counted but left unbound.
        if (entity == null) {
            return;
        }

        //Get formatted date and time for user
        date.setTime(entity.getLastModified());
        // The entry time is read as epoch milliseconds.
        String displayTime = dateFormat.format(date);

        //Bind views with data
        holder.bind(listener, entity.getName(), displayTime);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemFileBinding binding = ItemFileBinding.inflate(inflater, parent, false);

        return new HistoryViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return entries != null ? entries.size() : 0;
    }

    /**
     * View holder which binds item views.
     *
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * View binding
         */
        final ItemFileBinding binding;

        /**
         * Constructor for the view holder.
         *
         * @param binding generated binding
         */
        HistoryViewHolder(ItemFileBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Bind entity with view.
         *
         * @param listener click callback
         * @param entry file entity
         * @param date shown with each entry
         */
        void bind(StringCallback listener, String entry, String date) {
            // The formatted time goes into the fileName slot and the lyric text into filePath, so
            // the layout shows the time where a name would go.
            binding.setFileName(date);
            binding.setFilePath(entry);
            binding.setFileItem(listener);
            binding.executePendingBindings();
        }
    }
}

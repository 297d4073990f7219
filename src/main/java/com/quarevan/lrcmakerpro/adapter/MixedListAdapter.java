/*
 * Feeds a RecyclerView with timed lyric lines. Each line uses one of two text layouts, chosen by
 * compact mode, and the final row can instead be an ad container filled from the AdHost. The
 * highlighted line is tracked twice: by selectedPosition and by each entry's selected flag, and
 * selectItem, selectItemNear and clearSelection keep the two in step. selectItemNear turns a
 * playback time into the line to highlight, and shiftBoundary edits an entry's time in place
 * within its neighbours' bounds. The row count is cached by setItems, so changes made to the list
 * elsewhere are only seen after setItems runs again.
 */
package com.quarevan.lrcmakerpro.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.quarevan.lrcmakerpro.binding.AdContainerBinding;
import com.quarevan.lrcmakerpro.binding.ItemSubLineAdjustableBinding;
import com.quarevan.lrcmakerpro.binding.ItemSubLineBinding;
import com.quarevan.lrcmakerpro.callbacks.AdHost;
import com.quarevan.lrcmakerpro.model.LyricEntry;

import java.util.List;

public class MixedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean compactMode;
    private final boolean showAds;
    private AdHost listener;

    private List<LyricEntry> items;
    /**
     * Index of the highlighted entry; setItems and clearSelection reset it to 0, so the first
     * entry is the default.
     */
    private int selectedPosition = 0;

    private Typeface typeface = null;

    private int normalColor;
    private int selectedColor;
    private int selectedStyle;

    /**
     * Size captured by setItems; getItemCount and every range check here use it rather than
     * items.size().
     */
    private int itemCount = 0;

    public MixedListAdapter(boolean compactMode, boolean showAds, @NonNull AdHost listener) {
        this.compactMode = compactMode;
        this.showAds = showAds;
        this.listener = listener;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // A view can have only one parent, so the ad is detached when its holder is recycled,
        // which lets bindAd attach it to another holder.
        if (holder instanceof AdViewHolder)
            ((AdViewHolder) holder).binding.container.removeAllViews();
    }

    public boolean selectItem(int index) {
        // Rejects out-of-range indexes and the current index, so true always means the selection
        // actually moved.
        if (index < 0 || index >= itemCount || index == selectedPosition) return false;

        // No notify call happens here, so rows show the new colour and style only once they are
        // rebound.
        items.get(selectedPosition).setSelected(false);
        items.get(index).setSelected(true);

        selectedPosition = index;
        return true;
    }

    /**
     * The colours and style are read at bind time; with notify false, visible rows keep their old
     * look until they are rebound.
     */
    public void setStyle(int normalColor, int selectedColor, int textStyle, boolean notify) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.selectedStyle = textStyle;
        if (notify) notifyDataSetChanged();
    }

    public void clearSelection() {
        if (items != null)
            for (LyricEntry item : items) {
                item.setSelected(false);
            }

        selectedPosition = 0;
    }

    public int getItemValue(int index) {

        // Out-of-range indexes give -1 instead of an entry's time.
        if (index < 0 || index >= itemCount) return -1;

        return items.get(index).getTime();
    }

    /**
     * The search starts at the current selection and goes forward when value is at or past its
     * time, backward otherwise, so small moves in playback time take only a few steps. Example:
     * times [0,1000,2000,3000,x], selection 1, value 2500: the forward loop reaches 3000 > 2500 at
     * i=3, so newItem is 2. Returns the new index, or -1 when the selection did not change.
     */
    public int selectItemNear(int value) {
        if (items == null || selectedPosition >= items.size() || selectedPosition < 0) return -1;

        LyricEntry item = items.get(selectedPosition);
        int newItem = selectedPosition;
        if (value >= item.getTime()) {
            // Past the last lyric's time, the last lyric is the one. The last entry, the empty or
            // ad row at the bottom, is never selected.
            newItem = itemCount - 2;
            for (int i = selectedPosition + 1; i < itemCount; i++) {
                if (value < items.get(i).getTime()) {
                    newItem = i - 1;
                    break;
                }
            }
        } else {
            // Walks back to the nearest earlier entry whose time is at or below value; e.g. times
            // [0,1000,2000], selection 2, value 500 gives 0. If none qualifies, newItem stays at
            // selectedPosition and the method returns -1.
            for (int i = selectedPosition - 1; i >= 0; i--) {
                if (value >= items.get(i).getTime()) {
                    newItem = i;
                    break;
                }
            }
        }

        // Clamps into [0, itemCount-1]; for one row, itemCount-2 is -1 and becomes 0. With an
        // empty list the index is 0, which selectItem rejects.
        if (newItem < 0) newItem = 0;
        if (newItem >= itemCount) newItem = itemCount != 0 ? itemCount - 1 : 0;

        if (selectItem(newItem)) return newItem;
        else return -1;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setItems(List<LyricEntry> items) {
        // The list is kept by reference; the entries' selected flags are left as they are, while
        // selectedPosition is reset to 0.
        this.items = items;

        if (items != null) itemCount = items.size();
        else itemCount = 0;

        selectedPosition = 0;
        notifyDataSetChanged();
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
        notifyDataSetChanged();
    }

    /**
     * Moves the anchor's time by "delta" while keeping it between its neighbours. The first and last
     * entries are never moved. For example, times [0,1000,2000,3000] with anchor 1 and delta 500
     * gives 1500. With delta 1200 it would give 2200, which is rejected.
     */
    public boolean shiftBoundary(int delta, int anchor) {
        if (items == null || anchor <= 0 || anchor >= getItemCount() - 1) return false;

        // The anchor row is marked changed before its time is edited; the rebind runs on a later
        // layout pass, so it shows the time as it stands after this method.
        notifyItemChanged(anchor);

        LyricEntry item = items.get(anchor);
        int time = item.getTime() + delta;
        // For the second entry the lower bound is 0 rather than the first entry's time, so its
        // time stays strictly positive.
        if (anchor == 1) {
            int nextTime = items.get(anchor + 1).getTime();
            if (time > 0 && time < nextTime) {
                item.setTime(time);
                return true;
            }
        } else if (anchor == getItemCount() - 2) {
            // The second-to-last entry is kept between its predecessor and the last entry.
            if (time > items.get(anchor - 1).getTime() && time < items.get(anchor + 1).getTime()) {
                item.setTime(time);
                return true;
            }
        } else {
            int nextTime = items.get(anchor + 1).getTime();
            int previousTime = items.get(anchor - 1).getTime();
            // Both bounds are strict, so an accepted shift never gives two neighbouring entries
            // the same time.
            if (previousTime < time && time < nextTime) {
                item.setTime(time);
                return true;
            }
        }


        return false;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 3 makes onCreateViewHolder build the ad container; it goes to the last row only
        // when showAds is false.
        if (!showAds && position == itemCount - 1) return 3; // Shows Ad at the bottom item

        if (compactMode) return 1;

        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The ad row binds through the last branch, so the AdHost is asked for its view at every
        // bind; a null view leaves the container empty.
        LyricEntry item = items.get(position);

        int color;
        if (holder instanceof PrimaryTextHolder) {
            color = item.isSelected() ? selectedColor : normalColor;
            ((PrimaryTextHolder) holder).bind(item, color, typeface, item.isSelected() ? selectedStyle : Typeface.NORMAL);
        } else if (holder instanceof SecondaryTextHolder) {
            color = item.isSelected() ? selectedColor : normalColor;
            ((SecondaryTextHolder) holder).bind(item, color, typeface, item.isSelected() ? selectedStyle : Typeface.NORMAL);
        } else {
            ((AdViewHolder) holder).bindAd(listener.getAdView());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Compact mode pairs the adjustable layout with PrimaryTextHolder; any type other than 1
        // or 2 builds the ad holder.
        if (viewType == 1) {
            ItemSubLineAdjustableBinding binding = ItemSubLineAdjustableBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new PrimaryTextHolder(binding, listener);
        } else if (viewType == 2) {
            ItemSubLineBinding binding = ItemSubLineBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new SecondaryTextHolder(binding, listener);
        } else {
            AdContainerBinding adBinding = AdContainerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new AdViewHolder(adBinding);
        }
    }

    static class SecondaryTextHolder extends RecyclerView.ViewHolder {
        final TextView label;

        public SecondaryTextHolder(ItemSubLineBinding binding, final AdHost listener) {
            super(binding.getRoot());
            label = binding.subLineText;
            // The position is read at click time, so it reflects moves since binding; it is
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            label.setOnClickListener((v) -> listener.onLineClick(getAdapterPosition()));
        }

        void bind(LyricEntry item, int color, Typeface typeface, int style) {
            label.setText(item.getText());
            label.setTextColor(color);
            label.setTypeface(typeface, style);
        }
    }

    static class PrimaryTextHolder extends RecyclerView.ViewHolder {
        final TextView label;

        public PrimaryTextHolder(ItemSubLineAdjustableBinding binding, final AdHost listener) {
            super(binding.getRoot());
            label = binding.subLineText;
            label.setOnClickListener((v) -> listener.onLineClick(getAdapterPosition()));
        }

        void bind(LyricEntry item, int color, Typeface typeface, int style) {
            label.setText(item.getText());
            label.setTextColor(color);
            label.setTypeface(typeface, style);
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        final AdContainerBinding binding;

        public AdViewHolder(AdContainerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bindAd(AdView adView) {
            // Clearing first keeps a reused holder from showing a stale ad. The ad's previous
            // parent is emptied entirely, not just of the ad, because adding a view that still has
            // a parent throws IllegalStateException.
            binding.container.removeAllViews();
            if (adView != null) {
                ViewGroup parentView = (ViewGroup) adView.getParent();
                if (parentView != null) parentView.removeAllViews();

                binding.container.addView(adView);
            }
        }
    }
}

/*
 * Moves the subtitle highlight and scrolls the list to follow it. Each smoothScrollToPosition call
 * restores the default style on the previously highlighted row and highlights the target row.
 * Unless scrolling is locked, it then starts a smooth scroll whose duration depends on how far the
 * highlight moved and whether the row already sits near the anchor line. currentPosition carries
 * the last highlighted row between calls, and resetPosition returns it to the first row.
 */
package com.quarevan.lrcmakerpro;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.adapter.MixedListAdapter;

public class SubtitleLayoutManager extends LinearLayoutManager {

    private int currentPosition = 0;
    private boolean centered;
    private int timeOffset = 0;

    private int highlightTypefaceStyle;
    private int defaultColor;
    private int highlightColor;
    private boolean scrollLocked;

    public SubtitleLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        if(currentPosition!= position) {
            // Item views are cast to TextView, so the adapter must bind plain TextViews. If the
            // old row is off screen, notifyItemChanged rebinds it so that it loses the highlight
            // when it next appears.
            RecyclerView.ViewHolder tempVH = recyclerView.findViewHolderForAdapterPosition(currentPosition);
            if (tempVH != null) {
                TextView tempText = (TextView) tempVH.itemView;
                tempText.setTextColor(defaultColor);
                tempText.setTypeface(Typeface.create(tempText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            } else {
                MixedListAdapter adapter = (MixedListAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyItemChanged(currentPosition);
                }
            }
        }

        int offset = 0;
        int topOffset = 0;
        RecyclerView.ViewHolder selectedVH = recyclerView.findViewHolderForAdapterPosition(position);
        if(selectedVH!=null){
            TextView tv = (TextView)selectedVH.itemView;

            tv.setTextColor(highlightColor);
            tv.setTypeface(tv.getTypeface(), highlightTypefaceStyle);

            topOffset = tv.getTop();
            //get offset
            offset = tv.getHeight();
            if(centered){offset = offset/2;}
        }

        if(!scrollLocked) {
            // line the selected row is scrolled towards
            int anchor;
            if (centered) {
                // The anchor is the half-height line when centred, otherwise two fifths down: a
                // 1000 px list gives 500 or 400.
                anchor = recyclerView.getHeight() / 2;
            } else {
                anchor = recyclerView.getHeight() * 2 / 5;
            }
            //calc duration
            float duration = 25;
            int dir = position - currentPosition;
            if (selectedVH != null) {
                if (dir == 1 || dir == 0 || dir == -1) {
                    // Example, not centred: anchor 400, row top 380, height 60. Then 460 >= 380
                    // and 440 >= 340, so the row counts as near the anchor and the duration is
                    // 5000 plus timeOffset.
                    if ((anchor + offset >= topOffset) && (topOffset + offset >= anchor - offset)) {
                        duration = (centered ? 3000 : 5000) + timeOffset;
                    } else if (!centered) {
                        duration = 3000 + timeOffset;
                    } else {
                        duration = 1000;
                    }
                } else if (dir == 2 || dir == -2) {
                    duration = 1000;
                }
            }
            DpiScaledSmoothScroller smoothScroller = new DpiScaledSmoothScroller(recyclerView.getContext(), position, duration);
            startSmoothScroll(smoothScroller);
        }
        // Updated even when scrolling is locked, so the next call still clears the right row.
        currentPosition = position;
    }

    public void setCentered(boolean centered){
        this.centered = centered;
    }

    public void setHighlightStyle(int defaultColor, int highlightColor, int timeOffsetIndex, int highlightStyle){

        this.defaultColor = defaultColor;
        this.highlightColor = highlightColor;
        this.highlightTypefaceStyle = highlightStyle;

        // Index 0 lengthens adjacent-row scrolls by 1500, index 1 leaves them as they are, and any
        // other value shortens them by 1500. The 1000 and 25 cases ignore this offset.
        switch (timeOffsetIndex) {
            case 0:
                this.timeOffset = 1500;
                break;
            case 1:
                this.timeOffset = 0;
                break;
            default:
                this.timeOffset = -1500;
                break;
        }
    }

    public void resetPosition(){
        currentPosition = 0;
    }

    public void setScrollLocked(boolean scrollLocked){
        this.scrollLocked = scrollLocked;
    }
}

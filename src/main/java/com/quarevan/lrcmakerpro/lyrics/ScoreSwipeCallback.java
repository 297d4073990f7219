/*
 * Turns a horizontal swipe on a list row into a score of plus or minus 100 or 300, drawing a grey
 * band with the score label behind the row while it is dragged. onChildDraw builds its paints and
 * measurements on the first active frame and clamps the row's travel to twice the label width. It
 * stores the current frame's score in scoreValue, which onSwiped reports with the row bottom,
 * adapter position and direction. Drag flags are 0, and getSwipeDirs blocks swiping for position 0
 * and one excluded position.
 */
package com.quarevan.lrcmakerpro.lyrics;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.callbacks.SwipeScoreListener;

public class ScoreSwipeCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Holds one less than the value given to setExcludedPosition and is compared with the adapter position in getSwipeDirs.
     */
    private int excludedPosition = 0;
    private Rect textBounds;
    /**
     * Twice the measured label width. Both the row's travel and the grey band stop here, and
     * reaching it scores 300.
     */
    private float swipeLimit;
    private Paint backgroundPaint;
    private Paint textPaint;
    private float scoreTextWidth;
    private int scoreValue;
    /**
     * Fraction of the row width a swipe must pass to count. It stays 1 (the full width) until the
     * first frame sets it to scoreTextWidth over the list's right edge; a 120 px label in a 1080
     * px list gives about 0.11.
     */
    private float thresholdRatio = 1.f;
    private final SwipeScoreListener listener;

    public ScoreSwipeCallback(SwipeScoreListener listener) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.listener = listener;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder,
                                    @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        View itemView = viewHolder.itemView;
        // scoreValue is set on each active swipe frame, so a swipe that never passed
        // scoreTextWidth (a quick fling) reports 0.
        listener.onScoreSwiped(itemView.getBottom(), viewHolder.getAdapterPosition(), direction, scoreValue);
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView,
                                     RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // A position of 0, or equal to excludedPosition, returns 0 instead of the superclass value. The
        // default excludedPosition of 0 coincides with the first check.
        if (position == 0 || position == excludedPosition)
            return 0;
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    public void setExcludedPosition(int position) {
        // For example, setExcludedPosition(5) excludes position 4.
        this.excludedPosition = position - 1;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return thresholdRatio;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && isCurrentlyActive) {
            View itemView = viewHolder.itemView;
            float rectHeight = itemView.getBottom() - itemView.getTop();

            if (backgroundPaint == null) {
                backgroundPaint = new Paint();
                backgroundPaint.setColor(android.graphics.Color.parseColor("#c3c3c3"));
            }

            if (textPaint == null) {
                String text = "+100";
                // The label is sized as 25 sp using the system scaled density, so a density of 3
                // gives 75 px.
                float density = Resources.getSystem().getDisplayMetrics().scaledDensity;
                int scaledSize = (int) (25f * density);
                textPaint = new Paint();
                textPaint.setTextSize(scaledSize);
                textPaint.setColor(Color.parseColor("#42A5F5"));
                textPaint.setFakeBoldText(true);

                scoreTextWidth = textPaint.measureText(text);
                textBounds = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                swipeLimit = 2 * scoreTextWidth;
                // Computed once, with the list width seen on the first frame.
                thresholdRatio = (scoreTextWidth / recyclerView.getRight());
            }

            RectF background;
            String textDraw = null;
            float textPosX = 0;
            // Reset on every active frame, so a swipe dragged back below the label width reports
            // 0.
            scoreValue = 0;
            if (dX > 0) {
                background = new RectF(recyclerView.getLeft(), itemView.getTop(),
                        Math.min(itemView.getLeft() + dX, swipeLimit), itemView.getBottom());
                // With a 120 px label, swipeLimit is 240. A dX of 240 or more shows "+300", a dX
                // of 150 shows "+100", and a dX of 100 shows nothing and scores 0.
                if (dX >= swipeLimit) {
                    textPosX = recyclerView.getLeft();
                    textDraw = "+300";
                    scoreValue = 300;
                } else if (dX > scoreTextWidth) {
                    textPosX = recyclerView.getLeft();
                    textDraw = "+100";
                    scoreValue = 100;
                }
            } else {
                // Mirrors the right swipe: the band grows leftward from the list's right edge,
                // capped at swipeLimit, and the label is right-aligned.
                background = new RectF(recyclerView.getRight() + Math.max(dX, -swipeLimit),
                        itemView.getTop(), recyclerView.getRight(), itemView.getBottom());
                if (dX <= (-1 * swipeLimit)) {
                    textPosX = recyclerView.getRight() - scoreTextWidth;
                    textDraw = "-300";
                    scoreValue = -300;
                } else if (dX < (-1 * scoreTextWidth)) {
                    textPosX = recyclerView.getRight() - scoreTextWidth;
                    textDraw = "-100";
                    scoreValue = -100;
                }
            }
            c.drawRect(background, backgroundPaint);
            if (textDraw != null)
                c.drawText(textDraw, textPosX,
                        background.top + ((rectHeight / 2) + (textBounds.height() / 2f)), textPaint);

            // Passing the clamped offset to the superclass keeps the row from moving past
            // swipeLimit even when the finger goes further.
            if (dX > 0) {
                super.onChildDraw(c, recyclerView, viewHolder,
                        Math.min(dX, swipeLimit), dY, actionState, true);
            } else {
                super.onChildDraw(c, recyclerView, viewHolder,
                        Math.max(-swipeLimit, dX), dY, actionState, true);
            }
        } else {
            // Outside an active swipe, as during the release animation, the row is drawn with no
            // horizontal offset.
            super.onChildDraw(c, recyclerView, viewHolder, 0, dY, actionState, isCurrentlyActive);
        }
    }
}

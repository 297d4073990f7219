/*
 * Static helpers that push values into Android views: showing or hiding an image button with a
 * shake, picking a status icon, trimming a path to its last segment, filling an empty-state
 * message, and setting editor alignment and text size. No state is kept between calls, so each
 * method changes only the view passed to it and can be called in any order.
 */
package com.quarevan.lrcmakerpro.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.view.SyntaxHighlighterEditText;

public class ViewUtils {

    /**
     * Showing reloads and restarts the shake each call; hiding clears the animation first so it
     * does not keep running on a view about to be GONE.
     */
    public static void setButtonVisible(ImageButton button, boolean visible) {
        if (visible) {
            button.setVisibility(View.VISIBLE);
            Animation shake = AnimationUtils.loadAnimation(button.getContext(), R.anim.shake);
            button.startAnimation(shake);
        }else {
            button.clearAnimation();
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a status code to an end-side icon: 0 done, 1 or 4 downloading, 2 error. Any other code
     * gives resource 0, which removes the icon.
     */
    public static void setStatusIcon(TextView view, int status) {
        int drawableRes;
        switch (status) {
            case 0:
                drawableRes = R.drawable.ic_done_24;
                break;

            case 1:
            case 4:
                drawableRes = R.drawable.ic_downloading_24;
                break;

            case 2:
                drawableRes = R.drawable.ic_error_24;
                break;

            default:
                drawableRes = 0;
                break;
        }

        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }

    /**
     * Example: "music/lyrics/a.lrc" becomes "a.lrc", and "primary:a.lrc" becomes "a.lrc". A null
     * item gives index 0, skips both steps and sets null text.
     */
    public static void setFileNameText(TextView view, String item) {
        int lastIndex = item == null ? 0 : item.lastIndexOf('/');
        //Keep only the part after the last slash
        if (lastIndex > 0) {
            item = item.substring(lastIndex + 1);
        }

        if (item != null && item.contains(":")) {
            final int idx = item.lastIndexOf(":");
            if (idx != -1) {
                item = item.substring(idx + 1);
            }
        }

        view.setText(item);
    }

    /**
     * Codes other than -3 and -4 leave the text and icon unchanged; the icon goes in the top slot
     * above the message.
     */
    public static void setEmptyStateMessage(TextView view, int type) {
        //-3 is the favourite list, -4 the recent list
        if (type == -3) {
            view.setText(R.string.favorite_not_found_msg);
            view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_favourite_colored_75, 0, 0);
        }else if (type == -4) {
            view.setText(R.string.recent_not_found_msg);
            view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_recent_colored_75dp, 0, 0);
        }
    }

    /**
     * Codes 1, 2 and 3 align to end, start and centre, all at the top; any other value leaves the
     * current gravity in place.
     */
    public static void setEditorGravity(SyntaxHighlighterEditText editText, int which) {
        switch (which) {

            case 2:
                editText.setGravity(Gravity.START | Gravity.TOP);
                break;

            case 3:
                editText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                break;

            case 1:
                editText.setGravity(Gravity.END | Gravity.TOP);
                break;
        }
    }

    public static void setEditorTextSize(SyntaxHighlighterEditText editText, float sizeInSp) {
        // Scaled pixels follow the user's font size setting.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeInSp);
    }
}

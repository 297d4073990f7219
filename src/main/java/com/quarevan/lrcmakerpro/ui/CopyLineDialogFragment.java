/*
 * Shows a title-less dialog that asks the user to confirm copying lyric lines, with a checkbox
 * option. newInstance stores the line count under "count". onViewCreated reads that count to
 * choose a singular or plural message. On confirm, it passes the checkbox state to the hosting
 * LyricComposerActivity's copyLyrics and then closes.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarevan.lrcmakerpro.R;

public class CopyLineDialogFragment extends androidx.fragment.app.DialogFragment {
    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater themedInflater, ViewGroup container, Bundle savedInstanceState) {

        return themedInflater.inflate(R.layout.fragment_dialog_copy_line, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dialog style without a title
        setStyle(STYLE_NO_TITLE, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        final Bundle exist = getArguments();
        // Without arguments, the views keep their layout defaults and the button gets no click
        // listener.
        if (exist != null) {
            // A missing "count" defaults to 1, which selects the singular message.
            final int lines_to_copy = exist.getInt("count", 1);

            final TextView copy_text = view.findViewById(R.id.copy_text);
            final CheckBox checkBox = view.findViewById(R.id.copy_radio);
            final Button commit = view.findViewById(R.id.copy_btn);

            if (lines_to_copy == 1) {
                copy_text.setText(R.string.copy_line_singular);
            } else {
                // The count fills the plural string's format argument, for example 3 for three
                // lines.
                copy_text.setText(getString(R.string.copy_line_plural, lines_to_copy));
            }

            commit.setOnClickListener((click_view) -> {
                androidx.fragment.app.FragmentActivity activity = getActivity();
                if (activity != null) {
                    ((LyricComposerActivity) activity).copyLyrics(checkBox.isChecked());
                }
                dismiss();
            });
        }
    }

    /**
     * Use this factory rather than the constructor, so the count survives fragment recreation
     * through the arguments Bundle.
     */
    public static CopyLineDialogFragment newInstance(int lines) {
        CopyLineDialogFragment frag = new CopyLineDialogFragment();
        Bundle args = new Bundle();
        args.putInt("count", lines);
        frag.setArguments(args);
        return frag;
    }
}

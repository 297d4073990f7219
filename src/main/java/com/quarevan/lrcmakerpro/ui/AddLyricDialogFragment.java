/*
 * Shows a title-less dialog where the user types one or more lyric lines and picks whether they go
 * above or below the current line. On confirm, parseLines splits the text into lines, and the list
 * and the position code go to the hosting LyricComposerActivity through insertLyrics. The dialog
 * then closes. The host must be a LyricComposerActivity, because the activity is cast without a
 * type check.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.model.TypedText;

import java.util.ArrayList;
import java.util.List;

public class AddLyricDialogFragment extends androidx.fragment.app.DialogFragment {
    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater themedInflater, ViewGroup container, Bundle savedInstanceState) {

        return themedInflater.inflate(R.layout.fragment_dialog_add_lyric, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dialog style without a title
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * Trims the whole text, so leading and trailing blank lines drop out, then splits on newlines.
     * Inner blank lines stay as empty entries, so "a\n\nb\n" gives "a", "", "b", each passed to
     * TypedText with a first argument of 0.
     */
    private List<TypedText> parseLines(String data) {
        String[] lines = data.trim().split("\\n");
        List<TypedText> temp_lines = new ArrayList<>(lines.length);
        for (String line : lines) {
            temp_lines.add(new TypedText(0, line));
        }
        return temp_lines;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText textBox = view.findViewById(R.id.text_container);
        final RadioGroup radioGroup = view.findViewById(R.id.selector_group);
        final Button confirm = view.findViewById(R.id.insert);

        confirm.setOnClickListener((click_view) -> {
            textBox.setCursorVisible(false);
            String text = textBox.getText().toString();
            // Empty input becomes a single space, which parseLines trims to "", so one empty line
            // is still inserted.
            if (text.isEmpty()) {
                text = " ";
            }

            // 1 inserts above the current line, 2 below it
            int location = R.id.above_radio == radioGroup.getCheckedRadioButtonId() ? 1 : 2;

            androidx.fragment.app.FragmentActivity activity = getActivity();
            if (activity != null) {
                ((LyricComposerActivity) activity).insertLyrics(parseLines(text), location);
            }
            dismiss();

        });
    }
}

/*
 * Shows a title-less dialog for editing the text of the current lyric line as a single line.
 * newInstance stores the starting text under "TEXT". onViewCreated shows that text as both the
 * text and the hint and attaches a watcher that strips newlines. On confirm, it passes the edited
 * text to the hosting LyricComposerActivity's setCurrentLineText. onDestroyView detaches the
 * watcher and drops the field's reference to the view.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quarevan.lrcmakerpro.R;

public class EditTextDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null outside that window.
     */
    private EditText editText;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater themedInflater, ViewGroup container, Bundle savedInstanceState) {

        return themedInflater.inflate(R.layout.fragment_dialog_edit_text, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dialog style without a title
        setStyle(STYLE_NO_TITLE, 0);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable str) {
            int len = str.length();
            for (int i = len - 1; i >= 0; i--) {
                if (str.charAt(i) == '\n') {
                    str.delete(i, i + 1);
                    break;
                }
            }
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        editText = view.findViewById(R.id.text_container);
        final Button confirm = view.findViewById(R.id.confirm);

        final Bundle exist = getArguments();
        if (exist != null) {
            // The hint keeps the original text visible if the user clears the field.
            editText.setHint(exist.getString("TEXT"));
            editText.setText(exist.getString("TEXT"));
        }

        confirm.setOnClickListener((click_view) -> {
            String text = editText.getText().toString();

            androidx.fragment.app.FragmentActivity activity = getActivity();
            if (activity != null) {
                ((LyricComposerActivity) activity).setCurrentLineText(text);
            }
            dismiss();
        });

        editText.addTextChangedListener(textWatcher);

    }

    @Override
    public void onDestroyView() {
        if (editText != null) {
            // Detaches the watcher from this view, so the shared instance is not left registered
            // on it.
            editText.removeTextChangedListener(textWatcher);
        }
        super.onDestroyView();
        editText = null;
    }

    /**
     * A null data string is stored as is and shows as an empty field.
     */
    static EditTextDialogFragment newInstance(String data) {
        EditTextDialogFragment frag = new EditTextDialogFragment();
        Bundle args = new Bundle();
        args.putString("TEXT", data);
        frag.setArguments(args);
        return frag;
    }
}

/*
 * Shows a title-less dialog for editing a lyric line's time as minutes, seconds and hundredths,
 * each limited to two characters. onViewCreated splits the incoming "time" argument into the three
 * fields, clamps minutes and seconds to 59 through a shared watcher, and restores a "next_item"
 * checkbox from the default shared preferences. On confirm, getTimeString rebuilds the mm:ss.xx
 * string and passes it, with the checkbox state, to the hosting LyricComposerActivity's
 * setCurrentLineTime.
 */
package com.quarevan.lrcmakerpro.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.DialogEditTimeBinding;

public class TimeEditDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Non-null only from onCreateView until onDestroyView; getTimeString and onDismiss read it.
     */
    private DialogEditTimeBinding binding;

    /**
     * Builds the result from each field's text, or from its hint when the field is empty, and pads
     * single-digit values with a leading zero. For example, empty minutes with hint "01", seconds
     * "5" and hundredths "30" give "01:05.30".
     */
    private String getTimeString() {
        String time_min = binding.minuteInput.getText().toString();
        if ("".equals(time_min)) {
            time_min = binding.minuteInput.getHint().toString();
        }
        // Integer.parseInt throws NumberFormatException for non-digit text, so each field must
        // hold digits or fall back to a numeric hint.
        int time = Integer.parseInt(time_min);
        // Padding uses the parsed value, so "7" and "07" both become "07"; two-digit values keep
        // their text as typed.
        if (time <= 9) {
            time_min = "0" + time;
        }

        String time_sec = binding.secondInput.getText().toString();
        if ("".equals(time_sec)) {
            time_sec = binding.secondInput.getHint().toString();
        }
        time = Integer.parseInt(time_sec);
        if (time <= 9) {
            time_sec = "0" + time;
        }


        String time_hundredths = binding.hundredthsInput.getText().toString();
        if ("".equals(time_hundredths)) {
            time_hundredths = binding.hundredthsInput.getHint().toString();
        }
        time = Integer.parseInt(time_hundredths);
        if (time <= 9) {
            time_hundredths = "0" + time;
        }

        return time_min + ":" + time_sec + "." + time_hundredths;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater themedInflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogEditTimeBinding.inflate(themedInflater, container, false);

        return binding.getRoot();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dialog style without a title
        setStyle(STYLE_NO_TITLE, 0);
    }

    private final TextWatcher timeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String time_min_text = s.toString();
            int time;
            try {
                time = Integer.parseInt(time_min_text);
            } catch (Exception e) {
                time = 0;
                e.printStackTrace();
            }
            if (time > 59) {
                Toast text = Toast.makeText(getContext(), R.string.max_time_limit_error, Toast.LENGTH_SHORT);
                text.setGravity(Gravity.CENTER, 0, 0);
                text.show();

                s.clear();
                s.append("59");
            }
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One LengthFilter of 2 is shared by all three fields. Hundredths get no watcher, so they
        // range from 00 to 99.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(2);

        binding.minuteInput.setFilters(filters);
        binding.secondInput.setFilters(filters);
        binding.hundredthsInput.setFilters(filters);

        binding.setOnClick((click_view) -> {
            // requireActivity throws IllegalStateException if the fragment is detached, and the
            // host must be a LyricComposerActivity.
            LyricComposerActivity activity = ((LyricComposerActivity) requireActivity());
            activity.setCurrentLineTime(getTimeString(), binding.checkBox.isChecked());
            dismiss();
        });

        String time_text = requireArguments().getString("time", "00:00.00");
        // The fixed offsets assume the mm:ss.xx layout: "03:25.40" gives "03", "25" and "40", and
        // the part after index 6 goes to setHour. A shorter string throws
        // StringIndexOutOfBoundsException.
        String min = time_text.substring(0, 2);
        binding.setMinute(min);
        String seconds = time_text.substring(3, 5);
        binding.setSecond(seconds);
        String hundredth_sec = time_text.substring(6);
        binding.setHour(hundredth_sec);

        binding.minuteInput.addTextChangedListener(timeWatcher);
        binding.secondInput.addTextChangedListener(timeWatcher);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        boolean next = prefs.getBoolean("next_item", true);
        binding.setChecked(next);
        // Each toggle is saved at once with apply(), so the choice carries over to the next time
        // this dialog opens.
        binding.checkBox.setOnCheckedChangeListener((b, isChecked) -> prefs.edit().putBoolean("next_item", isChecked).apply());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        binding.minuteInput.removeTextChangedListener(timeWatcher);
        binding.secondInput.removeTextChangedListener(timeWatcher);
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * @param time_text in 00:00.00 format
     * @return TimeEditDialogFragment
     */
    static TimeEditDialogFragment newInstance(String time_text) {
        TimeEditDialogFragment frag = new TimeEditDialogFragment();
        Bundle args = new Bundle();
        args.putString("time", time_text);
        frag.setArguments(args);
        return frag;
    }
}

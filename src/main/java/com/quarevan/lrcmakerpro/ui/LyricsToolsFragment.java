/*
 * Dialog for editing how lyrics are displayed: bold and italic, lyric and current-line colors, a
 * custom font file, and a scroll speed, all previewed on a sample text. onCreateView opens the
 * "player" SharedPreferences and calls loadSettings to fill the fields and the preview. The click
 * handlers set in onViewCreated change only those fields and the preview. Nothing is written back
 * until saveSettings, which also marks the previous back stack entry with "changeStyle" and
 * navigates up. Colors are kept separately for day and night, and a chosen font is copied into the
 * app's files/fonts folder.
 */
package com.quarevan.lrcmakerpro.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.FragmentColorPickerBinding;
import com.quarevan.lrcmakerpro.binding.LyricsToolsBinding;
import com.quarevan.lrcmakerpro.callbacks.IntCallback;
import com.quarevan.lrcmakerpro.lyrics.FileExportTask;
import com.quarevan.lrcmakerpro.lyrics.MediaUris;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LyricsToolsFragment extends DialogFragment {

    private LyricsToolsBinding binding;
    private NavController navController;
    private SharedPreferences prefs;

    private boolean boldEnabled;
    private boolean italicEnabled;
    /**
     * Computed in loadSettings from uiMode; it picks the day or night keys both when reading and
     * when saving colors.
     */
    private boolean nightMode;
    private int lyricColor;
    private int currentLineColor;
    /**
     * Null means the default typeface; saveSettings then removes the stored path instead of
     * writing one.
     */
    private String fontPath;
    /**
     * 1 targets the lyric color; any other value, 2 from the listeners, targets the current-line
     * color.
     */
    private int pickerTarget;
    private FragmentColorPickerBinding colorPreviewBinding;
    /**
     * Kept so applyFontStyle can remove the previous style span before adding the next, leaving a
     * single style span on the preview.
     */
    private StyleSpan styleSpan;
    /**
     * The color offered as choice 0 in the picker: a fixed gray for target 1, otherwise the
     * theme's button_tint attribute.
     */
    int pickedColor;

    private void saveSettings() {
        final SharedPreferences.Editor editor = prefs.edit();
        // Color keys follow nightMode, so saving in day mode leaves the stored night colors
        // untouched and vice versa.
        editor
            .putBoolean("lrc_bold", boldEnabled)
            .putBoolean("lrc_itlc", italicEnabled)
            .putInt((nightMode ? "lrc_clr_nit" : "lrc_clr_day"), lyricColor)
            .putInt((nightMode ? "crr_ln_clr_nit" : "crr_ln_clr_day"), currentLineColor)
            .putInt("scrl_spd", binding.seekbar.getProgress());
        if (fontPath != null) editor.putString("fnt_pth", fontPath);
        else editor.remove("fnt_pth");
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the previous screen can read the new values straight after navigating up.
        editor.apply();
        final NavBackStackEntry entry = navController.getPreviousBackStackEntry();
        if (entry != null) {
            final SavedStateHandle savedStateHandle = entry.getSavedStateHandle();
            // The key is set on the previous screen's saved state to signal that styles changed.
            savedStateHandle.set("changeStyle", "");
        }
        navController.navigateUp();
    }

    private void showColorPicker(int target) {
        // Hides the option rows while the color picker is shown.
        binding.setOptionsHidden(true);
        this.pickerTarget = target;
        if (target == 1) pickedColor = Color.parseColor("#BF808080");
        else {
            final TypedValue colorAttr = new TypedValue();
            requireActivity().getTheme().resolveAttribute(R.attr.button_tint, colorAttr, true);
            pickedColor = colorAttr.data;
        }
        // The ViewStub inflates only once: the inflate listener binds the picker layout and tints
        // its button, and later calls reuse that binding and simply make it visible again.
        if (!binding.colorStub.isInflated()) {
            binding.colorStub.setOnInflateListener((stub, inflated) -> {
                colorPreviewBinding = DataBindingUtil.bind(inflated);
                colorPreviewBinding.currentColorButton.setImageTintList(ColorStateList.valueOf(pickedColor));
            });
            binding.colorStub.getViewStub().setVisibility(View.VISIBLE);
            // The IntCallback is bound as the layout's viewModel variable, so the picker's buttons
            // report choice numbers to it.
            binding.setViewModel(colorPickListener);
        } else {
            colorPreviewBinding.currentColorButton.setImageTintList(ColorStateList.valueOf(pickedColor));
            colorPreviewBinding.getRoot().setVisibility(View.VISIBLE);
        }
    }

    private void hideColorPreview() {
        colorPreviewBinding.getRoot().setVisibility(View.GONE);
        binding.setOptionsHidden(false);
    }

    private void pickFontFile() {
        Toast.makeText(requireContext(), R.string.select_font_msg, Toast.LENGTH_LONG).show();
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_font_msg)), 44);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.select_file_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleFontUri(Uri fileUri) {
        final String fileName = MediaUris.getDisplayName(requireContext().getApplicationContext(), fileUri);
        // A null or empty display name stops here without any message.
        if (fileName != null && !fileName.isEmpty()) {
            // Lower-casing lets names such as FONT.TTF pass the extension check.
            final String ext = fileName.toLowerCase();
            if (ext.endsWith(".ttf") || ext.endsWith(".otf")) copyFontToStorage(fileUri, fileName);
            else Toast.makeText(requireContext(), "Please select valid \"ttf/otf\" file", Toast.LENGTH_SHORT).show();
        }
    }

    private void copyFontToStorage(Uri fileUri, String fileName) {
        final File fontsFolder = new File(requireActivity().getFilesDir(), "fonts");
        // Continues only if the folder exists or can be created; otherwise the picked file is
        // ignored without a message.
        if (fontsFolder.exists() || fontsFolder.mkdir()) {
            // the folder keeps only the saved font and the one picked now
            final File[] files = fontsFolder.listFiles();
            final String savedPath = prefs.getString("fnt_pth", null);
            // Every file except the one at the saved path is deleted; when no path is saved,
            // savedPath is null and the whole folder is emptied before the copy.
            if (files != null) for (File file : files) if (!file.getAbsolutePath().equals(savedPath)) file.delete();
            // the display name comes from another app, so drop any path parts
            final File newFontFile = new File(fontsFolder, new File(fileName).getName());
            final ContentResolver resolver = requireContext().getApplicationContext().getContentResolver();
            // Both streams close through try-with-resources; an IOException skips applyFontFile,
            // so the previously shown font stays.
            try (InputStream input = resolver.openInputStream(fileUri); FileOutputStream output = new FileOutputStream(newFontFile)) {
                FileExportTask.copyStream(input, output);
                applyFontFile(newFontFile);
            } catch (IOException ignore) {}
        }
    }

    private void applyFontFile(final File fontFile) {
        // null resets the preview to the default typeface and hides the font preview.
        if (fontFile == null) {
            fontPath = null;
            binding.setShowPreview(false);
            binding.exampleText.setTypeface(Typeface.DEFAULT);
            binding.fontName.setText(R.string.load_font_hint);
        } else {
            try {
                // If the typeface cannot be created from the file, the method returns before
                // fontPath and the font name label change.
                final Typeface fontTypeface = Typeface.createFromFile(fontFile);
                binding.exampleText.setTypeface(fontTypeface);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(requireContext(), "Unable to apply selected font", Toast.LENGTH_SHORT).show();
                return;
            }
            // fontPath is set only after the typeface loads, so saveSettings stores only a path
            // that was applied successfully here.
            fontPath = fontFile.getAbsolutePath();
            binding.fontName.setText(fontFile.getName());
            binding.setShowPreview(true);
        }
    }

    private void applyFontStyle() {
        try {
            // The cast relies on loadSettings having set the text with BufferType.SPANNABLE; any
            // exception here is only logged.
            final SpannableString spannable = (SpannableString) binding.exampleText.getText();
            if (styleSpan != null) spannable.removeSpan(styleSpan);
            // Both flags give BOLD_ITALIC, one flag gives BOLD or ITALIC, and neither gives
            // NORMAL, which replaces the earlier style.
            if (boldEnabled && italicEnabled) styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
            else if (boldEnabled) styleSpan = new StyleSpan(Typeface.BOLD);
            else if (italicEnabled) styleSpan = new StyleSpan(Typeface.ITALIC);
            else styleSpan = new StyleSpan(Typeface.NORMAL);
            // With the sample text, the first line is 27 characters plus a newline, so the second
            // line starts at 28 and its 23 characters end at 51; the style shows only on that
            // current-line sample.
            spannable.setSpan(styleSpan, 28, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.exampleText.setText(spannable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyLyricColor(int color) {
        this.lyricColor = color;
        try {
            binding.lyricColorButton.setImageTintList(ColorStateList.valueOf(color));
            final SpannableString spannable = (SpannableString) binding.exampleText.getText();
            // 0 to 27 is the first sample line and 52 to 107 the last two lines, 29 plus a newline
            // plus 25 characters, so the lyric color skips the current line at 28 to 51.
            spannable.setSpan(new ForegroundColorSpan(color), 0, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(color), 52, 107, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.exampleText.setText(spannable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyCurrentLineColor(int color) {
        this.currentLineColor = color;
        try {
            binding.currentColorButton.setImageTintList(ColorStateList.valueOf(color));
            final SpannableString spannable = (SpannableString) binding.exampleText.getText();
            // Colors the same 28 to 51 range that applyFontStyle styles, so the second sample line
            // previews the current line.
            spannable.setSpan(new ForegroundColorSpan(color), 28, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.exampleText.setText(spannable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSpeedLabel(final int progress) {
        final int id;
        if (progress == 0) id = R.string.speed_slow;
        else if (progress == 1) id = R.string.speed_normal;
        else id = R.string.speed_fast;
        // e.g. a stored progress of 1 shows R.string.speed_normal.
        binding.speedValue.setText(id);
    }

    // -1 cancels, 0 takes the default picked color, others index the default color array
    private IntCallback colorPickListener = (int choice) -> {
        if (choice == -1) {
            hideColorPreview();
            return;
        }
        int chosenColor;
        // Choice 0 reuses pickedColor, which showColorPicker set for the current target.
        if (choice == 0) chosenColor = pickedColor;
        else {
            TypedArray colors = getResources().obtainTypedArray(R.array.default_colors);
            chosenColor = colors.getColor(choice, 0);
            // The TypedArray is recycled right after reading its single entry, as TypedArray
            // requires.
            colors.recycle();
        }
        // The picker stays open after a color is applied; only choice -1 hides it.
        if (pickerTarget == 1) applyLyricColor(chosenColor);
        else applyCurrentLineColor(chosenColor);
    };

    private void loadSettings() {
        final String sampleLyrics = "And I'll remember your face\nBut I'm not coming home\nCause I'm stuck in this place\nWhere it pays big to roam";
        // Must run before the apply methods below, which read this text back and cast it to
        // SpannableString.
        binding.exampleText.setText(new SpannableString(sampleLyrics), TextView.BufferType.SPANNABLE);

        boldEnabled = prefs.getBoolean("lrc_bold", false);
        italicEnabled = prefs.getBoolean("lrc_itlc", false);

        // Only the night bit of uiMode is tested, so any value other than UI_MODE_NIGHT_YES counts
        // as day.
        nightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        applyLyricColor(prefs.getInt((nightMode ? "lrc_clr_nit" : "lrc_clr_day"), Color.parseColor("#BF808080")));
        // When nothing is stored, the current-line color defaults to white at night and black by
        // day.
        applyCurrentLineColor(prefs.getInt((nightMode ? "crr_ln_clr_nit" : "crr_ln_clr_day"), (nightMode ? Color.WHITE : Color.BLACK)));
        applyFontStyle();

        //get font file from storage
        final String fontPath = prefs.getString("fnt_pth", null);
        // An empty stored path is treated the same as no path.
        if (fontPath != null && !fontPath.isEmpty()) applyFontFile(new File(fontPath));
        else applyFontFile(null);

        final int scrollSpeed = prefs.getInt("scrl_spd", 1);
        binding.seekbar.setProgress(scrollSpeed);
        // The seekbar listener is attached only later, in onViewCreated, so the label is set here
        // directly.
        updateSpeedLabel(scrollSpeed);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                updateSpeedLabel(progress);
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        });
        binding.headerText.setOnClickListener((v) -> pickFontFile());
        binding.fontName.setOnClickListener((v) -> pickFontFile());
        binding.fontReset.setOnClickListener((v) -> applyFontFile(null));
        binding.lyricColorLabel.setOnClickListener((v) -> showColorPicker(1));
        binding.lyricColorButton.setOnClickListener((v) -> showColorPicker(1));
        binding.currentColorButton.setOnClickListener((v) -> showColorPicker(2));
        binding.boldButton.setOnClickListener((v) -> {
            boldEnabled = !boldEnabled;
            applyFontStyle();
        });
        binding.italicButton.setOnClickListener((v) -> {
            italicEnabled = !italicEnabled;
            applyFontStyle();
        });
        // Navigates up without saving, so unsaved changes are dropped.
        binding.closeButton.setOnClickListener((v) -> navController.navigateUp());
        binding.saveButton.setOnClickListener((v) -> saveSettings());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 44:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        final Uri fileUri = data.getData();
                        if (fileUri != null) handleFontUri(fileUri);
                    }
                }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 removes the dialog's title area and keeps the default dialog
        // theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LyricsToolsBinding.create(inflater, container, false);
        navController = NavHostFragment.findNavController(this);
        // Opened before loadSettings, which reads from it.
        prefs = requireContext().getSharedPreferences("player", Context.MODE_PRIVATE);
        loadSettings();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        colorPreviewBinding = null;
        colorPickListener = null;
        navController = null;
        styleSpan = null;
        prefs = null;
    }

}

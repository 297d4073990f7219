/*
 * Shows a small, undimmed dialog near the top of the window whose buttons each pick a color and
 * send it back to the screen that opened it. The navigation arguments give both the vertical
 * offset and a color type. The type decides which color the first button shows, and it is returned
 * with the chosen color. onCreateView must run first, because it sets the binding and
 * NavController that onViewCreated and every click use. A choice is written into the previous back
 * stack entry's SavedStateHandle under "type" and "color", and then the dialog navigates up.
 */
package com.quarevan.lrcmakerpro.ui;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.FragmentColorPickerBinding;

public class ColorPickerFragment extends DialogFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the click handlers that use it only
     * work while the view exists.
     */
    private NavController navController;
    private FragmentColorPickerBinding binding;
    /**
     * The color that the first button shows and returns, set in onViewCreated from the color type.
     */
    private int currentColor;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // With TOP gravity, y is counted down from the top edge, so an offset of 200 puts
                // the dialog 200 pixels below the top of the window.
                params.gravity = Gravity.TOP;
                params.y = ColorPickerArgs.fromBundle(requireArguments()).getOffset();
                // Clearing the dim flag leaves the screen behind fully visible while a color is
                // picked.
                params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(params);
            }
        }
    }

    // Buttons
    private void setupColorButtons() {
        binding.currentColorButton.setOnClickListener(v -> onColorSelected(0)); // Current Color
        binding.colorButton1.setOnClickListener(v -> onColorSelected(1));
        binding.colorButton2.setOnClickListener(v -> onColorSelected(2));
        binding.colorButton3.setOnClickListener(v -> onColorSelected(3));
        binding.colorButton4.setOnClickListener(v -> onColorSelected(4));
        binding.colorButton5.setOnClickListener(v -> onColorSelected(5));
        binding.colorButton6.setOnClickListener(v -> onColorSelected(6));
        binding.colorButton7.setOnClickListener(v -> onColorSelected(7));
        binding.colorButton8.setOnClickListener(v -> onColorSelected(8));
        binding.colorButton9.setOnClickListener(v -> onColorSelected(9));
        binding.colorButton10.setOnClickListener(v -> onColorSelected(10));

        binding.colorButton11.setOnClickListener(v -> onColorSelected(11));
        binding.colorButton12.setOnClickListener(v -> onColorSelected(12));
        binding.colorButton13.setOnClickListener(v -> onColorSelected(13));
        binding.colorButton14.setOnClickListener(v -> onColorSelected(14));
        binding.colorButton15.setOnClickListener(v -> onColorSelected(15));
        binding.colorButton16.setOnClickListener(v -> onColorSelected(16));
        binding.colorButton17.setOnClickListener(v -> onColorSelected(17));
        binding.colorButton18.setOnClickListener(v -> onColorSelected(18));
        binding.colorButton19.setOnClickListener(v -> onColorSelected(19));
    }

    /**
     * Index 0 returns currentColor. Indexes 1 to 19 read the entry at the same position in
     * default_colors, so this method never reads entry 0 of that array. An undefined entry falls
     * back to the default 0.
     */
    private void onColorSelected(int index) {
        int color;
        if (index == 0) {
            color = currentColor;
        } else {
            TypedArray colors = getResources().obtainTypedArray(R.array.default_colors);
            color = colors.getColor(index, 0);
            // Releases the TypedArray right after its single read.
            colors.recycle();
        }
        // The result goes to the entry below this dialog. If there is none, nothing is stored, but
        // the dialog still closes.
        NavBackStackEntry entry = navController.getPreviousBackStackEntry();
        if (entry != null) {
            // The color type from the arguments is sent back unchanged next to the color.
            entry.getSavedStateHandle().set("type", ColorPickerArgs.fromBundle(requireArguments()).getColorType());
            entry.getSavedStateHandle().set("color", color);
        }
        navController.navigateUp();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int colorType = ColorPickerArgs.fromBundle(requireArguments()).getColorType();
        // Type 1 shows a fixed gray, type 2 the theme's button_tint attribute, and any other value
        // the color0 resource.
        if (colorType == 1) {
            currentColor = Color.parseColor("#BF808080"); // Gray
        } else if (colorType == 2) {
            TypedValue value = new TypedValue();
            // With resolveRefs true, references are followed, so value.data holds the final
            // attribute value rather than a resource reference.
            requireActivity().getTheme().resolveAttribute(R.attr.button_tint, value, true);
            currentColor = value.data;
        } else {
            currentColor = getResources().getColor(R.color.color0);
        }

        // Tinting the first button previews exactly the color that index 0 returns.
        ColorStateList tint = ColorStateList.valueOf(currentColor);
        binding.currentColorButton.setImageTintList(tint);
        setupColorButtons();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentColorPickerBinding.inflate(inflater, container, false);
        navController = NavHostFragment.findNavController(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        navController = null;
    }
}

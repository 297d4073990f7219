/*
 * Holds three observable display values for the lyrics view: an offset kept as text, a font size
 * and a gravity code. Setters push each change to observers.
 */
package com.quarevan.lrcmakerpro.ui.lyrics;

import androidx.lifecycle.MutableLiveData;

public class DisplaySettings {
    private MutableLiveData<String> offset;
    private MutableLiveData<Float> fontSize;
    private MutableLiveData<Integer> gravity;

    public DisplaySettings() {
        offset = new MutableLiveData<>("0");
        fontSize = new MutableLiveData<>(18f);
        gravity = new MutableLiveData<>(2);
    }

    public MutableLiveData<String> getOffset() {
        return offset;
    }

    /**
     * Reads the offset back as a number. Text that is not an integer string makes Integer.parseInt
     * throw.
     */
    public int getOffsetValue() {
        return Integer.parseInt(offset.getValue());
    }

    public MutableLiveData<Float> getFontSize() {
        return fontSize;
    }

    public MutableLiveData<Integer> getGravity() {
        return gravity;
    }

    public void setOffset(int value) {
        offset.setValue(String.valueOf(value));
    }

    public void adjustFontSize(Float shift) {
        float size = fontSize.getValue() + shift;
        // The range 8 to 24 is inclusive. From 23, a shift of 2 gives 25, so the size stays 23.
        if (8 <= size && size <= 24)
            fontSize.setValue(size);
    }

    public void setGravity(int value) {
        gravity.setValue(value);
    }
}

/*
 * Maps bindable variable names to the integer ids that bindings compare in setVariable and send
 * through notifyPropertyChanged. Because the bindings test raw numbers, only the values matter.
 * Renaming a field here changes nothing, but changing a value stops any binding that still checks
 * the old number.
 */
package com.quarevan.lrcmakerpro;

/**
 * Ids of the bindable variables, as the binding classes pass them to setVariable and
 * notifyPropertyChanged (they use the raw numbers). Several names share one id. Some bindings also
 * use a second id for a name listed here: 6 and 31 (viewModel), 8 (text), 10 (fileName),
 * 30 (positiveText), 32 (negativeText), 36 (clickListener) and 39 (message).
 */
public class BR {
    /**
     * Id 0 is the id data binding uses for a change to every property at once, so no named
     * variable here takes it.
     */
    public static final int _all = 0;
    public static final int adapter = 1;
    public static final int directoryItem = 1;
    public static final int title = 2;
    public static final int note = 3;
    public static final int fileName = 4;
    public static final int text = 5;
    public static final int optionsHidden = 7;
    public static final int liveText = 9;
    public static final int hour = 11;
    public static final int searchQuery = 13;
    public static final int currentName = 14;
    public static final int dialogTitle = 15;
    public static final int message = 15;
    public static final int positiveText = 15;
    public static final int showPreview = 16;
    public static final int playing = 17;
    public static final int negativeText = 18;
    public static final int checked = 19;
    public static final int fullscreen = 20;
    public static final int loading = 21;
    public static final int selected = 22;
    public static final int downloadItem = 23;
    public static final int item = 23;
    public static final int lrcLine = 23;
    public static final int musicItem = 23;
    public static final int count = 24;
    /**
     * ActivityLyricListBindingImpl sends 25 to setClickListener and 33 to setViewModel, so every
     * name that shares one of those values reaches the same setter there.
     */
    public static final int callback = 25;
    public static final int clickListener = 25;
    public static final int downloadItemListener = 25;
    public static final int fileItem = 25;
    public static final int handler = 25;
    public static final int listener = 25;
    public static final int loadMoreHandler = 25;
    public static final int lyricFile = 25;
    public static final int musicClickListener = 25;
    public static final int onClick = 25;
    public static final int onSaveClickListener = 25;
    public static final int folder = 26;
    public static final int lyric = 26;
    public static final int lyricItem = 26;
    public static final int lyricLine = 26;
    public static final int enabled = 27;
    public static final int minute = 28;
    public static final int filePath = 29;
    public static final int highlightedText = 29;
    /**
     * filter, state, viewModel and vm all equal 33, so a binding that checks 33 cannot tell which
     * of these names a caller passed.
     */
    public static final int filter = 33;
    public static final int state = 33;
    public static final int viewModel = 33;
    public static final int vm = 33;
    public static final int position = 34;
    public static final int searchText = 35;
    public static final int second = 37;
    public static final int trackTitle = 38;
    public static final int lyricText = 40;
}

/*
 * Suggests up to five audio titles from the device's media library, sorted by title, that contain
 * the typed text anywhere. runQueryOnBackgroundThread builds the cursor and records the title
 * column, and bindView and getTitleAt then read that column, so they depend on a query having run
 * first. setTextColor sets the colour applied at the next bind.
 */
package com.quarevan.lrcmakerpro.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

public class SongSuggestionCursorAdapter extends CursorAdapter
{

    private static final String[] PROJECTION =
            new String[]{ BaseColumns._ID, MediaStore.Audio.Media.TITLE };

    private Context context;
    private int titleColumn;
    private int textColor;

    public SongSuggestionCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.context = context;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

        if (constraint != null) {
            String selection = Media.TITLE
                    + " LIKE ?";
            // The text goes in as a bound argument, not spliced into the SQL; % and _ typed by the
            // user still act as LIKE wildcards.
            String[] arguments = new String[]{"%" + constraint + "%"};
            Cursor cursor;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The media provider of Android 11 and later refuses a LIMIT in the sort order, so
                // the limit goes in its own query argument there.
                Bundle queryArgs = new Bundle();
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arguments);
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, Media.TITLE + " ASC");
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 5);
                cursor = context.getContentResolver().query(
                        Media.EXTERNAL_CONTENT_URI, PROJECTION, queryArgs, null);
            } else
                cursor = context.getContentResolver().query(
                        Media.EXTERNAL_CONTENT_URI, PROJECTION,
                        selection, arguments, Media.TITLE
                                + " ASC LIMIT 5");
            // Cached once per query because bindView and getTitleAt read it for every row.
            titleColumn = cursor.getColumnIndex(Media.TITLE);

            return cursor;

        } else {
            // A null constraint gives an empty cursor with the same columns, and titleColumn keeps
            // its previous value.
            return new MatrixCursor(PROJECTION);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (cursor == null) return;

        String title = cursor.getString(titleColumn);
        TextView suggestion = ((TextView) view);
        suggestion.setText(title);
        suggestion.setTextColor(textColor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // This stock layout's root is a single TextView, which is why bindView casts the row view
        // directly.
        return inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    public String getTitleAt(int position) {
        Cursor cursor = getCursor();
        String title = "";

        // Positions outside the cursor leave the empty string as the result.
        if (cursor.moveToPosition(position))
            title = cursor.getString(titleColumn);

        return title;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}

/*
 * Shows the current lyric line in a draggable window drawn over other apps and keeps it in step
 * with playback. show adds the overlay and starts a task that every 100 ms reads the player's
 * position, adds offsetMs, walks forward or backward from currentLine to the line in effect, and
 * writes its text when it changes. hide removes the overlay and stops polling; its flag decides
 * whether restoreIfShown brings the overlay back, which is how dismiss differs from release. The
 * vertical position from the last drag is kept in touchY and reused by the next show.
 */
package com.quarevan.lrcmakerpro.lyrics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.callbacks.PlayingPositionProvider;
import com.quarevan.lrcmakerpro.model.LyricEntry;

import java.util.List;

/*
Heads Up Display showing the current lyric line on top of other apps
 */

public class LyricsHud
{
	private WindowManager windowManager;
	private View overlayView;
	private TextView hudView;
	private PlayingPositionProvider player;
	private float touchOffsetY;
	private boolean isTouchCancelled;
	private List<LyricEntry> lyricLines;
	private int lineCount = 0;
	private int currentLine = 0;
	/**
	 * Screen y of the overlay's top edge after the last drag, used as the window position by show.
	 */
	private float touchY;
	private boolean isShown;
	private int offsetMs;
	private Handler handler;
	private final Runnable updateTask = new Runnable()
	{
		@Override
		public void run()
		{
			int localOffsetMs = offsetMs;
			int time = player.getPlayingPosition();
			String currentLyric = null;
			// A position of -1 means none is available; the task still reschedules itself.
			if (time != -1 && lyricLines != null)
			{
				// A positive offset shifts lyrics earlier: with offsetMs 500, position 1000 is
				// matched as 1500.
				time += localOffsetMs;
				if (currentLine >= lineCount)
				{
					currentLine = 0;
				}
				if (time >= lyricLines.get(currentLine).getTime())
				{
					// Looking for lyrics after the current line; past the last start time the last line applies
					int index = lineCount - 1;
					// With start times 0, 1000, 2000, currentLine 0 and time 1500, i=1 fails and
					// i=2 gives 1500 <= 2000, so index is 1; a time equal to a line's start still
					// picks the line before it.
					for (int i = currentLine + 1; i < lineCount; i++)
					{
						if (time <= lyricLines.get(i).getTime())
						{
							index = i - 1;
							break;
						}
					}
					if (index != currentLine)
					{
						currentLine = index;
						currentLyric = lyricLines.get(currentLine).getText();
					}
				}
				else
				{
					// Looking for lyrics before the current line
					for (int i = currentLine - 1; i >= 0; i--)
					{
						// With the same times, currentLine 2 and time 500, i=1 fails and i=0
						// matches; if no earlier line starts before time, currentLine stays.
						if (time > lyricLines.get(i).getTime())
						{
							if (i != currentLine)
							{
								currentLine = i;
								currentLyric = lyricLines.get(currentLine).getText();
							}
							break;
						}
					}
				}
				if (currentLyric != null && hudView != null)
				{
					hudView.setText(currentLyric);
				}
			}
			if (handler != null)
			{
				// Repeats until stopUpdates removes it or hide clears handler.
				handler.postDelayed(this, 100);
			}
		}
	};
	public LyricsHud(@NonNull PlayingPositionProvider player)
	{
		this.player = player;
	}

	private void startUpdates()
	{
		if (handler == null)
		{
			// The no-argument Handler binds to the calling thread's Looper, so show must run on a
			// thread that has one.
			handler = new Handler();
		}
		handler.post(updateTask);
	}

	private void stopUpdates()
	{
		if (handler != null)
		{
			handler.removeCallbacks(updateTask);
		}
	}

	public void release()
	{
		hide(false);
		lyricLines = null;
		player = null;
	}

	public void hide(boolean keepShown)
	{
		if (this.isShown)
		{
			stopUpdates();
		}
		if (windowManager != null && overlayView != null)
		{
			windowManager.removeView(overlayView);
			hudView = null;
			overlayView = null;
		}
		windowManager = null;
		handler = null;
		// dismiss passes true so restoreIfShown re-creates the overlay later; release passes
		// false.
		isShown = keepShown;
	}

	public void dismiss()
	{
		if (isShown)
		{
			hide(true);
		}
	}

	public void restoreIfShown(@NonNull Context context)
	{
		if (isShown)
		{
			show(context);
		}
	}

	public void setOffset(int millis)
	{
		this.offsetMs = millis;
	}

	public void setLyricLines(@Nullable List<LyricEntry> lyricLines)
	{
		// Null or empty lists are ignored and the previous list stays; a new list restarts at its
		// first line.
		if (lyricLines != null && !lyricLines.isEmpty())
		{
			this.lyricLines = lyricLines;
			lineCount = lyricLines.size();
			currentLine = 0;
		}
	}

	@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
	public void show(@NonNull Context context)
	{
		if (hudView != null)
		{
			// An overlay is already attached, so no second view is added.
			return;
		}
		// From API 26 overlays use TYPE_APPLICATION_OVERLAY; older releases use TYPE_PHONE.
		final int type =
				(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
						WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP;
		params.x = 0;
		params.y = (int) touchY;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		String theme = prefs.getString("curr_theme", "0");
		overlayView = LayoutInflater.from(context).inflate(R.layout.hud_view, null);
		hudView = overlayView.findViewById(R.id.hud_text);
		// The update task writes only when the line changes, so the new view gets the current one here.
		if (lyricLines != null)
		{
			hudView.setText(lyricLines.get(currentLine).getText());
		}
		Resources resources = context.getResources();
		int mode = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		// Themes "1" and "2" always get the dark style, "3" and "4" only in system night mode;
		// others keep the layout's own colours.
		if ("1".equals(theme) ||
				"2".equals(theme) ||
				(("3".equals(theme) || "4".equals(theme)) &&
						mode == Configuration.UI_MODE_NIGHT_YES))
		{
			hudView.setTextColor(resources.getColor(android.R.color.white));
			hudView.setBackground(resources.getDrawable(R.drawable.hud_bkg_dark));
		}
		overlayView.setOnTouchListener((view, event) ->
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				float rawY = event.getRawY();
				isTouchCancelled = false;
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				// Finger distance from the overlay's top, so a drag moves the window without
				// snapping its top edge to the finger.
				touchOffsetY = rawY - location[1];
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				touchY = event.getRawY();
				WindowManager.LayoutParams params1 = (WindowManager.LayoutParams) view.getLayoutParams();
				// touchY becomes the new top edge and is remembered for the next show.
				int y = (int) (touchY -= touchOffsetY);
				params1.x = 0;
				params1.y = y;
				if (windowManager != null)
				{
					windowManager.updateViewLayout(view, params1);
				}
				isTouchCancelled = true;
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				// After a drag the release is consumed, so a drag is not also handled as a click.
				return isTouchCancelled;
			}
			return false;
		});
		windowManager.addView(overlayView, params);
		isShown = true;
		startUpdates();
	}
}

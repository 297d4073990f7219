/*
 * Detail screen for the lyric file selected in the activity-scoped LyricsViewModel, offering menu
 * actions, a text editor, an external composer and a charset prompt. onViewCreated selects the
 * file from the navigation argument, wires the buttons and listens for a dialog answer stored in
 * this destination's back stack entry. The action bar title follows the view model's file name.
 * Menu items and in-app navigation act only while dialogLyricDetailFragment is the current
 * destination. The host activity must be LyricList1Activity, since the title setter casts to it.
 */
package com.quarevan.lrcmakerpro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.FragmentLyricDetailBinding;
import com.quarevan.lrcmakerpro.database.file.MediaFile;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

import java.io.File;

public class LyricDetailFragment extends Fragment {

	private FragmentLyricDetailBinding binding;
	private LyricsViewModel viewModel;
	private NavController navController;

	public LyricDetailFragment() {
	}

	private void setActionBarTitle(String title) {
		ActionBar actionBar = ((LyricList1Activity) requireActivity()).getSupportActionBar();
		if (null != actionBar) {
			actionBar.setTitle(title);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		NavDestination destination = navController
				.getCurrentDestination();
		if (null != destination && destination.getId() == R.id.dialogLyricDetailFragment) {
			LyricDetailDirections.TimingDirection action;
			switch (id) {
				case R.id.tag:
					navController.navigate(R.id.action_TagEditor);
					return true;
				case R.id.timing:
					// The time adjust screen receives the file name the view model currently holds
					// as its argument.
					String filename = viewModel.getFileName().getValue();
					action = LyricDetailDirections.toTimeAdjust(filename);
					navController.navigate(action);
					return true;
				case R.id.charset:
					navController.navigate(R.id.dialogCharsetChooser);
					return true;
				case R.id.merge:
					viewModel.rebuildWithOffset();
					return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.setGroupVisible(R.id.detail_menu, true);
		MenuItem charset = menu.findItem(R.id.charset);
		charset.setVisible(true);
		MenuItem search = menu.findItem(R.id.app_bar_search);
		search.setVisible(false);

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		int id = LyricDetailArgs.fromBundle(requireArguments()).getFileId();
		// A file id of -1 means no id was given, and the view model's current selection is left as
		// it is.
		if (id != -1) viewModel.selectFileById(id);

		navController = NavHostFragment.findNavController(this);
		binding.setViewModel(viewModel);
		binding.setClickListener(view -> {
			if (view.getId() == R.id.open_btn) {
				viewModel.setModified(true);
				NavDestination destination = navController.getCurrentDestination();
				if (destination != null && destination.getId() == R.id.dialogLyricDetailFragment) {
					navController.navigate(R.id.action_textFileEditor);
				}
			} else if (view.getId() == R.id.edit_btn) {
				Intent intent = new Intent(getActivity(), LyricComposerActivity.class);
				intent.setAction(Intent.ACTION_EDIT);
				MediaFile media = viewModel.getCurrentFile().getValue();
				Uri uri = null;
				// A plain file becomes a file URI built from its path; otherwise the view model's
				// own URI is used, and the composer also gets the encoding as a charset extra.
				if (media != null && media.isFile()) {
					File file = new File(media.getUri());
					uri = DocumentFile.fromFile(file).getUri();
				} else uri = viewModel.getFileUri();

				intent.putExtra("charset", viewModel.getEncoding());
				intent.setData(uri);
				viewModel.markPendingReload();
				startActivity(intent);
			}
		});

		binding.setLifecycleOwner(getViewLifecycleOwner());
		NavBackStackEntry backEntry = navController.getBackStackEntry(R.id.dialogLyricDetailFragment);
		// Reacts to the answer a dialog leaves under "click" in this entry's saved state
		final LifecycleEventObserver observer = (source, event) -> {
			// This check runs on each ON_RESUME of the back stack entry. Only R.string.yes opens
			// the charset chooser, and 0 or any other answer is ignored. The key is removed in
			// every case, so each answer is handled once.
			if (event.equals(Lifecycle.Event.ON_RESUME) && backEntry.getSavedStateHandle().contains("click")) {
				int click = backEntry.getSavedStateHandle().get("click");
				if (click != 0) {
					if (click == R.string.yes) {
						NavDestination destination = navController.getCurrentDestination();
						if (destination != null && destination.getId() == R.id.dialogLyricDetailFragment) {
							navController.navigate(R.id.dialogCharsetChooser);
						}
					}
				}
				backEntry.getSavedStateHandle().remove("click");
			}
		};
		// The observer is registered on the back stack entry rather than the view, so it sees the
		// entry's resumes. The second observer removes it when the view is destroyed, so a
		// recreated view does not add a duplicate.
		backEntry.getLifecycle().addObserver(observer);
		getViewLifecycleOwner().getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
			if (event.equals(Lifecycle.Event.ON_DESTROY))
				backEntry.getLifecycle()
						.removeObserver(observer);
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (binding == null) {
			binding = FragmentLyricDetailBinding.inflate(inflater, container, false);
		}
		// The view model is scoped to the activity, so the selected file is shared with other
		// fragments there that use LyricsViewModel.
		viewModel = new ViewModelProvider(requireActivity()).get(LyricsViewModel.class);
		viewModel.getFileName().observe(getViewLifecycleOwner(), filename -> {
			// A trailing .lrc is stripped in any letter case: "Song.LRC" becomes "Song", while
			// "notes.txt" stays whole.
			setActionBarTitle(filename.toLowerCase().endsWith(".lrc") ? filename.substring(0, filename.length() - 4) : filename);
		});

		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		binding = null;
		viewModel = null;
		navController = null;
	}
}

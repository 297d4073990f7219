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

/**
 * Detail screen for the file held by the shared LyricsViewModel. The menu and two buttons lead to
 * tagging, timing, charset choice, merging or editing.
 */
public class LyricDetailFragment extends Fragment {

	private FragmentLyricDetailBinding binding;
	private LyricsViewModel viewModel;
	private NavController navController;

	public LyricDetailFragment() {
	}

	private void setActionBarTitle(String title) {
		ActionBar actionBar = ((LyricList1Activity) p1()).T();
		if (null != actionBar) {
			actionBar.y(title);
		}
	}

	@Override
	public boolean E0(MenuItem item) {
		int id = item.getItemId();
		NavDestination controller = navController
				.i();
		// Menu actions run only while this fragment is the current destination. Otherwise the item
		// falls through to the superclass.
		if (null != controller && controller.p() == R.id.dialogLyricDetailFragment) {
			LyricDetailFragmentDirections.TimingDirection action;
			switch (id) {
				case R.id.tag:
					navController.q(R.id.action_TagEditor);
					return true;
				case R.id.timing:
					String filename = viewModel.getFileName().d();
					action = LyricDetailFragmentDirections.toTiming(filename);
					navController.navigate(action);
					return true;
				case R.id.charset:
					navController.q(R.id.dialogCharsetChooser);
					return true;
				case R.id.merge:
					viewModel.merge();
					return true;
			}
		}
		return super.E0(item);
	}

	@Override
	public void I0(Menu menu) {
		menu.setGroupVisible(R.id.detail_menu, true);
		MenuItem charset = menu.findItem(R.id.charset);
		charset.setVisible(true);
		MenuItem search = menu.findItem(R.id.app_bar_search);
		search.setVisible(false);

		super.I0(menu);
	}

	@Override
	public void P0(View v, Bundle savedInstanceState) {
		super.P0(v, savedInstanceState);

		int id = LyricDetailFragmentArgs.fromBundle(q1()).getFileId();
		// -1 skips selection and keeps whichever file the view model already holds.
		if (id != -1) viewModel.selectFile(id);

		navController = NavHostFragment.findNavController(this);
		binding.setViewModel(viewModel);
		binding.setClickListener(view -> {
			if (view.getId() == R.id.open_btn) {
				viewModel.setEditing(true);
				NavDestination controller = navController.i();
				if (controller != null && controller.p() == R.id.dialogLyricDetailFragment) {
					navController.q(R.id.action_textFileEditor);
				}
			} else if (view.getId() == R.id.edit_btn) {
				Intent intent = new Intent(n(), LyricComposerActivity.class);
				intent.setAction(Intent.ACTION_EDIT);
				MediaFile media = viewModel.getCurrentFile().d();
				Uri uri = null;
				if (media != null && media.isLocal()) {
					File file = new File(media.getPath());
					// Local files are passed as a URI built from their path. Any other file uses
					// the URI the view model provides.
					uri = b.k.a.a_2.d(file).g();
				} else uri = viewModel.getFileUri();

				// The composer gets the charset chosen on this screen, so it reads the file the
				// same way.
				intent.putExtra("charset", viewModel.getCharset());
				intent.setData(uri);
				viewModel.onEditStarted();
				startActivity(intent);
			}
		});

		binding.setLifecycleOwner(U());
		// The answer from the dialog is read from this entry's saved state, not from the dialog
		// itself.
		NavBackStackEntry backEntry = navController.f(R.id.dialogLyricDetailFragment);
		// Reacts to the answer a dialog leaves under "click" in this entry's saved state
		final LifecycleEventObserver observer = (source, event) -> {
			// The check runs on resume, which is when this entry comes back after a dialog above
			// it closes.
			if (event.equals(Lifecycle.Event.ON_RESUME) && backEntry.g().a("click")) {
				int charset = backEntry.g().c("click");
				// 0 counts as no answer. Only R.string.yes opens the charset chooser, and any
				// other value is dropped.
				if (charset != 0) {
					if (charset == R.string.yes) {
						NavDestination controller = navController.i();
						if (controller != null && controller.p() == R.id.dialogLyricDetailFragment) {
							navController.q(R.id.dialogCharsetChooser);
						}
					}
				}
				// The key is removed after handling, so the same answer is not acted on again at
				// the next resume.
				backEntry.g().d("click");
			}
		};
		backEntry.a().a(observer);
		// The entry can outlive this view. Removing the observer on destroy stops a recreated view
		// from leaving two observers on the same entry.
		U().a().a((LifecycleEventObserver) (source, event) -> {
			if (event.equals(Lifecycle.Event.ON_DESTROY))
				backEntry.a()
						.c(observer);
		});
	}

	@Override
	public void q0(Bundle savedInstanceState) {
		super.q0(savedInstanceState);
		z1(true);
	}

	@Override
	public View u0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (binding == null) {
			binding = FragmentLyricDetailBinding.inflate(inflater, container, false);
		}
		viewModel = new ViewModelProvider(p1()).get(LyricsViewModel.class);
		viewModel.getFileName().observe(U(), filename -> {
			// A trailing ".lrc" is cut regardless of case, so "Song.LRC" shows as "Song" and
			// "Song.txt" stays unchanged.
			setActionBarTitle(filename.toLowerCase().endsWith(".lrc") ? filename.substring(0, filename.length() - 4) : filename);
		});

		return binding.getRoot();
	}

	@Override
	public void x0() {
		super.x0();
		binding = null;
		viewModel = null;
		navController = null;
	}
}

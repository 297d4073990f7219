/*
 * Home screen that lists playlist folders from the activity-scoped LyricsViewModel and routes taps
 * to the lyric list, search and text writer destinations. Folder rows and the favorites and recent
 * buttons all go through navigateToFolder. navigateToFolder sets the filter mode on the shared
 * view model and passes the same value as the folderType argument. The view model is fetched in
 * onCreate and kept until onDestroy, while the binding and NavController live only with the view,
 * so the click handlers rely on a view being present.
 */
package com.quarevan.lrcmakerpro.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.PlaylistAdapter;
import com.quarevan.lrcmakerpro.binding.FolderBinding;
import com.quarevan.lrcmakerpro.callbacks.SelectionCallback;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

public class FolderFragment1 extends Fragment {
	private LyricsViewModel viewModel;
	private FolderBinding binding;
	private NavController navController;
	/**
	 * Playlist rows pass their selection id straight through as the folder value.
	 */
	private SelectionCallback folderListener = selection -> {
		navigateToFolder(selection.getId());
	};

	public FolderFragment1() {
		// Required empty public constructor
	}

	private void navigateToFolder(int folder) {
		NavDestination destination = navController.getCurrentDestination();
		// Navigation runs only while this fragment is the current destination, so a second tap
		// that arrives after navigation has begun does nothing.
		if (destination != null && destination.getId() == R.id.folder1Fragment) {
			// The filter mode is set on the view model that other fragments of the activity share,
			// before the list destination opens.
			viewModel.setFilterMode(folder);
			LyricListDirections.ListDirection action = LyricListDirections.actionLyricList();
			action.setFolderType(folder);
			navController.navigate(action);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.app_bar_search) {
			NavController controller = NavHostFragment.findNavController(this);
			NavDestination navDestination = controller.getCurrentDestination();
			if (navDestination != null && navDestination.getId()
					== R.id.folder1Fragment) {
				controller.navigate(R.id.action_searchResult);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.setGroupVisible(R.id.list_menu, true);
		MenuItem recent = menu.findItem(R.id.action_recent);
		recent.setVisible(false);

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		navController = NavHostFragment.findNavController(this);
		binding.setViewModel(viewModel);

		final RecyclerView recycler = binding.recyclerView;
		final DividerItemDecoration divider = new DividerItemDecoration(requireActivity(), LinearLayout.VERTICAL);
		recycler.addItemDecoration(divider);
		recycler.setHasFixedSize(true);

		final PlaylistAdapter adapter = new PlaylistAdapter(folderListener);
		// This observer is tied to the view lifecycle owner, so updates stop when the view is
		// destroyed, and a new view registers again.
		viewModel.getAllSongs().observe(getViewLifecycleOwner(), adapter::setTracks);
		binding.setAdapter(adapter);
		binding.setLifecycleOwner(getViewLifecycleOwner());

		// Favorites pass -3 and recent passes -4 through the same path as playlist rows.
		binding.favoritesButton.setOnClickListener(v1 -> navigateToFolder(-3));
		binding.recentButton.setOnClickListener(v1 -> navigateToFolder(-4));

		binding.writeButton.setOnClickListener(v1 -> {
			NavDestination destination = navController.getCurrentDestination();
			if (destination != null && destination.getId() == R.id.folder1Fragment) {
				navController.navigate(R.id.action_textWriter);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		viewModel = new ViewModelProvider(requireActivity()).get(LyricsViewModel.class);
		// Each creation of this fragment resets the shared filter mode to -2; navigateToFolder
		// replaces it when a folder is picked.
		viewModel.setFilterMode(-2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FolderBinding.inflate(inflater, container, false);
		binding.writeButton.setColorFilter(Color.WHITE);
		return binding.getRoot();
	}

	@Override
	public void onDestroy() {
		viewModel = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		binding = null;
		navController = null;
	}
}

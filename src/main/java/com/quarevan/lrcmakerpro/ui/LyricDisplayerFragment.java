/*
 * Search results screen that runs a lyrics query from its navigation argument and shows the
 * results in a paged list with download, open and edit actions. The LyricsSearchViewModel is
 * scoped to the displayerGraph navigation graph, so destinations inside that graph share the same
 * search state. itemListener turns list events into view model calls and navigation. It uses the
 * adapter, binding and view model fields, which exist only between onViewCreated and
 * onDestroyView. An ad view owned by LyricList1Activity is moved into this screen's container on
 * resume and taken out on pause.
 */
package com.quarevan.lrcmakerpro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.ItemListAdapter;
import com.quarevan.lrcmakerpro.binding.FragmentLyricDisplayerBinding;
import com.quarevan.lrcmakerpro.callbacks.ListActionListener;
import com.quarevan.lrcmakerpro.model.LyricItem;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsSearchViewModel;

import java.util.List;

public class LyricDisplayerFragment extends Fragment {
	private FragmentLyricDisplayerBinding binding;
	private LyricsSearchViewModel viewModel;
	private NavController navController;
	private FrameLayout adContainer;
	private AdView adView;
	private ListActionListener itemListener = new ListActionListener() {
		@Override
		public void onLoadMore() {
			// A refresh is ignored while loading, so a second page request never starts on top of
			// one still running. The footer shows its loading state first.
			if (!viewModel.isLoading()) {
				adapter.showLoadingFooter();
				viewModel.fetchNextPage();
				// Scrolls down 100 pixels so the newly shown loading footer comes into view.
				binding.list.smoothScrollBy(0, 100);
			}
		}

		@Override
		public void onDownload(LyricItem item) {
			viewModel.downloadLyrics(item);
			showDownloadSnackbar();
		}

		// Open and edit both queue the item and go to the same detail destination with its name
		// and URL; edit also sets editFile to true.
		@Override
		public void onEdit(LyricItem item) {
			viewModel.queueOpenWork(item);
			LyricDisplayerDirections.ItemDirection action = LyricDisplayerDirections.actionDownloadDetail(item.getName(), item.getUrl());
			action.setEditFile(true);
			navController.navigate(action);
		}

		@Override
		public void onOpen(LyricItem item) {
			viewModel.queueOpenWork(item);
			LyricDisplayerDirections.ItemDirection action = LyricDisplayerDirections.actionDownloadDetail(item.getName(), item.getUrl());
			navController.navigate(action);
		}
	};
	private ItemListAdapter adapter;

	public LyricDisplayerFragment() {
		// Required empty public constructor
	}

	private void attachAdView() {
		FragmentActivity activity = requireActivity();
		if (activity instanceof LyricList1Activity) {
			adView = ((LyricList1Activity) activity).getAdView();
			// There is nothing to attach when the activity has no ad view. adView is cleared on
			// pause and fetched again on each resume.
			if (adView == null) return;

			if (adContainer == null) adContainer = binding.container;
			adContainer.removeAllViews();

			// The ad view is shared, so take it away from its previous container first
			FrameLayout parent = (FrameLayout) adView.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
			adContainer.addView(adView);
		}
	}

	private void detachAdView() {
		if (adContainer != null) adContainer.removeAllViews();
		adView = null;
		adContainer = null;
	}

	/**
	 * The Show All action opens the downloads list, but only while this screen is still the
	 * current destination.
	 */
	private void showDownloadSnackbar() {
		Snackbar snackbar = Snackbar.make(requireView(),
				R.string.downloading_label, Snackbar.LENGTH_LONG);
		snackbar.setAction("Show All", v -> {
			NavDestination destination = navController.getCurrentDestination();
			if (destination != null && destination.getId() == R.id.lyricDisplayerFragment) {
				navController.navigate(R.id.action_downloads);
			}
		});
		snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
		snackbar.show();
	}

	@Override
	public void onPause() {
		detachAdView();
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.app_bar_search).setVisible(false);
		menu.findItem(R.id.action_help).setVisible(false);

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		attachAdView();
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		navController = NavHostFragment.findNavController(this);
		ViewModelStoreOwner viewModelStoreOwner = navController.getViewModelStoreOwner(R.id.displayerGraph);
		// Each view creation gets the same graph-scoped instance, and the search runs again with
		// the argument every time.
		viewModel = new ViewModelProvider(viewModelStoreOwner).get(LyricsSearchViewModel.class);
		String query = LyricDisplayerArgs.fromBundle(requireArguments()).getQuery();
		viewModel.search(query);

		RecyclerView recycler = binding.list;
		recycler.setHasFixedSize(true);

		// isUltraUser is read once here, so the adapter keeps that value for the life of this
		// view.
		adapter = new ItemListAdapter(itemListener, viewModel.isUltraUser());
		binding.setAdapter(adapter);
		binding.setViewModel(viewModel);
		LiveData<List<LyricItem>> adapterLiveData = viewModel.getResults();
		binding.setLifecycleOwner(getViewLifecycleOwner());
		adapterLiveData.observe(getViewLifecycleOwner(), adapter::setItems);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentLyricDisplayerBinding.inflate(inflater, container, false);

		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		adapter = null;
		navController = null;
		viewModel = null;
		binding = null;
	}
}

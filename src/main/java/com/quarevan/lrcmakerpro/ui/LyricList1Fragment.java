/*
 * Shows the song list for one folder mode, read from the navigation arguments, backed by the
 * activity-scoped LyricsViewModel whose filtered songs feed a TrackListAdapter. onCreate gets the
 * view model, onCreateView inflates the binding and finds the NavController, and onViewCreated
 * then uses both to set the title, dividers, swipe handling, banner, adapter and FAB. In mode -4,
 * swiping a row right removes that song from the recent list. View-bound fields are cleared in
 * onDestroyView, the view model in onDestroy and the listener in onDetach.
 */
package com.quarevan.lrcmakerpro.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.TrackListAdapter;
import com.quarevan.lrcmakerpro.binding.FragmentLyricListBinding;
import com.quarevan.lrcmakerpro.callbacks.ItemActionListener;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

public class LyricList1Fragment extends Fragment {

    /**
     * Taken from the host activity's ViewModelProvider, so this fragment shares filter mode and
     * song lists with anything else scoped to that activity.
     */
    private LyricsViewModel viewModel;

    private NavController navController;
    private FragmentLyricListBinding binding;
    /**
     * Set only when the host context implements ItemActionListener; otherwise it stays null and is
     * handed to the adapter as null.
     */
    private ItemActionListener listener;

    private TrackListAdapter adapter;
    /**
     * Created only in mode -4; in other modes it stays null and no ItemTouchHelper is attached.
     */
    private ItemTouchHelper.SimpleCallback swipeCallback;

    private void setTitleForMode(final int mode) {
        // mode -3 lists favorites, -4 recent files
        final int nameId = mode == -3 ? R.string.favorites : mode == -4 ? R.string.app_recent_title : R.string.app_name;
        // The cast needs the host to be LyricList1Activity; any other host throws
        // ClassCastException.
        ActionBar compatActionBar = ((LyricList1Activity) requireActivity()).getSupportActionBar();
        if (compatActionBar != null) {
            compatActionBar.setTitle(nameId);
        }
    }

    private void initSwipeCallback() {
        // Drag flags of 0 disable reordering, so only a right swipe reaches onSwiped.
        swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
                final int adapterPos = viewHolder.getAdapterPosition();
                // Negative values mark rows that are not songs. Those are never passed to
                // removeFromRecent.
                final int songId = adapter.itemIdAt(adapterPos);
                // The adapter is not notified here, so the row changes only when new items arrive
                // through the getFilteredSongs observer set in onViewCreated.
                if (songId >= 0) viewModel.removeFromRecent(songId);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false rejects every move.
                return false;
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.app_bar_search) {
            final NavDestination currentDestination = navController.getCurrentDestination();
            // The action is navigated only while this fragment is the current destination; the tap
            // is still consumed by returning true either way.
            if (currentDestination != null && currentDestination.getId() == R.id.lyricList1Fragment) {
                navController.navigate(R.id.action_searchResult);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The list_menu group is made visible each time the menu is prepared, so its items show on
        // this screen.
        menu.setGroupVisible(R.id.list_menu, true);
        final MenuItem recentItem = menu.findItem(R.id.action_recent);
        final Integer mode = viewModel.getFilterMode().getValue();
        // The recent item shows only in filter mode -4. A null mode hides it.
        if (mode != null && mode == -4) recentItem.setVisible(true);
        else recentItem.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The folder type chooses the title, whether swiping is enabled, and the count value given
        // to the binding.
        final int mode = LyricList1Args.fromBundle(requireArguments()).getFolderType();
        setTitleForMode(mode);
        final RecyclerView recyclerView = binding.list;
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        if (mode == -4) {
            initSwipeCallback();
            final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }

        binding.setViewModel(viewModel);
        binding.setCount(mode);
        // The main banner; LyricList1Activity loads it once and keeps one instance.
        final AdView bannerAd = ((LyricList1Activity) requireActivity()).getBannerAd();
        if (bannerAd != null) {
            // A View can have only one parent, so the shared banner is detached from its previous
            // container first; adding it while still attached would throw IllegalStateException.
            if (bannerAd.getParent() != null) ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
            // At the bottom of the list screen, at the ad's own height.
            binding.adContainer.addView(bannerAd, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }

        adapter = new TrackListAdapter(requireActivity(), listener);
        // Observing with the view lifecycle owner stops updates once the view is destroyed, which
        // is when onDestroyView nulls adapter.
        viewModel.getFilteredSongs().observe(getViewLifecycleOwner(), songs -> adapter.setItems(songs));
        binding.setAdapter(adapter);

        // Lets LiveData used in the layout's binding expressions update while the view is alive.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.fab.setOnClickListener((final View fab) -> {
            final NavDestination currentDestination = navController.getCurrentDestination();
            if (currentDestination != null && currentDestination.getId() == R.id.lyricList1Fragment) {
                navController.navigate(R.id.action_textWriter);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItemActionListener) {
            listener = (ItemActionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        viewModel = new ViewModelProvider(requireActivity()).get(LyricsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentLyricListBinding.inflate(inflater, container, false);
        navController = NavHostFragment.findNavController(this);
        // Tints the FAB icon white.
        binding.fab.setColorFilter(Color.WHITE);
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
        // Cleared so the fragment keeps no references to the destroyed view until onCreateView
        // runs again.
        binding = null;
        navController = null;
        adapter = null;
        swipeCallback = null;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

}

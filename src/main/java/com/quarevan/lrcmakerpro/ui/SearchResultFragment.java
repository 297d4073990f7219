package com.quarevan.lrcmakerpro.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.adapter.SearchResultAdapter;
import com.quarevan.lrcmakerpro.binding.FragmentSearchResultBinding;
import com.quarevan.lrcmakerpro.callbacks.ItemActionListener;
import com.quarevan.lrcmakerpro.lyrics.NetworkUtils;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsViewModel;

/**
 * Search screen over the song list held by LyricsViewModel. Typing filters the list as you go.
 * Submitting navigates with the query, but only while a network is available.
 */
public class SearchResultFragment extends Fragment {

    private FragmentSearchResultBinding binding;
    private LyricsViewModel viewModel;
    private NavController navController;
    private ItemActionListener host;

    /**
     * Acts only when isRemoving(), isDetached() and isVisible() allow it and the current destination id is still
     * searchResultFragment. A focus loss that arrives after leaving this screen therefore leaves
     * the other destination alone.
     */
    private void popSearchIfVisible(){
        if (!isRemoving() && !isDetached()){
            if (isVisible()){
                NavDestination destObj = navController.getCurrentDestination();
                //check if currently on Search Result screen, if so then go back
                if (destObj != null && destObj.getId() == R.id.searchResultFragment){
                    navController.navigateUp();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItemActionListener){
            host = (ItemActionListener) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = NavHostFragment.findNavController(this); //retrieve Navigation Controller
        SearchView searchView = binding.searchView;
        searchView.setSubmitButtonEnabled(true); //Show Go button
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // The new list arrives through the getSearchResults observer below, not through
                // this return value.
                viewModel.searchSongs(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                //called when the submit button is pressed
                if (NetworkUtils.isNetworkAvailable(requireActivity())){ //check network connectivity before loading
                    NavDestination destObj = navController.getCurrentDestination();
                    //only navigate from the Search Result screen
                    if (destObj != null && destObj.getId() == R.id.searchResultFragment){
                        SearchDirections.ResultDirection action = SearchDirections.actionDisplayResult(query);
                        navController.navigate(action);
                    }
                }else {
                    // When offline the user stays here and the locally filtered list is unchanged.
                    Toast.makeText(requireActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

        // host stays null when the context is not an ItemActionListener, and the adapter receives
        // that null.
        SearchResultAdapter adapter = new SearchResultAdapter(host);
        RecyclerView recyclerView = binding.resultList;
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        //observe the filtered search results held by the view model
        viewModel.getSearchResults().observe(getViewLifecycleOwner(), songQueryResults -> {
            //if there are no results then empty text layout will show
            binding.setFullscreen(songQueryResults == null || songQueryResults.size() == 0);

            // Null and empty lists get different messages, though both show the empty container.
            // An empty list gets online_search_text, which invites a submit.
            if (songQueryResults == null) {
                binding.setSearchQuery(getString(R.string.empty_list_text));
            }else if (songQueryResults.size() == 0){
                binding.setSearchQuery(getString(R.string.online_search_text));
            }

            //Load list of matching file results
            adapter.updateItems(songQueryResults, viewModel.getSearchQuery());
        });

        //hide the search bar and leave the screen when searchview loses focus
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus){
                binding.searchBar.setVisibility(View.GONE);
                popSearchIfVisible();
            }
        });

        //show keyboard for entering search query
        searchView.post(() -> { //need to wait for the view to be ready
            if (searchView != null) {
                searchView.requestFocus();
                searchView.performClick();
                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchView.findFocus(), 0);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSearchResultBinding.inflate(inflater, container, false);
        viewModel = new ViewModelProvider(requireActivity()).get(LyricsViewModel.class);
        // Every newly created view starts from an empty query, matching the blank search box.
        viewModel.searchSongs("");
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All three are reassigned when the view is built again. The observer lambdas use binding,
        // so they must not run after this point.
        binding = null;
        viewModel = null;
        navController = null;
    }

    @Override
    public void onDetach() {
        host = null;
        super.onDetach();
    }
}

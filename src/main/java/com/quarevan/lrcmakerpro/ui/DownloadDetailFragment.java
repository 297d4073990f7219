/*
 * Shows one lyric search result, whose name and URL come from the arguments, with actions to
 * download it, copy the displayed text, or open the text in LyricComposerActivity. Its
 * LyricsSearchViewModel is scoped to the displayerGraph back stack entry, so the other
 * destinations of that graph share it. When isEditFile is set, every value getLyricsText emits is
 * opened in the composer. An AdView taken from LyricList1Activity is moved into this screen's
 * container in onResume and removed in onPause.
 */
package com.quarevan.lrcmakerpro.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.NavDestination;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.quarevan.lrcmakerpro.R;
import com.quarevan.lrcmakerpro.binding.FragmentDownloadDetailBinding;
import com.quarevan.lrcmakerpro.model.LyricItem;
import com.quarevan.lrcmakerpro.ui.lyrics.LyricsSearchViewModel;

public class DownloadDetailFragment extends Fragment {
    private LyricsSearchViewModel viewModel;
    private FragmentDownloadDetailBinding binding;
    private NavController navController;
    private AdView adView;
    private FrameLayout adContainer;

    /* Private methods */
    private void attachAdView() {
        // Does nothing unless the host is a LyricList1Activity that returns a non-null AdView.
        final androidx.fragment.app.FragmentActivity app = requireActivity();
        if(app instanceof LyricList1Activity) {
            adView = ((LyricList1Activity) app).getAdView();
            if(adView != null) {
                if (adContainer == null) {
                    adContainer = binding.adContainer;
                }
                adContainer.removeAllViews();
                // A view can have only one parent, so the ad is taken out of its current
                // FrameLayout first. removeAllViews clears every child of that parent, not just
                // the ad.
                FrameLayout parent = (FrameLayout)adView.getParent();
                if(parent != null)
                    parent.removeAllViews();
                adContainer.addView(adView);
            }
        }
    }

    private void openInComposer(String lyrics) {
        if (lyrics == null)
            return;

        // The lyrics travel as the "text" extra, with the action set to "LRCFILE".
        Intent intent = new Intent(requireActivity().getApplicationContext(), LyricComposerActivity.class);
        intent.setAction("LRCFILE");
        intent.putExtra("text", lyrics);
        startActivity(intent);
    }

    /**
     * Empties the container so the shared AdView can be attached elsewhere. This is the
     * counterpart of attachAdView in onResume.
     */
    private void detachAdView() {
        if(adContainer != null) {
            adContainer.removeAllViews();
        }
        // Both references are dropped here; attachAdView fetches them again on the next resume.
        adView = null;
        adContainer = null;
    }

    @Override
    public void onPause() {
        detachAdView();
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both items must be in the menu the host inflated, because findItem is dereferenced
        // directly.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController =  NavHostFragment.findNavController(this);
        // This screen has to be reached inside displayerGraph; getBackStackEntry throws if that
        // graph is not on the back stack.
        NavBackStackEntry backStackEntry = navController.getBackStackEntry(R.id.displayerGraph);
        viewModel = (new ViewModelProvider(backStackEntry)).get(LyricsSearchViewModel.class);

        DownloadArguments args =  DownloadArguments.fromBundle(requireArguments());
        boolean toOpen = args.isEditFile();
        String fileName = args.getName();
        String downUrl = args.getUrl();

        final LyricItem lyricItem = new LyricItem(fileName,downUrl);

        //DataBinding
        binding.setViewModel(viewModel);
        // With toOpen set, the lifecycle owner is bound only when getLyricsText emits. Every
        // emitted value is sent to the composer, and null opens nothing.
        if (!toOpen) {
            binding.setLifecycleOwner(getViewLifecycleOwner());
        } else {
            viewModel.getLyricsText().observe(getViewLifecycleOwner(), s -> {
                binding.setLifecycleOwner(getViewLifecycleOwner());
                openInComposer(s);
            });
        }
        binding.setClickListener(view1 -> {
            int id = view1.getId();
            if(id == R.id.file_download) {
                // The snackbar is shown as soon as the download is requested, not when it
                // finishes.
                viewModel.downloadLyrics(lyricItem);
                Snackbar snackbar = Snackbar.make(requireView(), R.string.downloading_label, Snackbar.LENGTH_LONG);
                snackbar.setAction("Show All", view2 -> {
                    // Same guard against acting after navigation has already left this screen,
                    // since the action is defined from downloadDetailFragment.
                    NavDestination currDest = navController.getCurrentDestination();
                    if (currDest == null || currDest.getId() != R.id.downloadDetailFragment)
                        return;

                    navController.navigate(R.id.action_downloads);
                });
                snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                snackbar.show();
            } else if(id == R.id.file_copy) {
                ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever statusText displays at the moment of the tap.
                ClipData clip = ClipData.newPlainText("Lyrics", binding.statusText.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(requireActivity(), R.string.copy_success, Toast.LENGTH_SHORT).show();
            } else if(id == R.id.file_edit) {
                // Opens the latest getLyricsText value; nothing happens while it is null.
                openInComposer(viewModel.getLyricsText().getValue());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); //To show menu icon
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDownloadDetailBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The ad references are not cleared here because onPause, which runs before this, has
        // already dropped them.
        super.onDestroyView();
        navController = null;
        viewModel = null;
        binding = null;
    }
}

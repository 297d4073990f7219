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
import androidx.lifecycle.c0;
import androidx.navigation.NavController;
import androidx.navigation.f;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.l;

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
        final androidx.fragment.app.d_2 app = p1();
        if(app instanceof LyricList1Activity) {
            adView = ((LyricList1Activity) app).getAdView();
            if(adView != null) {
                if (adContainer == null) {
                    adContainer = binding.adContainer;
                }
                adContainer.removeAllViews();
                FrameLayout parent = (FrameLayout)adView.getParent();
                if(parent != null)
                    parent.removeAllViews();
                adContainer.addView(adView);
            }
        }
    }

    /**
     * Null lyrics do nothing. The text is passed as the "text" extra with the action "LRCFILE".
     */
    private void openInComposer(String lyrics) {
        if (lyrics == null)
            return;

        Intent intent = new Intent(p1().getApplicationContext(), LyricComposerActivity.class);
        intent.setAction("LRCFILE");
        intent.putExtra("text", lyrics);
        G1(intent);
    }

    /**
     * Empties the container so the shared AdView can be attached elsewhere. This is the
     * counterpart of attachAdView in L0.
     */
    private void detachAdView() {
        if(adContainer != null) {
            adContainer.removeAllViews();
        }
        adView = null;
        adContainer = null;
    }

    @Override
    public void G0() {
        detachAdView();
        super.G0();
    }

    @Override
    public void I0(Menu menu) {
        menu.findItem(R.id.app_bar_search).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);
        super.I0(menu);
    }

    @Override
    public void L0() {
        super.L0();
        attachAdView();
    }

    @Override
    public void P0(View view, Bundle savedInstanceState) {
        super.P0(view, savedInstanceState);
        navController =  NavHostFragment.N1(this);
        // The view model's owner is the displayerGraph back stack entry, not this fragment.
        f backStackEntry = navController.f(R.id.displayerGraph);
        viewModel = (new c0(backStackEntry)).a(LyricsSearchViewModel.class);

        DownloadArguments args =  DownloadArguments.fromBundle(q1());
        boolean toOpen = args.getToOpen();
        String fileName = args.getFileName();
        String downUrl = args.getDownUrl();

        final LyricItem lyricItem = new LyricItem(fileName,downUrl);

        //DataBinding
        binding.setViewModel(viewModel);
        // With toOpen set, the lifecycle owner is bound only when getErrorMessage emits. Every
        // emitted value is sent to the composer, and null opens nothing.
        if (!toOpen) {
            binding.I(U());
        } else {
            viewModel.getErrorMessage().h(U(), s -> {
                binding.I(U());
                openInComposer(s);
            });
        }
        binding.setClickListener(view1 -> {
            int id = view1.getId();
            if(id == R.id.file_download) {
                viewModel.download(lyricItem);
                Snackbar snackbar = Snackbar.Y(t1(), R.string.downloading_label, Snackbar.LENGTH_LONG);
                snackbar.a0("Show All", view2 -> {
                    // Navigates only while this screen is the current destination, so repeated
                    // taps on "Show All" do not stack navigations.
                    l currDest = navController.i();
                    if (currDest == null || currDest.p() != R.id.downloadDetailFragment)
                        return;

                    navController.q(R.id.action_downloads);
                });
                snackbar.b0(K().getColor(R.color.colorAccent));
                snackbar.O();
            } else if(id == R.id.file_copy) {
                ClipboardManager clipboard = (ClipboardManager) p1().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies exactly the text shown in statusText.
                ClipData clip = ClipData.newPlainText("Lyrics", binding.statusText.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(p1(), R.string.copy_success, Toast.LENGTH_SHORT).show();
            } else if(id == R.id.file_edit) {
                // Opens the latest getErrorMessage value; nothing happens while it is null.
                openInComposer(viewModel.getErrorMessage().d());
            }
        });
    }

    @Override
    public void q0(Bundle savedInstanceState) {
        super.q0(savedInstanceState);
        z1(true); //To show menu icon
    }

    @Override
    public View u0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDownloadDetailBinding.inflate(inflater, container, false);

        return binding.s();
    }

    @Override
    public void x0() {
        super.x0();
        navController = null;
        viewModel = null;
        binding = null;
    }
}

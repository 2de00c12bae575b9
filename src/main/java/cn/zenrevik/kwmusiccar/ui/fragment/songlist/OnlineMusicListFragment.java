package cn.zenrevik.kwmusiccar.ui.fragment.songlist;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;

import cn.zenrevik.kwmusiccar.ui.fragment.BaseMusicListFragment;

/**
 * The songs of a song list inside the song list page: they come from the page's
 * OnlineMusicListViewModel, which the page made and started loading.
 */
public class OnlineMusicListFragment extends BaseMusicListFragment {

    @Override
    protected void loadMusics() {
        Fragment page = getParentFragment();
        if (page == null) {
            super.loadMusics();
            return;
        }
        OnlineMusicListViewModel viewModel = new ViewModelProvider(page).get(OnlineMusicListViewModel.class);
        viewModel.getMusics().observe(getViewLifecycleOwner(), list -> showMusics(new ArrayList<>(list)));
        viewModel.getFailure().observe(getViewLifecycleOwner(), this::showFailed);
    }

    @Override
    public void onRetry() {
        Fragment page = getParentFragment();
        if (page != null) {
            new ViewModelProvider(page).get(OnlineMusicListViewModel.class).load(false, true);
        }
    }
}

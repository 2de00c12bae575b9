/*
 * Makes the nav host build KwFragmentNavigator for fragment destinations, so pages of its graph
 * are stacked and hidden by that navigator.
 */
package cn.zenrevik.base.uilib.kwnavigation;

import androidx.annotation.NonNull;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

/**
 * The host of the app's pages, navigating with KwFragmentNavigator.
 */
public class KwNavHostFragment extends NavHostFragment {
    @NonNull
    @Override
    protected Navigator<? extends FragmentNavigator.Destination> createFragmentNavigator() {
        // The child fragment manager and this fragment's id place the pages as children inside
        // this host's view.
        return new KwFragmentNavigator(requireContext(), getChildFragmentManager(), getId());
    }
}

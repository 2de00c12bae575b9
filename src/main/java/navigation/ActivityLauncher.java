package navigation;

import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import java.lang.ref.WeakReference;

import cn.zenrevik.base.uilib.kwnavigation.KwFragmentNavigator;
import cn.zenrevik.kwmusiccar.KwApp;
import logging.Logger;

/**
 * Moves between the app's pages through the nav host of MainActivity: opens a page by its class
 * or by its content:// URI, goes back, tells which page is on top, and leaves the app.
 */
public final class ActivityLauncher {
    private static final String TAG = "ActivityLauncher";

    private static WeakReference<NavHostFragment> navHost = new WeakReference<>(null);

    private ActivityLauncher() {
    }

    public static void setNavHost(NavHostFragment host) {
        navHost = new WeakReference<>(host);
    }

    public static void clearNavHost() {
        navHost.clear();
    }

    private static NavController controller() {
        NavHostFragment host = navHost.get();
        if (host == null) {
            Logger.warn(TAG, "no nav host");
            return null;
        }
        return host.getNavController();
    }

    /**
     * Opens the page of the given class with its arguments; a page that the graph does not hold
     * yet is added to it first.
     */
    public static void openFragment(Class<? extends Fragment> page, Bundle args) {
        NavController nav = controller();
        if (nav == null) {
            return;
        }
        nav.navigate(destinationOf(nav, page), args);
    }

    private static int destinationOf(NavController nav, Class<? extends Fragment> page) {
        NavGraph graph = nav.getGraph();
        for (NavDestination destination : graph) {
            if (destination instanceof FragmentNavigator.Destination
                    && page.getName().equals(((FragmentNavigator.Destination) destination).getClassName())) {
                return destination.getId();
            }
        }
        FragmentNavigator.Destination destination =
                nav.getNavigatorProvider().getNavigator(KwFragmentNavigator.class).createDestination();
        destination.setId(ViewCompat.generateViewId());
        destination.setClassName(page.getName());
        graph.addDestination(destination);
        return destination.getId();
    }

    /**
     * Opens the page whose deep link matches the URI; a URI that no page takes is only logged.
     */
    public static void navigate(Uri uri) {
        NavController nav = controller();
        if (nav == null) {
            return;
        }
        try {
            nav.navigate(uri);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "no page for " + uri);
        }
    }

    /**
     * Leaves the current page.
     */
    public static void back() {
        NavController nav = controller();
        if (nav != null) {
            nav.popBackStack();
        }
    }

    /**
     * The page on top of the nav host, or null.
     */
    public static Fragment getTopFragment() {
        NavHostFragment host = navHost.get();
        if (host == null || !host.isAdded()) {
            return null;
        }
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static boolean isTopFragment(Class<? extends Fragment> page) {
        return page.isInstance(getTopFragment());
    }

    /**
     * Leaves the app.
     */
    public static void exit() {
        KwApp.getInstance().exitApp();
    }
}

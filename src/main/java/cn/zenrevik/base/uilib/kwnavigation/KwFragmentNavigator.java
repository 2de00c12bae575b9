package cn.zenrevik.base.uilib.kwnavigation;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

import app.host.AccountManagerKt;

/**
 * The app's fragment navigator: before each move to a page it lets the host see it
 * (AppHost.onNavigate).
 */
@Navigator.Name("fragment")
public class KwFragmentNavigator extends FragmentNavigator {
    private final FragmentManager manager;

    public KwFragmentNavigator(@NonNull Context context, @NonNull FragmentManager manager, int containerId) {
        super(context, manager, containerId);
        this.manager = manager;
    }

    @NonNull
    @Override
    public Destination createDestination() {
        return new Destination(this);
    }

    @Nullable
    @Override
    public NavDestination navigate(@NonNull FragmentNavigator.Destination destination, @Nullable Bundle args,
            @Nullable NavOptions navOptions, @Nullable Navigator.Extras navigatorExtras) {
        if (destination instanceof Destination && manager.getPrimaryNavigationFragment() != null) {
            AccountManagerKt.appHost.onNavigate((Destination) destination, args, navOptions, navigatorExtras,
                    manager.getPrimaryNavigationFragment());
        }
        return super.navigate(destination, args, navOptions, navigatorExtras);
    }

    /**
     * A page of the app's navigation graph.
     */
    public static class Destination extends FragmentNavigator.Destination {
        public Destination(@NonNull Navigator<? extends FragmentNavigator.Destination> navigator) {
            super(navigator);
        }
    }
}

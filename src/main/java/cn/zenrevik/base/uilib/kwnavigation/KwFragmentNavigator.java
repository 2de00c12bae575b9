/*
 * Keeps its own deque of back-stack names beside the FragmentManager's back stack. navigate pushes
 * one name per page, popBackStack pops the last name inclusively, and onSaveState and
 * onRestoreState carry the deque across a state save so the two stacks stay matched. The first
 * page gets an empty name and no fragment back-stack entry, so it is never popped here.
 */
package cn.zenrevik.base.uilib.kwnavigation;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

import java.util.ArrayDeque;
import java.util.ArrayList;

import app.host.AccountManagerKt;

/**
 * The app's fragment navigator: before each move to a page it lets the host see it
 * (AppHost.onNavigate). A new page is added over the current one, which is only hidden, so the
 * pages below keep their state and the nav host holds every page of the stack; going back pops the
 * top page and shows the one below.
 */
@Navigator.Name("fragment")
public class KwFragmentNavigator extends FragmentNavigator {
    /**
     * These hold the same values given to the superclass; navigate uses them to build and commit
     * its own transactions.
     */
    private final Context context;
    private final FragmentManager manager;
    private final int containerId;
    /**
     * Bundle key under which onSaveState stores the name deque.
     */
    private static final String KEY_BACK_STACK_NAMES = "kw-nav-fragment:navigator:backStackNames";
    /**
     * One name per page on screen, bottom first; the first is "" for the root page.
     */
    private final ArrayDeque<String> backStack = new ArrayDeque<>();

    public KwFragmentNavigator(@NonNull Context context, @NonNull FragmentManager manager, int containerId) {
        super(context, manager, containerId);
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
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
        // The page now shown, which gets hidden under the new one; null before the first
        // navigation.
        Fragment current = manager.getPrimaryNavigationFragment();
        // The host is told only when there is a page being left and the destination is this
        // navigator's own Destination type.
        if (destination instanceof Destination && current != null) {
            AccountManagerKt.appHost.onNavigate((Destination) destination, args, navOptions, navigatorExtras, current);
        }
        Fragment page = instantiateFragment(context, manager, destination.getClassName(), args);
        page.setArguments(args);
        FragmentTransaction transaction = manager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(containerId, page);
        transaction.setPrimaryNavigationFragment(page);
        // Example: the root records "", the next page "1-<id>", the one after "2-<id>"; the size
        // prefix keeps names distinct when the same destination is opened twice.
        if (!backStack.isEmpty()) {
            String name = backStack.size() + "-" + destination.getId();
            transaction.addToBackStack(name);
            backStack.add(name);
        } else {
            backStack.add("");
        }
        transaction.setReorderingAllowed(true);
        transaction.commit();
        return destination;
    }

    @Override
    public boolean popBackStack() {
        // Refuses to pop the root page, and refuses once state is saved, when the FragmentManager
        // cannot run a pop; false leaves the back press to the caller.
        if (backStack.size() <= 1 || manager.isStateSaved()) {
            return false;
        }
        // Popping inclusively by name undoes that page's transaction, removing the top fragment
        // and showing the hidden one below.
        manager.popBackStack(backStack.removeLast(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return true;
    }

    @Nullable
    @Override
    public Bundle onSaveState() {
        // The superclass's own saved state is extended, not replaced, so it survives beside the
        // names.
        Bundle state = super.onSaveState();
        if (state == null) {
            state = new Bundle();
        }
        state.putStringArrayList(KEY_BACK_STACK_NAMES, new ArrayList<>(backStack));
        return state;
    }

    @Override
    public void onRestoreState(@NonNull Bundle savedState) {
        super.onRestoreState(savedState);
        // A bundle without the key leaves the current deque unchanged.
        ArrayList<String> names = savedState.getStringArrayList(KEY_BACK_STACK_NAMES);
        if (names != null) {
            backStack.clear();
            backStack.addAll(names);
        }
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

package topbar;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pages that show under the app's top bar while their views exist; registering again
 * moves a page to the end.
 */
public final class TopBarHelper {
    private static final List<WeakReference<Fragment>> PAGES = new ArrayList<>();

    private TopBarHelper() {
    }

    public static void register(Fragment page) {
        unregister(page);
        PAGES.add(new WeakReference<>(page));
    }

    public static void unregister(Fragment page) {
        for (int i = PAGES.size() - 1; i >= 0; i--) {
            Fragment registered = PAGES.get(i).get();
            if (registered == null || registered == page) {
                PAGES.remove(i);
            }
        }
    }
}

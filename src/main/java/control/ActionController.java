package control;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the views that are being pressed, so that a change of the whole screen (such as a new
 * skin) can first bring them all back to their normal look.
 */
public final class ActionController {
    private static final ActionController INSTANCE = new ActionController();

    private final List<View> pressedViews = new ArrayList<>();

    private ActionController() {
    }

    public static ActionController getInstance() {
        return INSTANCE;
    }

    public void onPressed(View view) {
        if (!pressedViews.contains(view)) {
            pressedViews.add(view);
        }
    }

    public void onReleased(View view) {
        view.setAlpha(1f);
        pressedViews.remove(view);
    }

    /**
     * Every pressed view gets its normal look back.
     */
    public void reset() {
        for (View view : new ArrayList<>(pressedViews)) {
            onReleased(view);
        }
    }
}

package effect;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import control.ActionController;

/**
 * Dims a view while it is pressed; the pressed views are known to ActionController, which can
 * undo the dimming of all of them.
 */
public final class PressEffect {
    static final float PRESSED_ALPHA = 0.6f;

    private PressEffect() {
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void attach(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(PRESSED_ALPHA);
                    ActionController.getInstance().onPressed(v);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ActionController.getInstance().onReleased(v);
                    break;
                default:
                    break;
            }
            return false;
        });
    }
}

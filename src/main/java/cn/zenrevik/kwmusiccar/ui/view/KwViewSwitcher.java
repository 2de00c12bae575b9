/*
 * Cycles a list of texts in a TextSwitcher. setTexts copies the list and shows the first text
 * without animation. startSwitching schedules the self-reposting next runnable every three
 * seconds, and detaching from the window stops it.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its texts one after another, switching every three seconds once started, each sliding up
 * into the place of the one before.
 */
public class KwViewSwitcher extends TextSwitcher {
    private static final long INTERVAL_MILLIS = 3000;
    private final List<String> texts = new ArrayList<>();
    private int index;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // An empty list ends the loop because nothing is reposted; a later startSwitching
            // starts it again.
            if (texts.isEmpty()) {
                return;
            }
            // Wraps at the end: with three texts the index runs 0, 1, 2, 0.
            index = (index + 1) % texts.size();
            setText(texts.get(index));
            postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public KwViewSwitcher(Context context) {
        this(context, null);
    }

    public KwViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(() -> new TextView(getContext()));
    }

    public void setTexts(List<String> texts) {
        // Copies the items, so later changes to the caller's list are not seen; a loop already
        // running goes on from index 0.
        this.texts.clear();
        this.texts.addAll(texts);
        index = 0;
        setCurrentText(texts.isEmpty() ? "" : texts.get(0));
    }

    public void startSwitching() {
        // Removing first keeps repeated calls from running two loops at once.
        removeCallbacks(next);
        postDelayed(next, INTERVAL_MILLIS);
    }

    public Animation createInAnim() {
        return slide(1f, 0f);
    }

    public Animation createOutAnim() {
        return slide(0f, -1f);
    }

    private Animation slide(float fromY, float toY) {
        // Y is measured in the view's own heights: the in-animation from 1 to 0 enters from one
        // height below, and the out-animation from 0 to −1 leaves one height up.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}

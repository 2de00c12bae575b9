package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "get code" button of an SMS login. After a code was sent it counts down 60 seconds, disabled
 * and showing the seconds left, then shows its text again.
 */
public class VerificationCodeView extends AppCompatTextView {
    private static final int COUNT_DOWN_SECONDS = 60;

    private CharSequence idleText;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                stopCountDown();
            } else {
                setText(secondsLeft + "s");
                postDelayed(this, 1000);
            }
        }
    };

    public VerificationCodeView(Context context) {
        super(context);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        if (secondsLeft > 0) {
            return;
        }
        idleText = getText();
        secondsLeft = COUNT_DOWN_SECONDS;
        setEnabled(false);
        setText(secondsLeft + "s");
        postDelayed(tick, 1000);
    }

    public void stopCountDown() {
        removeCallbacks(tick);
        if (secondsLeft > 0 || idleText != null) {
            secondsLeft = 0;
            setText(idleText);
            setEnabled(true);
        }
    }
}

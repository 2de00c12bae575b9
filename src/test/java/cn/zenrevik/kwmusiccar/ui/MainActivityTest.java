/*
 * Drives MainActivity's back key under Robolectric. Each test builds a fresh activity on prepared
 * storage, sends a back press as a key-down then key-up event, and drains the main looper so that
 * posted work runs before the assertions. On a page above the home, the press pops back to
 * MainFragment with no dialog. At the home, it shows the exit dialog.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.zenrevik.kwmusiccar.ui.fragment.SettingFragment;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccarxsd.R;
import navigation.ActivityLauncher;

/**
 * The main screen's back key.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        TestDevice.storage();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that the activity's setup posted to the main looper, so the home fragment
        // is in place before a test opens pages or presses back.
        ShadowLooper.idleMainLooper();
    }

    private void pressBack() {
        // Both halves of the press are sent, as a real key press sends them, so handling tied to
        // either event gets its event.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Key handling may post its result. Idling here lets the fragment pop or the dialog show
        // before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backKeyOnAPageGoesBackToTheHome() {
        ActivityLauncher.openFragment(SettingFragment.class, null);
        ShadowLooper.idleMainLooper();
        assertTrue(ActivityLauncher.getTopFragment() instanceof SettingFragment);

        pressBack();

        assertTrue(ActivityLauncher.getTopFragment() instanceof MainFragment);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backKeyAtTheHomeShowsTheExitDialog() {
        pressBack();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.exit), ((TextView) dialog.findViewById(R.id.btn_negative)).getText().toString());
    }
}

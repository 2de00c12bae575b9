/*
 * Exercises WelcomeActivity's launch paths under Robolectric: the privacy dialog on a first launch
 * and what agreeing or declining starts, the skipped dialog after consent, and external actions
 * whose kuwo_key extra is missing or does not match. It also covers the clear-cache button. Each
 * test resets storage and the static WelcomeActivity.initFinished, since a static flag outlives
 * one activity. Started activities are only read from the shadow's list, so a test builds the
 * following screen itself when it needs it.
 */
package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.zenrevik.kwmusiccar.basic.BasicModeActivity;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccarxsd.R;

/**
 * The launch screen: the privacy dialog of a first launch, a later launch, the launches from
 * outside that must carry a key, and clearing the caches.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        TestDevice.storage();
        WelcomeActivity.initFinished = false;
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts; a dismissed latest dialog reads as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String startedAfterSplash(WelcomeActivity activity) {
        // Six seconds of main-looper time let a start that the launch screen posts with a delay
        // happen before the started list is read. null means nothing was started.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchAgreeingToThePrivacyDialogLeadsToTheHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog privacy = shownDialog();
        assertEquals("用户协议与隐私政策", ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());

        privacy.findViewById(R.id.btn_positive).performClick();
        // Consent is stored at the click itself, before the launch screen moves on.
        assertTrue(PrivacyPolicy.isPrivacyAgreed());
        String next = startedAfterSplash(welcome);
        assertEquals(MainActivity.class.getName(), next);

        // Robolectric does not launch the started MainActivity, so the test builds it here to
        // check that its nav host's primary navigation fragment is MainFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof MainFragment);
    }

    @Test
    public void decliningThePrivacyDialogLeadsToBasicMode() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shownDialog().findViewById(R.id.btn_negative).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(PrivacyPolicy.isPrivacyAgreed());
        assertEquals(BasicModeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Declining is not remembered as consent, so the next launch asks again.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(shownDialog() != null);
    }

    @Test
    public void laterLaunchSkipsTheDialog() {
        // Consent is set beforehand, as an earlier agreed launch would leave it.
        PrivacyPolicy.markPrivacyAgreed();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        assertNull(shownDialog());
        assertEquals(MainActivity.class.getName(), startedAfterSplash(welcome));
    }

    @Test
    public void externalActionWithoutTheRightKeyFinishes() {
        PrivacyPolicy.markPrivacyAgreed();
        // This intent carries no kuwo_key extra at all.
        Intent noKey = new Intent("cn.zenrevik.kwmusicauto.action.PLAY_MUSIC");
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class, noKey).setup().get();
        assertTrue(first.isFinishing());
        assertNull(startedAfterSplash(first));

        // Here the key is present but is not the accepted one. Both launches must finish, and
        // nothing may start even after the six-second wait.
        Intent wrongKey = new Intent("cn.zenrevik.kwmusicauto.action.STARTAPP").putExtra("kuwo_key", "0123456789abcdef");
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class, wrongKey).setup().get();
        assertTrue(second.isFinishing());
        assertNull(startedAfterSplash(second));
    }

    @Test
    public void clearCacheEmptiesTheCachesAndExits() throws Exception {
        PrivacyPolicy.markPrivacyAgreed();
        // A file is made under the cache dir's QUKU_CACHE folder so the test can see the clear
        // delete it.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "QUKU_CACHE/page");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // MainActivity is built too, to check that the clear closes it as well as the launch
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        welcome.findViewById(R.id.btn_clear_cache).performClick();
        shownDialog().findViewById(R.id.btn_positive).performClick();
        // One second of looper time lets the clearing and the exit run before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(cached.exists());
        assertTrue(welcome.isFinishing());
        assertTrue(main.isFinishing());
    }
}

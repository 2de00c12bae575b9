/*
 * Drives the app's main activity under Robolectric through the about page, which opens from the
 * Mine tab's last row, and the pages it leads to. The tests cover the version text, the
 * filing-number dialog, six policy links that each start a web activity carrying a URL, and the
 * eighth version tap that starts the feedback page. They also cover an offered update that is
 * either installed or refused with a toast, and the top bar's relax icon. Each test gets a freshly
 * built activity in setUp, and tearDown takes it down, stops the server and idles past the app's
 * timers. The tests reach the about page through openAbout.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.FeedbackActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicy;
import cn.zenrevik.kwmusiccar.ui.dialog.RecordNumberDialog;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import contentserver.ContentServer;
import navigation.ActivityLauncher;

/**
 * The about page (from the Mine page's 关于 row), its links, the update path and the feedback page;
 * the top bar's relax page.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAndFeedbackTest {
    /**
     * Built anew in each setUp; tearDown runs it down through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestDevice.resumeClock();
        // With frames paused, the choreographer draws only as idle moves the clock.
        ShadowChoreographer.setPaused(true);
        TestDevice.storage();
        TestDevice.grantStorage();
        // Storage, the storage grant and the server are ready before setup() takes the activity
        // through create, start and resume.
        TestDevice.startServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(100);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Resets the update offer that the two update tests make, so that no offer carries into
        // the next test.
        ContentServer.offerUpdate(null, null);
        TestDevice.stopServer();
        // The dispatcher of the app's timers ends ten seconds after its last timer.
        idle(10_500);
        // Called only after the idle above, so the saved clock is the one the app's timers have
        // finished on.
        TestDevice.saveClock();
    }

    /**
     * Taps the home's Mine tab, then its last row (关于), and returns the page it opens.
     */
    private Fragment openAbout() {
        main.findViewById(R.id.tv_main_tab_4).performClick();
        idle(100);
        RecyclerView mine = main.findViewById(R.id.recycle_view);
        // This is the index of the 关于 row. With eight rows it would be 7.
        int last = mine.getAdapter().getItemCount() - 1;
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // scrolls there and idles first.
        mine.scrollToPosition(last);
        idle(50);
        mine.findViewHolderForAdapterPosition(last).itemView.performClick();
        idle(100);
        // Whatever page is on top is returned, and the caller checks its type.
        return ActivityLauncher.getTopFragment();
    }

    @Test
    public void theAboutRowOpensTheAboutPageWhoseFilingNumberAndPolicyLinksOpen() {
        Fragment about = openAbout();
        assertTrue(about instanceof CheckUpdateFragment);
        View page = about.getView();
        assertEquals("样例播放器-V7.3.9.23", ((TextView) page.findViewById(R.id.version)).getText().toString());

        page.findViewById(R.id.tv_record_number).performClick();
        idle(100);
        Dialog record = ShadowDialog.getLatestDialog();
        assertTrue(record instanceof RecordNumberDialog && record.isShowing());
        record.dismiss();

        // Each link id pairs by index with its URL in urls, so both arrays must keep the same
        // length and order.
        int[] links = {R.id.tv_user_info, R.id.tv_other_info, R.id.tv_policy, R.id.tv_privacy_policy,
                R.id.tv_service_policy, R.id.tv_user_policy};
        String[] urls = {PrivacyPolicy.getUserInfoUrl(true), PrivacyPolicy.getOtherInfoUrl(true),
                PrivacyPolicy.getPolicyUrl(true), PrivacyPolicy.getPrivacyUrl(true),
                PrivacyPolicy.getUserPrivacyUrl(true), PrivacyPolicy.getUserPolicyUrl(true)};
        for (int i = 0; i < links.length; i++) {
            page.findViewById(links[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // intent from its own click.
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals("cn.zenrevik.kwmusiccar.ui.WebPayActivity", web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("key_url"));
        }
    }

    @Test
    public void theEighthTapOnTheVersionOpensTheFeedbackPageWithDiagnosticsAndHostChecks() throws InterruptedException {
        View version = openAbout().getView().findViewById(R.id.version);
        // After seven taps nothing has been started. Only the eighth tap starts the feedback page.
        for (int i = 0; i < 7; i++) {
            version.performClick();
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        version.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric records the start without running it, so the feedback activity is built from
        // the captured intent.
        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
        TextView info = feedback.get().findViewById(R.id.et_feedback_info);
        assertTrue(info.getText().toString().startsWith("系统版本："));
        // The host checks run on a worker and then add their results under the diagnostics.
        waitFor(() -> info.getText().toString().contains("ping -c 1 127.0.0.1"));
        assertFalse(info.getText().toString().contains("host1.example"));
        feedback.pause().stop().destroy();
    }

    @Test
    public void checkUpdateDownloadsTheNewerVersionAndHandsItToTheInstaller() throws Exception {
        ContentServer.offerUpdate("7.3.9.24", TestDevice.updateApk(true));
        openAbout().getView().findViewById(R.id.check_update).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package comes as a content URI from the app's file provider.
        assertEquals("cn.zenrevik.kwmusiccar.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void anUpdateSignedByAnotherKeyIsRefused() throws Exception {
        ContentServer.offerUpdate("7.3.9.24", TestDevice.updateApk(false));
        openAbout().getView().findViewById(R.id.check_update).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_tips);
        assertEquals("安装文件格式损坏，无法安装", toast.getText().toString());
        // A refused package starts no installer.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theTopBarsRelaxIconOpensTheRelaxPage() {
        main.findViewById(R.id.iv_top_relax).performClick();
        idle(100);
        assertTrue(ActivityLauncher.getTopFragment() instanceof RelaxFragment);
    }
}

package cn.zenrevik.kwmusiccar.ui;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import app.playback.PaySwitchManager;
import app.playback.PlayController;
import cn.zenrevik.base.util.HostResolver;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.service.PlayProxy;
import navigation.ActivityLauncher;
import player.PlayerManager;
import prefs.PreferenceUtils;

/**
 * The end of a trial, from the app's start against the replacement content server: a free user's
 * paid song plays its try range (1 s), pauses there for the trial settings' tryEndPauseTime (2 s)
 * and then the next song plays; the VIP pay page opens on the 1st, 4th, 7th … trial end
 * (showFrequency 3), at most showSumCount (2) times a day. The app starts after the server (it asks
 * for the trial settings once, at its start).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TrialTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestDevice.resumeClock();
        ShadowChoreographer.setPaused(true);
        TestDevice.startServer();
        TestDevice.storage();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitFor(() -> PaySwitchManager.getInstance().getTryInfo() != null);
    }

    @After
    public void tearDown() throws InterruptedException {
        waitFor(() -> status() != PlayProxy.Status.BUFFERING);
        PlayController.getInstance().stopCurrent();
        controller.pause().stop().destroy();
        idle(22_000);
        TestDevice.saveClock();
        TestDevice.stopServer();
    }

    private static PlayProxy.Status status() {
        return PlayerManager.getMusicControl().getStatus();
    }

    private static boolean plays(long rid) {
        return PlayerManager.getMusicControl().getCurrentMusic() != null
                && PlayerManager.getMusicControl().getCurrentMusic().rid == rid && status() == PlayProxy.Status.PLAYING;
    }

    /**
     * Taps 窗台 (106, paid) in the song list 雨天慢歌 and lets it play to its trial end; returns
     * the page that the trial end opened, or null.
     */
    private Intent playToTheTrialEnd() throws InterruptedException {
        SongListDetailFragment.launchSongListUri("{\"key_songlist_id\":\"1002\"}");
        waitFor(() -> ActivityLauncher.getTopFragment() instanceof SongListDetailFragment
                && ActivityLauncher.getTopFragment().getView() != null);
        RecyclerView rows = ActivityLauncher.getTopFragment().getView().findViewById(R.id.recycle_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 7);
        idle(100);
        shadowOf(main).clearNextStartedActivities();
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> plays(106));
        assertEquals(1000, PlayerManager.getMusicControl().getTryEndPos());
        waitFor(() -> status() == PlayProxy.Status.STOP);
        assertTrue(PlayerManager.getMusicControl().getCurrentPos() >= 1000);
        assertTrue(PlayerManager.getMusicControl().getCurrentPos() < 3000);
        // It stays paused for the pause time, then the next song plays.
        idle(1500);
        assertEquals(PlayProxy.Status.STOP, status());
        waitFor(() -> plays(107));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aFreeUsersPaidSongPausesAtItsTrialEndAndTheVipPageOpens() throws InterruptedException {
        Intent page = playToTheTrialEnd();
        assertTrue(page.getStringExtra("key_url").contains("/vip/pay?type=15&source=vipcontent_vipsong_try"));
        assertEquals(1, PreferenceUtils.getInt("AD_CACHE", "play_audition_count", 0));
        assertEquals(1, PreferenceUtils.getInt("AD_CACHE", "super_vip_show_count", 0));
    }

    @Test
    public void onlyEveryThirdTrialEndOpensTheVipPage() throws InterruptedException {
        PreferenceUtils.putInt("AD_CACHE", "play_audition_count", 1, true);
        assertNull(playToTheTrialEnd());
        PreferenceUtils.putInt("AD_CACHE", "play_audition_count", 3, true);
        assertTrue(playToTheTrialEnd().getStringExtra("key_url").contains("/vip/pay?"));
    }

    @Test
    public void theDailyCapOfVipPagesHoldsForTheDayAndLiftsTheNextDay() throws InterruptedException {
        PreferenceUtils.putInt("AD_CACHE", "super_vip_show_count", 2, true);
        PreferenceUtils.putLong("AD_CACHE", "super_vip_show_time", ShadowSystem.currentTimeMillis(), true);
        assertNull(playToTheTrialEnd());
        PreferenceUtils.putInt("AD_CACHE", "play_audition_count", 3, true);
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        assertTrue(playToTheTrialEnd().getStringExtra("key_url").contains("/vip/pay?"));
        assertEquals(1, PreferenceUtils.getInt("AD_CACHE", "super_vip_show_count", 0));
    }

    @Test
    public void aTrialThatStopsToBufferStillEndsAtItsRange() throws InterruptedException {
        // 窗台's stream stalls for 200 ms at 300 ms, inside its try range.
        ShadowMediaPlayer.MediaInfo stalling = new ShadowMediaPlayer.MediaInfo(3000, 0);
        stalling.scheduleBufferUnderrunAtOffset(300, 200);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "http://" + System.getProperty(HostResolver.SERVER_PROPERTY) + "/audio/g4.ogg"), stalling);
        playToTheTrialEnd();
    }
}

package cn.zenrevik.kwmusiccar.ui.fragment;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import app.playback.PlayController;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.MobileLoginDialog;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiResAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics.HiResMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.service.PlayProxy;
import navigation.ActivityLauncher;
import player.PlayerManager;

/**
 * The library's detail pages from the app's start against the replacement content server
 * (stubs/data/catalogue.json): the artist, song list and album pages, the HiRes zone and its
 * songs, and the VIP song lists.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {
    /**
     * Where the clock stood at the end of the last test: the app's singletons live on from test to
     * test, and their timers run by the clock, so each test goes on from there.
     */
    private static long clockAtEnd;

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMillis(clockAtEnd));
        // The player page's cover turns forever; frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // Up before the app starts (the album test starts it late): it asks for the pay switches then.
        TestDevice.startServer();
        TestDevice.storage();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(100);
    }

    @After
    public void tearDown() throws InterruptedException {
        waitFor(() -> status() != PlayProxy.Status.BUFFERING);
        PlayController.getInstance().stopCurrent();
        controller.pause().stop().destroy();
        // A stopped server song keeps the play cache check's timer going for ten seconds, and the
        // dispatcher of the app's timers ends ten seconds after its last timer; the next test
        // (of any class) then starts it afresh.
        idle(22_000);
        clockAtEnd = SystemClock.uptimeMillis();
        TestDevice.stopServer();
    }

    private static PlayProxy.Status status() {
        return PlayerManager.getMusicControl().getStatus();
    }

    private static Music playing() {
        return PlayerManager.getMusicControl().getCurrentMusic();
    }

    private static boolean plays(long rid) {
        return playing() != null && playing().rid == rid && status() == PlayProxy.Status.PLAYING;
    }

    /**
     * The page on top once it is of the class, with its view.
     */
    private static View page(Class<? extends Fragment> type) throws InterruptedException {
        waitFor(() -> type.isInstance(ActivityLauncher.getTopFragment())
                && ActivityLauncher.getTopFragment().getView() != null);
        return ActivityLauncher.getTopFragment().getView();
    }

    private static RecyclerView rows(View page) {
        return page.findViewById(R.id.recycle_view);
    }

    /**
     * Waits until the list shows count rows and lays them out.
     */
    private static RecyclerView rows(View page, int count) throws InterruptedException {
        waitFor(() -> rows(page).getAdapter() != null && rows(page).getAdapter().getItemCount() == count);
        idle(100);
        return rows(page);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theSongListPageShowsItsSongsAndPlaysThemAll() throws InterruptedException {
        SongListDetailFragment.launchSongListUri("{\"key_songlist_id\":\"1002\"}");
        View page = page(SongListDetailFragment.class);
        // 115 is off the shelf, so the list shows the other seven.
        rows(page, 7);
        waitFor(() -> "雨天慢歌".equals(text(page, R.id.text_name)));

        page.findViewById(R.id.ll_play).performClick();
        waitFor(() -> plays(105));
        assertEquals(7, PlayerManager.getMusicControl().getMusicList().size());
    }

    @Test
    public void theArtistPageOpensFromThePlayingSongPlaysATappedSongAndCollectsOnlyAfterALogin()
            throws InterruptedException {
        SongListDetailFragment.launchSongListUri("{\"key_songlist_id\":\"1001\"}");
        rows(page(SongListDetailFragment.class), 7).getChildAt(1).performClick();
        waitFor(() -> plays(102));

        main.findViewById(R.id.layout_play_control_vertical).performClick();
        page(NowPlayingFragment.class).findViewById(R.id.ll_artist).performClick();
        View artist = page(ArtistMusicFragment.class);
        waitFor(() -> "晨光乐队".equals(text(artist, R.id.text_name)));
        rows(artist, 4).getChildAt(3).performClick();
        waitFor(() -> plays(104));

        artist.findViewById(R.id.iv_collect).performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MobileLoginDialog && dialog.isShowing());
    }

    @Test
    public void aHiResZoneShowsItsModulesAPlayButtonPlaysOneAndTheZonesSongPagePlaysASong()
            throws InterruptedException {
        ActivityLauncher.navigate(Uri.parse("content://cn.zenrevik.kwmusiccar.ui.homezhenxuan.hiResAlbumFragment/"
                + Uri.encode("{\"key_type\":\"1\"}")));
        View zone = page(HiResAlbumFragment.class);
        RecyclerView modules = rows(zone, 3);
        assertEquals("HiRes 精选", text(zone, R.id.text_title));
        // The first module is the song list Focus (109 to 112).
        modules.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_play1).performClick();
        waitFor(() -> plays(109));
        assertEquals(4, PlayerManager.getMusicControl().getMusicList().size());

        // With no zone given, the song page shows the zone "15", both modules' songs.
        ActivityLauncher.openFragment(HiResMusicFragment.class, null);
        View songs = page(HiResMusicFragment.class);
        rows(songs, 5).findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> plays(122));
    }

    @Test
    public void theVipSongListsShowThirtyLoadTheRestOnScrollAndACardOpensItsSongs()
            throws InterruptedException {
        ActivityLauncher.openFragment(VipSongListFragment.class, null);
        View lists = page(VipSongListFragment.class);
        RecyclerView grid = rows(lists, 30);
        grid.scrollBy(0, 100_000);
        grid.scrollBy(100_000, 0);
        rows(lists, 32);

        grid.scrollToPosition(0);
        idle(100);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        View focus = page(VipSongListDetailFragment.class);
        rows(focus, 4);
        assertEquals("Focus", text(focus, R.id.text_name));
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void anAlbumOfAHiResZoneShowsItsSongsItsPayAreaAndItsArtistMenuOpensTheArtist() throws InterruptedException {
        ActivityLauncher.navigate(Uri.parse("content://cn.zenrevik.kwmusiccar.ui.homezhenxuan.hiResAlbumFragment/"
                + Uri.encode("{\"key_type\":\"1\"}")));
        rows(page(HiResAlbumFragment.class), 3).findViewHolderForAdapterPosition(1).itemView.performClick();
        View album = page(AlbumMusicFragment.class);
        waitFor(() -> "Aurora".equals(text(album, R.id.text_name)));
        rows(album, 4).findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> plays(110));
        // Aurora is sold and VIP members play it free: the pay area offers buying it and the VIP page.
        waitFor(() -> album.findViewById(R.id.rl_pay_info).getVisibility() == View.VISIBLE);
        album.findViewById(R.id.text_pay).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("key_url").endsWith("/album/pay?albumId=13"));
        album.findViewById(R.id.img_num_album_btn).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("key_url").contains("/vip/pay?"));
        // Unpaid, its VIP song Snowfield (3 s) plays only its try range (1 s), pauses there for the
        // trial settings' 2 s, then the next song plays.
        rows(album).findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> plays(111));
        long start = SystemClock.uptimeMillis();
        waitFor(() -> plays(112));
        assertTrue(SystemClock.uptimeMillis() - start < 4000);

        album.findViewById(R.id.ll_artist).performClick();
        View artist = page(ArtistMusicFragment.class);
        waitFor(() -> "Northern Lights".equals(text(artist, R.id.text_name)));
    }
}

package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static cn.zenrevik.kwmusiccar.TestDevice.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import account.AccountService;
import app.playback.PlayController;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.MobileLoginDialog;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.LocalMusicListFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.service.PlayProxy;
import navigation.ActivityLauncher;
import player.PlayerManager;
import user.UserManager;

/**
 * The player page and the bottom bar on the local songs one.ogg, two.ogg and three.ogg: playing,
 * pausing, next and previous, the play modes, seeking, the play list panel and liking. The songs
 * last one second each, and the page's buttons take one tap in 500 ms, so each test keeps to a
 * timeline of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPageTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestDevice.resumeClock();
        // The player page's cover turns forever; frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        TestDevice.storage();
        TestDevice.grantStorage();
        TestDevice.putSong("one.ogg", "Music");
        TestDevice.putSong("two.ogg", "Music");
        TestDevice.putSong("three.ogg", "Music");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The first start of MainActivity scans; later tests run in the same process, so they
        // scan again as the app's rescan does.
        TestDevice.scanLocalSongs(3);
    }

    @After
    public void tearDown() throws InterruptedException {
        // A song that is still loading keeps a timer of the app going (the play cache check,
        // timed by the wall clock), so the song is stopped once it plays.
        waitFor(() -> status() != PlayProxy.Status.BUFFERING);
        PlayController.getInstance().stopCurrent();
        controller.pause().stop().destroy();
        // The dispatcher of the app's timers ends ten seconds after its last timer, so the next
        // test starts it afresh.
        idle(10_500);
        TestDevice.saveClock();
    }

    /**
     * Plays the local songs from the one at index, as a tap on a local song list does.
     */
    private void playLocal(int index) {
        MusicList all = PlayerManager.getListManager().getList("local.all");
        PlayController.getInstance().replaceAndPlayAll(all.getMusics(), index);
        idle(10);
    }

    /**
     * Opens the player page from the bottom bar and returns its view.
     */
    private View openPlayerPage() throws InterruptedException {
        main.findViewById(R.id.layout_play_control_vertical).performClick();
        idle(100);
        assertTrue(ActivityLauncher.getTopFragment() instanceof NowPlayingFragment);
        return ActivityLauncher.getTopFragment().getView();
    }

    /**
     * Taps a view of the player page. Its buttons take one tap in 500 ms, so the tests leave that
     * much time between two taps.
     */
    private static void tap(View page, int id) {
        page.findViewById(id).performClick();
        idle(10);
    }

    private static String playing() {
        return PlayerManager.getMusicControl().getCurrentMusic().name;
    }

    private static PlayProxy.Status status() {
        return PlayerManager.getMusicControl().getStatus();
    }

    private static int progress(View root) {
        return ((SeekBar) root.findViewById(R.id.seekbar_play_progress)).getProgress();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Drags the thumb of a seek bar to fraction of its length and lets go.
     */
    private static void drag(SeekBar bar, float fraction) {
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getPaddingLeft() + fraction * width, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getPaddingLeft() + fraction * width, y, 0));
    }

    @Test
    public void aTappedLocalSongPlaysOnThePlayerPageAndPausesAndPlays() throws InterruptedException {
        Bundle args = new Bundle();
        args.putInt("type", 15);
        ActivityLauncher.openFragment(LocalMusicListFragment.class, args);
        idle(100);
        RecyclerView songs = ActivityLauncher.getTopFragment().getView().findViewById(R.id.recycle_view);
        songs.getChildAt(1).performClick();
        idle(100);
        assertEquals("Song Two", playing());
        assertEquals(PlayProxy.Status.PLAYING, status());

        View page = openPlayerPage();
        assertEquals("Song Two", text(page, R.id.tv_song_name));
        assertEquals("Artist A", text(page, R.id.tv_artist_name));
        int before = progress(page);
        idle(300);
        assertTrue(progress(page) > before);

        tap(page, R.id.iv_play_pause);
        assertEquals(PlayProxy.Status.PAUSE, status());
        int paused = progress(page);
        idle(500);
        assertEquals(paused, progress(page));

        tap(page, R.id.iv_play_pause);
        assertEquals(PlayProxy.Status.PLAYING, status());
        idle(300);
        assertTrue(progress(page) > paused);
    }

    @Test
    public void aSongDuckedAndPausedIsAtFullVolumeWhenPlayedAfterTheFocusReturns() throws InterruptedException {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        playLocal(0);
        View page = openPlayerPage();
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        idle(10);
        assertTrue(player[0].getLeftVolume() < 1f);
        tap(page, R.id.iv_play_pause);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(500);
        tap(page, R.id.iv_play_pause);
        assertEquals(PlayProxy.Status.PLAYING, status());
        assertEquals(1f, player[0].getLeftVolume(), 0f);
    }

    /**
     * Lets the song now playing end, and the one after it (if any) start.
     */
    private static void untilTheNextSong() throws InterruptedException {
        waitFor(() -> status() != PlayProxy.Status.BUFFERING);
        idle(PlayerManager.getMusicControl().getDuration() - PlayerManager.getMusicControl().getCurrentPos() + 100);
        waitFor(() -> status() != PlayProxy.Status.BUFFERING);
    }

    /**
     * Taps the play mode button until it shows mode, 500 ms apart.
     */
    private static void chooseMode(View page, String mode) {
        for (int i = 0; i < 4 && !mode.equals(text(page, R.id.iv_mode)); i++) {
            idle(500);
            tap(page, R.id.iv_mode);
        }
        assertEquals(mode, text(page, R.id.iv_mode));
    }

    @Test
    public void nextPreviousAndThePlayModesOnThreeSongs() throws InterruptedException {
        playLocal(0);
        View page = openPlayerPage();
        tap(page, R.id.iv_next);
        assertEquals("Song Two", playing());
        idle(500);
        tap(page, R.id.iv_pre);
        assertEquals("Song One", playing());
        idle(500);
        tap(page, R.id.iv_pre);
        assertEquals("Song Three", playing());
        idle(500);
        tap(page, R.id.iv_play_pause);

        // Random: another song of the list follows.
        chooseMode(page, "随机播放");
        idle(500);
        tap(page, R.id.iv_play_pause);
        untilTheNextSong();
        String random = playing();
        assertNotEquals("Song Three", random);
        assertEquals(PlayProxy.Status.PLAYING, status());

        // Single: the song plays again.
        chooseMode(page, "单曲循环");
        untilTheNextSong();
        assertEquals(random, playing());
        assertEquals(PlayProxy.Status.PLAYING, status());

        // In order: the songs follow in the list's order, and the list stops after its last.
        chooseMode(page, "顺序播放");
        for (int i = 0; i < 2 && !"Song Three".equals(playing()); i++) {
            untilTheNextSong();
        }
        assertEquals("Song Three", playing());
        untilTheNextSong();
        assertEquals("Song Three", playing());
        assertEquals(PlayProxy.Status.STOP, status());
    }

    @Test
    public void aSeekOnThePlayerPageMovesThePositionAndTheBarsFollowPlaybackAfterIt() throws InterruptedException {
        playLocal(0);
        View page = openPlayerPage();
        waitFor(() -> status() == PlayProxy.Status.PLAYING);
        View bottomBar = main.findViewById(R.id.layout_play_control_vertical);

        drag(page.findViewById(R.id.seekbar_play_progress), 0.6f);
        idle(50);
        int position = PlayerManager.getMusicControl().getCurrentPos();
        assertTrue(position >= 550 && position < 700);
        idle(300);
        // Both bars count the milliseconds of the one-second song.
        assertTrue(progress(page) > position);
        assertTrue(progress(bottomBar) > position);
    }

    @Test
    public void thePlayListPanelListsTheQueuePlaysATappedSongAndDeletesOne() throws InterruptedException {
        playLocal(0);
        View page = openPlayerPage();
        tap(page, R.id.playlist_swither);
        idle(600);
        assertEquals(View.VISIBLE, page.findViewById(R.id.playing_list).getVisibility());
        RecyclerView queue = page.findViewById(R.id.rv_playlist);
        assertEquals(3, queue.getChildCount());
        assertEquals("Song Three", text(queue.getChildAt(2), R.id.tv_play_list_song));
        assertEquals("Artist B", text(queue.getChildAt(2), R.id.tv_play_list_artist));

        queue.getChildAt(2).performClick();
        idle(100);
        assertEquals("Song Three", playing());

        queue.getChildAt(0).findViewById(R.id.iv_play_list_delete).performClick();
        idle(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle(100);
        assertEquals(2, PlayerManager.getMusicControl().getMusicList().size());
        assertEquals(2, queue.getChildCount());
        assertEquals("Song Two", text(queue.getChildAt(0), R.id.tv_play_list_song));
        assertEquals("Song Three", playing());
    }

    /**
     * Taps a view twice in quick succession.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 110, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(10);
    }

    @Test
    public void likingASongAsksForTheLoginFirstThenPutsItIntoTheFavourites() throws InterruptedException {
        playLocal(0);
        View page = openPlayerPage();
        // A local song has no like button (it has no id on the music server); the double tap on
        // the page likes it.
        assertEquals(View.GONE, page.findViewById(R.id.iv_like).getVisibility());
        doubleTap(page.findViewById(R.id.iv_blur_gb));
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof MobileLoginDialog && login.isShowing());
        MusicList favourites = PlayerManager.getListManager().getList("我喜欢听");
        Music song = PlayerManager.getMusicControl().getCurrentMusic();
        assertFalse(favourites.containsMusic(song));

        AccountService.getInstance().addAccount("driver", "secret");
        withText(login.getWindow().getDecorView(), "账号登录").performClick();
        idle(100);
        ((TextView) login.findViewById(R.id.loginName)).setText("driver");
        ((TextView) login.findViewById(R.id.loginPsw)).setText("secret");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(UserManager::isLogin);
        idle(500);
        doubleTap(page.findViewById(R.id.iv_blur_gb));
        assertTrue(favourites.containsMusic(song));

        ActivityLauncher.openFragment(MyCollectionFragment.class, null);
        idle(100);
        // The first page of the collection holds the liked songs.
        RecyclerView liked = ActivityLauncher.getTopFragment().getView().findViewById(R.id.recycle_view);
        assertEquals("Song One", text(liked.getChildAt(0), R.id.tv_name));
    }


    @Test
    public void afterADeleteInThePlayListNextFollowsTheCurrentSong() throws InterruptedException {
        playLocal(2);
        View page = openPlayerPage();
        tap(page, R.id.playlist_swither);
        idle(500);
        RecyclerView queue = page.findViewById(R.id.rv_playlist);
        queue.getChildAt(0).findViewById(R.id.iv_play_list_delete).performClick();
        idle(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle(10);

        tap(page, R.id.iv_next);
        assertEquals("Song Two", playing());
    }

    @Test
    public void theCarHearsTheSongAndItsStateAsItPlaysAndPauses() throws InterruptedException {
        playLocal(1);
        View page = openPlayerPage();
        Intent state = lastCarBroadcast("PLAY_STATE");
        assertEquals("Song Two", state.getStringExtra("title"));
        assertEquals("Artist A", state.getStringExtra("artist"));
        assertEquals("PLAYING", state.getStringExtra("status"));

        tap(page, R.id.iv_play_pause);
        assertEquals("PAUSE", lastCarBroadcast("PLAY_STATE").getStringExtra("status"));
    }

    private static Intent lastCarBroadcast(String name) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (("cn.zenrevik.kwmusicauto.notify." + name).equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }
}

/*
 * Drives the app from its home page in landscape and checks three things: what it broadcasts to
 * the car, the spectrum chosen on the player page, and the programme an FM channel shows. Each
 * test starts songs through PlayController and taps through the rankings tab's play card to reach
 * a player page. It then checks views, broadcast intents or the visualizer's drawing. Time moves
 * only through TestDevice.idle and waitFor, because the choreographer is paused. The clock carries
 * over between tests through resumeClock and saveClock, and for FM it is shared with the content
 * server, whose schedule the slot arithmetic here mirrors.
 */
package cn.zenrevik.kwmusiccar;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import android.media.audiofx.Visualizer;

import app.playback.PlayController;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.ui.spectrum.SpectrumUtils;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.service.PlayProxy;
import fm.program.FmProgramManager;
import navigation.ActivityLauncher;
import player.PlayerManager;

/**
 * The car broadcasts, the spectrum on the player page and FM, from the app's start on the local
 * songs one.ogg, two.ogg and three.ogg.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = TestDevice.DeviceVisualizer.class)
public class CarAndFmTest {
    /**
     * Rebuilt in every setUp and torn down in tearDown, so no activity outlives its test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs first, so the activity is created after the clock has moved past the previous
        // test's end.
        TestDevice.resumeClock();
        // With frames paused, drawing and animation move only when a helper idles the main looper.
        ShadowChoreographer.setPaused(true);
        TestDevice.storage();
        TestDevice.grantStorage();
        TestDevice.putSong("one.ogg", "Music");
        TestDevice.putSong("two.ogg", "Music");
        TestDevice.putSong("three.ogg", "Music");
        // The three songs are put on storage before the activity starts, so its first look at
        // storage already finds them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Blocks until the local list "local.all" holds exactly these three files;
        // playAndOpenPlayerPage depends on that list.
        TestDevice.scanLocalSongs(3);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Playback is stopped only once it has left BUFFERING.
        waitFor(() -> PlayerManager.getMusicControl().getStatus() != PlayProxy.Status.BUFFERING);
        PlayController.getInstance().stopCurrent();
        controller.pause().stop().destroy();
        // Runs delayed work left behind by the destroyed activity before the clock is saved for
        // the next test.
        idle(10_500);
        TestDevice.saveClock();
    }

    /**
     * Plays the local songs from the one at index and opens the player page from the rankings tab's
     * play card.
     */
    private View playAndOpenPlayerPage(int index) {
        // index counts into the list scanned in setUp; with three songs it runs from 0 to 2, and 0
        // starts at Song One.
        MusicList all = PlayerManager.getListManager().getList("local.all");
        PlayController.getInstance().replaceAndPlayAll(all.getMusics(), index);
        // The short idles between taps give each click time to post its work and let the next view
        // appear.
        idle(10);
        main.findViewById(R.id.tv_main_tab_3).performClick();
        idle(100);
        main.findViewById(R.id.iv_song_cover).performClick();
        idle(500);
        assertTrue(ActivityLauncher.getTopFragment() instanceof NowPlayingFragment);
        return ActivityLauncher.getTopFragment().getView();
    }

    /**
     * Returns the newest broadcast whose action ends in name. It walks the sent intents from last
     * to first and returns null when none matches. Callers read extras from the result directly,
     * so a missing broadcast ends the test with an exception.
     */
    private static Intent lastCarBroadcast(String name) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (("cn.zenrevik.kwmusicauto.notify." + name).equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void theCarHearsEachSongAsTheSongsChange() {
        View page = playAndOpenPlayerPage(0);
        assertEquals("Song One", lastCarBroadcast("PLAY_STATE").getStringExtra("title"));

        // Advancing from Song One must produce a fresh PLAY_STATE broadcast. Since the newest one
        // is read, an older Song One intent cannot satisfy the check.
        page.findViewById(R.id.iv_next).performClick();
        idle(100);
        Intent state = lastCarBroadcast("PLAY_STATE");
        assertEquals("Song Two", state.getStringExtra("title"));
        assertEquals("Artist A", state.getStringExtra("artist"));
        assertEquals("PLAYING", state.getStringExtra("status"));
    }

    /**
     * Opens the spectrum picker from the player page and returns its list.
     */
    private ViewGroup openSpectrumPicker(View page) {
        page.findViewById(R.id.iv_spectrum).performClick();
        idle(100);
        // The picker's list is read by reflection from the fragment's field spectrumPopupView. The
        // assertion pins the picker to exactly two entries.
        ViewGroup list = ReflectionHelpers.<View>getField(ActivityLauncher.getTopFragment(), "spectrumPopupView")
                .findViewById(R.id.rv_select_spectrum);
        assertEquals(2, list.getChildCount());
        return list;
    }

    private static String name(ViewGroup list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_spectrum_name)).getText().toString();
    }

    /**
     * Renders the view in software so two moments can be compared pixel by pixel. The view must
     * already be laid out, because createBitmap rejects a width or height of zero.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theChosenSpectrumMovesWithThePlayersFftData() {
        View page = playAndOpenPlayerPage(0);
        ViewGroup list = openSpectrumPicker(page);
        assertEquals("律动", name(list, 0));
        assertEquals("星环", name(list, 1));
        // Chooses the first, free entry before any data arrives, so the snapshot below shows that
        // spectrum at rest.
        list.getChildAt(0).performClick();
        idle(100);

        View lyric = page.findViewById(R.id.lyric_view);
        Bitmap silent = draw(lyric);
        // The visualizer is read from the music control's private field, which exists once
        // playback has started.
        Visualizer visualizer = ReflectionHelpers.getField(PlayerManager.getMusicControl(), "visualizer");
        ShadowVisualizer shadow = shadowOf(visualizer);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // Every FFT bin is given the same non-zero magnitude, so any spectrum that reacts
                // to data must draw something different from the silent frame.
                Arrays.fill(fft, (byte) 90);
                return Visualizer.SUCCESS;
            }
        });
        shadow.triggerDataCapture();
        // Gives the app time to receive the capture and redraw before the second snapshot.
        idle(200);
        assertTrue(!silent.sameAs(draw(lyric)));
    }

    @Test
    public void aVipSpectrumOpensThePayPageForAFreeUserAndStaysUnchosen() {
        View page = playAndOpenPlayerPage(0);
        // The second entry needs a paid account. Tapping it must start WebPayActivity and leave
        // the choice unchanged.
        openSpectrumPicker(page).getChildAt(1).performClick();
        idle(100);

        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), pay.getComponent().getClassName());
        // Reopening the picker rebuilds its list, so the selection shown reflects the stored index
        // rather than the tap.
        ViewGroup list = openSpectrumPicker(page);
        assertTrue(list.getChildAt(0).isSelected());
        assertEquals(0, SpectrumUtils.getSpectrumIndex());
    }

    /**
     * The programmes of the catalogue's channel 901, which take turns for five minutes each from
     * midnight on.
     */
    private static final String[] PROGRAMMES = {"早间新闻", "路况播报", "音乐时光"};

    /**
     * Reads the same clock that startServer hands to the content server, so the test and the
     * server agree on the slot.
     */
    private static long secondOfDay() {
        return FmProgramManager.toSecondOfDay(ShadowSystem.currentTimeMillis());
    }

    /**
     * Plays the channel 901 ten seconds into a programme by the device's clock (which the server
     * shares), opens its player page from the play card's cover and returns the slot of the
     * programme on air (programmes counted from midnight).
     */
    private int playChannelOnItsPage() throws Exception {
        TestDevice.startServer();
        long second = secondOfDay();
        // Moves to ten seconds after the start of the next five-minute slot. For example, at
        // second 1000, 1000 % 300 = 100, so the clock advances 210 s to second 1210, inside slot
        // 4. When the second is already a multiple of 300, the clock advances 310 s instead.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(300 - second % 300 + 10));
        FMContent channel = FMContent.fromJson(new JSONObject().put("rid", "9001").put("channelId", "901")
                .put("name", "城市之声 FM90.1"));
        PlayController.getInstance().playFm(Collections.singletonList(channel), 0);
        idle(10);
        main.findViewById(R.id.tv_main_tab_3).performClick();
        idle(100);
        main.findViewById(R.id.iv_song_cover).performClick();
        idle(500);
        assertTrue(ActivityLauncher.getTopFragment() instanceof NowPlayingFmFragment);
        // Gives the slot the clock now falls in. In the example, (1000 / 300 + 1) % 288 = 4. Since
        // 288 slots of 300 s fill a day, the slot after the last one wraps to 0.
        return (int) ((second / 300 + 1) % 288);
    }

    /**
     * On the FM player page, the programme name is shown in the view with the id tv_simple_artist.
     */
    private static TextView programme() {
        return ActivityLauncher.getTopFragment().getView().findViewById(R.id.tv_simple_artist);
    }

    @Test
    public void aChannelShowsItsProgrammeOnAirAndTheNextOneAtItsEnd() throws Exception {
        int slot = playChannelOnItsPage();
        TextView programme = programme();
        waitFor(() -> PROGRAMMES[slot % 3].contentEquals(programme.getText()));

        // Idles until two seconds before the slot ends. At 10 s into the slot that is (300 - 10) *
        // 1000 - 2000 = 288000 ms, and the programme must not change early.
        idle((300 - secondOfDay() % 300) * 1000 - 2000);
        assertEquals(PROGRAMMES[slot % 3], programme.getText().toString());
        waitFor(() -> PROGRAMMES[(slot + 1) % 3].contentEquals(programme.getText()));
    }

    @Test
    public void aScheduleThatCannotBeHadShowsNoProgrammeAndIsAskedForAgainHalfAnHourLater() throws Exception {
        int slot = playChannelOnItsPage();
        TextView programme = programme();
        waitFor(() -> PROGRAMMES[slot % 3].contentEquals(programme.getText()));
        TestDevice.stopServer();
        // The server is stopped before the slot ends. The fetch for the next slot then fails, and
        // the name is cleared one second past the boundary.
        idle((300 - secondOfDay() % 300) * 1000 + 1000);
        waitFor(() -> programme.getText().length() == 0);

        // Asked for again after 30 minutes: six programmes later.
        TestDevice.startServer();
        ShadowLooper.idleMainLooper(1800, TimeUnit.SECONDS);
        // The schedule is fetched again in slot + 7. (slot + 7) % 3 equals (slot + 1) % 3, so the
        // name expected is the one of the slot whose fetch failed.
        waitFor(() -> PROGRAMMES[(slot + 1 + 6) % 3].contentEquals(programme.getText()));
    }
}

/*
 * Runs MainActivity in a 1280×720 landscape configuration against the test content server, and
 * checks pages mostly by their visible text. Loading happens on other threads, so waitFor polls:
 * each round idles the main looper 50 ms and sleeps the test thread 20 ms. Views are found by a
 * depth-first search of the window, and a tap climbs to the first ancestor with a click listener.
 * Each test calls start() itself, so a test can stop the server before the activity exists.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.playback.PlayController;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayProxy;
import navigation.ActivityLauncher;
import player.PlayerManager;

/**
 * The online pages from the app's start against the replacement content server: the home's
 * recommendation tab and the daily page, the rankings and a ranking's detail, the radio grid, and
 * each page's no-network state and retry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class OnlinePagesTest {
    /**
     * Null until a test calls start(); tearDown dereferences it, so every test must call start().
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The activity is not created here; each test decides whether the server runs when it
        // starts.
        TestDevice.storage();
        TestDevice.startServer();
    }

    /**
     * The app's singletons live on from test to test as in one process: the player stops, so the
     * next test does not find it playing, and the screen closes; the dispatcher of the app's timers
     * ends ten seconds after its last timer, so the next test starts it afresh.
     */
    @After
    public void tearDown() {
        PlayController.getInstance().stopCurrent();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(10_500, TimeUnit.MILLISECONDS);
        TestDevice.stopServer();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Runs only the tasks already due, without moving the clock.
        ShadowLooper.idleMainLooper();
    }

    private View screen() {
        // Searches cover the activity window's whole view tree, tabs and fragment pages alike.
        return main.getWindow().getDecorView();
    }

    /**
     * Lets the main looper and the app's threads run until the condition holds, for at most six
     * seconds.
     */
    private static void waitFor(String what, Supplier<Boolean> condition) throws InterruptedException {
        // Up to 300 rounds; after the loop the condition is checked once more, so a timeout fails
        // with the what text as its message.
        for (int i = 0; i < 300 && !condition.get(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(what, condition.get());
    }

    private void waitForText(String text) throws InterruptedException {
        waitFor(text, () -> find(screen(), text) != null);
    }

    private static void waitForStatus(PlayProxy.Status status) throws InterruptedException {
        waitFor(status.name(), () -> PlayerManager.getMusicControl().getStatus() == status);
    }

    /**
     * The visible view under root that shows text, or null.
     */
    private static View find(View view, String text) {
        // A view that is GONE or INVISIBLE is skipped with all its children; only each view's own
        // flag is checked, not whether it is scrolled into view.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals needs the whole text to match, so "Polar Night" does not match a view
        // showing "咖啡与报纸,窗台,Polar Night...".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are searched in order, so the first match in depth-first order wins
                // when a text appears twice.
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the row or card that shows text: the nearest view up the tree that takes taps.
     */
    private void tap(String text) {
        View view = find(screen(), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tapTab(int id) {
        tap(screen().findViewById(id));
    }

    /**
     * Taps the shown error state, which retries.
     */
    private void retry() {
        // Taps the error text or the nearest ancestor of it that takes taps.
        tap("网络错误");
    }

    private void pressBack() {
        // Both a down and an up are sent, since an activity acts on back only when the key comes
        // up after a down.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    private static long playingRid() {
        // The rid of the current song; fails with a NullPointerException if nothing is loaded.
        return PlayerManager.getMusicControl().getCurrentMusic().rid;
    }

    @Test
    public void theHomeShowsTheDailyListAndTheRecommendedListsPlaysTheDailyListAndOpensItsPage() throws Exception {
        start();
        waitForText("清晨通勤");
        waitForText("咖啡与报纸,窗台,Polar Night...");

        // The daily card's play button must start the list at song 102.
        tap(screen().findViewById(R.id.iv_daily_play));
        waitForStatus(PlayProxy.Status.PLAYING);
        assertEquals(102L, playingRid());
        assertTrue(PlayerManager.getQuaraNiaManager().isQuaraNiaPlaying());

        tap(screen().findViewById(R.id.rl_recommend));
        assertTrue(ActivityLauncher.getTopFragment() instanceof DailyRecommendFragment);
        waitForText("Polar Night");
        tap("Polar Night");
        // waitFor is used because the tapped song need not be current right after the tap.
        waitFor("Polar Night plays", () -> playingRid() == 110L);
    }

    @Test
    public void theDailyPlayButtonPausesTheDailyListWhileItPlaysAndContinuesIt() throws Exception {
        start();
        waitForText("清晨通勤");
        View play = screen().findViewById(R.id.iv_daily_play);
        tap(play);
        waitForStatus(PlayProxy.Status.PLAYING);

        // The same button pauses and then resumes; song 102 still being current shows the list
        // continued rather than restarting elsewhere.
        tap(play);
        waitForStatus(PlayProxy.Status.PAUSE);
        tap(play);
        waitForStatus(PlayProxy.Status.PLAYING);
        assertEquals(102L, playingRid());
    }

    @Test
    public void theFavouritesTileOpensTheCollection() throws Exception {
        start();
        tap(screen().findViewById(R.id.rl_favorite));
        assertTrue(ActivityLauncher.getTopFragment() instanceof MyCollectionFragment);
    }

    @Test
    public void theRankingsListTheServersRankingsAndADetailPlaysATappedSong() throws Exception {
        start();
        // The third tab lists the rankings; 驾驶榜 shows once the server's list has loaded.
        tapTab(R.id.tv_main_tab_3);
        waitForText("驾驶榜");

        tap("热歌榜");
        assertTrue(ActivityLauncher.getTopFragment() instanceof BillBoardDetailFragment);
        waitForText("第一班地铁");
        tap("雨季");
        waitForStatus(PlayProxy.Status.PLAYING);
        assertEquals(105L, playingRid());
    }

    @Test
    public void aStationOfTheRadioGridPlaysOnATapAndPausesOnTheNext() throws Exception {
        start();
        // The second tab holds the radio grid; the tapped station must be the one reported as
        // radio 2, playing song 121.
        tapTab(R.id.tv_main_tab_2);
        waitForText("华语流行");

        tap("华语流行");
        waitForStatus(PlayProxy.Status.PLAYING);
        assertTrue(PlayerStateManager.getInstance().isNowPlayingRadio(2));
        assertEquals(121L, playingRid());

        tap("华语流行");
        waitForStatus(PlayProxy.Status.PAUSE);
    }

    @Test
    public void withoutTheServerEachPageShowsNoNetworkAndARetryLoadsIt() throws Exception {
        // The server is down before start(), so the home's first load fails. Each block after it
        // stops the server, opens a page, expects 网络错误, starts the server, retries and expects the
        // page's content. pressBack returns to the previous page before the next block.
        TestDevice.stopServer();
        start();
        waitForText("网络错误");
        TestDevice.startServer();
        retry();
        waitForText("清晨通勤");

        TestDevice.stopServer();
        tap(screen().findViewById(R.id.rl_recommend));
        waitForText("网络错误");
        TestDevice.startServer();
        retry();
        waitForText("Polar Night");
        pressBack();

        TestDevice.stopServer();
        tapTab(R.id.tv_main_tab_3);
        waitForText("网络错误");
        TestDevice.startServer();
        retry();
        waitForText("热歌榜");

        TestDevice.stopServer();
        tap("热歌榜");
        waitForText("网络错误");
        TestDevice.startServer();
        retry();
        waitForText("第一班地铁");
        pressBack();

        TestDevice.stopServer();
        tapTab(R.id.tv_main_tab_2);
        waitForText("网络错误");
        TestDevice.startServer();
        retry();
        waitForText("华语流行");
    }
}

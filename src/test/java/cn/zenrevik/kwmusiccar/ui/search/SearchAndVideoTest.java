/*
 * Drives the running main activity through the search page and the MV page by clicking views and
 * waiting on their lists, against the content server each test starts. Each test opens the search
 * page through openSearch, and the view it returns feeds the helpers that type, search and read
 * row text by view id. Playback state is read through PlayerManager's music control. The tear-down
 * waits out buffering, stops playback and destroys the activity before the server stops.
 */
package cn.zenrevik.kwmusiccar.ui.search;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import app.playback.PlayController;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.service.PlayProxy;
import navigation.ActivityLauncher;
import player.PlayerManager;

/**
 * The search page from the top bar's search button, and the MV page from the player page's MV
 * button, against the replacement content server. In its catalogue "雨" is in the song and album
 * 雨季 (by 苏雨, whose songs 105-108 are), the artist 苏雨 and the song list 雨天慢歌; the song 雨季
 * (rid 105) has an MV.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndVideoTest {
    /**
     * Built and set up in each setUp; tearDown pauses, stops and destroys it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The covers of the playing song turn forever; frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        TestDevice.storage();
        TestDevice.startServer();
        // setup() takes the activity to its resumed, visible state, so main's views exist for the
        // clicks that follow.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(100);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Playback is stopped only once the music control reports a status other than BUFFERING.
        waitFor(() -> PlayerManager.getMusicControl().getStatus() != PlayProxy.Status.BUFFERING);
        PlayController.getInstance().stopCurrent();
        controller.pause().stop().destroy();
        TestDevice.stopServer();
        // The dispatcher of the app's timers ends ten seconds after its last timer, so the next
        // test starts it afresh.
        idle(10_500);
    }

    /**
     * Taps the top bar's search icon and asserts the search fragment is on top; the helpers below
     * take the view this returns.
     */
    private View openSearch() {
        main.findViewById(R.id.iv_search).performClick();
        idle(100);
        assertTrue(ActivityLauncher.getTopFragment() instanceof SearchFragment);
        return ActivityLauncher.getTopFragment().getView();
    }

    private static RecyclerView list(View page, int id) {
        return page.findViewById(id);
    }

    /**
     * Index counts the list's laid-out children, not adapter positions, so index 1 is the second
     * row on screen while the list is unscrolled.
     */
    private static CharSequence rowText(RecyclerView list, int index, int textId) {
        return ((TextView) list.getChildAt(index).findViewById(textId)).getText();
    }

    /**
     * Sets the box's text without pressing search, so any suggestion rows come from typing alone;
     * returns once that list is visible with at least one row.
     */
    private static void type(View page, String keyword) throws InterruptedException {
        ((EditText) page.findViewById(R.id.et_search)).setText(keyword);
        waitFor(() -> page.findViewById(R.id.rv_suggest).getVisibility() == View.VISIBLE
                && list(page, R.id.rv_suggest).getChildCount() > 0);
    }

    /**
     * Returns only once both the song list and the direct-hit list hold a row, so it suits
     * keywords that yield both.
     */
    private static void searchFor(View page, String keyword) throws InterruptedException {
        ((EditText) page.findViewById(R.id.et_search)).setText(keyword);
        page.findViewById(R.id.tv_search).performClick();
        waitFor(() -> list(page, R.id.rv_music).getChildCount() > 0 && list(page, R.id.rv_direct).getChildCount() > 0);
    }

    @Test
    public void aKeywordShowsSuggestionsThenSongsAndHitsThatPlayAndOpen() throws InterruptedException {
        View page = openSearch();
        type(page, "雨");
        RecyclerView suggestions = list(page, R.id.rv_suggest);
        // "雨" gives three suggestions, the second of them the artist 苏雨.
        assertEquals(3, suggestions.getChildCount());
        assertEquals("苏雨", rowText(suggestions, 1, R.id.text).toString());

        page.findViewById(R.id.tv_search).performClick();
        RecyclerView songs = list(page, R.id.rv_music);
        RecyclerView hits = list(page, R.id.rv_direct);
        // Waits on adapter counts, four songs and four hits, rather than on laid-out children.
        waitFor(() -> songs.getAdapter().getItemCount() == 4 && hits.getAdapter().getItemCount() == 4);
        assertEquals("窗台", rowText(songs, 1, R.id.text).toString());
        assertEquals("歌手：苏雨", rowText(hits, 0, R.id.text_name).toString());
        assertEquals("雨天慢歌", rowText(hits, 1, R.id.text_name).toString());

        // Row 1 is 窗台, and the assert expects rid 106, within 苏雨's songs 105-108.
        songs.getChildAt(1).performClick();
        waitFor(() -> PlayerManager.getMusicControl().getStatus() == PlayProxy.Status.PLAYING);
        assertEquals(106L, PlayerManager.getMusicControl().getCurrentMusic().rid);

        // The third hit, after the artist and the song list, opens an album page.
        hits.getChildAt(2).performClick();
        idle(100);
        assertTrue(ActivityLauncher.getTopFragment() instanceof AlbumMusicFragment);
    }

    @Test
    public void onlyTheFirstOccurrenceOfTheKeywordIsHighlighted() throws InterruptedException {
        View page = openSearch();
        type(page, "a");
        RecyclerView suggestions = list(page, R.id.rv_suggest);
        for (int i = 0; i < suggestions.getChildCount(); i++) {
            CharSequence text = rowText(suggestions, i, R.id.text);
            // In "Paper Boats" the first "a" sits at index 1 and the second at index 8; a single
            // span over 1..2 shows that only the first is marked.
            if (text.toString().equals("Paper Boats")) {
                Spanned spanned = (Spanned) text;
                TextAppearanceSpan[] spans = spanned.getSpans(0, text.length(), TextAppearanceSpan.class);
                assertEquals(1, spans.length);
                assertEquals(1, spanned.getSpanStart(spans[0]));
                assertEquals(2, spanned.getSpanEnd(spans[0]));
                return;
            }
        }
        // Reached only when no suggestion row reads exactly "Paper Boats".
        throw new AssertionError("no suggestion Paper Boats");
    }

    @Test
    public void theHistoryKeepsEachKeywordOnceNewestFirstAndEditModeRemovesThem() throws InterruptedException {
        View page = openSearch();
        searchFor(page, "雨");
        searchFor(page, "Harbour");
        // " 雨 " repeats "雨" with spaces; the history later lists "雨" once and first, so the
        // keyword is trimmed and moved to the front rather than added again.
        searchFor(page, " 雨 ");
        // An empty keyword searches nothing and the box shows the history again.
        ((EditText) page.findViewById(R.id.et_search)).setText("");
        page.findViewById(R.id.tv_search).performClick();
        idle(100);
        // The result block stays hidden for the empty keyword.
        assertEquals(View.GONE, page.findViewById(R.id.layout_result).getVisibility());

        // Leaving and reopening gives a fresh search view, which shows the stored history.
        ActivityLauncher.back();
        idle(100);
        page = openSearch();
        RecyclerView history = list(page, R.id.rv_history);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_history).getVisibility());
        // Two entries, newest first: "雨" from the third search, then "Harbour".
        assertArrayEquals(new String[] {"雨", "Harbour"}, new String[] {
                rowText(history, 0, R.id.text).toString(), rowText(history, 1, R.id.text).toString()});

        // In edit mode a tap on a row removes that entry instead of searching for it.
        page.findViewById(R.id.tv_history_edit).performClick();
        idle(50);
        history.getChildAt(0).performClick();
        idle(50);
        assertEquals(1, history.getChildCount());
        history.getChildAt(0).performClick();
        idle(50);
        // With the last entry removed, the history block hides and the edit button's label returns
        // to 编辑.
        assertEquals(View.GONE, page.findViewById(R.id.layout_history).getVisibility());
        assertEquals("编辑", ((TextView) page.findViewById(R.id.tv_history_edit)).getText().toString());
    }

    @Test
    public void thePlayerPagesMvButtonPlaysTheSongsVideo() throws Exception {
        View page = openSearch();
        searchFor(page, "雨季");
        // Row 0 for "雨季" is the song 雨季, rid 105, the one with an MV.
        list(page, R.id.rv_music).getChildAt(0).performClick();
        waitFor(() -> PlayerManager.getMusicControl().getStatus() == PlayProxy.Status.PLAYING);

        // The play control bar opens the player page, whose iv_mv button is tapped next.
        main.findViewById(R.id.layout_play_control_vertical).performClick();
        idle(100);
        ActivityLauncher.getTopFragment().getView().findViewById(R.id.iv_mv).performClick();
        idle(100);
        assertTrue(ActivityLauncher.getTopFragment() instanceof MvFragment);
        VideoView video = ActivityLauncher.getTopFragment().getView().findViewById(R.id.vv_mv);
        ShadowVideoView shadow = shadowOf(video);
        // ShadowVideoView records the state and URI given to the VideoView, so the test waits for
        // START and then checks the URI's path.
        waitFor(() -> shadow.getCurrentVideoState() == ShadowVideoView.START);
        assertTrue(shadow.getVideoURIString().endsWith("/video/rain.mp4"));
        // Starting the video leaves the music paused.
        assertEquals(PlayProxy.Status.PAUSE, PlayerManager.getMusicControl().getStatus());
    }
}

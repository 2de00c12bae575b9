/*
 * Checks the lyric view on the player page against lyrics served by the content server and against
 * a local song. Each test plays a song from a list page, opens the player page from the vertical
 * play control, and reads the lyric view by recording the strings it draws rather than its pixels.
 * In setUp, the clock resumes, frames are paused and storage is mounted and granted, all before
 * the server and the activity start. In tearDown, playback stops, the activity is destroyed,
 * pending work runs for 22 seconds, and the clock is saved.
 */
package cn.zenrevik.kwmusiccar;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import app.playback.PlayController;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.service.PlayProxy;
import navigation.ActivityLauncher;
import player.PlayerManager;

/**
 * The lyrics on the player page, from the content server's lyric lines (a line a second for
 * 咖啡与报纸, none for 路口的风), from the app's start; a local song on the device's storage.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestDevice.resumeClock();
        ShadowChoreographer.setPaused(true);
        TestDevice.storage();
        TestDevice.grantStorage();
        // Started before the activity, so the app's first requests already reach the server.
        TestDevice.startServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(100);
    }

    @After
    public void tearDown() throws InterruptedException {
        waitFor(() -> PlayerManager.getMusicControl().getStatus() != PlayProxy.Status.BUFFERING);
        PlayController.getInstance().stopCurrent();
        controller.pause().stop().destroy();
        // Idles longer here than the FM tests do, so that work still pending from this test runs
        // before the clock is saved.
        idle(22_000);
        TestDevice.saveClock();
        TestDevice.stopServer();
    }

    /**
     * The text that the view draws now, or null.
     */
    private static String drawnLine(View view) {
        // Collects the strings in the order the view draws them.
        List<String> texts = new ArrayList<>();
        // A view that is not yet laid out still gets a 1×1 bitmap, because createBitmap rejects a
        // size of zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Only drawText(String, float, float, Paint) is recorded. Text drawn through other
        // overloads is not captured, and nothing is painted into the bitmap.
        view.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // Several strings are joined with "|". For example, a view that draws "a" and then "b"
        // yields "a|b", and one that draws nothing yields null.
        return texts.isEmpty() ? null : String.join("|", texts);
    }

    @Test
    public void thePlayerPageShowsTheLineOfThePositionAndMovesOnWithPlayback() throws InterruptedException {
        SongListDetailFragment.launchSongListUri("{\"key_songlist_id\":\"1001\"}");
        waitFor(() -> ActivityLauncher.getTopFragment() instanceof SongListDetailFragment
                && ActivityLauncher.getTopFragment().getView() != null);
        RecyclerView songs = ActivityLauncher.getTopFragment().getView().findViewById(R.id.recycle_view);
        // The list must hold all seven rows before a row is tapped, so the view holder for
        // position 1 exists.
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 7);
        idle(100);
        // Row position 1 is tapped, and its song has the one-line-a-second lyrics.
        songs.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> PlayerManager.getMusicControl().getStatus() == PlayProxy.Status.PLAYING);
        main.findViewById(R.id.layout_play_control_vertical).performClick();
        waitFor(() -> ActivityLauncher.getTopFragment() instanceof NowPlayingFragment);
        View page = ActivityLauncher.getTopFragment().getView();
        View lyric = page.findViewById(R.id.lyric_view);
        waitFor(() -> drawnLine(lyric) != null);
        assertEquals("一杯咖啡一份报纸", drawnLine(lyric));

        // One second of playback moves the view on to the next line.
        idle(1000);
        assertEquals("窗边的阳光刚刚好", drawnLine(lyric));

        page.findViewById(R.id.iv_next).performClick();
        waitFor(() -> "暂无歌词".equals(drawnLine(lyric)));
        // After skipping forward, the current song has rid 103, and its lyric view shows the
        // no-lyrics text.
        assertEquals(103, PlayerManager.getMusicControl().getCurrentMusic().rid);
    }

    /**
     * A song that the music server does not know (a local song) is not asked for: no lyrics.
     */
    @Test
    public void aLocalSongHasNoLyrics() throws Exception {
        TestDevice.putSong("one.ogg", "Music");
        // Waits until the scan has put exactly this one file in the local list, so the single row
        // tapped below is this song.
        TestDevice.scanLocalSongs(1);
        ActivityLauncher.openFragment(LocalHomeFragment.class, null);
        waitFor(() -> ActivityLauncher.getTopFragment() instanceof LocalHomeFragment
                && ((RecyclerView) ActivityLauncher.getTopFragment().getView().findViewById(R.id.recycle_view)).getChildCount() == 1);
        ((RecyclerView) ActivityLauncher.getTopFragment().getView().findViewById(R.id.recycle_view)).getChildAt(0).performClick();
        waitFor(() -> PlayerManager.getMusicControl().getStatus() == PlayProxy.Status.PLAYING);
        main.findViewById(R.id.layout_play_control_vertical).performClick();
        waitFor(() -> ActivityLauncher.getTopFragment() instanceof NowPlayingFragment);

        // The same no-lyrics text as for a server song without lines is shown, without any lyrics
        // request.
        assertEquals("暂无歌词", drawnLine(ActivityLauncher.getTopFragment().getView().findViewById(R.id.lyric_view)));
    }
}

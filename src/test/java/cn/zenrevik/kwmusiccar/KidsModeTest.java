package cn.zenrevik.kwmusiccar;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import app.playback.PlayController;
import app.playcontrol.PlayerState2;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.youngmode.YoungModeActivity;
import cn.zenrevik.kwmusiccarxsd.R;
import contentserver.ContentServer;
import navigation.ActivityLauncher;
import player.PlayerManager;

/**
 * Kids mode from the app's start, with the replacement content server's start-up configuration in
 * young mode: the top bar's kids entry, the kids section's home (classes, banners, posters), a
 * song list's songs and a book's chapters played from it, and back to the normal home.
 */
@RunWith(RobolectricTestRunner.class)
public class KidsModeTest {
    private static long clockAtEnd;

    private ActivityController<MainActivity> controller;
    private ActivityController<YoungModeActivity> young;

    @Before
    public void setUp() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMillis(clockAtEnd));
        ShadowChoreographer.setPaused(true);
        TestDevice.startServer();
        ContentServer.setYoungMode(true);
        TestDevice.storage();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
    }

    @After
    public void tearDown() {
        ContentServer.setYoungMode(false);
        PlayController.getInstance().stopCurrent();
        if (young != null) {
            young.pause().stop().destroy();
        }
        controller.pause().stop().destroy();
        idle(22_000);
        clockAtEnd = SystemClock.uptimeMillis();
        TestDevice.stopServer();
    }

    /**
     * Taps the top bar's kids entry, which shows once the start-up configuration came, and starts
     * the activity that it asks for.
     */
    private YoungModeActivity openKidsMode() throws InterruptedException {
        View entry = controller.get().findViewById(R.id.iv_kids_module_entry);
        waitFor(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(YoungModeActivity.class.getName(), intent.getComponent().getClassName());
        young = Robolectric.buildActivity(YoungModeActivity.class, intent).setup();
        return young.get();
    }

    private static RecyclerView list(View root, int id, int count) throws InterruptedException {
        waitFor(() -> {
            RecyclerView list = root.findViewById(id);
            return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        idle(100);
        return root.findViewById(id);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static void tap(RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle(100);
    }

    @Test
    public void theKidsEntryOpensKidsModeWhoseSongsAndChaptersPlayAndBackReturnsHome() throws InterruptedException {
        YoungModeActivity kids = openKidsMode();
        View root = kids.getWindow().getDecorView();
        RecyclerView index = list(root, R.id.rv_index, 2);
        assertEquals("故事", text(index, 1, R.id.tv_title));
        // The banners' and posters' loading footers come and go as an insertion and a removal (as a
        // change, the footer left the lists inconsistent).
        RecyclerView banners = list(root, R.id.rv_banner, 1);
        assertEquals("快乐儿歌", text(banners, 0, R.id.tv_title));
        RecyclerView posters = list(root, R.id.rv_poster, 2);
        assertEquals("睡前儿歌", text(posters, 1, R.id.tv_title));

        // A poster's song list: rows counted from 1; a tapped row plays and is marked.
        tap(posters, 0);
        RecyclerView songs = list(root, R.id.rv_list, 4);
        assertEquals("1", text(songs, 0, R.id.text_index));
        assertEquals("两只老虎", text(songs, 1, R.id.chapter_name));
        tap(songs, 1);
        waitFor(() -> PlayerManager.getMusicControl().getCurrentMusic() != null
                && PlayerManager.getMusicControl().getCurrentMusic().rid == 126
                && PlayerManager.getMusicControl().getStatus() == cn.zenrevik.service.PlayProxy.Status.PLAYING);
        waitFor(() -> songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_play).isShown());

        // The stories class: a book's chapters in the range 1-3; a tapped chapter plays.
        root.findViewById(R.id.iv_back).performClick();
        index = list(root, R.id.rv_index, 2);
        tap(index, 1);
        posters = list(root, R.id.rv_poster, 2);
        assertEquals("森林故事会", text(posters, 0, R.id.tv_title));
        tap(posters, 0);
        RecyclerView ranges = list(root, R.id.rv_select, 1);
        assertEquals("1-3", text(ranges, 0, R.id.tv_title));
        RecyclerView chapters = list(root, R.id.rv_list, 3);
        assertEquals("大象的鼻子", text(chapters, 1, R.id.chapter_name));
        tap(chapters, 0);
        waitFor(() -> PlayerState2.getInstance().getCurrentChapter() != null
                && PlayerState2.getInstance().getCurrentChapter().mRid == 50051
                && PlayerState2.getInstance().getStatus() == PlayProxy.Status.PLAYING);

        // Back to the kids home, then out of kids mode to the normal home.
        root.findViewById(R.id.iv_back).performClick();
        list(root, R.id.rv_poster, 2);
        root.findViewById(R.id.iv_back).performClick();
        idle(100);
        assertTrue(kids.isFinishing());
        assertTrue(ActivityLauncher.getTopFragment() instanceof MainFragment);
    }
}

/*
 * Drives the app's main activity against the test server and storage to check song downloads from
 * the player page and deletes from the batch page. A song taken at a free quality lands in the
 * "download.finish" list with its file in KwMusicCar/download, and it plays from the download
 * page's first tab. Picking a VIP quality starts the VIP pay page and stores nothing. Batch
 * deletes remove the chosen local songs from "local.all" or delete the downloaded files. Lists and
 * timers live on between tests, so setUp empties the download list and each test carries on from
 * the clock where the last one ended. The activity starts in start(), not in setUp, so a test can
 * place songs before the app starts.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import app.playback.PlayController;
import app.ui.adapter.DownloadQualityAdapter;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.service.PlayProxy;
import navigation.ActivityLauncher;
import player.PlayerManager;

/**
 * Downloads (from the player page's download button, against the replacement content server) and
 * the batch page of the song lists, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Where the clock stood at the end of the last test: the app's singletons and their timers
     * live on from test to test, so each test goes on from there.
     */
    private static long clockAtEnd;

    /**
     * Set only by start(), and tearDown uses it, so every test must call start().
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private File storage;

    @Before
    public void setUp() throws Exception {
        // Moves the clock on by the time at which the last test ended. On the first test the
        // static field is still 0, so the clock does not move.
        ShadowSystemClock.advanceBy(Duration.ofMillis(clockAtEnd));
        // With frames paused, the choreographer draws only as idle moves the clock.
        ShadowChoreographer.setPaused(true);
        storage = TestDevice.storage();
        TestDevice.grantStorage();
        TestDevice.startServer();
        // The app's lists live on from test to test; each test starts with no song downloaded.
        PlayerManager.getListManager().replaceList("download.finish", new ArrayList<>());
    }

    @After
    public void tearDown() throws InterruptedException {
        // Polls until the player has left buffering, and only then stops the current song and
        // takes down the activity.
        waitFor(() -> PlayerManager.getMusicControl().getStatus() != PlayProxy.Status.BUFFERING);
        PlayController.getInstance().stopCurrent();
        controller.pause().stop().destroy();
        // The play cache check's timer and the app's timer dispatcher end within this time.
        idle(22_000);
        // Stored after the long idle, so the next test's setUp moves its clock past every timer
        // this test left.
        clockAtEnd = SystemClock.uptimeMillis();
        TestDevice.stopServer();
    }

    /**
     * setup() takes the new activity through create, start and resume, and the idle lets its first
     * posted work run.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(100);
    }

    /**
     * Waits for both the type and a created view, since a page can be on top before its view
     * exists.
     */
    private static View page(Class<? extends Fragment> type) throws InterruptedException {
        waitFor(() -> type.isInstance(ActivityLauncher.getTopFragment())
                && ActivityLauncher.getTopFragment().getView() != null);
        return ActivityLauncher.getTopFragment().getView();
    }

    /**
     * The list under root once it shows count rows, laid out.
     */
    private static RecyclerView rows(View root, int id, int count) throws InterruptedException {
        // waitFor needs the exact count, so a list that overshoots never matches. The idle then
        // lays the rows out so their view holders exist.
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        idle(100);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // reach lists through rows() first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static MusicList downloaded() {
        return PlayerManager.getListManager().getList("download.finish");
    }

    private static File downloadDir() {
        return new File(TestDevice.storage(), "KwMusicCar/download");
    }

    /**
     * Plays 咖啡与报纸 (rid 102) of the song list 清晨通勤, taps the player page's download button
     * and taps the quality in the dialog that opens.
     */
    private void downloadPlayingSongAt(MusicQuality quality) throws InterruptedException {
        SongListDetailFragment.launchSongListUri("{\"key_songlist_id\":\"1001\"}");
        // Row 1 of the song list 1001 is the song with rid 102. The wait below only checks the
        // rid, not whether the song is playing.
        row(rows(page(SongListDetailFragment.class), R.id.recycle_view, 7), 1).performClick();
        waitFor(() -> PlayerManager.getMusicControl().getCurrentMusic() != null
                && PlayerManager.getMusicControl().getCurrentMusic().rid == 102);
        main.findViewById(R.id.layout_play_control_vertical).performClick();
        page(NowPlayingFragment.class).findViewById(R.id.iv_download).performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The song's qualities come from the server: the free 高品 and the VIP 超品 and 无损.
        RecyclerView qualities = rows(dialog.findViewById(R.id.rv_list), R.id.rv_list, 3);
        DownloadQualityAdapter adapter = (DownloadQualityAdapter) qualities.getAdapter();
        // Compares each item's quality number with the enum's ordinal and taps the row that
        // matches. If no row matches, nothing is tapped and the test fails in its later checks.
        for (int i = 0; i < 3; i++) {
            if (adapter.getItem(i).quality == quality.ordinal()) {
                row(qualities, i).performClick();
            }
        }
        idle(100);
    }

    /**
     * Walks the view tree depth first and adds the text of each shown TextView to found, which it
     * also returns. Hidden views are skipped.
     */
    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Opens the download page (as the Mine page's download row does) and returns its downloaded
     * tab.
     */
    private static View downloadedTab() throws InterruptedException {
        ActivityLauncher.openFragment(CTDownloadManageFragment.class, null);
        View page = page(CTDownloadManageFragment.class);
        idle(100);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
        // position 0 finds the downloaded tab. requireView throws if that page has no view yet.
        ViewPager pager = page.findViewById(R.id.viewpager);
        return ActivityLauncher.getTopFragment().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":0").requireView();
    }

    @Test
    public void aSongDownloadedAtAFreeQualityIsInTheDownloadedTabWithItsFileAndPlaysFromIt() throws InterruptedException {
        start();
        downloadPlayingSongAt(MusicQuality.HIGHQUALITY);
        // The download finishes on its own, so the test polls until the list holds the song.
        waitFor(() -> downloaded().size() == 1);
        Music song = downloaded().getMusic(0);
        File file = new File(song.filePath);
        // The file is named after the artist and song, "晨光乐队-咖啡与报纸.ogg", and keeps the .ogg of the
        // stub audio.
        assertEquals(new File(downloadDir(), "晨光乐队-咖啡与报纸.ogg"), file);
        // The equal length shows that the whole stub file was copied.
        assertEquals(new File("stubs/data/audio/g4.ogg").length(), file.length());

        View tab = downloadedTab();
        RecyclerView songs = rows(tab, R.id.recycle_view, 1);
        assertTrue(texts(songs, new ArrayList<>()).contains("咖啡与报纸"));
        // ShadowMediaPlayer needs media info for each data source it plays. This one lasts 3000 ms
        // and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        row(songs, 0).performClick();
        idle(100);
        assertEquals(file.getPath(), PlayerManager.getMusicControl().getCurrentMusic().filePath);
        assertEquals(PlayProxy.Status.PLAYING, PlayerManager.getMusicControl().getStatus());
    }

    @Test
    public void aVipQualityIsRefusedWithTheVipPage() throws InterruptedException {
        start();
        downloadPlayingSongAt(MusicQuality.PERFECT);
        // The VIP quality starts the pay page at once, and its URL names the download source.
        String vipPage = shadowOf(main).getNextStartedActivity().getStringExtra("key_url");
        assertTrue(vipPage, vipPage.contains("/vip/pay?type=0&source=vipcontent_vipsong_download"));
        // Gives a started download time to appear before the checks below.
        idle(500);
        assertEquals(0, downloaded().size());
        // The folder may be missing or empty, and either one counts as nothing stored.
        assertFalse(downloadDir().exists() && downloadDir().list().length > 0);
    }

    @Test
    public void aBatchDeleteTakesTheSelectedLocalSongsOffTheLocalMusic() throws Exception {
        // The files go into Music before start(), so the scan below finds exactly three.
        TestDevice.putSong("one.ogg", "Music");
        TestDevice.putSong("two.ogg", "Music");
        TestDevice.putSong("three.ogg", "Music");
        start();
        ActivityLauncher.openFragment(LocalHomeFragment.class, null);
        View local = page(LocalHomeFragment.class);
        local.findViewById(R.id.img_scan).performClick();
        waitFor(() -> PlayerManager.getListManager().getList("local.all").size() == 3);
        ViewPager pager = local.findViewById(R.id.vp_local_page);
        // This is the local page's first tab, found by the same pager tag as the downloaded tab.
        View all = ActivityLauncher.getTopFragment().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":0").requireView();
        rows(all, R.id.recycle_view, 3);
        all.findViewById(R.id.ll_batch).performClick();

        View batch = page(BatchOperationFragment.class);
        RecyclerView songs = rows(batch, R.id.recycle_view, 3);
        // Picks the first and third rows, so only the middle song, Song Two, is left.
        row(songs, 0).performClick();
        row(songs, 2).performClick();
        batch.findViewById(R.id.tv_batch_action).performClick();
        idle(100);
        // The delete runs only once the confirm dialog's positive button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle(100);

        // After the delete the batch page closes and the local page is on top again.
        assertTrue(ActivityLauncher.getTopFragment() instanceof LocalHomeFragment);
        MusicList left = PlayerManager.getListManager().getList("local.all");
        assertEquals(1, left.size());
        assertEquals("Song Two", left.getMusic(0).name);
        // The tab's list shrinks to the one song that is left.
        rows(all, R.id.recycle_view, 1);
    }

    @Test
    public void aBatchDeleteOfDownloadedSongsDeletesTheirFiles() throws InterruptedException {
        start();
        downloadPlayingSongAt(MusicQuality.HIGHQUALITY);
        waitFor(() -> downloaded().size() == 1);
        File file = new File(downloaded().getMusic(0).filePath);

        downloadedTab().findViewById(R.id.ll_batch).performClick();
        View batch = page(BatchOperationFragment.class);
        rows(batch, R.id.recycle_view, 1);
        // Select all picks the single downloaded song.
        batch.findViewById(R.id.tv_select_all).performClick();
        batch.findViewById(R.id.tv_batch_action).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle(100);

        assertEquals(0, downloaded().size());
        // Deleting a downloaded song also removes its file from storage.
        assertFalse(file.exists());
    }
}

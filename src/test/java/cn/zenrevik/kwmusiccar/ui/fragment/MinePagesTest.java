/*
 * Drives MainActivity's Mine tab and the pages it opens under Robolectric, with frames paused,
 * three local songs on the test storage and a test server started through TestDevice. The app's
 * singletons carry state from test to test, so setUp signs out and deletes the 最近播放 and 我喜欢听 lists
 * before it builds the activity. tearDown waits until the song has stopped buffering, stops
 * playback, destroys the activity, stops the server, signs out and idles past the end of the timer
 * dispatcher before it saves the clock. Tests reach pages through openMine and openMineRow, sign
 * in through the dialog with loginFromMine, then check the rows of the top fragment's list.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static cn.zenrevik.kwmusiccar.TestDevice.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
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

import account.AccountService;
import app.playback.PlayController;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.MobileLoginDialog;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.service.PlayProxy;
import navigation.ActivityLauncher;
import player.PlayerManager;
import request.DataRequests;
import user.UserManager;

/**
 * The Mine tab of the home and the pages it opens: favourites, recent plays, the user's song
 * lists and the collections from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Paired with TestDevice.saveClock at the end of tearDown; the two calls open and close
        // each test.
        TestDevice.resumeClock();
        // The player page's cover turns forever; frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        TestDevice.storage();
        // The local songs need both the storage grant and the audio permission, so both are set
        // before the files are put.
        TestDevice.grantStorage();
        // The local music page (a row of Mine) reads the storage with the audio permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Three files in one folder; localSongs waits for exactly these three.
        TestDevice.putSong("one.ogg", "Music");
        TestDevice.putSong("two.ogg", "Music");
        TestDevice.putSong("three.ogg", "Music");
        // Started for each test and stopped in tearDown.
        TestDevice.startServer();
        // The app's singletons live on from test to test, as in one process.
        if (UserManager.isLogin()) {
            UserManager.logout("test");
        }
        // Deleting the recent and favourite lists by name makes the recent list's row count and
        // the favourites' size start from zero.
        PlayerManager.getListManager().deleteList("最近播放");
        PlayerManager.getListManager().deleteList("我喜欢听");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Lets the activity's posted start-up work run before any tab is tapped.
        idle(100);
    }

    @After
    public void tearDown() throws InterruptedException {
        // A song that is still loading keeps a timer of the app going, so it is stopped once it
        // plays.
        waitFor(() -> PlayerManager.getMusicControl().getStatus() != PlayProxy.Status.BUFFERING);
        PlayController.getInstance().stopCurrent();
        // The activity is destroyed before the server stops, and the user is then signed out, so
        // the next setUp finds no login.
        controller.pause().stop().destroy();
        TestDevice.stopServer();
        if (UserManager.isLogin()) {
            UserManager.logout("test");
        }
        // The dispatcher of the app's timers ends ten seconds after its last timer.
        idle(10_500);
        TestDevice.saveClock();
    }

    /**
     * Taps the home's Mine tab and returns the Mine page's list.
     */
    private RecyclerView openMine() {
        main.findViewById(R.id.tv_main_tab_4).performClick();
        // The Mine list is looked up only after the tap has been idled, so the tab's view exists.
        idle(100);
        return main.findViewById(R.id.recycle_view);
    }

    private static String text(View row, int id) {
        // Throws if the row has no view with that id or if it is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Fragment top() {
        // The page most recently opened through ActivityLauncher, which every check in these tests
        // reads.
        return ActivityLauncher.getTopFragment();
    }

    private static RecyclerView list(Fragment page) {
        // getView is null before the page's view is created, so callers idle after opening a page.
        return page.getView().findViewById(R.id.recycle_view);
    }

    private static void back() {
        ActivityLauncher.back();
        idle(100);
    }

    /**
     * The local songs, once the scan (as the rescan button starts it) has found them.
     */
    private static List<Music> localSongs() throws InterruptedException {
        // Passes 3, the number of files setUp puts on the storage.
        return TestDevice.scanLocalSongs(3);
    }

    private static String playing() {
        // Reads the name field of the song the player holds as current; with no current song this
        // throws.
        return PlayerManager.getMusicControl().getCurrentMusic().name;
    }

    /**
     * Taps the row of the Mine page that shows name.
     */
    private void openMineRow(String name) {
        RecyclerView mine = openMine();
        // Starts at 1 because position 0 is the login header. Each row is scrolled to first, since
        // a RecyclerView binds only the rows on screen and findViewHolderForAdapterPosition gives
        // null for the rest.
        for (int i = 1; i < mine.getAdapter().getItemCount(); i++) {
            mine.scrollToPosition(i);
            idle(50);
            View row = mine.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(text(row, R.id.tv_item_name))) {
                row.performClick();
                idle(100);
                return;
            }
        }
        // Reaching the end means no row shows that name.
        throw new AssertionError("no row " + name);
    }

    /**
     * Signs in from the Mine page's header, with the account of the sign-in stand-in.
     */
    private void loginFromMine() throws InterruptedException {
        // Registers the name driver with the password secret, so the form filled in below can sign
        // in.
        AccountService.getInstance().addAccount("driver", "secret");
        // Child 0 of the Mine list is the header, which opens the login dialog while signed out.
        openMine().getChildAt(0).performClick();
        idle(100);
        Dialog login = ShadowDialog.getLatestDialog();
        // Taps the view showing 账号登录 before the name and password fields are filled.
        withText(login.getWindow().getDecorView(), "账号登录").performClick();
        idle(100);
        ((TextView) login.findViewById(R.id.loginName)).setText("driver");
        ((TextView) login.findViewById(R.id.loginPsw)).setText("secret");
        login.findViewById(R.id.btnLogin).performClick();
        // Polls until the login lands; the extra idle lets the header and the lists follow it.
        waitFor(UserManager::isLogin);
        idle(500);
    }

    /**
     * Opens the player page from the bottom play bar, taps its like button and goes back.
     */
    private void likeOnThePlayerPage() {
        main.findViewById(R.id.layout_play_control_vertical).performClick();
        idle(100);
        // The bottom play bar opens the now-playing page, which must then be on top.
        assertTrue(top() instanceof NowPlayingFragment);
        // The page's buttons take one tap in 500 ms.
        idle(500);
        // Each call flips the like of the current song, so two calls like it and then unlike it.
        top().getView().findViewById(R.id.iv_like).performClick();
        idle(100);
        back();
    }

    @Test
    public void theMinePageShowsTheLoggedOutHeaderAndItsRowsOpenTheirPages() {
        RecyclerView mine = openMine();
        View header = mine.getChildAt(0);
        // Signed out, the header reads 点击登录 and hides its detail line.
        assertEquals("点击登录", text(header, R.id.tv_item_name));
        assertEquals(View.GONE, header.findViewById(R.id.tv_item_detail).getVisibility());
        header.performClick();
        idle(100);
        Dialog login = ShadowDialog.getLatestDialog();
        // The header's tap opens a MobileLoginDialog, dismissed so the rows below can be tapped.
        assertTrue(login instanceof MobileLoginDialog && login.isShowing());
        login.dismiss();

        // Row i of names sits at adapter position i + 1, after the header, and opens pages[i]; the
        // two arrays must keep the same length and order.
        String[] names = {"我的收藏", "最近播放", "本地音乐", "自建歌单", "下载管理", "换肤", "音效", "设置", "关于"};
        Class<?>[] pages = {MyCollectionFragment.class, RecentListFragment.class, LocalHomeFragment.class,
                MyMusicListFragment.class, CTDownloadManageFragment.class, SkinPickerFragment.class,
                SoundEffectFragment.class, SettingFragment.class, CheckUpdateFragment.class};
        Fragment home = top();
        for (int i = 0; i < names.length; i++) {
            mine.scrollToPosition(i + 1);
            idle(50);
            View row = mine.findViewHolderForAdapterPosition(i + 1).itemView;
            assertEquals(names[i], text(row, R.id.tv_item_name));
            row.performClick();
            idle(100);
            if (pages[i] == null) {
                assertSame(home, top());
            } else {
                assertEquals(pages[i], top().getClass());
                // Going back after each page returns to the home, so the next row is tapped on the
                // Mine list.
                back();
            }
        }
    }

    @Test
    public void aLikedSongShowsInTheCollectionsSongsTabUntilItIsUnliked() throws InterruptedException {
        AtomicReference<KwList<Music>> list = new AtomicReference<>();
        // List 1001 is fetched from the test server. The request answers through a callback, so
        // the result is held in an AtomicReference and waited for.
        DataRequests.fetchSongListMusic(1001, 0, 30, FetchSongLitMusicType.Filter, result -> list.set(result.getData()));
        waitFor(() -> list.get() != null);
        loginFromMine();
        // The header follows the login: a member of no VIP.
        assertEquals("未开通车载VIP", text(openMine().getChildAt(0), R.id.tv_item_detail));
        // Plays the list from index 1, its second song, which the likes below apply to.
        PlayController.getInstance().replaceAndPlayAll(list.get().getList(), 1);
        idle(100);
        // The song is read once here; both likes below apply to it while it stays current.
        Music song = PlayerManager.getMusicControl().getCurrentMusic();

        openMineRow("我的收藏");
        Fragment collection = top();
        assertTrue(collection instanceof MyCollectionFragment);
        likeOnThePlayerPage();
        // The favourites list is the 我喜欢听 list that setUp cleared, so the liked song is its only
        // entry.
        MusicList favourites = PlayerManager.getListManager().getList("我喜欢听");
        assertTrue(favourites.containsMusic(song));
        // The collection page, under the player page until back, has updated its songs tab: the
        // liked song is its first row, with the favourite icon shown.
        View row = list(collection).getChildAt(0);
        assertEquals(song.name, text(row, R.id.tv_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_favorite).getVisibility());

        likeOnThePlayerPage();
        // The second like removes the song, so the list empties and the tab loses its rows.
        assertEquals(0, favourites.size());
        assertEquals(0, list(collection).getChildCount());
    }

    @Test
    public void playedSongsShowInTheRecentListNewestFirstAndPlayAllPlaysThem() throws InterruptedException {
        List<Music> songs = localSongs();
        PlayController.getInstance().replaceAndPlayAll(songs, 0);
        idle(100);
        // Song One (index 0) plays first, then Song Three (index 2); the recent list holds only
        // songs that have played, newest first.
        PlayController.getInstance().replaceAndPlayAll(songs, 2);
        idle(100);

        openMineRow("最近播放");
        RecyclerView recent = list(top());
        // Song Two never played, so only two rows show.
        assertEquals(2, recent.getChildCount());
        assertEquals("Song Three", text(recent.getChildAt(0), R.id.tv_name));
        assertEquals("Song One", text(recent.getChildAt(1), R.id.tv_name));

        // Stopping first shows that the play-all button starts playback anew from the recent
        // list's first song.
        PlayController.getInstance().stopCurrent();
        top().getView().findViewById(R.id.ll_play).performClick();
        idle(100);
        assertEquals("Song Three", playing());
        assertEquals(PlayProxy.Status.PLAYING, PlayerManager.getMusicControl().getStatus());
        // The queue is the recent list's two songs, not the three local ones.
        assertEquals(2, PlayerManager.getMusicControl().getMusicList().size());
    }

    @Test
    public void aUserSongListOpensFromTheGridAndItsSongsPlay() throws InterruptedException {
        List<Music> songs = localSongs();
        // A list of the user's own, as a sync of the account puts it on the device.
        PlayerManager.getListManager().replaceList("自驾", songs.subList(1, 3));
        // subList(1, 3) gives the second and third songs, Song Two and Song Three, and the idle
        // lets the list's change reach the pages.
        idle(10);

        openMineRow("自建歌单");
        RecyclerView grid = list(top());
        // The grid shows one tile, the 自驾 list, as no other user list exists.
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).performClick();
        idle(100);
        RecyclerView list = list(top());
        // The list page keeps the order the list was saved in.
        assertEquals("Song Two", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("Song Three", text(list.getChildAt(1), R.id.tv_name));

        // Tapping the second row plays Song Three from that list.
        list.getChildAt(1).performClick();
        idle(100);
        assertEquals("Song Three", playing());
        assertEquals(PlayProxy.Status.PLAYING, PlayerManager.getMusicControl().getStatus());
    }

    /**
     * Taps tab index of the collection page and returns that tab's view once it has loaded.
     */
    private static View collectionTab(Fragment collection, int index) throws InterruptedException {
        ((ViewGroup) collection.getView().findViewById(R.id.indicator)).getChildAt(index).performClick();
        // The tab's fragment is created on the tap, so it is searched for only after the idle.
        idle(100);
        View tab = null;
        for (Fragment child : collection.getChildFragmentManager().getFragments()) {
            // Index 1 is the song-lists tab and any other index the artists tab; if two fragments
            // match, the last one found wins.
            if (child.getClass() == (index == 1 ? LocalSongListResultFragment.class : LocalArtistResultFragment.class)) {
                tab = child.getView();
            }
        }
        // tab must have been found, or this line throws.
        View state = tab.findViewById(R.id.layout_state);
        View loading = tab.findViewById(R.id.layout_loading);
        ViewGroup rows = tab.findViewById(R.id.recycle_view);
        // The tab loads lazily and lays its rows out on a later frame, so wait for the state or the rows.
        waitFor(() -> state.getVisibility() == View.VISIBLE
                || (loading.getVisibility() != View.VISIBLE && rows.getChildCount() > 0));
        // Returns the tab either with its state layout showing or with rows laid out, so the
        // caller checks which.
        return tab;
    }

    @Test
    public void theCollectedSongListsAndArtistsComeFromTheServerOnlyAfterALogin() throws InterruptedException {
        openMineRow("我的收藏");
        View songLists = collectionTab(top(), 1);
        View state = songLists.findViewById(R.id.layout_state);
        // Signed out, the song-lists tab shows its state layout, reading 未登录, in place of rows.
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals("未登录", text(state, R.id.tv_name));
        back();

        loginFromMine();
        openMineRow("我的收藏");
        Fragment collection = top();
        songLists = collectionTab(collection, 1);
        RecyclerView rows = songLists.findViewById(R.id.recycle_view);
        // After the login the server's answer gives two collected song lists, the first one 清晨通勤.
        assertEquals(2, rows.getChildCount());
        assertEquals("清晨通勤", text(rows.getChildAt(0), R.id.tv_name));
        rows = collectionTab(collection, 2).findViewById(R.id.recycle_view);
        // The artists tab's second row shows 苏雨, also from the server's answer.
        assertEquals("苏雨", text(rows.getChildAt(1), R.id.tv_name));
    }
}

/*
 * Opens audiobook pages in the main activity through navigation links and clicks, then checks
 * chapter lists, playback, downloads, paid books, ranking, similar books and collections against
 * the test content server. Chapter playback is observed through the PlayerState2 singleton, and
 * the plays helper combines its current chapter's rid with a PLAYING status. The static clockAtEnd
 * carries the clock's uptime from one test's tear-down into the next set-up, so each test's clock
 * starts at or past where the last one stopped. Tear-down also logs out a user that a test logged
 * in.
 */
package cn.zenrevik.tingshu;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSystemClock;

import account.AccountService;
import app.playback.PlayController;
import app.playcontrol.PlayerState2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.tingshu.fragment.ChapterListFragment;
import cn.zenrevik.tingshu.fragment.SimilarListFragment;
import cn.zenrevik.tingshu.fragment.TSRankFragment;
import download.DownloadManager;
import cn.zenrevik.tingshu.fragment.TSNowPlayingFragment;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.MobileLoginDialog;
import cn.zenrevik.kwmusiccar.ui.fragment.BookResultFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment;
import navigation.ActivityLauncher;
import user.UserManager;

/**
 * The audiobooks from the app's start against the replacement content server
 * (stubs/data/catalogue.json, book 5004 with 35 chapters): the book page and its chapters.
 */
@RunWith(RobolectricTestRunner.class)
public class AudiobookTest {
    /**
     * Zero before the first test, so the first set-up advances the clock by nothing.
     */
    private static long clockAtEnd;

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Advances the shadow clock by the uptime recorded in the previous tear-down; a test that
        // ended at 40,000 ms makes the next one start no earlier than that.
        ShadowSystemClock.advanceBy(Duration.ofMillis(clockAtEnd));
        ShadowChoreographer.setPaused(true);
        TestDevice.startServer();
        TestDevice.storage();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
    }

    @After
    public void tearDown() {
        PlayController.getInstance().stopCurrent();
        controller.pause().stop().destroy();
        // Logout runs only when a test left a user logged in.
        if (UserManager.isLogin()) {
            UserManager.logout("test");
        }
        // The clock is read after this long idle, so the recorded value includes the time spent in
        // it.
        idle(22_000);
        clockAtEnd = SystemClock.uptimeMillis();
        TestDevice.stopServer();
    }

    /**
     * Waits until the top fragment is of the given type and has created its view, then returns
     * that view; it returns at once if such a page is already on top.
     */
    private static View page(Class<? extends Fragment> type) throws InterruptedException {
        waitFor(() -> type.isInstance(ActivityLauncher.getTopFragment())
                && ActivityLauncher.getTopFragment().getView() != null);
        return ActivityLauncher.getTopFragment().getView();
    }

    /**
     * Opens a book by its JSON route, as a link of the app names it.
     */
    private static View openBook(long id) throws InterruptedException {
        // For id 5004 the path is the URI-encoded text {"album_id":"5004"}, appended after the
        // fragment's content authority.
        ActivityLauncher.navigate(Uri.parse("content://cn.zenrevik.tingshu.fragment.tingShuAlbumDetailFragment/"
                + Uri.encode("{\"album_id\":\"" + id + "\"}")));
        return page(TingShuAlbumDetailFragment.class);
    }

    /**
     * Looks the list up again on every poll, since the page may not have inflated it yet, and
     * waits for exactly count adapter items; the idle then lets rows lay out before a view holder
     * is asked for.
     */
    private static RecyclerView chapters(View page, int count) throws InterruptedException {
        waitFor(() -> {
            RecyclerView list = page.findViewById(R.id.recycle_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        idle(100);
        return page.findViewById(R.id.recycle_view);
    }

    /**
     * Unlike chapters, looks the list up once, so the page must already hold it; the same
     * exact-count wait and idle follow.
     */
    private static RecyclerView rows(View page, int count) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.recycle_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        idle(100);
        return list;
    }

    /**
     * Also used on row views, not only on pages.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aBookPageShowsItsInfoAndThirtyChaptersAndLoadsTheRest() throws InterruptedException {
        View book = openBook(5004);
        // The name appears once the book's details arrive, so the check waits for it.
        waitFor(() -> "长河夜航".equals(text(book, R.id.text_name)));
        assertEquals("周远", text(book, R.id.text_artist));
        assertEquals("热播榜第1名", text(book, R.id.text_rankinfo));
        // The first load holds 30 of the book's 35 chapters.
        RecyclerView list = chapters(book, 30);
        // Scrolling far past the end reaches the last row, and the list then loads the remaining
        // five, giving 35.
        list.scrollBy(0, 100_000);
        chapters(book, 35);
    }

    /**
     * False while no chapter is current, so it can be polled from the moment a row is tapped.
     */
    private static boolean plays(long rid) {
        PlayerState2 player = PlayerState2.getInstance();
        return player.getCurrentChapter() != null && player.getCurrentChapter().mRid == rid
                && player.getStatus() == PlayProxy.Status.PLAYING;
    }

    @Test
    public void aTappedChapterPlaysOnTheBookPlayerWhoseButtonsStepAndAReturnOffersToGoOn()
            throws InterruptedException {
        View book = openBook(5004);
        // Adapter position 1 is the second chapter, rid 500402, titled 第2回.
        chapters(book, 30).findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> plays(500402));

        controller.get().findViewById(R.id.layout_play_control_vertical).performClick();
        View player = page(TSNowPlayingFragment.class);
        assertEquals("第2回", text(player, R.id.tv_simple_title));
        // Next steps to 500403 and previous back to 500402, with the title following each step.
        player.findViewById(R.id.iv_next).performClick();
        waitFor(() -> plays(500403));
        assertEquals("第3回", text(player, R.id.tv_simple_title));
        player.findViewById(R.id.iv_pre).performClick();
        waitFor(() -> plays(500402));
        // After 1.5 s of playback, the pause leaves a position of at least 1000 ms.
        idle(1500);
        player.findViewById(R.id.iv_simple_play_pause).performClick();
        int position = PlayerState2.getInstance().getCurrentPos();
        assertTrue(position >= 1000);

        // Two backs close the player page and the book page, so the book opens afresh.
        ActivityLauncher.back();
        ActivityLauncher.back();
        View again = openBook(5004);
        chapters(again, 30);
        // The reopened page offers to continue the chapter last played, and its play button
        // resumes it no earlier than the saved position.
        assertEquals("继续播放：第2回", text(again, R.id.text_play_state));
        again.findViewById(R.id.ll_play).performClick();
        waitFor(() -> plays(500402));
        assertTrue(PlayerState2.getInstance().getCurrentPos() >= position);
    }

    @Test
    public void aChapterPausedWhileItBuffersStartsOnlyWhenItIsResumed() throws InterruptedException {
        View book = openBook(5004);
        PlayerState2 player = PlayerState2.getInstance();
        chapters(book, 30).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Checked right after the tap, before any idle, while the stream is still loading.
        assertEquals(PlayProxy.Status.BUFFERING, player.getStatus());
        player.pause();
        // Two seconds pass with the pause in place, and the chapter must still be paused, not
        // started.
        idle(2000);
        assertEquals(PlayProxy.Status.PAUSE, player.getStatus());
        player.continuePlay("test");
        waitFor(() -> plays(500402));

        // Resumed before it was ready, it starts once it is.
        player.playNext();
        player.pause();
        player.continuePlay("test");
        waitFor(() -> plays(500403));
    }

    @Test
    public void aFreeChapterDownloadsShowsInTheDownloadedModeAndPlaysFromStorage() throws InterruptedException {
        View book = openBook(5004);
        // The download button of the first chapter, rid 500401, is tapped rather than the row
        // itself.
        chapters(book, 30).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_download).performClick();
        waitFor(() -> DownloadManager.getDownloader().getFinishedTask(500401) != null);
        File file = new File(DownloadManager.getDownloader().getFinishedTask(500401).filePath);
        // The saved file is non-empty and lies under the test device's storage directory.
        assertTrue(file.length() > 0 && file.getPath().startsWith(TestDevice.storage().getPath()));
        // Robolectric's media player shadow needs media info for each data source; this gives the
        // file a 3000 ms duration, which the later assert reads back to show playback came from
        // the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // The chapter tab in its downloaded mode, with the arguments the book page gives it.
        BookBean bookBean = new BookBean();
        bookBean.mBookId = 5004;
        Bundle args = new Bundle();
        args.putSerializable("bookBean", bookBean);
        args.putBoolean("isDownload", true);
        // isDownload set to true selects the downloaded mode, in which the list holds only the one
        // saved chapter.
        ActivityLauncher.openFragment(ChapterListFragment.class, args);
        View downloaded = page(ChapterListFragment.class);
        chapters(downloaded, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> plays(500401));
        assertEquals(3000, PlayerState2.getInstance().getDuration());
        // The finished task is deleted again at the end of the test.
        DownloadManager.getDownloader().deleteTask(DownloadManager.getDownloader().getFinishedTask(500401));
    }

    @Test
    public void aChapterOfAVipBookOpensTheVipPageAndOneOfABookOnSaleAsksToBuyIt() throws InterruptedException {
        View vip = openBook(5002);
        // Book 5002 is a VIP book of two chapters; its download button starts an activity carrying
        // a key_url.
        chapters(vip, 2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_download).performClick();
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the started intent, so the next peek waits for a new one.
        assertTrue(shadowOf(controller.get()).getNextStartedActivity().getStringExtra("key_url").contains("/vip/pay?type=2"));
        // Played, it has no stream either: the VIP page again.
        chapters(vip, 2).findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertTrue(shadowOf(controller.get()).getNextStartedActivity().getStringExtra("key_url").contains("/vip/pay?type=2"));

        // Back leaves the VIP book page before the book on sale opens.
        ActivityLauncher.back();
        idle(100);
        View sale = openBook(5003);
        chapters(sale, 3).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_download).performClick();
        // The toast's text sits in its custom view's tv_toast_tips, so the wait reads it from
        // there.
        waitFor(() -> ShadowToast.getLatestToast() != null && "该节目需要购买后收听".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_tips)).getText().toString()));
    }

    @Test
    public void theRankPageAndTheSimilarTabListBooksThatOpenOnATap() throws InterruptedException {
        View book = openBook(5004);
        waitFor(() -> "长河夜航".equals(text(book, R.id.text_name)));
        book.findViewById(R.id.rl_rank).performClick();
        View rank = page(TSRankFragment.class);
        // Row 1 of the four ranked books opens the book 城市夜话.
        rows(rank, 4).findViewHolderForAdapterPosition(1).itemView.performClick();
        View first = page(TingShuAlbumDetailFragment.class);
        waitFor(() -> "城市夜话".equals(text(first, R.id.text_name)));
        // rank still holds the ranking page's view, so its title can be read after the new book
        // page has opened over it.
        assertEquals("热播榜 · 周榜", text(rank, R.id.text_title));

        ActivityLauncher.back();
        // Two backs close the opened book and the ranking page, leaving the first book page on
        // top.
        ActivityLauncher.back();
        idle(100);
        View again = page(TingShuAlbumDetailFragment.class);
        ((androidx.viewpager.widget.ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(1);
        Fragment similar = ActivityLauncher.getTopFragment().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SimilarListFragment).findFirst().get();
        rows(similar.getView(), 3).findViewHolderForAdapterPosition(1).itemView.performClick();
        // page() alone would return the book page already on top, so this wait first needs a
        // different view on top.
        waitFor(() -> ActivityLauncher.getTopFragment().getView() != again);
        View third = page(TingShuAlbumDetailFragment.class);
        waitFor(() -> "小熊的旅行".equals(text(third, R.id.text_name)));
    }

    @Test
    public void aBookIsCollectedAfterALoginAndShowsInTheCollectionsBooksTab() throws InterruptedException {
        View book = openBook(5004);
        chapters(book, 30);
        // Without a login, the collect button opens the mobile login dialog instead of collecting.
        book.findViewById(R.id.iv_collect).performClick();
        idle(100);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof MobileLoginDialog && login.isShowing());
        // The account is registered before the dialog switches to account login, so the name and
        // password typed next match it.
        AccountService.getInstance().addAccount("reader", "secret");
        TestDevice.withText(login.getWindow().getDecorView(), "账号登录").performClick();
        idle(100);
        ((TextView) login.findViewById(R.id.loginName)).setText("reader");
        ((TextView) login.findViewById(R.id.loginPsw)).setText("secret");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(UserManager::isLogin);
        idle(500);
        // The collect tap is repeated after login, and its label turns to 已收藏.
        book.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "已收藏".equals(text(book, R.id.iv_collect)));

        // Mine's row 我的收藏, its last tab 有声书.
        ActivityLauncher.back();
        idle(100);
        // The fourth main tab shows a list whose row 1 opens the collection page.
        controller.get().findViewById(R.id.tv_main_tab_4).performClick();
        idle(100);
        RecyclerView mine = controller.get().findViewById(R.id.recycle_view);
        mine.findViewHolderForAdapterPosition(1).itemView.performClick();
        View collection = page(MyCollectionFragment.class);
        androidx.viewpager.widget.ViewPager pager = collection.findViewById(R.id.viewpager);
        // The last pager page is the books tab, found as a BookResultFragment among the child
        // fragments.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle(100);
        Fragment books = ActivityLauncher.getTopFragment().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BookResultFragment).findFirst().get();
        RecyclerView list = rows(books.getView(), 1);
        // The collection holds exactly one book, the one collected above.
        assertEquals("长河夜航", text(list.getChildAt(0), R.id.tv_name));
        list.getChildAt(0).performClick();
        View again = page(TingShuAlbumDetailFragment.class);
        waitFor(() -> "已收藏".equals(text(again, R.id.iv_collect)));
        // Tapping again uncollects it, and the label returns to 收藏.
        again.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "收藏".equals(text(again, R.id.iv_collect)));
    }

    @Test
    public void aSpeedChosenOnTheBookPlayerSetsThePlayersSpeed() throws InterruptedException {
        chapters(openBook(5004), 30).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> plays(500401));
        controller.get().findViewById(R.id.layout_play_control_vertical).performClick();
        RecyclerView speeds = page(TSNowPlayingFragment.class).findViewById(R.id.rv_speed);
        idle(100);
        // Row 4 of the speed list is 1.5倍速; tapping it sets the player's speed to exactly 1.5.
        assertEquals("1.5倍速", text(speeds.getChildAt(4), R.id.tv_title));
        speeds.getChildAt(4).performClick();
        assertEquals(1.5f, PlayerState2.getInstance().getSpeed(), 0f);
        speeds.getChildAt(2).performClick();
    }
}

/*
 * Drives the local music page of MainActivity under Robolectric on a landscape 1280x720 screen.
 * Each test puts song files on the test device's storage through TestDevice, opens the activity
 * and the local page, then reads what the page shows. waitFor polls by idling the main looper and
 * sleeping in turn, so the scan on worker threads can post its results. The text and row helpers
 * walk the view tree and skip anything not visible, so only what is shown counts. openLocalPage
 * sets main, which pressBack and the permission tests use, so it must run before either.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.playback.LocalMusicScanner;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccarxsd.R;
import navigation.ActivityLauncher;
import player.PlayerManager;

/**
 * The local music page: the scan and its groups, deleting a local song, the storage permission.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LocalMusicTest {
    /**
     * Set by openLocalPage and null until a test calls it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Prepares the device storage before each test; each test then grants or denies the
        // storage permission itself.
        TestDevice.storage();
    }

    /**
     * A song left playing keeps the app's progress timer going, and the dispatcher of the app's
     * timers ends only ten seconds after its last timer; a test that ends before that leaves the
     * timers of the next tests dead. So the song is stopped and the dispatcher let end.
     */
    @After
    public void tearDown() {
        app.playback.PlayController.getInstance().stopCurrent();
        // 210 steps of 50 ms idle 10.5 seconds, half a second past the dispatcher's ten-second
        // end.
        for (int i = 0; i < 210; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    private void openLocalPage() {
        // setup() takes the activity through create, start and resume; the idle runs what that
        // posted before the fragment is opened.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Opens the local home fragment with no arguments; it becomes the top fragment that top()
        // reads.
        ActivityLauncher.openFragment(LocalHomeFragment.class, null);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets the main looper and the worker threads run until actual gives expected, for at most
     * six seconds.
     */
    private static void waitFor(Object expected, Supplier<Object> actual) throws InterruptedException {
        Object seen = null;
        // At most 300 rounds of 50 ms looper time plus a 20 ms sleep; the loop stops as soon as
        // the value matches. seen starts as null, so at least one round runs for any non-null
        // expected.
        for (int i = 0; i < 300 && !expected.equals(seen); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The real sleep gives the worker threads wall time, since idling the looper moves
            // only the looper's clock.
            Thread.sleep(20);
            seen = actual.get();
        }
        // Fails with the last value read, so a timeout shows what the page held instead.
        assertEquals(expected, seen);
    }

    /**
     * Waits until the texts with that id under root are the expected ones, in any order.
     */
    private static void waitForTexts(Supplier<View> root, int id, String... expected) throws InterruptedException {
        // Both sides are sorted, so the order of rows on screen does not matter but duplicates do:
        // two rows with the same text must be expected twice.
        waitFor(sorted(Arrays.asList(expected)), () -> sorted(texts(root.get(), id)));
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        // A null comparator sorts the strings in natural order; sorting a copy leaves the caller's
        // list as it was.
        copy.sort(null);
        return copy;
    }

    private static View top() {
        // requireView throws if the top fragment has no view yet.
        return ActivityLauncher.getTopFragment().requireView();
    }

    /**
     * The page of the local page's tab at index.
     */
    private static View tab(int index) {
        ViewPager pager = top().findViewById(R.id.vp_local_page);
        // Finds the tab's fragment by the tag the pager's fragment adapter gives it, for example
        // android:switcher:<pager id>:1 for the second tab. A tab the pager has not created yet
        // gives null, and the call throws.
        return ActivityLauncher.getTopFragment().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + index).requireView();
    }

    private static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<String> found) {
        // A hidden view cuts off its whole subtree, so texts in gone or invisible tabs and layouts
        // are not counted.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            // A matching view is still searched below, since a TextView subclass may be a
            // ViewGroup.
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * The list row under root that shows text.
     */
    private static View row(View root, String text) {
        List<View> rows = new ArrayList<>();
        findRow(root, text, rows);
        // Takes the first match in depth-first order; with no match, get(0) throws and fails the
        // test.
        return rows.get(0);
    }

    private static void findRow(View view, String text, List<View> rows) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View row = view;
            // Climbs from the text to the direct child of the nearest RecyclerView, which is the
            // row that a tap or a findViewById on the row needs. The text must sit inside a
            // RecyclerView.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            rows.add(row);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findRow(((ViewGroup) view).getChildAt(i), text, rows);
            }
        }
    }

    /**
     * Taps the local page's scan button; the app scans by itself only once a run.
     */
    private void rescan() {
        tap(top().findViewById(R.id.img_scan));
    }

    private void pressBack() {
        // Sends both a down and an up, as a real key press would.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    private void tap(View view) {
        // performClick runs the listener at once; the idle then runs what it posted, such as
        // fragment transactions.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> names(List<? extends MusicList> lists) {
        List<String> names = new ArrayList<>();
        for (MusicList list : lists) {
            // Sorted, so the order of the scanner's lists does not matter when they are compared.
            names.add(list.getShowName());
        }
        return sorted(names);
    }

    @Test
    public void theLocalPageListsTheSongsByArtistAndByFolderAndARescanFindsANewFile() throws Exception {
        TestDevice.grantStorage();
        TestDevice.putSong("one.ogg", "Music");
        TestDevice.putSong("two.ogg", "Music");
        TestDevice.putSong("three.ogg", "Other");
        // The pictures' folder is one that the scan leaves out.
        TestDevice.putSong("four.ogg", "DCIM");
        openLocalPage();
        rescan();
        // Song Four is absent, since the DCIM file is left out.
        waitForTexts(() -> tab(0), R.id.tv_name, "Song One", "Song Two", "Song Three");

        ViewGroup tabs = top().findViewById(R.id.indicator);
        // Child 1 of the indicator is the artist tab, child 2 the folder tab and child 0 the tab
        // of all songs.
        tap(tabs.getChildAt(1));
        waitForTexts(() -> tab(1), R.id.tv_name, "Artist A", "Artist B");
        // The Artist B page lists Song Three alone, so songs one and two belong to Artist A.
        tap(row(tab(1), "Artist B"));
        waitForTexts(LocalMusicTest::top, R.id.tv_name, "Song Three");
        pressBack();

        tap(tabs.getChildAt(2));
        // The folder tab first shows a single group, 本地音乐, and its page lists the folders Music
        // and Other.
        waitForTexts(() -> tab(2), R.id.tv_name, "本地音乐");
        tap(row(tab(2), "本地音乐"));
        waitForTexts(LocalMusicTest::top, R.id.tv_name, "Music", "Other");
        // Music holds one.ogg and two.ogg, so its count reads 2首.
        assertEquals("2首", ((TextView) row(top(), "Music").findViewById(R.id.tv_count)).getText().toString());
        tap(row(top(), "Music"));
        waitForTexts(LocalMusicTest::top, R.id.tv_name, "Song One", "Song Two");
        pressBack();
        // The first back leaves the folder's songs and the second leaves the folder list,
        // returning to the tabs.
        pressBack();

        // four.ogg now lies in Other, a folder the scan does include, so the next scan adds Song
        // Four.
        TestDevice.putSong("four.ogg", "Other");
        rescan();
        tap(tabs.getChildAt(0));
        waitForTexts(() -> tab(0), R.id.tv_name, "Song One", "Song Two", "Song Three", "Song Four");
    }

    @Test
    public void aMountedStorageAndAnAttachedUsbDeviceAreScannedAndARemovedOneLeaves() throws Exception {
        TestDevice.grantStorage();
        // getParentFile gives the Music folder, whose path the mount and removal broadcasts carry.
        File music = TestDevice.putSong("one.ogg", "Music").getParentFile();
        openLocalPage();

        // A mount broadcast carries the storage's path as a file: URI; that path is scanned.
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(music)));
        waitForTexts(() -> tab(0), R.id.tv_name, "Song One");

        // A USB device broadcast carries no data; every storage is scanned again.
        TestDevice.putSong("two.ogg", "Usb");
        main.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        waitForTexts(() -> tab(0), R.id.tv_name, "Song One", "Song Two");

        // A storage that goes away takes its songs off the list.
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(music)));
        // Song Two lies in the Usb folder, outside the removed path, so it stays.
        waitForTexts(() -> tab(0), R.id.tv_name, "Song Two");
    }

    @Test
    public void deletingALocalSongTakesItOffTheListAndOffTheScannersGroups() throws Exception {
        TestDevice.grantStorage();
        TestDevice.putSong("one.ogg", "Music");
        TestDevice.putSong("three.ogg", "Other");
        openLocalPage();
        rescan();
        waitForTexts(() -> tab(0), R.id.tv_name, "Song One", "Song Three");

        // The row's menu icon opens a confirmation dialog for deleting that song.
        tap(row(tab(0), "Song Three").findViewById(R.id.iv_menu));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否删除歌曲?", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        tap(dialog.findViewById(R.id.btn_positive));

        waitForTexts(() -> tab(0), R.id.tv_name, "Song One");
        // The player's list named local.all is checked at once, because the wait above already saw
        // the row go.
        assertEquals(1, PlayerManager.getListManager().getList("local.all").size());
        // The scanner's groups are polled as well: Artist B and Other held only Song Three, so
        // both are gone.
        waitFor(Arrays.asList("Artist A"), () -> names(LocalMusicScanner.getInstance().getArtistLists()));
        waitFor(Arrays.asList("Music"), () -> names(LocalMusicScanner.getInstance().getPathLists()));
    }

    @Test
    public void deniedTheStoragePermissionTheLocalPageSaysSoAndTheAppCloses() {
        TestDevice.denyStorage();
        openLocalPage();
        // Opening the page asks for READ_MEDIA_AUDIO alone.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_AUDIO), Arrays.asList(request.requestedPermissions));

        // The denial is answered with the request's own code and permissions, as the system would
        // answer.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        // The toast uses the app's own layout, so its text is read from tv_toast_tips in its view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_tips);
        assertEquals(main.getString(R.string.permission_fail), toast.getText().toString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAccessToAllFilesTheLocalPageSendsTheUserToTheSettings() {
        TestDevice.denyStorage();
        // The audio permission is granted while denyStorage still holds, so only all-files access
        // is missing and the page asks for it in a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        openLocalPage();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString().contains("所有文件的管理权限"));

        tap(dialog.findViewById(R.id.btn_positive));

        // The tap started the settings intent and then finished the activity.
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withNoSettingsPageForAllFilesTheLocalPageOpensAnyway() {
        TestDevice.denyStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        openLocalPage();
        // checkActivities(true) makes starting an intent that has no matching activity fail. It is
        // switched on after the page opens, so only the dialog's tap is affected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));

        // When the settings page cannot start, the activity stays open and the local page shows
        // its tabs.
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, top().findViewById(R.id.indicator).getVisibility());
    }

    @Test
    public void onlyThePlayingLocalSongsRowIsMarked() throws Exception {
        TestDevice.grantStorage();
        TestDevice.putSong("one.ogg", "Music");
        TestDevice.putSong("three.ogg", "Other");
        openLocalPage();
        rescan();
        waitForTexts(() -> tab(0), R.id.tv_name, "Song One", "Song Three");

        // Tapping the row plays that song.
        tap(row(tab(0), "Song Three"));

        // The highlight colour is read from the resources, so the test follows any change to it.
        int marked = main.getColor(R.color.text_color_highlight);
        // Both rows are read again on each round, because the mark can change after playback
        // starts. The pair expected is Song One unmarked and Song Three marked.
        waitFor(Arrays.asList(false, true), () -> Arrays.asList(
                ((TextView) row(tab(0), "Song One").findViewById(R.id.tv_name)).getCurrentTextColor() == marked,
                ((TextView) row(tab(0), "Song Three").findViewById(R.id.tv_name)).getCurrentTextColor() == marked));
    }
}

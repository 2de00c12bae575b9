/*
 * Each test starts from the same device: the clock resumed, shared storage with three local songs
 * scanned, the content server up, the account driver/secret, MainActivity set up, and the service
 * bound. Tests then play local or server songs through the app's own controllers and compare what
 * the car's calls return with PlayerManager and UserManager. tearDown waits out buffering, stops
 * playback, destroys the activity, logs out if needed and stops the server, so the next test
 * starts from scratch.
 */
package cn.zenrevik.autosdk;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static cn.zenrevik.kwmusiccar.TestDevice.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import account.AccountService;
import app.playback.MusicUtils;
import app.playback.PlayController;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.MobileLoginDialog;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.service.PlayProxy;
import navigation.ActivityLauncher;
import player.PlayerManager;
import user.UserManager;

/**
 * The car side of AutoSdkService: the test binds the service as the car's process would, through
 * AutoSdkServiceConnection, and every call crosses the binder as Parcels (Proxy to Stub); the
 * local songs one.ogg, two.ogg and three.ogg play meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSdkTest {
    private ActivityController<MainActivity> controller;
    private IAutoSdkAidlInterface car;

    @Before
    public void setUp() throws Exception {
        TestDevice.resumeClock();
        TestDevice.storage();
        TestDevice.grantStorage();
        TestDevice.startServer();
        TestDevice.putSong("one.ogg", "Music");
        TestDevice.putSong("two.ogg", "Music");
        TestDevice.putSong("three.ogg", "Music");
        AccountService.getInstance().addAccount("driver", "secret");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The count 3 matches the three songs put on the storage above, and the scan runs after
        // the activity has been set up.
        TestDevice.scanLocalSongs(3);
        // car is the Proxy returned by bind(), so every call on it in the tests is marshalled
        // through transact.
        car = bind();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Playback is stopped only once it has left BUFFERING.
        waitFor(() -> status() != PlayProxy.Status.BUFFERING);
        PlayController.getInstance().stopCurrent();
        controller.pause().stop().destroy();
        // The logout happens only when a test has signed in, since several tests never do.
        if (UserManager.isLogin()) {
            UserManager.logout("test");
        }
        idle(10_500);
        TestDevice.stopServer();
        TestDevice.saveClock();
    }

    /**
     * Binds the service as another process does: the car holds a binder that is not the
     * service's object, so the connection gets a Proxy and calls go through transact.
     */
    private static IAutoSdkAidlInterface bind() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("cn.zenrevik.autosdk.IAutoSdkAidlInterface").setPackage(app.getPackageName());
        // onBind returns the service's own binder, the object that a bind within the same process
        // would hand over.
        IBinder service = Robolectric.setupService(AutoSdkService.class).onBind(intent);
        // A plain Binder has no local interface attached, so the AIDL asInterface on it builds a
        // Proxy; each transaction is then forwarded unchanged to the service's binder.
        Binder carProcess = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        // From here on, Robolectric answers a bindService for this intent with carProcess.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AutoSdkService.class), carProcess);
        AutoSdkServiceConnection connection = new AutoSdkServiceConnection();
        assertTrue(app.bindService(intent, connection, Context.BIND_AUTO_CREATE));
        // Lets the main looper deliver onServiceConnected before the connection is read.
        idle(10);
        // The check proves the connection holds a Proxy and not the service's Stub itself.
        assertNotSame(service, connection.getService());
        return connection.getService();
    }

    private static PlayProxy.Status status() {
        return PlayerManager.getMusicControl().getStatus();
    }

    private static void playLocal(int index) throws InterruptedException {
        MusicList all = PlayerManager.getListManager().getList("local.all");
        // The queue is replaced by all local songs and playback starts at the given index; with
        // index 1 that is Song Two.
        PlayController.getInstance().replaceAndPlayAll(all.getMusics(), index);
        waitFor(() -> status() == PlayProxy.Status.PLAYING);
    }

    /**
     * Taps 咖啡与报纸 (rid 102) on the server's song list 清晨通勤 and returns it once it plays.
     */
    private static Music playServerSong() throws InterruptedException {
        SongListDetailFragment.launchSongListUri("{\"key_songlist_id\":\"1001\"}");
        waitFor(() -> ActivityLauncher.getTopFragment() instanceof SongListDetailFragment
                && ActivityLauncher.getTopFragment().getView() != null);
        RecyclerView songs = ActivityLauncher.getTopFragment().getView().findViewById(R.id.recycle_view);
        // The list 1001 must show all seven of its songs before a row is tapped.
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 7);
        // Gives the rows time to be laid out; findViewHolderForAdapterPosition returns null for a
        // row that is not yet bound.
        idle(100);
        // Position 1 is the song with rid 102, which is asserted once it plays.
        songs.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> status() == PlayProxy.Status.PLAYING);
        Music song = PlayerManager.getMusicControl().getCurrentMusic();
        assertEquals(102, song.rid);
        return song;
    }

    private static void signIn(Dialog login) throws InterruptedException {
        // Switches the dialog to its account tab before the name and password fields are filled.
        withText(login.getWindow().getDecorView(), "账号登录").performClick();
        idle(100);
        ((TextView) login.findViewById(R.id.loginName)).setText("driver");
        ((TextView) login.findViewById(R.id.loginPsw)).setText("secret");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(UserManager::isLogin);
        idle(100);
    }

    @Test
    public void theCarReadsThePlayingSongPausesSeeksAndIsRefusedAWrongKey() throws Exception {
        playLocal(1);
        // getPlayState returns the ordinal of PlayProxy.Status, so it is compared with
        // PLAYING.ordinal().
        assertEquals(PlayProxy.Status.PLAYING.ordinal(), car.getPlayState());
        Music music = car.getCurrentMusic();
        assertEquals("Song Two", music.name);
        assertEquals("Artist A", music.artist);
        List<Music> list = car.getPlayList();
        assertEquals(3, list.size());
        // getPlayIndex indexes into the list that getPlayList returns; playLocal(1) makes it the
        // second of the three songs.
        assertEquals("Song Two", list.get(car.getPlayIndex()).name);

        car.pause();
        // Lets the main looper apply the pause before the status is read.
        idle(10);
        assertEquals(PlayProxy.Status.PAUSE, status());
        car.seekTo(600);
        idle(10);
        // The position set by the car is read back unchanged as 600.
        assertEquals(600, PlayerManager.getMusicControl().getCurrentPos());

        // KwApp.hasRightKey verifies no key here: the keyed calls are refused and play nothing.
        assertFalse(car.resumePlay("wrong"));
        assertFalse(car.playNext("wrong"));
        idle(10);
        // The refused calls leave everything as it was: still paused, still on Song Two.
        assertEquals(PlayProxy.Status.PAUSE, status());
        assertEquals("Song Two", PlayerManager.getMusicControl().getCurrentMusic().name);
    }

    @Test
    public void thePlayModeIsTheModeNotTheListSize() throws Exception {
        playLocal(0);
        // With three songs in the queue and mode 1, the car must read 1, the mode, and not 3, the
        // list size.
        PlayerManager.getMusicControl().setPlayMode(1);
        assertEquals(1, car.getPlayMode());
    }

    @Test
    public void collectingAsksForTheLoginThenLikesTheSong() throws Exception {
        // A server song: local songs cannot be liked.
        Music song = playServerSong();

        // Logged out, toggleCollect returns -100, opens the login dialog and leaves the song
        // unliked.
        assertEquals(-100, car.toggleCollect());
        idle(100);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof MobileLoginDialog && login.isShowing());
        assertFalse(MusicUtils.isFavorite(song));

        signIn(login);
        // After the sign-in the same call likes the song: it appears in the list 我喜欢听, and
        // getFavoriteList returns a JSON array whose first entry carries rid 102 and the song's
        // artist.
        car.toggleCollect();
        idle(100);
        assertTrue(MusicUtils.isFavorite(song));
        assertTrue(PlayerManager.getListManager().getList("我喜欢听").containsMusic(song));
        JSONObject liked = new JSONArray(car.getFavoriteList()).getJSONObject(0);
        assertEquals(102, liked.getLong("rid"));
        assertEquals(song.artist, liked.getString("artist"));
    }

    @Test
    public void theCarPlaysASongOfTheListById() throws Exception {
        playServerSong();
        // The song at position 2 of the playing list; playMusicById takes its rid as a string.
        long other = PlayerManager.getMusicControl().getMusicList().getMusic(2).rid;
        car.playMusicById(String.valueOf(other));
        waitFor(() -> PlayerManager.getMusicControl().getCurrentMusic().rid == other);
        assertEquals(other, car.getCurrentMusic().rid);
    }

    @Test
    public void aLocalSongCannotBeCollected() throws Exception {
        playLocal(0);
        // Logged out the call returns -100 and opens the login dialog, which signIn then uses.
        assertEquals(-100, car.toggleCollect());
        idle(100);
        signIn(ShadowDialog.getLatestDialog());
        // A local song has no id on the music server: it is refused.
        assertEquals(-1, car.toggleCollect());
        assertFalse(MusicUtils.isFavorite(PlayerManager.getMusicControl().getCurrentMusic()));
    }

    @Test
    public void theAccountShowsThroughTheBinder() throws Exception {
        assertFalse(car.isLoggedIn());
        // Logged out, getUserInfo still returns a user, with uid 0.
        assertEquals(0, car.getUserInfo().getUid());
        // The Mine page's header opens the sign-in dialog.
        MainActivity main = controller.get();
        // tv_main_tab_4 is the Mine tab; scrolling to position 0 makes child 0 the header that
        // opens the dialog.
        main.findViewById(R.id.tv_main_tab_4).performClick();
        idle(100);
        RecyclerView mine = main.findViewById(R.id.recycle_view);
        mine.scrollToPosition(0);
        idle(100);
        mine.getChildAt(0).performClick();
        idle(300);
        signIn(ShadowDialog.getLatestDialog());

        assertTrue(car.isLoggedIn());
        UserInfo user = car.getUserInfo();
        // The car sees the same non-zero uid as UserManager and the account name used in signIn.
        assertEquals(UserManager.getUserInfo().getUid(), user.getUid());
        assertTrue(user.getUid() != 0);
        assertEquals("driver", user.getUserName());
        // The pay stand-in has sold nothing: no memberships.
        assertFalse(user.isVip());
        assertTrue(car.getVipUsers().isEmpty());
    }
}

package cn.zenrevik.kwmusiccar.ui.fragment;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.playback.PlayController;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.AppSettingPrefs;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;
import prefs.PreferenceUtils;

/**
 * A new start of the app plays the song that the last run played when the settings page's
 * 启动后自动播放 is on (as it is until turned off), and only shows it when it is off. The app's
 * singletons (the player, the start-up resume) live as long as their classes, as in one process,
 * so each start must be the first of its own classes: each test runs in a Robolectric sandbox of
 * its own (sandboxes differ by graphics mode, and each has its own class loader).
 */
@RunWith(RobolectricTestRunner.class)
public class AutoPlayOnLaunchTest {
    private ActivityController<MainActivity> controller;

    /**
     * Leaves what the last run's player kept: the songs 第一班地铁 and 咖啡与报纸, the second one
     * playing; then starts the app.
     */
    private void startAfterARun() throws Exception {
        TestDevice.storage();
        TestDevice.grantStorage();
        TestDevice.startServer();
        ArrayList<Music> songs = new ArrayList<>();
        songs.add(Music.fromJson(new JSONObject("{\"rid\": 101, \"name\": \"第一班地铁\", \"duration\": 3}")));
        songs.add(Music.fromJson(new JSONObject("{\"rid\": 102, \"name\": \"咖啡与报纸\", \"duration\": 3}")));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(ListType.LIST_TEMPORARY);
            out.writeObject(ListType.LIST_TEMPORARY.getListId());
            out.writeObject(songs);
        }
        PreferenceUtils.putString("playmgr", "key_kept_list", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP), true);
        PreferenceUtils.putInt("playmgr", "key_kept_index", 1, true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void stop() throws InterruptedException {
        waitFor(() -> PlayerManager.getMusicControl().getStatus() != PlayProxy.Status.BUFFERING);
        PlayController.getInstance().stopCurrent();
        controller.pause().stop().destroy();
        idle(100);
        TestDevice.stopServer();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void aNewStartPlaysTheLastSongPlayedAndKeepsTheNext() throws Exception {
        startAfterARun();
        waitFor(() -> PlayerManager.getMusicControl().getStatus() == PlayProxy.Status.PLAYING);
        assertEquals(102, PlayerManager.getMusicControl().getCurrentMusic().rid);

        // The next song (the list goes round) is what the player keeps now.
        PlayController.getInstance().playNext();
        waitFor(() -> PlayerManager.getMusicControl().getCurrentMusic().rid == 101);
        assertEquals(0, PreferenceUtils.getInt("playmgr", "key_kept_index", -1));
        stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withTheSwitchOffANewStartShowsTheLastSongAndPlaysItOnlyWhenAsked() throws Exception {
        // Off, as the settings page stores it.
        AppSettingPrefs.INSTANCE.setMainTabPageSaveState(1);
        startAfterARun();
        waitFor(() -> PlayerStateManager.getInstance().getPlayerState().getErrorCode() == PlayDelegate.ErrorCode.INTERCEPT_BY_USER);
        assertEquals(102, PlayerManager.getMusicControl().getCurrentMusic().rid);
        assertNotEquals(PlayProxy.Status.PLAYING, PlayerManager.getMusicControl().getStatus());

        PlayController.getInstance().togglePlayPause(false);
        waitFor(() -> PlayerManager.getMusicControl().getStatus() == PlayProxy.Status.PLAYING);
        assertEquals(102, PlayerManager.getMusicControl().getCurrentMusic().rid);
        stop();
    }
}

package cn.zenrevik.kwmusiccar.ui.fragment;

import static cn.zenrevik.kwmusiccar.TestDevice.idle;
import static cn.zenrevik.kwmusiccar.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;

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

import app.playback.PlayController;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.TestDevice;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.service.PlayProxy;
import player.PlayerManager;
import prefs.PreferenceUtils;

/**
 * A new start of the app, with the settings page's 启动后自动播放 on (as it is until turned off),
 * plays the song that the last run played. The app's singletons (the player, the start-up resume)
 * live as long as the JVM, as in one process, so the start must be the first of its JVM: this
 * class holds only this test (each test class runs in its own JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class AutoPlayOnLaunchTest {

    @Test
    public void aNewStartPlaysTheLastSongPlayedAndKeepsTheNext() throws Exception {
        TestDevice.storage();
        TestDevice.grantStorage();
        TestDevice.startServer();
        // What the last run's player kept: the songs 第一班地铁 and 咖啡与报纸, the second playing.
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

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> PlayerManager.getMusicControl().getStatus() == PlayProxy.Status.PLAYING);
        assertEquals(102, PlayerManager.getMusicControl().getCurrentMusic().rid);

        // The next song (the list goes round) is what the player keeps now.
        PlayController.getInstance().playNext();
        waitFor(() -> PlayerManager.getMusicControl().getCurrentMusic().rid == 101);
        assertEquals(0, PreferenceUtils.getInt("playmgr", "key_kept_index", -1));

        waitFor(() -> PlayerManager.getMusicControl().getStatus() != PlayProxy.Status.BUFFERING);
        PlayController.getInstance().stopCurrent();
        controller.pause().stop().destroy();
        idle(100);
        TestDevice.stopServer();
    }
}

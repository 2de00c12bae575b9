package l3;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.Music;

/**
 * Hears the host (the car maker's side) change: its name, its readiness and the music it
 * plays. Attached under EventType.HOST_CHANGED.
 */
public interface HostResolver {
    void onHostNameChanged(@Nullable String hostName);

    void onHostReady(String hostName);

    void onHostMusicChanged(Music music);
}

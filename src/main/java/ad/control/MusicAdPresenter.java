/*
 * Contract for a music ad presenter: callers register listeners for music changes and query load,
 * enable and status state. It also stops or resets playback.
 */
package ad.control;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter;

public interface MusicAdPresenter extends IAdPresenter {
    interface MusicListener {
        void onMusicChanged(Music music);
    }

    boolean registerListener(MusicListener listener);

    boolean isLoaded();

    @Override
    boolean isEnabled();

    boolean stop();

    void reset();

    Music getCurrentMusic();

    int getStatus();
}

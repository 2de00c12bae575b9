// Stand-in for the audio ad service, which cannot be had here: it answers "no ad".
package adplayer;

import ad.control.MusicAdPresenter;
import cn.zenrevik.base.bean.Music;

/**
 * The audio ads played between songs. There is no ad service here: no ad is ever loaded or
 * playing, and listeners are not kept.
 */
public final class MusicAdPresenterImpl implements MusicAdPresenter {
    public static final MusicAdPresenterImpl INSTANCE = new MusicAdPresenterImpl();

    private MusicAdPresenterImpl() {
    }

    @Override
    public boolean registerListener(MusicListener listener) {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean stop() {
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public Music getCurrentMusic() {
        return null;
    }

    @Override
    public int getStatus() {
        return 0;
    }
}

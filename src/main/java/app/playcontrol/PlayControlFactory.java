package app.playcontrol;

import cn.zenrevik.base.util.AppFlags;
import musicplay.EmptyMusicPlayControl;
import musicplay.MusicPlayControlImpl;

public class PlayControlFactory {
    public static MusicPlayControl getInstance() {
        return Holder.instance;
    }

    /**
     * The instance is built and init called during class initialization, on the first
     * getInstance, which the JVM runs only once.
     */
    public static class Holder {
        private static MusicPlayControl instance;

        static {
            if (AppFlags.useEmptyPlayer()) {
                instance = new EmptyMusicPlayControl();
            } else {
                instance = new MusicPlayControlImpl();
            }
            instance.init();
        }
    }
}

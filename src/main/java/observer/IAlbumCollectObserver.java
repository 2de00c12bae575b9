package observer;

import cn.zenrevik.base.bean.quku.AlbumInfo;

/**
 * Hears an album being collected or given up. Attached under WebEventType.ALBUM_COLLECT.
 */
public interface IAlbumCollectObserver {
    void onAlbumCollectChanged(AlbumInfo album, boolean collected);
}

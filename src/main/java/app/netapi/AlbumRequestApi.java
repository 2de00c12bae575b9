package app.netapi;

import app.callback.TypedCallback;
import app.task.Cancelable;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

/**
 * 专辑相关的网络请求接口，实现类为 {@link AlbumRequestExecutor}。
 */
public interface AlbumRequestApi {
    /**
     * 拉取指定专辑下的歌曲列表。
     *
     * @param albumInfo 专辑信息
     * @param cb 结果回调
     * @return 可取消的请求
     */
    Cancelable fetchAlbumMusicCallback(AlbumInfo albumInfo,
            TypedCallback<KwList<Music>> cb);

    /**
     * 拉取专辑列表。
     *
     * @param cb 结果回调
     * @return 可取消的请求
     */
    Cancelable fetchAlbumListCallback(TypedCallback<KwList<AlbumInfo>> cb);
}

/*
 * Callbacks the presenter uses to hand zones, loaded songs and error codes back to the hi-res
 * album fragment.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;

import java.util.List;

import mvpview.MvpView;

interface HiResAlbumView extends MvpView {

    void showErrorToast(int errorCode);

    void onSongsLoaded(List<Music> songs, long id);

    void onZoneLoaded(HiResZone zone);

}

package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

import result.DataResult;

import app.playback.MusicUtils;

import mvp.BasePresenter;

import request.DataRequests;

import app.task.Cancelable;

/**
 * HiRes宝藏歌曲Presenter
 */
class HiResMusicPresenter extends BasePresenter<HiResMusicView> {
    private SourceType sourceType;
    //所有歌曲
    private final List<Music> musicList = new ArrayList<Music>();

    /**
     * Ignored once the view is gone. An empty success is reported as error 3. Songs replace
     * those in musicList, then the fragment copies the whole list into its adapter.
     */
    private void onMusicLoaded(DataResult<KwList<Music>> result) {
        if (getView() == null) return;
        if (result.isSuccess()) {
            List<Music> musics = result.getData() == null ? null : result.getData().getList();
            if (musics == null || musics.size() == 0) {
                showError(3);
            } else {
                // The source path is set before the songs reach the view, so plays started
                // from the list carry it.
                addToPlayList(musics);
                this.musicList.clear();
                this.musicList.addAll(musics);
                getView().onSuccess();
            }
        } else {
            showError(result.getCode());
        }
    }

    protected void addToPlayList(List<Music> list) {
        MusicUtils.setListSourcePath(list,getSourceType(),true);
    }

    /**
     * Searches the returned zones for one whose id equals zoneId and loads only that one. An empty
     * list or no match gives error 3. A non-zero code is mapped through toErrorState.
     */
    private void onZoneLoaded(String zoneId,DataResult result){
        if (getView() == null) return;
        if (result.getCode() == 0) {
            List<HiResZone> list = (List<HiResZone>) result.getData();
            if (list.size() == 0) {
                showError(3);
            } else {
                for(HiResZone zone : list) {
                    if(zone.getId().equals(zoneId)) {
                        loadZoneModules(zone);
                        return;
                    }
                }
                showError(3);
            }
        } else {
            showError(toErrorState(result.getCode()));
        }
    }

    //加载歌曲
    public void loadZoneModules(HiResZone zone) {
        // Module ids are collected in the zone's order and requested together in one call.
        super.showLoading();
        List<Long> modules = new ArrayList<>();
        for(HiResZone.HiResModule module: zone.getModules()) {
            modules.add(module.getId());
        }
        requestModules(modules);
    }

    public void loadZoneById(String zoneId) {
        if (getView() == null) return;
        //显示loading状态
        showLoading();
        // The request handle is kept, to cancel it when the view goes.
        Cancelable cancelable = DataRequests.fetchHiResZones((result) -> onZoneLoaded(zoneId,result));
        addRequest(cancelable);
    }

    private void requestModules(List<Long> moduleIdList){
        addRequest(DataRequests.fetchModuleMusic(moduleIdList, this::onMusicLoaded));
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void detachView() {
        super.detachView();

    }

    public List<Music> getMusicList() {
        return musicList;
    }

}

package cn.zenrevik.commercialization.api.entity;

import java.util.ArrayList;
import java.util.List;

import advert.AdInfo;
import cn.zenrevik.base.bean.VipSongListInfo;

/**
 * The ad row at the top of the VIP song lists: it carries the banner's ads in place of a song
 * list.
 */
public class VipAdQukuItem extends VipSongListInfo {
    private List<AdInfo> adList = new ArrayList<>();

    public void setAdList(List<AdInfo> adList) {
        this.adList = adList;
    }

    public List<AdInfo> getAdData() {
        return adList;
    }
}

package cn.zenrevik.commercialization.api.entity;

import java.util.ArrayList;
import java.util.List;

import advert.AdInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;

/**
 * The ads of a library page, held as one item among the page's lists.
 */
public class AdQukuItem extends BaseQukuItemList {
    private List<AdInfo> adList = new ArrayList<>();

    public void setAdList(List<AdInfo> adList) {
        this.adList = adList == null ? new ArrayList<>() : adList;
    }

    public List<AdInfo> getAdList() {
        return adList;
    }
}

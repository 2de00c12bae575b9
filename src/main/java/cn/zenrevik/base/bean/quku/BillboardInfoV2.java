package cn.zenrevik.base.bean.quku;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of ranking lists in the second format of the ranking pages.
 */
public class BillboardInfoV2 {
    private final List<BaseQukuItemList> itemList;

    public BillboardInfoV2(List<BaseQukuItemList> itemList) {
        this.itemList = itemList == null ? new ArrayList<>() : itemList;
    }

    public List<BaseQukuItemList> getItemList() {
        return itemList;
    }
}

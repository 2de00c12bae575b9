package cn.zenrevik.bean.online;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.bean.ChapterBean;

/**
 * One page of the chapters of an audiobook, with the number of chapters the book has in all.
 */
public class ChapterListInfo {
    private final int total;
    private final List<ChapterBean> chapterBeans;

    public ChapterListInfo(int total, List<ChapterBean> chapterBeans) {
        this.total = total;
        this.chapterBeans = chapterBeans == null ? new ArrayList<>() : chapterBeans;
    }

    public int getTotal() {
        return total;
    }

    public List<ChapterBean> getChapterBeans() {
        return chapterBeans;
    }
}

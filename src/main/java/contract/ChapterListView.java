package contract;

import java.util.List;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;

/**
 * The chapter list page of an audiobook, as its presenter (ChapterListPresenter) sees it.
 */
public interface ChapterListView {
    /**
     * A page of chapters ready to show; data are the chapters of this page.
     */
    void onChaptersResult(ChapterListInfo chapterListInfo, List<ChapterBean> data);

    /**
     * A page of chapters as it came: from the server online, or the downloaded chapters.
     */
    void onChapterInfoResult(ChapterListInfo chapterListInfo);

    /**
     * Loading failed: 2 no network, 3 no data, anything else a server error.
     */
    void onLoadError(int err);
}

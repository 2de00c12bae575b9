/*
 * Display side of the now-playing screen: the presenter pushes book and chapter details, chapter
 * lists, play state, progress, subscription state and charge information into it.
 */
package book.player;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;

import java.util.List;

public interface NowPlayView {

    void showChapterTitle(ChapterBean chapter);

    /**
     * As the presenter calls it, chapters is the data source's full list and chaptersCount is the
     * size of the newly delivered batch, or 0 when no batch came.
     */
    void showChapterList(List<ChapterBean> chapters, boolean isLoadMore, int chaptersCount, int currentChapterIndex);

    void showSubscribed(boolean subscribed);

    void showLoading();

    void setPlayMode(int playMode);

    void showCurrentChapter(ChapterBean chapter);

    void updateProgress(int playMode, int curPlayPos, int duration);

    void showPlaying(boolean isPlaying);

    void showBookInfo(BookBean book, ChapterBean chapter);

    void refreshControls();

    void showChargeInfo(List<ChapterBean> chapters, boolean isPromote, BookChargeInfo chargeInfo);
}

/*
 * Actions a now-playing screen can ask of its presenter: stepping or choosing chapters, play and
 * pause, seeking, subscribing, downloading, loading more chapters and checking charge status, on
 * top of ViewBinder's binding.
 */
package book.player;

import cn.zenrevik.bean.ChapterBean;

public interface PlayerPresenter<M, V> extends ViewBinder<M, V> {

    void playNext();

    void playPrevious();

    void resumeTimer();

    void load(boolean isLoadMore);

    void togglePlayPause();

    void subscribeBook();

    void playChapter(int index);

    void downloadChapter();

    boolean isChapterCharged(ChapterBean chapter);

    void startObserving();

    void seek(int seekPos);
}

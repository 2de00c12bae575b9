/*
 * Supplies the chapter list and accepts book, chapter and subscription listeners; only adding a
 * chapter listener returns a handle that can be cancelled.
 */
package book.player;

import cn.zenrevik.bean.ChapterBean;

import java.util.List;

import api.ChapterSubscription;

public interface ChapterDataSource {
    void addBookListener(BookSelectListener listener);

    ChapterSubscription addChapterListener(ChapterChangeListener listener);

    List<ChapterBean> getChapters();

    void addPlaybackListener(SubscribeListener listener);
}

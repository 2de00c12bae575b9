/*
 * Callback told when the current chapter changes, or when chapter tracking resets.
 */
package book.player;

import cn.zenrevik.bean.ChapterBean;

public interface ChapterChangeListener {
    void onReset();

    void onChapterChanged(ChapterBean chapter);
}

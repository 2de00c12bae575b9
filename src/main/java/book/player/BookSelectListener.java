/*
 * Callback told when the selected book and its chapter change, or when the selection resets.
 */
package book.player;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;

public interface BookSelectListener {

    void onReset();

    void onBookChanged(BookBean book, ChapterBean chapter);
}

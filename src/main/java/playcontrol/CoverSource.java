package playcontrol;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.bean.BookBean;

/**
 * What a cover picture belongs to: a song (content type 1), an audiobook (4) or an FM programme
 * (5), with the id of that item.
 */
public final class CoverSource {
    public final int contentType;
    public final String id;

    private CoverSource(int contentType, String id) {
        this.contentType = contentType;
        this.id = id;
    }

    public static CoverSource fromMusic(Music music) {
        return new CoverSource(1, String.valueOf(music.rid));
    }

    public static CoverSource fromBook(BookBean book) {
        return new CoverSource(4, String.valueOf(book.mBookId));
    }

    public static CoverSource fromFm(FMContent fmContent) {
        return new CoverSource(5, fmContent.getRid());
    }
}

package contract;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;

/**
 * The detail page of an audiobook, as its presenter (AlbumDetailPresenter) sees it.
 */
public interface AlbumDetailView {
    void onLoadStart();

    void onBookLoaded(BookBean book);

    /**
     * The book could not be loaded; errCode is the request's code.
     */
    void onLoadFailed(int errCode);

    void onChargeInfoLoaded(BookChargeInfo chargeInfo);

    void onChargeInfoFailed(int errCode);

    /**
     * Whether the signed-in user has collected (subscribed) the book.
     */
    void onCollectStateLoaded(boolean collected);
}

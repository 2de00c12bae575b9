/*
 * Declares the asynchronous book-data operations. Each method takes a request object from this
 * package, a plain string, or nothing. It delivers its typed result through a ChargeInfoCallback
 * and returns a ChapterSubscription handle for that call. The request types are the small
 * BaseModel subclasses next to this interface, such as FilterSelection, PlaybackState and
 * SegmentInfo. Callers build one of those, fill it through its setters and pass it here.
 */
package app.book.model;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.SearchBookInfo;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.bean.VipInfo;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;

import java.util.List;

import api.ChapterSubscription;
import charge.ChargeInfoCallback;

public interface BookApi {
    ChapterSubscription fetchText(String notUsed, ChargeInfoCallback<String> callback);
    ChapterSubscription fetchTags(ParamlessRequest unused, ChargeInfoCallback<List<TSTagInfo>> callback);
    ChapterSubscription fetchCharge(TimestampBean request, ChargeInfoCallback<BookChargeInfo> callback);
    ChapterSubscription fetchVipInfo(ChargeInfoCallback<VipInfo> callback);
    ChapterSubscription fetchBookByOffset(OffsetBean request, ChargeInfoCallback<BookBean> callback);
    ChapterSubscription fetchSubscribeList(ChargeInfoCallback<SubscribeListInfo> callback);
    ChapterSubscription fetchChapters(PlaybackState request, ChargeInfoCallback<ChapterListInfo> callback);
    ChapterSubscription fetchClassifies(ChargeInfoCallback<List<ClassifyBean>> callback);
    ChapterSubscription fetchBooksByFilter(FilterSelection request, ChargeInfoCallback<List<BookBean>> callback);
    ChapterSubscription fetchChapterList(ChapterInfo request, ChargeInfoCallback<ChapterListInfo> callback);
    ChapterSubscription searchBooks(SearchResultInfo request, ChargeInfoCallback<SearchBookInfo> callback);
    /**
     * Unlike the other methods, this one takes a string request together with a boolean flag, both
     * passed straight to the implementation along with the callback.
     */
    ChapterSubscription fetchSetting(String request, boolean flag, ChargeInfoCallback<String> callback);
    ChapterSubscription fetchBookList(Margins request, ChargeInfoCallback<KwList<BookBean>> callback);
    ChapterSubscription fetchRankBooks(SegmentInfo request, ChargeInfoCallback<KwList<BookBean>> callback);
    ChapterSubscription fetchBookDetail(DurationBean request, ChargeInfoCallback<BookBean> callback);
}

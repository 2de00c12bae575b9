/*
 * Fetches the book through a network task whose JSON answer parseBook reads, its charge info
 * through ChargeInfoExecutor, and its collect state through SubscribeManager. Each of these
 * answers through a callback that reads the view afresh and drops the answer when the view is
 * gone. Collect changes do not go to the view directly: a success is posted to the BOOK observers,
 * and a failure queries the state again through loadCollectState. BookLists also uses parseBook to
 * read each book of its lists.
 */
package presenters;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.book.model.TimestampBean;
import book.BookObserver;
import charge.ChargeInfoExecutor;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.ArtistBean;
import cn.zenrevik.bean.BookBean;
import contract.AlbumDetailView;
import event.EventBus;
import mvp.BasePresenter;
import net.rentarex.HttpRequestTask;
import params.RequestContext;
import parser.JsonDataParser;
import registry.ObserverEvents;
import registry.ObserverManager;
import result.DataResult;
import subscribe.SubscribeApi;
import subscribe.SubscribeManager;

/**
 * Loads what the detail page of an audiobook shows: the book, its charge info and whether the user
 * collected it, and collects or gives it up. Results go to the attached AlbumDetailView on the
 * main thread.
 */
public class AlbumDetailPresenter extends BasePresenter<AlbumDetailView> {
    /**
     * The querySubscribeState value that means collected; any other value shows as not collected.
     */
    private static final int STATE_SUBSCRIBED = 2;

    /**
     * The book detail CGI.
     */
    static final class BookDetailRequest extends RequestContext {
        final long bookId;

        BookDetailRequest(long bookId) {
            this.bookId = bookId;
        }
    }

    public void loadBookInfo(long bookId) {
        AlbumDetailView view = getView();
        if (view != null) {
            // onLoadStart is sent before the task is built, and only if a view is attached at that
            // moment.
            view.onLoadStart();
        }
        HttpRequestTask<BookBean> task = new HttpRequestTask<BookBean>(new Handler(Looper.getMainLooper()),
                new BookDetailRequest(bookId), result -> {
            AlbumDetailView detailView = getView();
            if (detailView == null) {
                return;
            }
            if (result.isSuccess() && result.getData() != null) {
                detailView.onBookLoaded(result.getData());
            } else {
                // The task's code is passed on as it is, without the toErrorState mapping that
                // ChapterListPresenter uses.
                detailView.onLoadFailed(result.getCode());
            }
        }) {
            @Override
            protected DataResult<BookBean> parseResponse(byte[] data) {
                return new JsonDataParser<BookBean>() {
                    @Override
                    protected DataResult<BookBean> parseJson(JSONObject json) {
                        // The book is read from the answer's "data" object; without it parseBook
                        // gives null and the callback takes the failure branch.
                        return withData(json, parseBook(json.optJSONObject("data")));
                    }
                }.parse(data);
            }
        };
        addRequest(task);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
    }

    public void loadChargeInfo(BookBean book) {
        TimestampBean request = new TimestampBean();
        // The book id travels in the request's timestamp field.
        request.setTimestamp(book.mBookId);
        ChargeInfoExecutor.execute(request, (result, chargeInfo) -> {
            AlbumDetailView view = getView();
            if (view == null) {
                return;
            }
            // Success is judged by chargeInfo alone; the result's code is shown only when
            // chargeInfo is null.
            if (chargeInfo != null) {
                view.onChargeInfoLoaded(chargeInfo);
            } else {
                view.onChargeInfoFailed(result.code);
            }
        });
    }

    public void loadCollectState(BookBean book) {
        if (book == null) {
            return;
        }
        SubscribeManager.getInstance().querySubscribeState(book.mBookId, state -> {
            AlbumDetailView view = getView();
            if (view != null) {
                view.onCollectStateLoaded(state == STATE_SUBSCRIBED);
            }
        });
    }

    /**
     * Collects the book, or gives it up when it is collected. The new state goes to the
     * BookObserver observers (ObserverEvents.BOOK); a failure shows the state as it was.
     */
    public void toggleCollect(BookBean book) {
        SubscribeManager.getInstance().toggleSubscribe(book, new SubscribeApi.SubscribeCallback() {
            @Override
            public void onResult(boolean isSubscribed) {
                // The new state is posted to the observers registered for ObserverEvents.BOOK
                // rather than to this presenter's view.
                ObserverManager.getInstance().post(ObserverEvents.BOOK, new EventBus.TypedEventCallback<BookObserver>() {
                    @Override
                    public void call() {
                        ob.onSubscribeChanged(book, isSubscribed);
                    }
                });
            }

            @Override
            public void onFailure() {
                // Querying again sends the server's state to the view, so the page is reset to it.
                loadCollectState(book);
            }
        });
    }

    static BookBean parseBook(JSONObject data) {
        if (data == null) {
            return null;
        }
        // Missing fields fall back to 0 or the empty string, and artistBeans is always set, empty
        // when there are no artists.
        BookBean book = new BookBean();
        book.mBookId = data.optLong("bookId");
        book.mName = data.optString("name");
        book.mImgUrl = data.optString("imgUrl");
        book.mTitle = data.optString("title");
        book.mPlayCount = data.optLong("playCount");
        book.mCount = data.optInt("count");
        book.favcnt = data.optLong("favCount");
        book.desc = data.optString("desc");
        book.rankInfo = data.optString("rankInfo");
        book.rankId = data.optInt("rankId");
        book.rankChildId = data.optInt("rankChildId");
        book.tpCy = data.optString("type");
        book.artistBeans = new ArrayList<>();
        JSONArray artists = data.optJSONArray("artists");
        if (artists != null) {
            for (int i = 0; i < artists.length(); i++) {
                JSONObject item = artists.optJSONObject(i);
                // Non-object entries are skipped, so [{"name":"A","img":"x"}, 5] yields one
                // ArtistBean named A.
                if (item != null) {
                    ArtistBean artist = new ArtistBean();
                    artist.name = item.optString("name");
                    artist.coverImg = item.optString("img");
                    book.artistBeans.add(artist);
                }
            }
        }
        return book;
    }
}

/*
 * Both public loaders build a request and pass it to run, which starts an HttpRequestTask on the
 * network pool without registering it with any presenter. The response parser keeps only the
 * answer's "data" object. The callback turns that object's "books" array into BookBeans through
 * AlbumDetailPresenter.parseBook, and its "name" into the list name.
 */
package presenters;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.BookBean;
import net.rentarex.HttpRequestTask;
import params.RequestContext;
import parser.JsonDataParser;
import result.DataResult;

/**
 * The book lists of the book server: the books of a rank and the books like a book. Results come
 * on the main thread.
 */
public final class BookLists {
    /**
     * Only static loaders are offered; the class is never instantiated.
     */
    private BookLists() {
    }

    public interface Callback {
        /**
         * name is the list's name (empty when it has none); books is null when the request failed.
         */
        void onResult(String name, List<BookBean> books);
    }

    /**
     * The books of the rank's tab, in rank order.
     */
    static final class BookRankRequest extends RequestContext {
        final int rankId;
        final int tabId;

        BookRankRequest(int rankId, int tabId) {
            this.rankId = rankId;
            this.tabId = tabId;
        }
    }

    static final class SimilarBooksRequest extends RequestContext {
        final long bookId;

        SimilarBooksRequest(long bookId) {
            this.bookId = bookId;
        }
    }

    public static void loadRank(int rankId, int tabId, Callback callback) {
        run(new BookRankRequest(rankId, tabId), callback);
    }

    public static void loadSimilar(long bookId, Callback callback) {
        run(new SimilarBooksRequest(bookId), callback);
    }

    private static void run(RequestContext request, Callback callback) {
        HttpRequestTask<JSONObject> task = new HttpRequestTask<JSONObject>(new Handler(Looper.getMainLooper()), request, result -> {
            // A failed request and a successful one without a data object both end as ("", null).
            JSONObject data = result.isSuccess() ? result.getData() : null;
            if (data == null) {
                callback.onResult("", null);
                return;
            }
            List<BookBean> books = new ArrayList<>();
            JSONArray list = data.optJSONArray("books");
            // A missing "books" array gives an empty list rather than null, so the caller sees
            // success with no books.
            for (int i = 0; list != null && i < list.length(); i++) {
                books.add(AlbumDetailPresenter.parseBook(list.optJSONObject(i)));
            }
            // optString gives the empty string when the answer has no name.
            callback.onResult(data.optString("name"), books);
        }) {
            @Override
            protected DataResult<JSONObject> parseResponse(byte[] data) {
                return new JsonDataParser<JSONObject>() {
                    @Override
                    protected DataResult<JSONObject> parseJson(JSONObject json) {
                        return withData(json, json.optJSONObject("data"));
                    }
                }.parse(data);
            }
        };
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
    }
}

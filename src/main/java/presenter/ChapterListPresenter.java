/*
 * Turns a chapter page request into a ChapterListInfo for the view, either from a network task
 * whose JSON answer parseChapters reads or by slicing the finished download tasks of the same
 * book. loadChapters checks the book, then the download flag, then the network, and on success
 * both paths end in onChapterInfoResult. handleChapterInfo is a separate entry point that stamps
 * the book id on a page's chapters and passes them to onChaptersResult. Each callback reads the
 * view afresh and drops the answer when none is attached.
 */
package presenter;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.download.DownloadTask;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import contract.ChapterListView;
import download.DownloadManager;
import mvp.BasePresenter;
import net.rentarex.HttpRequestTask;
import params.PageCgiRequest;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Loads the chapters of an audiobook page by page: online from the book server, or the chapters
 * already downloaded. Results go to the attached ChapterListView on the main thread.
 */
public class ChapterListPresenter extends BasePresenter<ChapterListView> {

    /**
     * The chapters CGI: page pn (from 0) of rn chapters of a book.
     */
    static final class BookChaptersRequest extends PageCgiRequest {
        final long bookId;
        final int pn;
        final int rn;

        BookChaptersRequest(long bookId, int pn, int rn) {
            this.bookId = bookId;
            this.pn = pn;
            this.rn = rn;
        }
    }

    /**
     * Loads page page (from 0) of pageSize chapters of book; isDownload lists the downloaded
     * chapters instead of asking the server.
     */
    public void loadChapters(BookBean book, int page, int pageSize, boolean isDownload) {
        // A null book and a missing network are reported before any work, as 3 and 2, the same
        // values as LibraryRequests' ERROR_FAILED and ERROR_NO_NETWORK.
        if (book == null) {
            reportError(3);
            return;
        }
        // The download path is checked before the network, so downloaded chapters still list
        // offline.
        if (isDownload) {
            loadDownloadedChapters(book, page, pageSize);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            reportError(2);
            return;
        }
        HttpRequestTask<ChapterListInfo> task = new HttpRequestTask<ChapterListInfo>(new Handler(Looper.getMainLooper()),
                new BookChaptersRequest(book.mBookId, page, pageSize), result -> {
            // The view is read again when the answer arrives, since it may have been detached
            // while the request ran.
            ChapterListView view = getView();
            if (view == null) {
                return;
            }
            // A successful answer that carries no data, such as one without a "data" object, also
            // goes to onLoadError.
            if (result.isSuccess() && result.getData() != null) {
                view.onChapterInfoResult(result.getData());
            } else {
                view.onLoadError(toErrorState(result.getCode()));
            }
        }) {
            // Runs on the raw response bytes: JsonDataParser reads them as JSON, and the chapters
            // parsed from its "data" object become the result's data.
            @Override
            protected DataResult<ChapterListInfo> parseResponse(byte[] data) {
                return new JsonDataParser<ChapterListInfo>() {
                    @Override
                    protected DataResult<ChapterListInfo> parseJson(JSONObject json) {
                        return withData(json, parseChapters(json.optJSONObject("data")));
                    }
                }.parse(data);
            }
        };
        // Registered with the presenter before the network pool starts it.
        addRequest(task);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
    }

    /**
     * Gives the chapters of an online page the book they belong to, then shows them.
     */
    public void handleChapterInfo(BookBean book, ChapterListInfo chapterListInfo) {
        ChapterListView view = getView();
        if (view == null || chapterListInfo == null) {
            return;
        }
        List<ChapterBean> chapters = chapterListInfo.getChapterBeans();
        // parseChapters takes each chapter's book id from the answer, where a missing "bookId"
        // gives 0; when the book is known, its id overwrites them on the chapter objects
        // themselves.
        if (book != null) {
            for (ChapterBean chapter : chapters) {
                chapter.mBookId = book.mBookId;
            }
        }
        view.onChaptersResult(chapterListInfo, chapters);
    }

    private void loadDownloadedChapters(BookBean book, int page, int pageSize) {
        ChapterListView view = getView();
        if (view == null) {
            return;
        }
        List<ChapterBean> downloaded = new ArrayList<>();
        // Only finished tasks of this book count; sorting by mIndex makes pages follow the book's
        // order whatever order the downloader keeps.
        for (DownloadTask task : DownloadManager.getDownloader().getTasks()) {
            if (task.state == DownloadState.Finished && task.chapter.mBookId == book.mBookId) {
                downloaded.add(task.chapter);
            }
        }
        downloaded.sort((a, b) -> Integer.compare(a.mIndex, b.mIndex));
        // Both ends are clamped to the list size: with 25 chapters and pageSize 10, page 2 gives
        // 20 to 25 (five chapters) and page 3 gives 25 to 25, an empty page, while the total stays
        // 25.
        int from = Math.min(page * pageSize, downloaded.size());
        int to = Math.min(from + pageSize, downloaded.size());
        // The slice is copied because subList is only a view of the local list.
        view.onChapterInfoResult(new ChapterListInfo(downloaded.size(), new ArrayList<>(downloaded.subList(from, to))));
    }

    private void reportError(int err) {
        ChapterListView view = getView();
        if (view != null) {
            view.onLoadError(err);
        }
    }

    static ChapterListInfo parseChapters(JSONObject data) {
        if (data == null) {
            return null;
        }
        // Entries that are not JSON objects are skipped; missing fields fall back to 0 or the
        // empty string.
        List<ChapterBean> chapters = new ArrayList<>();
        JSONArray list = data.optJSONArray("chapters");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                ChapterBean chapter = new ChapterBean();
                chapter.mRid = item.optLong("rid");
                chapter.mBookId = item.optLong("bookId");
                chapter.mName = item.optString("name");
                chapter.mArtist = item.optString("artist");
                chapter.mReleaseData = item.optString("releaseDate");
                chapter.mPlayNum = item.optLong("playNum");
                chapter.mDuration = item.optInt("duration");
                chapter.mIndex = item.optInt("index");
                chapter.mPayType = item.optInt("payType");
                chapters.add(chapter);
            }
        }
        // Without a "total", the count of parsed chapters is used, so an answer with three
        // chapters and no total reports 3.
        return new ChapterListInfo(data.optInt("total", chapters.size()), chapters);
    }
}

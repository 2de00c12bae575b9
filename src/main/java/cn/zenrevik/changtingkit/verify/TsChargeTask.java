/*
 * Fetches the charge details of one audiobook by book id and turns the JSON reply into a
 * BookChargeInfo. The request and its main-thread Handler go to the base task. That base task
 * parses the bytes through parseResponse and then delivers through deliverResult, which this class
 * overrides to record completion.
 */
package cn.zenrevik.changtingkit.verify;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import callback.DataCallback;
import cn.zenrevik.bean.online.BookChargeInfo;
import net.rentarex.HttpRequestTask;
import params.RequestContext;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Asks the book server what the chapters of an audiobook cost. The result reaches the callback on
 * the main thread; isFinished tells whether it has been delivered.
 */
public class TsChargeTask extends HttpRequestTask<BookChargeInfo> {
    /**
     * Volatile because it is written on the delivery thread and may be polled from other threads.
     */
    private volatile boolean finished;

    /**
     * The charge info CGI of a book.
     */
    static final class BookChargeInfoRequest extends RequestContext {
        final long bookId;

        BookChargeInfoRequest(long bookId) {
            this.bookId = bookId;
        }
    }

    public TsChargeTask(long bookId, DataCallback<BookChargeInfo> callback) {
        super(new Handler(Looper.getMainLooper()), new BookChargeInfoRequest(bookId), callback);
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    protected void deliverResult(DataResult<BookChargeInfo> result) {
        // Set before the callback runs, so a callback that checks isFinished already sees true.
        finished = true;
        super.deliverResult(result);
    }

    @Override
    protected DataResult<BookChargeInfo> parseResponse(byte[] data) {
        return new JsonDataParser<BookChargeInfo>() {
            @Override
            protected DataResult<BookChargeInfo> parseJson(JSONObject json) {
                // A reply without a "data" object yields a null chargeInfo. Missing keys inside it
                // read as 0 or false.
                JSONObject info = json.optJSONObject("data");
                BookChargeInfo chargeInfo = null;
                if (info != null) {
                    chargeInfo = new BookChargeInfo();
                    chargeInfo.bookId = info.optLong("bookId");
                    chargeInfo.payType = info.optInt("payType");
                    chargeInfo.price = info.optInt("price");
                    chargeInfo.isVIP = info.optBoolean("isVIP");
                }
                return withData(json, chargeInfo);
            }
        }.parse(data);
    }
}

package charge;

import app.book.model.TimestampBean;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.changtingkit.verify.TsChargeTask;

/**
 * Fetches the charge info of an audiobook; the request carries the book id in its timestamp
 * field. The callback runs on the main thread with code 200 and the info, or the failure's code
 * and null.
 */
public final class ChargeInfoExecutor {
    private ChargeInfoExecutor() {
    }

    public static void execute(TimestampBean request, ChargeInfoCallback<BookChargeInfo> callback) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new TsChargeTask(request.getTimestamp(), result -> {
            boolean success = result.isSuccess();
            callback.onResult(new ChargeInfoResult(success ? 200 : result.getCode(), result.getMessage()),
                    success ? result.getData() : null);
        }));
    }
}

package request;

import android.os.Handler;
import android.os.Looper;

import callback.DataCallback;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.thread.KwThreadPool;
import net.rentarex.HttpRequestTask;
import params.PageCgiRequest;

/**
 * Fetches the three daily recommendation lists from the music server, a page from offset on. The
 * request goes out signed; its answer is read by the parser that ParserFactory has for it and
 * arrives on the main thread (code 0 with the list, the server's code, or 3003 when the server
 * could not be reached).
 */
public class TaskRunner {

    public static void fetchType0List(int offset, DataCallback<KwList<Music>> callback) {
        fetch(0, offset, callback);
    }

    public static void fetchType1List(int offset, DataCallback<KwList<Music>> callback) {
        fetch(1, offset, callback);
    }

    public static void fetchType2List(int offset, DataCallback<KwList<Music>> callback) {
        fetch(2, offset, callback);
    }

    private static void fetch(int type, int offset, DataCallback<KwList<Music>> callback) {
        HttpRequestTask<KwList<Music>> task = new HttpRequestTask<>(new Handler(Looper.getMainLooper()),
                new DailyRecommend(type, offset), callback);
        task.setKeyRequired(true);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
    }

    /**
     * The request of one page of a daily list; its class name is the server's CGI and its fields
     * are the parameters.
     */
    static final class DailyRecommend extends PageCgiRequest {
        final int type;
        final int offset;

        DailyRecommend(int type, int offset) {
            this.type = type;
            this.offset = offset;
        }
    }
}

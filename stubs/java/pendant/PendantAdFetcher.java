// Stand-in for the ad service's pendant (corner badge) ads: it answers "no ad".
package pendant;

import java.util.ArrayList;
import java.util.List;

import admodel.PendantAdInfo;
import callback.DataCallback;
import event.EventBus;
import result.DataResult;

/**
 * Fetches the pendant ads shown on the main screen.
 */
public class PendantAdFetcher {

    /**
     * Answers on the main thread, after the caller returns, with an empty list: there is no ad.
     */
    public static void fetch(DataCallback<List<PendantAdInfo>> callback) {
        DataResult<List<PendantAdInfo>> result = new DataResult<>();
        result.setCode(0);
        result.setMessage("no ad");
        result.setData(new ArrayList<>());
        EventBus.getInstance().postDelayed(0, () -> callback.onResult(result));
    }
}

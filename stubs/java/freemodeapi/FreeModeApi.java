// Stand-in for the free-listening-mode server, which cannot be had here: it grants no free mode.
package freemodeapi;

import callback.DataCallback;
import freemodedata.FreeModeResponse;
import result.DataResult;

/**
 * Tells the free-mode server the state of the free-listening mode. There is no such server here:
 * closing the mode (status 0) is answered with success, every other status is refused.
 */
public final class FreeModeApi {
    private FreeModeApi() {
    }

    public static void updateStatus(int status, String token, DataCallback<FreeModeResponse> callback) {
        FreeModeResponse response = new FreeModeResponse();
        response.code = status == 0 ? 0 : -1;
        DataResult<FreeModeResponse> result = new DataResult<>();
        result.setCode(response.code);
        result.setMessage(status == 0 ? "" : "free mode is not available");
        result.setData(response);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}

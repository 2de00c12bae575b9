package qrlogin;

import org.json.JSONObject;

import cn.zenrevik.unkeep.mod.userinfo.box.AccountServer;
import login.AccountRequest;
import login.LoginResultListener;

/**
 * Signs in with the QR code the user scanned on a phone (wxQr: the messenger's QR code rather
 * than the app's); the code's answer is what the account server is asked about.
 */
public class ScanQRLoginHandler implements AccountRequest {
    private final JSONObject qrResult;
    private final boolean wxQr;
    private volatile boolean cancelled;

    public ScanQRLoginHandler(JSONObject qrResult, boolean wxQr) {
        this.qrResult = qrResult;
        this.wxQr = wxQr;
    }

    @Override
    public void start(LoginResultListener listener) {
        cancelled = false;
        AccountServer.request(wxQr ? "qr_wx" : "qr", qrResult == null ? new JSONObject() : qrResult,
                (success, token, username, error) -> {
                    if (!cancelled) {
                        listener.onResult(success, token, username, error);
                    }
                });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}

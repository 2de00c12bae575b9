package qrlogin;

import org.json.JSONObject;

import cn.zenrevik.unkeep.mod.userinfo.box.SignInRequest;

/**
 * Signs in with the QR code the user scanned on a phone (wxQr: the messenger's QR code rather
 * than the app's); the scan page's result is what the account server is asked about.
 */
public class ScanQRLoginHandler extends SignInRequest {
    private final JSONObject qrResult;
    private final boolean wxQr;

    public ScanQRLoginHandler(JSONObject qrResult, boolean wxQr) {
        this.qrResult = qrResult;
        this.wxQr = wxQr;
    }

    @Override
    protected String action() {
        return wxQr ? "qr_wx" : "qr";
    }

    @Override
    protected JSONObject params() {
        return qrResult == null ? new JSONObject() : qrResult;
    }
}

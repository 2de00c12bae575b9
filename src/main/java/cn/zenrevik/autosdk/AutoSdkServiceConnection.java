package cn.zenrevik.autosdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import sdk.ConnectionListener;

public class AutoSdkServiceConnection implements ServiceConnection {

    private ConnectionListener listener;

    private IAutoSdkAidlInterface service;

    private boolean connected;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // This is called when the connection with the service has been
        // established, giving us the object we can use to
        // interact with the service.  We are communicating with our
        // service through an IDL interface, so get a client-side
        // representation of that from the raw service object.
        this.service = IAutoSdkAidlInterface.Stub.asInterface(service);
        Log.e("AutoSdkService", "音乐盒后台服务连接成功");
        connected = true;
        if (null != listener) {
            listener.onConnectionChanged(true);
        }


    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // This is called when the connection with the service has been
        // unexpectedly disconnected -- that is, its process crashed.
        Log.e("AutoSdkService", "音乐盒后台服务断开");
        this.service = null;
        connected = false;
        if (null != listener) {
            listener.onConnectionChanged(false);
        }
    }

    public AutoSdkServiceConnection() {

    }

    /**
     * The service's interface once connected (a Proxy when the service is in another process),
     * null before and after.
     */
    public IAutoSdkAidlInterface getService() {
        return service;
    }
}

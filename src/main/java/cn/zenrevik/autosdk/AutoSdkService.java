/*
 * Keeps a single binder from the app host and hands it to every client that binds; START_STICKY
 * asks the system to restart the service after it is killed.
 */
package cn.zenrevik.autosdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.host.AccountManagerKt;

/**
 * AutoSdk输出服务
 */
public class AutoSdkService extends Service {

	private final IAutoSdkAidlInterface.Stub binder = AccountManagerKt.appHost.createAutoSdkBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}

/*
 * Registers a LockScreenReceiver for screen-off broadcasts when the service is created and
 * unregisters it when it is destroyed, so the receiver lives exactly as long as the service.
 * Binding is not supported.
 */
package com.ln.lockscreenkeypad;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps a LockScreenReceiver registered for ACTION_SCREEN_OFF while the lock screen is enabled.
 */
public class MyService extends Service {

	private BroadcastReceiver mReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mReceiver = new LockScreenReceiver();
		// ACTION_SCREEN_OFF reaches only receivers registered in code, not ones declared in the
		// manifest, so a running component has to hold the registration.
		registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}

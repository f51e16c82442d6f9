package com.ln.lockscreenkeypad;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A simple BroadcastReceiver that listens for ACTION_SCREEN_OFF and
 * ACTION_BOOT_COMPLETED messages and starts the LockScreenActivity. On boot
 * the keyguard screen is disabled first.
 */
public class LockScreenReceiver extends BroadcastReceiver {

	/**
	 * a boolean to store whether the screen was on (aka not sleeping)
	 */
	public static boolean wasScreenOn = true;
	/**
	 * Holds the context of the latest broadcast, which startLock uses.
	 */
	Context context;

	/**
	 * When the screen goes off, the LockScreenActivity is started. After boot
	 * the KeyGuard is disabled and the LockScreenActivity is started.
	 */
	@Override
	public void onReceive(Context contextlocal, Intent intent) {
		context = contextlocal;
		// whenever the screen goes off, the LockScreenActivity gets instantiated
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			startLock();
		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			KeyguardManager km = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardLock mKeyguardLock = km.newKeyguardLock(context
					.getPackageName());
			// Turns off the system keyguard at boot, so only this app's lock screen appears.
			mKeyguardLock.disableKeyguard();
			startLock();
		}
	}

	public void startLock() {
		Intent new_i = new Intent(context, LockScreenActivity.class);
		// Required because a receiver's context is not an activity. startActivity fails without a
		// new task.
		new_i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(new_i);
	}
}

package com.ln.lockscreenkeypad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by LockScreenReceiver, the preview and boot. It records itself for getInstance and
 * starts LockscreenViewService, which adds the lock overlay.
 */
public class LockScreenActivity extends Activity {

	private static LockScreenActivity mInstance = null;

	public static LockScreenActivity getInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the service starts, so getInstance already returns this activity.
		mInstance = this;
		startService(new Intent(this, LockscreenViewService.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the instance only if it is still this one, so a newer activity that was already
		// recorded stays.
		if (mInstance == this) {
			mInstance = null;
		}
	}
}

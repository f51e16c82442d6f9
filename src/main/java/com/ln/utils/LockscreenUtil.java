package com.ln.utils;

import android.app.KeyguardManager;
import android.content.Context;

public class LockscreenUtil {

	private Context mContext;

	private LockscreenUtil(Context context) {
		mContext = context;
	}

	public static LockscreenUtil getInstance(Context context) {
		// Each call makes a new instance. Nothing is shared between callers.
		return new LockscreenUtil(context);
	}

	/**
	 * Whether the system's own keyguard (a PIN, pattern or password lock) is set.
	 */
	public boolean isStandardKeyguardState() {
		KeyguardManager keyguardManager = (KeyguardManager) mContext
				.getSystemService(Context.KEYGUARD_SERVICE);
		// Asked on every call, so a lock set later is seen.
		return keyguardManager.isKeyguardSecure();
	}
}

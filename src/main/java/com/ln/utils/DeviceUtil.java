/*
 * Vibrates the device through the system vibrator service: a 500 ms buzz for strong feedback and a
 * 50 ms tick for key presses.
 */
package com.ln.utils;

import android.content.Context;
import android.os.Vibrator;

public class DeviceUtil {

	public static void runVibrate(Context context) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500);
	}

	public static void runVibrateDot(Context context) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(50);
	}
}

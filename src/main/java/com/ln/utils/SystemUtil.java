/*
 * Each pair of static methods writes and reads one device state through the platform. Airplane
 * mode goes through Settings.Global plus a broadcast, Wi-Fi and Bluetooth through their managers,
 * rotation and brightness through Settings.System, and silent mode through the ringer mode. The
 * class keeps no state, so a reader returns whatever the platform holds at the moment it is
 * called.
 */
package com.ln.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The switches and readers of the control panel, each through the platform's own setting or
 * manager.
 */
public class SystemUtil {

	public static void setAirPlaneMode(Context context, boolean enable) {
		// The setting is written first, then ACTION_AIRPLANE_MODE_CHANGED is broadcast with the
		// new value under "state", so listeners learn of the change.
		Settings.Global.putInt(context.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, enable ? 1 : 0);
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", enable);
		context.sendBroadcast(intent);
	}

	public static void toggleWiFi(Context context, boolean enable) {
		getWifiManager(context).setWifiEnabled(enable);
	}

	public static boolean isWifiEnble(Context context) {
		return getWifiManager(context).isWifiEnabled();
	}

	public static void setBluetooth(boolean enable) {
		// enable and disable only start the change and return before the radio has switched, so
		// isBluetoothEnble can still report the old state right afterwards.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (enable) {
			adapter.enable();
		} else {
			adapter.disable();
		}
	}

	public static boolean isBluetoothEnble() {
		return BluetoothAdapter.getDefaultAdapter().isEnabled();
	}

	public static void setAutoOrientationEnabled(Context context, boolean enable) {
		// 1 turns automatic rotation on, and 0 locks the orientation.
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, enable ? 1 : 0);
	}

	public static boolean isAutoOrientaitonEnable(Context context) {
		// A missing setting reads as 0, so it counts as off.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}

	public static void setSilentEnable(Context context, boolean enable) {
		// Turning silent off goes back to normal ringing, not to vibrate.
		getAudioManager(context).setRingerMode(enable ? AudioManager.RINGER_MODE_SILENT
				: AudioManager.RINGER_MODE_NORMAL);
	}

	public static boolean isSilentEnable(Context context) {
		return getAudioManager(context).getRingerMode() == AudioManager.RINGER_MODE_SILENT;
	}

	/**
	 * Applies the level (0-255) to the activity's window at once and stores it as the system
	 * brightness.
	 */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// The window takes a fraction from 0 to 1: 255 gives 1.0, and 128 gives about 0.502.
		params.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(params);
		// The window attribute changes this screen at once; the stored system value carries the
		// same level to other windows.
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, brightness);
	}

	public static int getBrightness(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// Returns 0 when the setting is absent.
		return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
	}

	private static WifiManager getWifiManager(Context context) {
		// The application context is used, so the Wi-Fi manager holds no reference to an activity.
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private static AudioManager getAudioManager(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
}

/*
 * Robolectric tests drive the lock overlay along the path the app uses: LockScreenActivity is
 * built, the service start it requests is captured from the shadow application and created by
 * hand, and the newest window held by the shadow window manager is taken as the overlay. Each test
 * sets preferences before calling lock, because the overlay reads them as it is built. Tests then
 * send broadcasts, clicks or pager moves and idle the main looper so queued work runs before
 * asserting. Colours are compared by the centre pixel of bitmaps. Unlocking is checked as the
 * overlay leaving the window list, the activity finishing and the service being stopped.
 */
package com.ln.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ln.lockscreenkeypad.LockScreenActivity;
import com.ln.lockscreenkeypad.LockscreenViewService;
import com.ln.lockscreenkeypad.MyService;
import com.ln.InlineTasks;
import com.ln.pastudio.R;
import com.ln.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The lock overlay, started as the app starts it: LockScreenActivity, then the service it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LockOverlayTest {

	/**
	 * Shared by every helper for preferences, system services and broadcasts.
	 */
	private Application mApp;
	/**
	 * Replaced on each lock call, so assertUnlocked checks the activity of the most recent lock.
	 */
	private LockScreenActivity mActivity;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		InlineTasks.install();
		// As LockSetting's first run leaves it.
		setPref("SetPasscode", "No");
	}

	/**
	 * Writes through the app's own preference helper, so the overlay reads the same store the test
	 * fills.
	 */
	private void setPref(String key, String value) {
		SharedPreferencesUtil.savePreferences(mApp, key, value);
	}

	/**
	 * Runs everything queued on the main looper; receivers and posted runnables run only then, so
	 * broadcasts and clicks are followed by this before any assert.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The overlay is a window added through the window manager, not part of the activity's view
	 * tree, so it is found here, in the order the windows were added.
	 */
	private List<View> windows() {
		WindowManager windowManager = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
	}

	/** Starts the lock as LockScreenReceiver does and returns the overlay it adds. */
	private View lock(Intent intent) {
		// setup() takes the activity through its start-up calls, and the service start request is
		// made during those calls; Robolectric only records it, so the next lines check its target
		// and create the service with the same intent.
		mActivity = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
		Intent service = shadowOf(mApp).getNextStartedService();
		assertEquals(LockscreenViewService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(LockscreenViewService.class, service).create();
		idle();
		// Taking the last view picks the newest overlay even when an earlier lock in the same test
		// left its window; an empty list makes get(-1) throw.
		List<View> views = windows();
		return views.get(views.size() - 1);
	}

	/**
	 * A null intent lets Robolectric use its default launch intent.
	 */
	private View lock() {
		return lock(null);
	}

	private ViewPager pager(View overlay) {
		return (ViewPager) overlay.findViewById(R.id.vpg_layout_lockscreen_bettery);
	}

	/**
	 * The shown page is the child whose left edge equals the pager's scroll offset, e.g. pages at
	 * lefts 0 and 480 with scrollX 480 select the second; null if no child lines up.
	 */
	private View currentPage(View overlay) {
		ViewPager pager = pager(overlay);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	private void click(View overlay, int id) {
		overlay.findViewById(id).performClick();
		idle();
	}

	/**
	 * For a 20×20 bitmap this reads pixel (10, 10).
	 */
	private static int center(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * Decodes the resource directly, giving the reference colour to compare against what the
	 * overlay displays.
	 */
	private int color(int drawable) {
		return center(BitmapFactory.decodeResource(mApp.getResources(), drawable));
	}

	/**
	 * Casts assume the ImageView holds a BitmapDrawable; any other drawable type throws
	 * ClassCastException.
	 */
	private int color(View overlay, int imageView) {
		return center(((BitmapDrawable) ((ImageView) overlay.findViewById(imageView)).getDrawable()).getBitmap());
	}

	/**
	 * Renders the view itself rather than reading its drawable, so whatever the wallpaper view
	 * draws is compared; the view must be laid out, since createBitmap rejects a zero width or
	 * height.
	 */
	private int wallpaperColor(View overlay) {
		View wallpaper = overlay.findViewById(R.id.giv_layout_lockscreen_blurbackground);
		Bitmap bitmap = Bitmap.createBitmap(wallpaper.getWidth(), wallpaper.getHeight(), Bitmap.Config.ARGB_8888);
		wallpaper.draw(new Canvas(bitmap));
		return center(bitmap);
	}

	/**
	 * A plugged value of 0 means running on battery; any other value is a charging source.
	 */
	private void battery(int level, int plugged) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
		intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
		mApp.sendBroadcast(intent);
		idle();
	}

	/**
	 * A full unlock needs all three: window removed, activity finishing, and a stop of
	 * LockscreenViewService recorded.
	 */
	private void assertUnlocked(View overlay) {
		assertFalse(windows().contains(overlay));
		assertTrue(mActivity.isFinishing());
		assertEquals(LockscreenViewService.class.getName(),
				shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
	}

	/**
	 * Screen-off must lead to a LockScreenActivity start, and that captured intent is then used to
	 * build the lock.
	 */
	@Test
	public void screenOffShowsTheLockOverlay() {
		TelephonyManager telephony = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setNetworkOperatorName("Carrier");
		ServiceController<MyService> myService = Robolectric.buildService(MyService.class).create();
		mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		Intent started = shadowOf(mApp).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
		// Once the lock is switched off, screen-off reaches nothing.
		myService.destroy();
		mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertNull(shadowOf(mApp).getNextStartedActivity());
		View overlay = lock(started);
		// Level 60 should select battery3, which falls between the 25 and 75 cases checked in the
		// next test.
		battery(60, 0);
		assertEquals("Carrier", ((TextView) overlay.findViewById(R.id.txv_layout_lockscreen_network)).getText().toString());
		assertEquals("60%", ((TextView) overlay.findViewById(R.id.txv_layout_lockscreen_bettery)).getText().toString());
		assertEquals(color(R.drawable.battery3), color(overlay, R.id.img_layout_lockscreen_bettery));
		assertEquals(color(R.drawable.b01), wallpaperColor(overlay));
		// Two pages, with the unlock page shown at start; slide tests move to item 0, so the
		// unlock page is item 1.
		assertEquals(2, pager(overlay).getAdapter().getCount());
		assertTrue(currentPage(overlay) instanceof UnlockLayout);
	}

	@Test
	public void batteryIconFollowsLevelBandsAndCharging() {
		View overlay = lock();
		// 24 and 25 straddle the lowest band edge: 24 gives battery1 and 25 gives battery2.
		battery(24, 0);
		assertEquals(color(R.drawable.battery1), color(overlay, R.id.img_layout_lockscreen_bettery));
		battery(25, 0);
		assertEquals(color(R.drawable.battery2), color(overlay, R.id.img_layout_lockscreen_bettery));
		battery(75, 0);
		assertEquals(color(R.drawable.battery4), color(overlay, R.id.img_layout_lockscreen_bettery));
		// A charging source overrides the level icon, while the text still shows the level.
		battery(24, BatteryManager.BATTERY_PLUGGED_USB);
		assertEquals(color(R.drawable.battery_charging), color(overlay, R.id.img_layout_lockscreen_bettery));
		assertEquals("24%", ((TextView) overlay.findViewById(R.id.txv_layout_lockscreen_bettery)).getText().toString());
	}

	@Test
	public void wallpaperIsTheChosenDrawableOrGalleryFile() throws Exception {
		// imageid holds a drawable resource id as a string.
		setPref("imageid", String.valueOf(R.drawable.bg5));
		assertEquals(color(R.drawable.bg5), wallpaperColor(lock()));

		File file = new File(mApp.getCacheDir(), "picked.png");
		Bitmap picked = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.MAGENTA);
		FileOutputStream out = new FileOutputStream(file);
		picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// imageid "0" means no bundled drawable, so the gallery file at ImagePath is shown; the
		// magenta fill makes its centre pixel unambiguous.
		setPref("imageid", "0");
		setPref("ImagePath", file.getAbsolutePath());
		assertEquals(Color.MAGENTA, wallpaperColor(lock()));

		// "0" with no gallery path: the bundled b01.
		setPref("ImagePath", "0");
		assertEquals(color(R.drawable.b01), wallpaperColor(lock()));
	}

	@Test
	public void slideToPageZeroUnlocksWithoutPasscode() {
		// With Vibrate set to "Yes", unlocking should produce a 500 ms vibration.
		setPref("Vibrate", "Yes");
		View overlay = lock();
		// smoothScroll false makes the page change immediate instead of animated.
		pager(overlay).setCurrentItem(0, false);
		idle();
		assertUnlocked(overlay);
		Vibrator vibrator = (Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void passcodeKeypadUnlocksOnlyWithTheRightDigits() {
		setPref("SetPasscode", "Yes");
		setPref("Passcode", "1234");
		setPref("blurwallpaper", new File(mApp.getCacheDir(), "blur.jpg").getPath());
		View overlay = lock();
		pager(overlay).setCurrentItem(0, false);
		idle();
		assertTrue(currentPage(overlay) instanceof PasscodeLayout);
		assertEquals(View.VISIBLE, currentPage(overlay).getVisibility());

		// Reference colours for an empty dot and an entered digit.
		int open = color(R.drawable.open_dot);
		int filled = color(R.drawable.feelpass);
		click(overlay, R.id.btn_layout_passcode_num1);
		assertEquals(filled, color(overlay, R.id.img_layout_passcode_dot1));
		click(overlay, R.id.txv_layout_passcode_clear);
		assertEquals(open, color(overlay, R.id.img_layout_passcode_dot1));

		// "1111" does not match "1234": the dots reset, the shake vibrates, and the overlay stays
		// up.
		for (int i = 0; i < 4; i++) {
			click(overlay, R.id.btn_layout_passcode_num1);
		}
		// The shake vibrates.
		Vibrator vibrator = (Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		assertEquals(open, color(overlay, R.id.img_layout_passcode_dot4));
		assertTrue(windows().contains(overlay));

		// The emergency link starts the dialer's emergency action.
		click(overlay, R.id.txv_layout_passcode_emergency);
		assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(mApp).getNextStartedActivity().getAction());

		// The digits match the stored Passcode, so entry of the fourth unlocks.
		click(overlay, R.id.btn_layout_passcode_num1);
		click(overlay, R.id.btn_layout_passcode_num2);
		click(overlay, R.id.btn_layout_passcode_num3);
		click(overlay, R.id.btn_layout_passcode_num4);
		assertUnlocked(overlay);
	}

	@Test
	public void unlockPageShowsTimeDateAndTipAndRefreshesEachMinute() {
		// "No" selects 12-hour time, 1 to 12 plus AM or PM; the tip text comes from the "name"
		// preference.
		setPref("TimeFormat", "No");
		setPref("name", "Swipe me");
		View overlay = lock();
		TextView time = (TextView) overlay.findViewById(R.id.txv_layout_unlock_time);
		TextView amPm = (TextView) overlay.findViewById(R.id.txv_layout_unlock_am);
		TextView tip = (TextView) overlay.findViewById(R.id.stv_layout_unlock);
		assertTrue(time.getText().toString().matches("([1-9]|1[0-2]):[0-5]\\d"));
		assertTrue(amPm.getText().toString().matches("AM|PM"));
		assertTrue(((TextView) overlay.findViewById(R.id.txv_layout_unlock_day)).getText().toString()
				.matches("\\w+, \\w+ \\d{1,2}"));
		assertEquals("Swipe me", tip.getText().toString());

		// Both preferences are changed after the overlay is built; the minute tick must make it
		// read them again.
		setPref("TimeFormat", "Yes");
		setPref("name", "New tip");
		mApp.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		// In 24-hour mode the AM/PM view is emptied.
		assertTrue(time.getText().toString().matches("([1-9]|1\\d|2[0-4]):[0-5]\\d"));
		assertEquals("", amPm.getText().toString());
		assertEquals("New tip", tip.getText().toString());
	}

	@Test
	public void controlPanelSwitchesTheSystemSettings() throws Exception {
		// Each box is compared with the system state after its click, not with a fixed value, so
		// the result does not depend on the starting state.
		View overlay = lock();
		WifiManager wifi = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
		AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
		CheckBox box = (CheckBox) overlay.findViewById(R.id.ckb_layout_slideup_wifi);
		box.performClick();
		assertEquals(box.isChecked(), wifi.isWifiEnabled());
		box = (CheckBox) overlay.findViewById(R.id.ckb_layout_slideup_bluetooth);
		box.performClick();
		assertEquals(box.isChecked(), BluetoothAdapter.getDefaultAdapter().isEnabled());
		box = (CheckBox) overlay.findViewById(R.id.ckb_layout_slideup_mute);
		box.performClick();
		assertEquals(box.isChecked(), audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
		box = (CheckBox) overlay.findViewById(R.id.ckb_layout_slideup_orientation);
		box.performClick();
		assertEquals(box.isChecked() ? 1 : 0,
				Settings.System.getInt(mApp.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
		box = (CheckBox) overlay.findViewById(R.id.ckb_layout_slideup_plane);
		box.performClick();
		// Asserted as 1, so the airplane box starts unchecked and its click turns airplane mode
		// on.
		assertEquals(1, Settings.Global.getInt(mApp.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON));

		((SeekBar) overlay.findViewById(R.id.skb_layout_slideup_brightness)).setProgress(100);
		// Progress is written to the system setting and scaled to the window: 100 of 255 gives
		// about 0.392.
		assertEquals(100, Settings.System.getInt(mApp.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(100 / 255f, mActivity.getWindow().getAttributes().screenBrightness, 0.001f);
		((SeekBar) overlay.findViewById(R.id.skb_layout_slideup_volume)).setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The flashlight controller is reached through the UnlockLayout that contains the slide-up
		// view.
		UnlockLayout unlock = (UnlockLayout) overlay.findViewById(R.id.slu_layout_unlock).getParent();
		click(overlay, R.id.imv_layout_slideup_flash);
		assertTrue(unlock.flashlightController.isFlashOn());
		click(overlay, R.id.imv_layout_slideup_flash);
		assertFalse(unlock.flashlightController.isFlashOn());

		View text = overlay.findViewById(R.id.textView);
		click(overlay, R.id.imv_layout_slideup_timmer);
		assertEquals(View.VISIBLE, text.getVisibility());
		// idleFor advances the clock by 3 seconds and runs the delayed hide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.INVISIBLE, text.getVisibility());
	}

	@Test
	public void ringingCallTakesTheLockDown() {
		View overlay = lock();
		// Only the last broadcast's listener stays, so a ringing call unlocks once.
		for (int i = 0; i < 2; i++) {
			mApp.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
			idle();
		}
		TelephonyManager telephony = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
		// The call state is set only after both broadcasts, so it reaches whichever listener is
		// still registered.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertUnlocked(overlay);
		// assertUnlocked consumed the one recorded stop; null here shows the service was not
		// stopped a second time.
		assertNull(shadowOf(mApp).getNextStoppedService());
	}
}

/*
 * Drives the LockSetting activity under Robolectric and checks what each control leaves behind. It
 * reads preferences through SharedPreferencesUtil, started and stopped services and activities
 * through the activity shadow, toasts, and each switch's state through its image's centre pixel.
 * AsyncTasks run inline and the main looper is idled after every click, so saved images and posted
 * results exist before an assertion reads them. A content provider registered in the test answers
 * the gallery pick with a chosen file path.
 */
package com.ln.lockscreenkeypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;

import com.ln.InlineTasks;
import com.ln.pastudio.R;
import com.ln.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LockSettingTest {

	private ActivityController<LockSetting> mController;
	private LockSetting mActivity;

	/** The media provider's answer to a gallery pick: the picked image's file path. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Every query returns this path. Set it before delivering the pick result; null gives an
		 * image with no file.
		 */
		static String sPath;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row holding sPath, which fits a projection of a single column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {sPath});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// Installed before the activity is built, so the tasks it starts on its first run execute
		// at once.
		InlineTasks.install();
		// setup() takes the activity through create, start and resume.
		mController = Robolectric.buildActivity(LockSetting.class).setup();
		mActivity = mController.get();
		idle();
	}

	private void idle() {
		// Runs everything posted to the main looper, including AsyncTask results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String pref(String key) {
		return SharedPreferencesUtil.getpreferences(mActivity, key);
	}

	private void click(int id) {
		mActivity.findViewById(id).performClick();
		idle();
	}

	/**
	 * A switch shows its state only through its drawable, so the centre pixel is compared with the
	 * centre pixel of switch_on.
	 */
	private int switchColor(int id) {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) mActivity.findViewById(id)).getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * The reference colour of a switch that is on.
	 */
	private int on() {
		Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.switch_on);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private Intent nextActivity() {
		// Each call consumes one recorded start, so consecutive calls return the starts in order.
		return shadowOf(mActivity).getNextStartedActivity();
	}

	@Test
	public void firstRunStoresB01ItsBlurredCopyAndStartsTheService() {
		// With nothing stored, the activity picks drawable b01 as the theme, stores "No" for the
		// passcode, writes a blurred copy and starts MyService.
		assertEquals(String.valueOf(R.drawable.b01), pref("imageid"));
		assertEquals("No", pref("SetPasscode"));
		assertTrue(new File(pref("blurwallpaper")).isFile());
		assertEquals(MyService.class.getName(), shadowOf(mActivity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void lockSwitchStopsAndStartsTheServiceAndIsSavedOnPause() {
		// Drains the start made during setup, so the later getNextStartedService sees only the
		// start caused by the second click.
		shadowOf(mActivity).getNextStartedService();
		click(R.id.enable_lockscreen);
		assertEquals(MyService.class.getName(), shadowOf(mActivity).getNextStoppedService().getComponent().getClassName());
		// The lock flag reaches the "sharepreference" file on pause, so it is read after pause().
		mController.pause();
		assertFalse(mActivity.getSharedPreferences("sharepreference", Context.MODE_PRIVATE).getBoolean("lockscreen", true));
		click(R.id.enable_lockscreen);
		assertEquals(MyService.class.getName(), shadowOf(mActivity).getNextStartedService().getComponent().getClassName());
		assertEquals(on(), switchColor(R.id.enable_lockscreen));
	}

	@Test
	public void passcodeSwitchOpensCreationUntilAPasscodeIsSaved() {
		click(R.id.enable_passcode);
		// The switch does not turn on by itself; it opens the creation screen for a result.
		Intent create = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		assertEquals(SetCPasscodeActivity.class.getName(), create.getComponent().getClassName());
		// Back from the creation screen (result 12) leaves the switch off.
		shadowOf(mActivity).receiveResult(create, 12, create);
		assertNotEquals(on(), switchColor(R.id.enable_passcode));

		// The creation screen writes these two keys before returning result 2, which is what turns
		// the switch on.
		SharedPreferencesUtil.savePreferences(mActivity, "Passcode", "1234");
		SharedPreferencesUtil.savePreferences(mActivity, "SetPasscode", "Yes");
		shadowOf(mActivity).receiveResult(create, 2, create);
		assertEquals(on(), switchColor(R.id.enable_passcode));
		// Once a passcode is saved, the switch only flips SetPasscode and does not reopen the
		// creation screen.
		click(R.id.enable_passcode);
		assertEquals("No", pref("SetPasscode"));
		assertEquals("Disable Passcode", ShadowToast.getTextOfLatestToast());
		click(R.id.enable_passcode);
		assertEquals("Yes", pref("SetPasscode"));
	}

	@Test
	public void galleryPickStoresItsPathAndABlurredCopy() throws Exception {
		File file = new File(mActivity.getCacheDir(), "picked.png");
		// A 64-pixel square, black on the left half and white on the right, saved as a lossless
		// PNG, so the blur's mixing at the seam can be measured.
		Bitmap picked = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.BLACK);
		for (int x = 32; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				picked.setPixel(x, y, Color.WHITE);
			}
		}
		FileOutputStream out = new FileOutputStream(file);
		picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Registered under the media authority, so the activity's query for the picked content URI
		// reaches MediaProvider.
		Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);

		click(R.id.btnThemeGalaxy);
		Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The same result intent is delivered both times; only the path behind it changes.
		Intent result = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		// An image that has no file path keeps the wallpaper as it was.
		MediaProvider.sPath = null;
		shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, result);
		idle();
		assertEquals(String.valueOf(R.drawable.b01), pref("imageid"));

		MediaProvider.sPath = file.getAbsolutePath();
		shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, result);
		idle();
		assertEquals(file.getAbsolutePath(), pref("ImagePath"));
		// A gallery wallpaper is stored as imageid "0", with its file in ImagePath.
		assertEquals("0", pref("imageid"));
		// The blur mixes the two halves where they meet.
		Bitmap blurred = BitmapFactory.decodeFile(pref("blurwallpaper"));
		// With BlurImageUtil's settings the copy is 16 pixels wide. The centre column 8 averages
		// columns 0-15, half of them white, which gives 127. The corner averages columns 0-8, one
		// of them white, which gives 255/9 = 28.
		int middle = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
		assertTrue(Color.red(middle) > 40 && Color.red(middle) < 215);
		assertTrue(Color.red(blurred.getPixel(0, 0)) < 40);
	}

	@Test
	public void soundVibrationAndTimeFormatSwitchesStoreYesAndNo() {
		// Each switch starts on: the first click stores "No" and shows the off image, and the
		// second click restores "Yes".
		int[] ids = {R.id.lock_sound, R.id.lock_vibration, R.id.time_format};
		String[] keys = {"Screen_Sound", "Vibrate", "TimeFormat"};
		for (int i = 0; i < ids.length; i++) {
			click(ids[i]);
			assertEquals(keys[i], "No", pref(keys[i]));
			assertNotEquals(on(), switchColor(ids[i]));
			click(ids[i]);
			assertEquals(keys[i], "Yes", pref(keys[i]));
			assertEquals(on(), switchColor(ids[i]));
		}
	}

	@Test
	public void screenTimeoutIsStoredInMillisecondsAndEmptyIsRefused() throws Exception {
		EditText timeout = (EditText) mActivity.findViewById(R.id.time_timeout);
		timeout.setText("15");
		click(R.id.change_screen_timeout);
		// The field is in seconds: 15 is stored as 15000 milliseconds.
		assertEquals(15000, Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		timeout.setText("");
		click(R.id.change_screen_timeout);
		assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
		// Too many seconds for the setting's milliseconds, and too many digits for an int.
		for (String tooLong : new String[] {"3000000", "99999999999"}) {
			ShadowToast.reset();
			timeout.setText(tooLong);
			click(R.id.change_screen_timeout);
			assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
		}
		// Refused inputs leave the earlier 15000 in place.
		assertEquals(15000, Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
	}

	@Test
	public void unlockTipIsSavedAndEmptyIsRefused() {
		EditText tip = (EditText) mActivity.findViewById(R.id.edittext_unlocktips);
		tip.setText("Swipe me");
		click(R.id.unlock_tip);
		assertEquals("Swipe me", pref("name"));
		tip.setText("");
		click(R.id.unlock_tip);
		assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
		// An empty tip keeps the last one saved.
		assertEquals("Swipe me", pref("name"));
	}

	@Test
	public void linksPreviewGearAndBackOpenTheirScreens() {
		click(R.id.preview);
		Intent preview = nextActivity();
		assertEquals(LockScreenActivity.class.getName(), preview.getComponent().getClassName());
		// The preview starts the lock screen in a new task.
		assertTrue((preview.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		click(R.id.rate);
		assertEquals("https://play.google.com/store/apps/details?id=com.ln.pastudio", nextActivity().getDataString());
		click(R.id.rate_app);
		assertEquals("https://play.google.com/store/apps/details?id=com.ln.pastudio", nextActivity().getDataString());
		click(R.id.removeads);
		// Both the remove-ads link and the ads image open the store's developer page.
		assertTrue(nextActivity().getDataString().contains("/developer?id="));
		click(R.id.img_ads);
		assertTrue(nextActivity().getDataString().contains("/developer?id="));
		click(R.id.img_share);
		Intent share = nextActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.ln.pastudio"));
		click(R.id.setting);
		assertEquals(Setting.class.getName(), nextActivity().getComponent().getClassName());

		// Back opens the exit dialog instead of finishing. "No" only closes the dialog, and "yes"
		// finishes the activity.
		mActivity.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.btn_exit_no).performClick();
		assertFalse(exit.isShowing());
		assertFalse(mActivity.isFinishing());
		mActivity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_yes).performClick();
		assertTrue(mActivity.isFinishing());
	}
}

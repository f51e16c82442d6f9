/*
 * Shows a full-screen lock screen as a view added directly to the WindowManager from a started
 * service. onCreate clears any earlier window state, then runs initState (window parameters),
 * initView (inflation) and attachLockScreenView in that order; attaching adds the view, looks up
 * its children and calls setupData. setupData fills the carrier and battery readouts, loads the
 * background and blur bitmaps chosen in preferences through async tasks, and wires a ViewPager.
 * Swiping that pager toward page 0 fades the layers and, when no passcode is set, removes the view
 * and stops the service. Other code reaches the running service through the static instance and
 * can show or hide the view with visibleLock.
 */
package com.ln.lockscreenkeypad;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ln.adapter.ViewpagerAdapter;
import com.ln.asynctask.LoadPhotoFromResIdTask;
import com.ln.asynctask.LoadPhotoStringPathTask;
import com.ln.pastudio.R;
import com.ln.utils.DeviceUtil;
import com.ln.utils.LockscreenUtil;
import com.ln.utils.SharedPreferencesUtil;
import com.ln.view.MultiTouchView;

@SuppressLint("NewApi")
public class LockscreenViewService extends Service {

	private final int LOCK_OPEN_OFFSET_VALUE = 50;

	/**
	 * Set to the service itself in onCreate; preference reads, the photo tasks and the unlock
	 * sound all use it.
	 */
	private static Context mContext = null;
	private static LockscreenViewService mLockscreenViewService = null;
	/**
	 * Created in onCreate, so visibleLock does nothing before the service has started.
	 */
	private static SendMassgeHandler mMainHandler = null;
	private WindowManager mWindowManager = null;
	private WindowManager.LayoutParams mParams = null;
	private LayoutInflater mInflater = null;
	private View mLockscreenView = null;
	private boolean mIsLockEnable = false;
	private boolean mIsSoftkeyEnable = false;
	private int mDeviceWidth = 0;
	private int mDevideDeviceWidth = 0;
	private float mLastLayoutX = 0.0f;
	private int mServiceStartId = 0;
	private ViewpagerAdapter mViewpagerAdapter;
	private AudioManager mAudioManager;
	private Bitmap mBitmap;
	private MultiTouchView givLayoutLockscreenBlurbackground;
	private FrameLayout frlLayoutLockScreenBlurBackground;
	private FrameLayout frlLayoutLockScreenBackground;
	private ViewPager vpgLayoutLockscreenBettery;
	private ImageView imgLayoutLockscreenBettery;
	private ImageView imgLayoutLockscreenNetwork;
	private TextView txvLayoutLockscreenBettery;
	private TextView txvLayoutLockscreenNetwork;
	Typeface mClock1;
	Typeface mClock2;

	/**
	 * Built with the no-argument constructor in onCreate, so it is bound to the main thread's
	 * Looper and visibility changes run there, whatever thread called visibleLock.
	 */
	private class SendMassgeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The key matches the one visibleLock writes; a message without it reads as false and
			// hides the view.
			boolean isLockView = msg.getData().getBoolean("message");
			changeBackGroundLockView(isLockView);
		}
	}

	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so this fires right after registration with
	 * the current state and again on each change. Unplugged levels pick an icon in bands of 25:
	 * level 30 gives battery2, 75 gives battery4. Any nonzero plugged value shows the charging
	 * icon at every level. The text is always the level followed by "%".
	 */
	private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			if (plugged == 0) {
				if (level < 25) {
					mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery1)).getBitmap();
					imgLayoutLockscreenBettery.setImageBitmap(mBitmap);
					txvLayoutLockscreenBettery.setText(level + "%");
				} else if (level >= 25 && level < 50) {
					mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery2)).getBitmap();
					imgLayoutLockscreenBettery.setImageBitmap(mBitmap);
					txvLayoutLockscreenBettery.setText(level + "%");
				} else if (level >= 50 && level < 75) {
					mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery3)).getBitmap();
					imgLayoutLockscreenBettery.setImageBitmap(mBitmap);
					txvLayoutLockscreenBettery.setText(level + "%");
				} else {
					mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery4)).getBitmap();
					imgLayoutLockscreenBettery.setImageBitmap(mBitmap);
					txvLayoutLockscreenBettery.setText(level + "%");
				}
			} else {
				mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery_charging)).getBitmap();
				imgLayoutLockscreenBettery.setImageBitmap(mBitmap);
				txvLayoutLockscreenBettery.setText(level + "%");
			}
		}
	};

	/**
	 * Does nothing unless initState and initView have both set their fields. settingLockView has
	 * to run after the view exists, and setupData uses the children it finds.
	 */
	private void attachLockScreenView() {
		if (mWindowManager != null && mLockscreenView != null && mParams != null) {
			hideNavigationBar();
			mWindowManager.addView(mLockscreenView, mParams);
			settingLockView();
			setupData();
		}
	}

	/**
	 * A true argument shows the view and hides the bars again. If that throws, the exception is
	 * printed and control falls through, so the view ends up GONE just as a false argument leaves
	 * it.
	 */
	private void changeBackGroundLockView(boolean isLockView) {
		if (isLockView == true) {
			try {
				mLockscreenView.setVisibility(View.VISIBLE);
				hideNavigationBar();
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mLockscreenView.setVisibility(View.GONE);
	}

	/**
	 * Null until onCreate has run.
	 */
	public static LockscreenViewService getInstance() {
		return mLockscreenViewService;
	}

	/**
	 * The keyguard state picks the window type: with the standard keyguard on, TYPE_SYSTEM_ERROR;
	 * otherwise TYPE_PHONE with dismiss-keyguard and show-when-locked. Because the flags are
	 * overwritten below, only the window type from these constructors survives. For example, on
	 * Lollipop with mIsSoftkeyEnable false, the flags end as FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
	 * alone, and FLAG_NOT_FOCUSABLE no longer applies.
	 */
	private void initState() {
		mIsLockEnable = LockscreenUtil.getInstance(mContext).isStandardKeyguardState();
		if (mIsLockEnable == true) {
			mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		} else {
			mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		}
		// The flags passed above are replaced here, depending on the platform version
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (mIsLockEnable == true && mIsSoftkeyEnable == true) {
				mParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			} else {
				mParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
			}
		} else {
			mParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		// onCreate and dettachLockScreenView set this to null, so the next run fetches it again.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) mContext.getSystemService(Service.WINDOW_SERVICE);
		}
	}

	/**
	 * Inflated with a null parent because the view becomes a window root; its layout comes from
	 * mParams when addView is called.
	 */
	private void initView() {
		if (mInflater == null) {
			mInflater = (LayoutInflater) getBaseContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		}
		if (mLockscreenView == null) {
			mLockscreenView = mInflater.inflate(R.layout.layout_lock_screen, null);
		}
	}

	/**
	 * Must run after inflation. The battery receiver and setupData write to the fields set here.
	 */
	private void settingLockView() {
		frlLayoutLockScreenBackground = (FrameLayout) mLockscreenView.findViewById(R.id.frl_layout_lock_screen_background);
		frlLayoutLockScreenBlurBackground = (FrameLayout) mLockscreenView.findViewById(R.id.frl_layout_lock_screen_blurbackground);
		givLayoutLockscreenBlurbackground = (MultiTouchView) mLockscreenView.findViewById(R.id.giv_layout_lockscreen_blurbackground);
		imgLayoutLockscreenNetwork = (ImageView) mLockscreenView.findViewById(R.id.img_layout_lockscreen_network);
		txvLayoutLockscreenNetwork = (TextView) mLockscreenView.findViewById(R.id.txv_layout_lockscreen_network);
		txvLayoutLockscreenBettery = (TextView) mLockscreenView.findViewById(R.id.txv_layout_lockscreen_bettery);
		imgLayoutLockscreenBettery = (ImageView) mLockscreenView.findViewById(R.id.img_layout_lockscreen_bettery);
		vpgLayoutLockscreenBettery = (ViewPager) mLockscreenView.findViewById(R.id.vpg_layout_lockscreen_bettery);
	}

	/**
	 * Returns false if the view is already gone, so a second call does nothing. The activity is
	 * finished first, then the window is removed, the fields are cleared so onCreate can rebuild
	 * them, and the service is stopped.
	 */
	public boolean dettachLockScreenView() {
		if (mWindowManager != null && mLockscreenView != null) {
			if (LockScreenActivity.getInstance() != null)
				LockScreenActivity.getInstance().finish();
			mWindowManager.removeView(mLockscreenView);
			mLockscreenView = null;
			mWindowManager = null;
			stopSelf(mServiceStartId);
			return true;
		}
		return false;
	}

	/**
	 * On KitKat and later the second call replaces the first, so only the immersive set of flags
	 * holds; on ICS through Jelly Bean only FULLSCREEN is set. Failures, for example a null view
	 * after detaching, are printed and swallowed.
	 */
	public void hideNavigationBar() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mLockscreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mLockscreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A started service only; binding is not supported.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this; 
		mLockscreenViewService = this;
		SharedPreferencesUtil.init(mContext);
		mMainHandler = new SendMassgeHandler();

		// A new instance has these fields null, so this block is skipped. If a window manager is
		// still held, it removes any leftover view before rebuilding.
		if (mWindowManager != null) {
			if (mLockscreenView != null) {
				mWindowManager.removeView(mLockscreenView);
			}
			mWindowManager = null;
			mParams = null;
			mInflater = null;
			mLockscreenView = null;
		}
		initState();
		initView();
		attachLockScreenView();
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws when the receiver was never registered, for example if
		// setupData did not run, so the failure is caught and printed.
		try {
			unregisterReceiver(batteryInfoReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		if (LockScreenActivity.getInstance() != null)
			LockScreenActivity.getInstance().finish();
	}

	/**
	 * Runs on every attach and registers the battery receiver each time. onDestroy undoes that
	 * registration.
	 */
	public void setupData() {
		mClock1 = Typeface.createFromAsset(getAssets(), "fonts/lightfont.otf");
		mClock2 = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Lt-large-less-greater.otf");

		TelephonyManager TelManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		txvLayoutLockscreenNetwork.setText(TelManager.getNetworkOperatorName().toString());
		txvLayoutLockscreenNetwork.setTypeface(mClock2);

		txvLayoutLockscreenBettery.setTypeface(mClock2);
		registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// An imageid of "0" means a path-based or default image; any other value is parsed as a
		// drawable resource id, and parseInt throws on non-numeric text. Trace: with imageid "0"
		// and ImagePath "0", b01 is loaded; with ImagePath "", mPathString stays null and null is
		// passed to the path task.
		String imageIds = SharedPreferencesUtil.getpreferences(mContext, "imageid");
		if (SharedPreferencesUtil.getpreferences(mContext, "imageid").equalsIgnoreCase("0")) {
			String mPathString = null;
			if (!SharedPreferencesUtil.getpreferences(mContext, "ImagePath").equalsIgnoreCase("")) {
				mPathString = SharedPreferencesUtil.getpreferences(mContext, "ImagePath");
			}
			if ("0".equals(mPathString)) {
				LoadPhotoFromResIdTask loadPhotoback = new LoadPhotoFromResIdTask(mContext, new LoadPhotoFromResIdTask.CommunicatorLoadPhoto() {

					@Override
					public void onPostExecute(Bitmap mBitmap) {
						givLayoutLockscreenBlurbackground.setBitmapBackground(mBitmap);
					}
				});
				loadPhotoback.execute(R.drawable.b01);
			} else {
				LoadPhotoStringPathTask loadPhotoPath = new LoadPhotoStringPathTask(mContext, new LoadPhotoStringPathTask.CommunicatorLoadPhoto() {

					@Override
					public void onPostExecute(Bitmap mBitmap) {
						givLayoutLockscreenBlurbackground.setBitmapBackground(mBitmap);
					}
				});
				loadPhotoPath.execute(mPathString);
			}

		} else {
			LoadPhotoFromResIdTask load = new LoadPhotoFromResIdTask(mContext, new LoadPhotoFromResIdTask.CommunicatorLoadPhoto() {

				@Override
				public void onPostExecute(Bitmap mBitmap) {
					givLayoutLockscreenBlurbackground.setBitmapBackground(mBitmap);
				}
			});
			load.execute(Integer.parseInt(imageIds));
		}

		// With a passcode set, the blur layer is loaded from the stored blurwallpaper path;
		// otherwise it uses the ibg_trans drawable.
		String blurwallpaper = SharedPreferencesUtil.getpreferences(mContext, "blurwallpaper");
		if (SharedPreferencesUtil.getpreferences(mContext, "SetPasscode").equalsIgnoreCase("Yes")) {
			LoadPhotoStringPathTask loadPhotoPath = new LoadPhotoStringPathTask(mContext, new LoadPhotoStringPathTask.CommunicatorLoadPhoto() {

				@Override
				public void onPostExecute(Bitmap mBitmap) {
					givLayoutLockscreenBlurbackground.setBitmapBlurBackground(mBitmap);
				}
			});
			loadPhotoPath.execute(blurwallpaper);
		} else {
			LoadPhotoFromResIdTask loadPhotoresid = new LoadPhotoFromResIdTask(mContext, new LoadPhotoFromResIdTask.CommunicatorLoadPhoto() {

				@Override
				public void onPostExecute(Bitmap mBitmap) {
					givLayoutLockscreenBlurbackground.setBitmapBlurBackground(mBitmap);
				}
			});
			loadPhotoresid.execute(R.drawable.ibg_trans);
		}

		mAudioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
		// The pager starts on page 1, so the user swipes toward page 0 to unlock. An offscreen
		// limit of 2 keeps both neighbouring pages alive.
		mViewpagerAdapter = new ViewpagerAdapter(LockscreenViewService.this);
		vpgLayoutLockscreenBettery.setAdapter(mViewpagerAdapter);
		vpgLayoutLockscreenBettery.setCurrentItem(1);
		vpgLayoutLockscreenBettery.setOffscreenPageLimit(2);
		// Returning false leaves the touch to the pager. The bars are hidden again on each touch
		// because immersive bars can come back after a swipe from the edge.
		vpgLayoutLockscreenBettery.setOnTouchListener(new ViewPager.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideNavigationBar();
				return false;
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The blur frame starts invisible and only appears as the user drags toward page 0.
			frlLayoutLockScreenBlurBackground.setAlpha(0);
		}

		vpgLayoutLockscreenBettery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
				// While dragging between pages 0 and 1, pos is 0 and positionOffset runs from 1 at
				// page 1 down to 0 at page 0. Values of 0.95 and above snap to 1 so the layers
				// look fully opaque near rest. With a passcode and an offset of 0.5, the
				// background alpha is 127 and the blur frame 0.5.
				if (pos == 0) {
					if (positionOffset >= 0.95) {
						positionOffset = 1;
					}
					if (SharedPreferencesUtil.getpreferences(mContext, "SetPasscode").equalsIgnoreCase("No")) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							frlLayoutLockScreenBackground.setAlpha(positionOffset);
						}
					} else {
						int alphas = (int) (255 * positionOffset);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							givLayoutLockscreenBlurbackground.setAlphaBackground(alphas);
							frlLayoutLockScreenBlurBackground.setAlpha(1 - positionOffset);
						}
					}

					// Swiped fully to the first page without a passcode: unlock
					if (pos == 0 && positionOffsetPixels == 0 && positionOffset == 0 && SharedPreferencesUtil.getpreferences(mContext, "SetPasscode").equalsIgnoreCase("No")) {
						// MediaPlayer.create returns null if the sound cannot be loaded. The
						// player releases itself when playback completes.
						if (SharedPreferencesUtil.getpreferences(mContext, "Screen_Sound").equalsIgnoreCase("Yes")) {
							MediaPlayer mediaPlayer = MediaPlayer.create(mContext, R.raw.unlock);
							if (mediaPlayer != null) {
								mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										mp.release();
									}
								});
								mediaPlayer.start();
							}
						}
						if (SharedPreferencesUtil.getpreferences(mContext, "Vibrate").equalsIgnoreCase("Yes")) {
							DeviceUtil.runVibrate(mContext);
						}
						// The window is removed first, then the service is stopped and the
						// activity finished. onDestroy is called directly here, which unregisters
						// the battery receiver at once.
						dettachLockScreenView();
						if (LockScreenActivity.getInstance() != null) {
							stopService(new Intent(LockScreenActivity.getInstance(), LockscreenViewService.class));
							LockScreenActivity.getInstance().finish();
						}
						onDestroy();
					}
				}
				// Settled back on page 1: the layers are restored.
				if (pos == 1 && positionOffsetPixels == 0 && positionOffset == 0) {
					// With a passcode set, the background is restored to full alpha and the blur
					// frame hidden; without one, the background frame goes back to alpha 1.
					if (!SharedPreferencesUtil.getpreferences(mContext, "SetPasscode").equalsIgnoreCase("No")) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							givLayoutLockscreenBlurbackground.setAlphaBackground(255);
							frlLayoutLockScreenBlurBackground.setAlpha(0);
						}
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						frlLayoutLockScreenBackground.setAlpha(1);
					}
				}
			}

			@Override
			public void onPageSelected(int arg0) {

			}
		});
	}

	/**
	 * Clears every system UI flag, undoing hideNavigationBar. Unlike hideNavigationBar it has no
	 * try block, so it throws when the view is null.
	 */
	public void showNavigationBar() {
		mLockscreenView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

	}

	/**
	 * Posts to the main-thread handler, so callers on any thread can use it. The visibility change
	 * runs later, not before this returns.
	 */
	public void visibleLock(boolean isLockView) {
		if (mMainHandler != null) {
			Message msg = mMainHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putBoolean("message", isLockView);
			msg.setData(b);
			mMainHandler.sendMessage(msg);
		}
	}
}

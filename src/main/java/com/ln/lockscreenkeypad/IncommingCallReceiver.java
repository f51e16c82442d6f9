/*
 * Registers a phone-state listener on each broadcast and removes the lock screen about one second
 * after a call rings or is picked up while the lock screen activity exists. The listener starts an
 * UnLock task whose background step only sleeps. Its main-thread step uses the context saved in
 * onReceive to stop the view service, detach the view and finish the activity.
 */
package com.ln.lockscreenkeypad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class IncommingCallReceiver extends BroadcastReceiver {

	Context mContext;
	// The listener of the last broadcast, taken off before the next one is registered.
	static MyPhoneStateListener mPhoneListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {

			mContext = context;
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (mPhoneListener != null) {
				telephony.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
			}
			mPhoneListener = new MyPhoneStateListener();

			// Only call-state events are subscribed, so the listener's other callbacks are never
			// triggered.
			telephony.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		} catch (Exception e) {

		}
	}

	public class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			LockScreenActivity lock = LockScreenActivity.getInstance();
			if (lock != null) {
				if (state == TelephonyManager.CALL_STATE_RINGING
						|| state == TelephonyManager.CALL_STATE_OFFHOOK) {
					new UnLock().execute();
				}
			}
		}

	}

	public class UnLock extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Checked again because the activity may have finished during the one-second sleep.
			if (LockScreenActivity.getInstance() != null) {
				Intent intent = new Intent(LockScreenActivity.getInstance(),
						LockscreenViewService.class);
				mContext.stopService(intent);
				LockscreenViewService.getInstance().dettachLockScreenView();
				LockScreenActivity.getInstance().finish();
			}
		}

	}
}

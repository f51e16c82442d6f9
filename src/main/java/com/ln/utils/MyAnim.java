/*
 * Plays the shake animation resource on a view and at the same time vibrates the device for 500
 * ms, with no setting checked first.
 */
package com.ln.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ln.pastudio.R;

public class MyAnim {

	public static void animShake(Context context, View view) {
		Animation mAnimShake = AnimationUtils.loadAnimation(context,
				R.anim.shake);
		view.startAnimation(mAnimShake);
		DeviceUtil.runVibrate(context);
	}

}

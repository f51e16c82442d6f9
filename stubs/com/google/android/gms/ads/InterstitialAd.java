// Stand-in for the ad service's full-screen ad, which is not rebuilt here: no ad is ever loaded,
// so show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * The real InterstitialAd throws IllegalStateException here when no ad unit ID is set.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void show() {
	}
}

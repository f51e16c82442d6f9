package com.ln.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ln.view.PasscodeLayout;
import com.ln.view.UnlockLayout;

/**
 * The lock overlay's two pages: 0 the passcode keypad, 1 the unlock page. Each page adds itself
 * to the container when opened and removes itself when closed.
 */
public class ViewpagerAdapter extends PagerAdapter {

	private Context mContext;

	public ViewpagerAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (position == 0) {
			PasscodeLayout passcodeLayout = PasscodeLayout.fromXml(mContext, container);
			passcodeLayout.openLayout();
			return passcodeLayout;
		}
		UnlockLayout unlockLayout = UnlockLayout.fromXml(mContext, container);
		unlockLayout.openLayout();
		return unlockLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Anything that is not a PasscodeLayout is taken to be the UnlockLayout, the only other
		// page getCount allows.
		if (object instanceof PasscodeLayout) {
			((PasscodeLayout) object).closeLayout();
		} else {
			((UnlockLayout) object).closeLayout();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so a view matches only the object it was
		// created as.
		return view == object;
	}
}

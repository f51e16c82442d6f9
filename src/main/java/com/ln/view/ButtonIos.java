/*
 * Button that loads the lightfont.otf typeface from the app assets and applies it in every
 * constructor, so buttons built in code and buttons inflated from XML share the font. The font
 * file is read again for each instance.
 */
package com.ln.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonIos extends Button {

	public ButtonIos(Context context) {
		super(context);
		setType(context);

	}

	public ButtonIos(Context context, AttributeSet attrs) {
		super(context, attrs);
		setType(context);
	}

	public ButtonIos(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setType(context);
	}

	private void setType(Context context) {
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/lightfont.otf");
		this.setTypeface(tf);
	}

}

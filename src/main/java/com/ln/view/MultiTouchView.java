/*
 * Frame layout that paints a bitmap, stretched to the screen size, beneath its child views, and
 * can flatten that bitmap onto a second background bitmap. setBitmaps supplies both images, and
 * setBitmapBackground replaces only the painted one. setAlphaBackground changes the shared paint's
 * alpha, which affects both the on-screen drawing and the image finishDrawing returns. A separate
 * image can also be set as the ordinary view background drawable.
 */
package com.ln.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.ln.utils.ImageUtils;

public class MultiTouchView extends FrameLayout {
	private final Paint _paint = new Paint();
	private final Matrix _movingBitmapMatrix = new Matrix();

	private Bitmap _background;
	private Bitmap _movingBitmap;

	private float _scaleFactor = 1.f;
	private float _rotationDegrees = 0.f;
	private float _translateX = 0.f;
	private float _translateY = 0.f;

	private int _backgroundImageWidth;
	private int _backgroundImageHeight;
	private ScaleGestureDetector _scaleDetector;
	private boolean _isMoving;
	private boolean _isShoving;
	private boolean _isRotating;
	private boolean _isScaling;

	private int _alpha = 255;
	private boolean _isDrawingEnabled = true;
	private float _minScale = 0.1f;
	private float _maxScale = 10f;
	private Context mContext;

	Handler handler = new Handler();

	public MultiTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public MultiTouchView(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Copies _background into a mutable ARGB_8888 bitmap and draws the moving bitmap over it with
	 * the same matrix and paint that onDraw uses; setBitmaps must have supplied a background
	 * first.
	 */
	public Bitmap finishDrawing() {
		_isDrawingEnabled = true;
		Bitmap sourceBitmap = _background;
		Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap);
		Bitmap mutableBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(mutableBitmap);
		canvas.drawBitmap(_movingBitmap, _movingBitmapMatrix, _paint);
		return mutableBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The bitmap is drawn before super.onDraw, so the child views appear on top of it.
		if (_isDrawingEnabled && _movingBitmap != null)
			canvas.drawBitmap(_movingBitmap, _movingBitmapMatrix, _paint);

		super.onDraw(canvas);
	}

	public void setAlphaBackground(int alpha) {
		_alpha = alpha;
		_paint.setAlpha(_alpha);
		invalidate();
	}

	public void setBitmapBackground(Bitmap movingBitmap) {
		this._movingBitmap = movingBitmap;
		// Scaled without filtering to the full screen size, so the image's aspect ratio is not
		// kept.
		this._movingBitmap = Bitmap.createScaledBitmap(_movingBitmap,
				ImageUtils.getScreenWidth(mContext),
				ImageUtils.getScreenHeight(mContext), false);
		invalidate();
	}

	@SuppressWarnings("deprecation")
	public void setBitmapBlurBackground(Bitmap movingBitmap) {
		this.setBackgroundDrawable(new BitmapDrawable(movingBitmap));

		invalidate();
	}

	public void setBitmaps(Bitmap movingBitmap, Bitmap background) {
		this._background = background;
		this._movingBitmap = movingBitmap;
		this._movingBitmap = Bitmap.createScaledBitmap(_movingBitmap,
				ImageUtils.getScreenWidth(mContext),
				ImageUtils.getScreenHeight(mContext), false);
		invalidate();
	}
}

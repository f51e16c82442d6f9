package com.ln.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Makes the blurred copy of the chosen wallpaper and hands it to SaveImageTask, which stores its
 * path under "blurwallpaper".
 */
public class BlurImageUtil {

	/**
	 * A window of 2 × 8 + 1 = 17 pixels in the middle of a line, fewer near its ends.
	 */
	private static final int RADIUS = 8;
	// The image is decoded at a quarter of its size: the blurred copy loses that detail anyway.
	private static final int SAMPLE_SIZE = 4;

	/**
	 * @param image a drawable id in digits, or the path of an image file
	 */
	public static void onRunning(Context context, String image) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = SAMPLE_SIZE;
		Bitmap bitmap;
		// Digits only are read as a drawable id; anything else is taken as a file path.
		if (TextUtils.isDigitsOnly(image)) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					Integer.parseInt(image), options);
		} else {
			bitmap = BitmapFactory.decodeFile(image, options);
		}
		// What does not decode as a picture (a drawable made in XML, a deleted file) leaves the
		// last blurred copy in place.
		if (bitmap == null) {
			return;
		}
		// Nothing is left to do once the copy is saved, so the callback is empty.
		new SaveImageTask(context, blur(bitmap), new SaveImageTask.Callback() {

			@Override
			public void onPostExecute(String result) {
			}
		}).execute();
	}

	private static Bitmap blur(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		int[] rows = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Rows first: height lines of width pixels each, lines width apart and neighbours 1 apart,
		// from pixels into rows.
		boxBlur(pixels, rows, height, width, width, 1);
		boxBlur(rows, pixels, width, height, 1, width);
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * Averages each pixel with up to RADIUS neighbours on either side along its line: lines of
	 * length pixels start lineStep apart, and neighbours on a line are step apart.
	 */
	private static void boxBlur(int[] in, int[] out, int lines, int length, int lineStep, int step) {
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0;
				int first = Math.max(0, i - RADIUS);
				int last = Math.min(length - 1, i + RADIUS);
				for (int k = first; k <= last; k++) {
					int color = in[start + k * step];
					a += color >>> 24;
					r += (color >> 16) & 0xff;
					g += (color >> 8) & 0xff;
					b += color & 0xff;
				}
				int n = last - first + 1;
				// Each channel is averaged on its own. At the edge of a line only 9 pixels count
				// (0 to 8), so a black line with white at 8 gives 255 / 9 = 28.
				out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
			}
		}
	}
}

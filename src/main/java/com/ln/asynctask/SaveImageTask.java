/*
 * Writes a bitmap off the main thread as a JPEG to a fixed file in a folder on external storage,
 * then stores the file's path in shared preferences. doInBackground runs SaveImage, which sets the
 * imageResultPath field only after the write succeeds. onPostExecute then reads that field rather
 * than its argument, saves it under the "blurwallpaper" key and notifies the callback.
 */
package com.ln.asynctask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.ln.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SaveImageTask extends AsyncTask<Void, Void, String> {

	private Context mcontext;
	private Bitmap myBitmap;
	private String imageResultPath;
	private File file;
	private Callback mCallback;

	public SaveImageTask(Context context, Bitmap bitmap, Callback callback) {
		this.mcontext = context;
		this.myBitmap = bitmap;
		this.mCallback = callback;
	}

	private void SaveImage() {
		String path = Environment.getExternalStorageDirectory().toString();
		OutputStream fOut = null;
		File fileParent = new File(path + "/LockScreenIos9");
		fileParent.mkdirs();
		// The name is fixed, so each run replaces the previous image instead of adding a new file.
		file = new File(fileParent, "blurwallpaper.jpg");
		if (file.exists())
			file.delete();

		try {
			fOut = new FileOutputStream(file);

			myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);

			fOut.flush();
			fOut.close();
			refreshGallery(file);
		} catch (Exception e) {
			e.printStackTrace();
			// No path is kept for a file that was not written whole.
			return;
		} finally {
			try {
				if (fOut != null)
					fOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		imageResultPath = file.getAbsolutePath();
	}

	private void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		mcontext.sendBroadcast(mediaScanIntent);
	}

	@Override
	protected String doInBackground(Void... params) {
		SaveImage();
		return imageResultPath;
	}

	public interface Callback {
		void onPostExecute(String result);
	}

	@Override
	protected void onPostExecute(String result) {
		SharedPreferencesUtil.SavePreferences(mcontext,
				"blurwallpaper", imageResultPath);
		// The callback always receives null; the path is handed on through the saved preference
		// instead.
		mCallback.onPostExecute(null);
		super.onPostExecute(imageResultPath);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
